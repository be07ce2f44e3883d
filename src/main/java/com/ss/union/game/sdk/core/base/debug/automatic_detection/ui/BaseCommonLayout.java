/*
 * Base for the small custom views of the detection screens. The constructor inflates the layout
 * named by getLayoutName into this frame. After XML inflation finishes, onPrepare and then
 * onInitViews run so subclasses can look up their child views by resource name. The remaining
 * lifecycle hooks are empty defaults for subclasses to override.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.common.util.ResourceUtils;
import app.common.util.ClickListenerWrapper;

public abstract class BaseCommonLayout extends FrameLayout {

    public BaseCommonLayout(Context context) {
        this(context, null);
    }

    public BaseCommonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCommonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutName is called from this super constructor, before any subclass field
        // initializers run, so overrides must return a constant and not rely on instance state.
        int layoutId = ResourceUtils.getLayoutId(getLayoutName());
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(layoutId, this, true);
    }

    public abstract String getLayoutName();

    public void onInitViews() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected <T extends View> T findViewByName(String name) {
        return findViewById(ResourceUtils.getViewId(name));
    }

    protected View.OnClickListener wrapClickListener(View.OnClickListener l) {
        return new ClickListenerWrapper(l);
    }

    public void onPrepare() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onPrepare();
        onInitViews();
    }

    public void onAttach() {
    }

    public void onDetach() {

    }

    public void onStart() {

    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
