/*
 * Pairs a presenter with its view through attach and detach calls.
 */
package app.presenter;

public interface Presenter<T extends PresenterView> {

    void detachView();

    void attachView(T view);
}
