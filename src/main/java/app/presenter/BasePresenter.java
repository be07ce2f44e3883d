/*
 * Holds the view set by attachView until detachView clears it, and each helper checks for null, so
 * calls made while no view is attached are silently dropped.
 */
package app.presenter;

public abstract class BasePresenter<T extends PresenterView> implements Presenter<T> {

    protected T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    protected void showLoading(){
        if(null != view)
            view.showLoading();
    }

    protected void hideLoading(){
        if(null != view)
            view.hideLoading();
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    protected void showToast(String msg){
        if(null != view)
            view.showToast(msg);
    }
}
