/*
 * Abstract base for SDK dialogs that builds its window, layout and setup sequence from overridable
 * hooks. onCreateDialog applies a theme resolved by name. onCreateView then configures the window
 * and inflates a layout named by the subclass, falling back to an empty FrameLayout.
 * onActivityCreated checks isDataValid and runs the four init steps in order, or dismisses. A
 * showing flag guards show against repeats and is cleared on dismiss, when registered dismiss
 * listeners are also notified.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.common.util.AppContext;
import app.common.util.DialogUtils;
import app.common.util.ResourceUtils;
import app.common.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set in onCreateView; stays null when neither a layout nor any context was found, and
     * findViewByName then returns null.
     */
    protected View contentView;
    private Context context;
    /**
     * Set after a successful show and cleared by dismissAllowingStateLoss and onDismiss.
     */
    private boolean showing = false;

    /**
     * Called in registration order on every dismiss; duplicates are called once per registration.
     */
    protected List<DismissListener> dismissListeners = new ArrayList<>();

    protected View findViewByName(String id) {
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(ResourceUtils.getId(id));
    }

    /**
     * Routes through the state-loss variant so dismissing after the host saved its state does not
     * throw.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * Any failure from the superclass is swallowed, and the flag is still cleared, so a later show
     * is allowed.
     */
    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable t) {
            //ignore
        }
        showing = false;
    }

    /**
     * Back dismisses the dialog only when this returns true and isBackKeyIntercepted returns
     * false.
     */
    protected boolean isBackDismissEnabled() {
        return false;
    }

    /**
     * 配置弹窗的位置，默认为居中显示
     * 位置对应常量可参考 Gravity 中的定义
     *
     * @return 例如 {@link android.view.Gravity#BOTTOM}、{@link android.view.Gravity#CENTER} 等
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Written into the window attributes at the end of setupWindow.
     */
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    /**
     * 是否处于已显示状态。
     *
     * @return 是否处于已显示状态
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * 配置弹窗的触发动画
     *
     * @return 动画ID，例如：{@link android.R.style#Animation_InputMethod},{@link android.R.style#Animation_Activity}
     */
    protected int getWindowAnimation() {
        return 0;
    }

    /**
     * 用于显示弹窗后，短暂的延迟给弹窗再次设置动画
     * 只有{@link #getWindowAnimation()}不为0时才生效，返回0表示不再修改动画
     *
     * @return 延迟设置的动画ID。{{@link #getWindowAnimation()}}是弹窗打开时的动画，
     * 此处的动画是弹窗已经打开后，再次修改窗口动画
     */
    protected int getDelayedAnimation() {
        return 0;
    }

    /**
     * 是否取消背景变暗，默认为false
     *
     * @return 是否取消背景变暗
     */
    protected boolean isDimDisabled() {
        return false;
    }

    /**
     * 窗口背景变暗的程度，取值范围只接受0 ~ 1，如果设置值超出范围则不生效，默认返回-1.0f
     *
     * @return 背景变暗的程度
     */
    protected float getDimAmount() {
        return -1.0f;
    }

    /**
     * 是否拦截返回键关闭弹窗，默认不拦截
     *
     * @return 是否拦截返回键关闭弹窗
     */
    protected boolean isBackKeyIntercepted() {
        return false;
    }

    /**
     * 弹窗的软键盘模式，返回-1表示不设置
     */
    protected int getSoftInputMode() {
        return -1;
    }

    /**
     * Called from onCreateView before the view is set on the dialog, which requestFeature needs;
     * does nothing when no dialog exists.
     */
    protected void setupWindow() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final Window window = getDialog().getWindow();
        if (window != null) {
            // hide title bar
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // set background of window to transparent
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            if (isLayoutAdjustEnabled()) {
                DialogUtils.adjustLayout(this);
            }

            final int softInputMode = getSoftInputMode();
            // -1 means the window's soft input mode is left unchanged.
            if (softInputMode != -1) {
                window.setSoftInputMode(softInputMode);
                // 调整大小模式下，按系统窗口底部间距设置底部内边距
                if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                    final View decorView = window.getDecorView();
                    // The insets listener API exists only from API 20.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                            @Override
                            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                                // Keeps bottom padding equal to the system window inset, for
                                // example the keyboard height, each time insets arrive; this
                                // overrides the zero padding set below.
                                decorView.setPadding(decorView.getPaddingLeft(), decorView.getPaddingTop(),
                                        decorView.getPaddingRight(), insets.getSystemWindowInsetBottom());
                                return insets;
                            }
                        });
                    }
                }
            }

            // set gravity of window
            window.setGravity(getGravity());

            // set animation of window
            int anim = getWindowAnimation();
            // The delayed animation is scheduled only when an opening animation is set; the delay
            // comes from the int resource lg_int_slide_anim_time, with 400 as the second argument.
            if (anim != 0) {
                window.setWindowAnimations(anim);
                final int delayedAnimation = getDelayedAnimation();
                if (delayedAnimation != 0) {
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            window.setWindowAnimations(delayedAnimation);
                        }
                    }, ResourceUtils.getInt("lg_int_slide_anim_time", 400));
                }
            }

            // remove padding of DecorView that contain window
            if (window.getDecorView() != null) {
                // Clears the default DecorView padding so the width and height set below cover the
                // full window.
                window.getDecorView().setPadding(0, 0, 0, 0);
            }

            // handle back key
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Both down and up back events are consumed so the system never handles back;
                    // dismissal happens on the up event only. Other keys return false.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (!isBackKeyIntercepted() && isBackDismissEnabled()) {
                                BaseDialogFragment.this.dismiss();
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
            // Cancel is off, so back handling goes only through the key listener above.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());

            // set attr of window
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = getWidth();
            attributes.height = getHeight();
            // Disabling dim forces 0. Otherwise only values from 0 to 1 are applied, so 0.5 is
            // used while the default -1 or 1.5 leaves the theme's dim.
            if (isDimDisabled()) {
                attributes.dimAmount = 0;
            } else {
                float dimAmount = getDimAmount();
                // dim Amount valid range
                if (dimAmount >= 0 && dimAmount <= 1) {
                    attributes.dimAmount = dimAmount;
                }
            }
            window.setAttributes(attributes);
        }
    }

    /**
     * Checked in onActivityCreated; false dismisses before any init step runs.
     */
    protected abstract boolean isDataValid();

    public boolean isLayoutAdjustEnabled() {
        return true;
    }

    /**
     * Window setup errors are swallowed so a view is still built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            setupWindow();
        } catch (Throwable t) {
        }

        int resId = ResourceUtils.getLayout(getLayoutName());

        // A zero id means the layout name did not resolve. Context sources are tried in turn:
        // getContext (API 23 and up), the activity, the container, then the dialog.
        if (resId == 0) {
            Context context = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context = getContext();
            }
            if (context == null) {
                context = getActivity();
            }
            if (context == null && container != null) {
                context = container.getContext();
            }
            if (context == null && getDialog() != null) {
                context = getDialog().getContext();
            }
            // 如果找不到，尝试从共享环境中初始化
            if (context != null && AppContext.getContext() == null) {
                AppContext.init(context.getApplicationContext());
                resId = ResourceUtils.getLayout(getLayoutName());
            }

            if (resId == 0) {
                if (context != null) {
                    // With still no layout, an empty FrameLayout is shown; with no context at all,
                    // contentView is left as it was.
                    contentView = new FrameLayout(context);
                }
            } else {
                contentView = inflater.inflate(resId, container, false);
            }
        } else {
            contentView = inflater.inflate(resId, container, false);
        }

        if (contentView != null) {
            context = contentView.getContext();
        }
        return contentView;
    }

    /**
     * 获得弹窗容器布局Xml名字
     *
     * @return 返回布局文件名
     */
    protected abstract String getLayoutName();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclass steps always run in this order: preInit, initView, initListeners, initData.
        if (isDataValid()) {
            preInit();
            initView();
            initListeners();
            initData();
        } else {
            dismiss();
        }
    }

    protected abstract void preInit();

    protected abstract void initView();

    protected abstract void initListeners();

    protected abstract void initData();


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A zero id means the named theme was not found and the default style stays; setStyle must
        // come before the superclass builds the dialog.
        int themeId = ResourceUtils.getStyle("lg_style_dialog_theme");
        if (themeId != 0) {
            setStyle(STYLE_NORMAL, themeId);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
        if (!dismissListeners.isEmpty()) {
            for (DismissListener listener : dismissListeners) {
                listener.onDismiss(dialog);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The flag is set once super.show has returned, so a second call made before the first
        // dismiss is ignored, and a show that throws leaves the flag clear.
        if (!showing) {
            super.show(manager, tag);
            showing = true;
        }
    }

    /**
     * Returns this for chaining; listeners are never removed.
     */
    public BaseDialogFragment addDismissListener(DismissListener dismissListener) {
        dismissListeners.add(dismissListener);
        return this;
    }

    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }
}
