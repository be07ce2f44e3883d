/*
 * Hosts one page of a MainDialog and gives it a fixed setup sequence. The page's named layout is
 * inflated into a FrameLayout that the fragment builds itself. loadData checks the arguments,
 * attaches the presenter and then calls bindViews, initView, initData and initListener. It runs
 * from onActivityCreated, or, when isLazyLoad is true, only once the view exists and the page is
 * visible, which the visibleToUser, viewCreated and dataLoaded flags track. Navigation and dismiss
 * calls go through the MainDialog that switchFragment sets through setDialog, and they do nothing
 * until it is set.
 */
package com.ss.union.game.sdk.common.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import app.common.util.AppContext;
import app.common.util.ClickListenerWrapper;
import app.common.util.DialogUtils;
import app.common.util.DisplayUtils;
import app.common.util.ResourceUtils;
import app.common.util.StatusBarUtils;
import app.common.util.ToastManager;
import app.common.util.log.Logger;
import app.presenter.Presenter;
import app.presenter.PresenterView;

import java.util.List;

/**
 * Dialog 展示的基础组件 创建一个自定义的布局需要继承该类，并实现 getLayoutName() 方法
 */
public abstract class BaseFragment<C, P extends Presenter> extends Fragment implements PresenterView {

    /**
     * Set by attachPresenter during loadData and detached and cleared in onDestroyView, so it is
     * null before loading and after the view is gone.
     */
    protected P presenter;
    /**
     * The FrameLayout built in onCreateView, not the parent passed to it; findViewById and
     * hideSoftInput search only inside it.
     */
    protected ViewGroup container;
    /**
     * Set from setUserVisibleHint, onHiddenChanged and onVisible; together with viewCreated and
     * dataLoaded it gates tryLoadData.
     */
    protected boolean visibleToUser = false;
    protected boolean dataLoaded = false;
    /**
     * True after onPause and false again after onResume or a new view; nothing here reads it, so
     * subclasses can check it.
     */
    protected boolean paused;
    /**
     * Filled by onAttach(Context), by onAttach(Activity) below API 23, or from the parent view in
     * onCreateView; getContext returns this field.
     */
    private Context context;
    private boolean viewCreated = false;
    /**
     * 界面所持有的Dialog
     */
    private MainDialog dialog;
    /**
     * Held only in memory via setData, unlike the arguments Bundle.
     */
    private C data;

    /**
     * Reference to the loading dialog that is showing, so hideLoading can dismiss it; a second
     * showLoading overwrites it.
     */
    private ProgressDialog loadingDialog;

    /**
     * 上一次记录的屏幕方向 {@link Configuration#ORIENTATION_LANDSCAPE} {@link Configuration#ORIENTATION_PORTRAIT}，-1 表示尚未记录
     */
    private int orientation = -1;

    /**
     * 是否需要懒加载 默认false->使用 onActivityCreated 进行 init操作
     *
     * @return 是否懒加载
     */
    protected boolean isLazyLoad() {
        // With false, onActivityCreated calls loadData at once and the visibility flags do not
        // delay setup.
        return false;
    }

