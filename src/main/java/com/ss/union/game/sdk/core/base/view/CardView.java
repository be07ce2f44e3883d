/*
 * Base class for reusable views. Each subclass names a layout through getLayoutName, and the
 * constructor inflates that layout into the view itself. When the framework calls onFinishInflate,
 * initData runs and then initView. The other lifecycle and reload hooks are empty defaults that an
 * owning screen may forward to.
 */
package com.ss.union.game.sdk.core.base.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.common.util.ClickListenerWrapper;
import app.common.util.ResourceUtils;

/**
 * 可复用的View
 *
 * <p>生命周期：onFinishInflate -> initData -> initView
 */
public abstract class CardView extends FrameLayout {
    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutName is called from the constructor before subclass fields are initialised, so
        // overrides must return a constant and must not read instance state.
        int viewId = ResourceUtils.getLayoutId(getLayoutName());
        LayoutInflater.from(context).inflate(viewId, this, true);
    }

    /**
     * 初始化各种成员变量。
     *
     * <p>该方法最先执行，并且每个CardView生命周期中仅执行一次
     */
    public void initData() {
    }

    /**
     * view，成员变量等初始化
     *
     * <p>该方法在initData 执行之后调用
     */
    public void initView() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * 刷新数据
     */
    public void reloadData() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 对View的点击监听进行防抖动包装。
     *
     * @param listener 点击监听
     * @return 防抖包装过的监听
     */
    protected View.OnClickListener antiShake(View.OnClickListener listener) {
        return new ClickListenerWrapper(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initData always runs before initView here, so views looked up in initView can rely on
        // fields set in initData.
        initData();
        initView();
    }

    public abstract String getLayoutName();
}