    /**
     * 尝试加载数据
     */
    private void tryLoadData() {
        // dataLoaded is set before loadData runs, so later visibility changes do not load again;
        // only onDestroyView clears it for a new view.
        if (visibleToUser && viewCreated && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    /**
     * 原始的显示loading
     */
    private void showLoadingDialog() {
        loadingDialog = DialogUtils.showLoading();
    }

    /**
     * 原始的隐藏显示loading
     */
    private void hideLoadingDialog() {
        DialogUtils.dismissLoading(loadingDialog);
        loadingDialog = null;
    }

    /**
     * 释放presenter持持有的对象
     */
    private void releasePresenter() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * 根据当前设置更新状态栏
     */
    private void updateStatusBar() {
        // Nothing happens before setDialog; for immersive pages the color and light-icon flag are
        // applied after setImmersive.
        if (getMainDialog() != null) {
            if (isStatusBarImmersive()) {
                StatusBarUtils.setImmersive(getMainDialog());
                StatusBarUtils.setStatusBarColor(getMainDialog(), getStatusBarColor());
                StatusBarUtils.setLightStatusBar(getMainDialog(), isLightStatusBar());
            } else {
                StatusBarUtils.clearImmersive(getMainDialog());
            }
        }
    }

    protected void attachContext(Context context) {
        this.context = context;
    }

    protected <T extends View> T findViewByName(String resIdName) {
        // The name becomes an id through ResourceUtils.getId; the result is null before
        // onCreateView, because the search is limited to container.
        return findViewById(ResourceUtils.getId(resIdName));
    }

    /**
     * 获取布局资源id
     *
     * @return 资源id
     */
    protected int getResIdByName(String resIdName) {
        return ResourceUtils.getLayout(resIdName);
    }

    /**
     * 子界面是否拦截返回事件
     * ：默认不拦截事件
     */
    protected boolean interceptBackPress() {
        return false;
    }

    /**
     * 是否存在回退栈
     *
     * @return 存在 true
     */
    protected boolean hasBackStack() {
        // More than one child means another page lies below this one, so popFragment would return
        // to it rather than close the dialog.
        if (dialog != null) {
            List<Fragment> list = dialog.getFragments();
            return list != null && list.size() > 1;
        }
        return false;
    }

    /**
     * 关闭当前dialog
     */
    public void dismissDialog() {
        if (dialog != null) {
            // The keyboard is hidden first, while the focused view is still attached to the
            // window.
            hideSoftInput();
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 如果你需要在创建Dialog时设置数据，请重写该方法进行转型成你所需的对象
     *
     * @return T
     */
    protected C getData() {
        return data;
    }

    /**
     * 获取MainDialog 当前内容所持有的 MainDialog 对象
     *
     * @return MainDialog
     */
    protected MainDialog getMainDialog() {
        return dialog;
    }

    /**
     * 返回 attach 时记录的 context
     *
     * @return 当前 context
     */
    @Override
    public Context getContext() {
        return context;
    }


    /**
     * 获取Dialog的window
     *
     * @return dialog window
     */
    protected Window getDialogWindow() {
        if (dialog != null) {
            return dialog.getDialog().getWindow();
        }
        return null;
    }

    /**
     * Receives getArguments(), which is null when none were set; returning false makes loadData
     * log and pop this page instead of building it.
     */
    protected abstract boolean checkArguments(Bundle args);

    /**
     * 创建界面使用的 presenter，默认没有
     *
     * @return presenter
     */
    protected P createPresenter() {
        return null;
    }

    protected boolean usesStatusBarPadding() {
        // Subclasses can use this with applyPadding; neither is called inside this class.
        return DisplayUtils.needsStatusBarPadding();
    }


    protected void applyPadding(View view) {
        if (view != null) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight();
            // Adds the status bar height on top of the existing top padding, so a second call on
            // the same view adds it twice.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }

    /**
     * 获取当前类对应布局名称
     *
     * @return 布局名称
     */
    protected abstract String getLayoutName();

    protected abstract void bindViews();

    /**
     * bindViews 执行完毕后执行
     */
    protected abstract void initView();

    /**
     * init View data 也可以在此加载本地数据 细节参考：{@link BaseFragment#isLazyLoad()}
     */
    protected abstract void initData();

    /**
     * 设置监听
     */
    protected abstract void initListener();


    /***
     * loading系列方法
     */
    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * 显示消息
     *
     * @param message 消息内容
     */
    @Override
    public void showToast(String message) {
        ToastManager.getInstance().show(message);
    }

    /**
     * 关闭软键盘
     */
    protected void hideSoftInput() {
        // The keyboard is hidden only when a view inside container has focus and the input method
        // reports itself active; the focused view supplies the window token.
        if (container != null && context != null) {
            View focus = container.findFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
    }

    public void logMessage(String message) {
        Logger.log(message);
    }

    /**
     * 是否使用沉浸式状态栏，默认 false
     *
     * @return 是否沉浸式
     */
    protected boolean isStatusBarImmersive() {
        return false;
    }

    /**
     * 沉浸式状态栏是否使用浅色状态栏（深色图标），默认开启
     *
     * @return 是否开启
     */
    protected boolean isLightStatusBar() {
        return true;
    }


    /**
     * 检查参数后依次创建 presenter 并初始化界面；参数不合法时退出当前界面
     */
    protected void loadData() {
        // The presenter is attached before bindViews so every later init step can use it.
        if (checkArguments(getArguments())) {
            attachPresenter(createPresenter());
            bindViews();
            initView();
            initData();
            initListener();
        } else {
            Logger.log(getClass().getSimpleName() + " show error \uff0cparameter error");
            // popFragment pops this page off the dialog's back stack, or dismisses the dialog when
            // it is the only page.
            popFragment();
        }
    }

    protected String getStatusBarColor() {
        // Fully transparent in #AARRGGBB form; used only when isStatusBarImmersive returns true.
        return "#00000000";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lazy pages only attempt a load here; if they are not yet visible, loading waits for
        // onVisible or setUserVisibleHint.
        if (isLazyLoad()) {
            tryLoadData();
        } else {
            loadData();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContext(context);
    }


    /**
     * 屏幕方向变化时分发到 onLandscape / onPortrait
     *
     * @param newConfig 新的配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // orientation starts at -1, so the first change always dispatches: -1 to
        // ORIENTATION_LANDSCAPE calls onLandscape, and a later landscape change with no rotation
        // returns here.
        if (orientation == newConfig.orientation) {
            // 屏幕发生了非旋转变换，如有键盘弹出、分辨率变换等
            return;
        }
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 屏幕发生了旋转变换: 横向
            onLandscape();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 屏幕发生了旋转变换: 纵向
            onPortrait();
        }
    }

    /**
     * 进行 dialog 切换动画的操作
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // The four animator ids that MainDialog.beginCustomTransaction sets are matched here and
        // replaced by horizontal slides one screen width long, lasting 400 ms; any Throwable falls
        // back to the default animator.
        try {
            Animator ret;
            if (nextAnim == ResourceUtils.getAnimator("lg_animator_slide_in_right")) {
                // Entering page slides in from the right edge to its place.
                ret = ObjectAnimator.ofFloat(null, "translationX", new float[]{DisplayUtils.getScreenWidth(), 0});
                ret.setDuration(400);
            } else if (nextAnim == ResourceUtils.getAnimator("lg_animator_slide_out_left")) {
                // Leaving page slides out to the left while the new page enters.
                ret = ObjectAnimator.ofFloat(null, "translationX", new float[]{0, -DisplayUtils.getScreenWidth()});
                ret.setDuration(400);
            } else if (nextAnim == ResourceUtils.getAnimator("lg_animator_slide_in_left")) {
                ret = ObjectAnimator.ofFloat(null, "translationX", new float[]{-DisplayUtils.getScreenWidth(), 0});
                ret.setDuration(400);
            } else if (nextAnim == ResourceUtils.getAnimator("lg_animator_slide_out_right")) {
                ret = ObjectAnimator.ofFloat(null, "translationX", new float[]{0, +DisplayUtils.getScreenWidth()});
                ret.setDuration(400);
            } else {
                ret = super.onCreateAnimator(transit, enter, nextAnim);
            }
            return ret;
        } catch (Throwable ignore) {

        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Covers pages whose onAttach did not record a context; the parent view's context is used
        // instead.
        if (context == null) {
            context = container.getContext();
        }
        // When no inflater is given, one is made from the activity, then the recorded context,
        // then the app-wide context, whichever is non-null first.
        if (inflater == null) {
            if (getActivity() != null) {
                inflater = LayoutInflater.from(getActivity());
            } else if (getContext() != null) {
                inflater = LayoutInflater.from(getContext());
            } else if (AppContext.get() != null) {
                inflater = LayoutInflater.from(AppContext.get());
            }
        }
        // The field is replaced by a fresh match-parent FrameLayout that wraps the inflated
        // content; the container parameter is only the parent given by the framework.
        this.container = new FrameLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.container.setLayoutParams(layoutParams);
        if (inflater != null) {
            int layoutRes = ResourceUtils.getLayout(getLayoutName());
            // A zero layout id while AppContext is uninitialized triggers initializing it from the
            // application context and looking the id up again.
            if (layoutRes == 0 && AppContext.get() == null) {
                AppContext.init(getContext().getApplicationContext());
                layoutRes = ResourceUtils.getLayout(getLayoutName());
            }
            View contentView = inflater.inflate(layoutRes, null);
            this.container.addView(contentView);
        } else {
            this.container.addView(super.onCreateView(inflater, container, savedInstanceState));
        }
        // From here setUserVisibleHint and tryLoadData can act on this view.
        viewCreated = true;
        paused = false;
        return this.container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing all three flags lets a recreated view load its data again through the normal
        // lifecycle.
        dataLoaded = false;
        visibleToUser = false;
        viewCreated = false;
        releasePresenter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleToUser = !hidden;
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Only a page that is added and not hidden reapplies visibility on resume, so pages hidden
        // under the back stack do not restyle the status bar.
        if (isAdded() && !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Before the view exists only the flag is stored; onActivityCreated performs the pending
        // load later.
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser) {
            if (isLazyLoad()) {
                tryLoadData();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected <T extends View> T findViewById(int resId) {
        if (container == null) {
            return null;
        }
        return container.findViewById(resId);
    }

    /**
     * 用新界面替换 Dialog 当前内容，不加入回退栈
     */
    protected void replaceFragment(BaseFragment fragment) {
        if (dialog != null) {
            hideSoftInput();
            // A null old fragment makes MainDialog replace the content with no back stack entry,
            // so back will not return to this page.
            dialog.switchFragment(null, fragment);
        }
    }

    protected void popFragment() {
        if (dialog != null) {
            hideSoftInput();
            dialog.back();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 onAttach(Context) already records the context; older platforms call only
        // this overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.attachContext(activity);
        }
    }

    public void setData(C obj) {
        data = obj;
    }

    /**
     * Package-private; MainDialog.switchFragment calls it before committing the page, so the page
     * can navigate as soon as it starts.
     */
    void setDialog(MainDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 隐藏当前界面并显示新界面，加入回退栈
     */
    public void showFragment(BaseFragment fragment) {
        if (dialog != null) {
            hideSoftInput();
            // This page is hidden rather than removed and the new one is added on the back stack,
            // so popping restores this page.
            dialog.switchFragment(this, fragment);
        }
    }

    protected void onPortrait() {

    }

    protected void onLandscape() {

    }

    /**
     * 在页面可见时
     */
    protected void onVisible() {
        // Marks the page visible, runs a pending lazy load and reapplies its status bar style, since
        // each page in the dialog may use different settings.
        visibleToUser = true;
        if (isLazyLoad()) {
            tryLoadData();
        }
        updateStatusBar();
    }

    /**
     * 在页面不可见时
     */
    protected void onInvisible() {

    }

    /**
     * 保存 presenter 并将当前界面绑定给它
     *
     * @param presenter 要绑定的 presenter，可为 null
     */
    private void attachPresenter(P presenter) {
        // A null presenter is stored as it is and nothing is attached.
        this.presenter = presenter;
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected View.OnClickListener wrapClickListener(View.OnClickListener l) {
        // Every listener is wrapped in ClickListenerWrapper before being set on a view.
        return new ClickListenerWrapper(l);
    }
}
