/*
 * Shows a generic two-button dialog configured by a serializable DialogConfig and reports user
 * actions to an optional DialogListener. show() stores the config in the arguments under
 * KEY_PARAMS, attaches the listener and hands the fragment to a DialogBuilder. checkArguments
 * reads the config back, bindViews looks up the views and tells the listener the dialog is shown,
 * initView applies texts and visibility, and initData routes all four clickable views to onClick.
 * There, each view asks its matching listener method, and the fragment pops unless that method
 * returns true.
 */
package com.ss.union.game.sdk.core.base.dialog.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.dialog.listener.DialogListener;
import com.ss.union.game.sdk.core.dialog.model.DialogConfig;

public class StandardFragmentDialog extends BaseFragment<Object, app.presenter.Presenter> implements View.OnClickListener {
    public static final String KEY_PARAMS = "key_params";

    private ImageView backButton;
    private ImageView closeButton;

    private TextView titleView;
    private TextView contentView;

    private Button weaknessButton;
    private Button enhanceButton;

    private DialogListener listener;
    private DialogConfig params;

    /**
     * The listener is set on the instance rather than placed in the bundle, so it is not part of
     * the serialized arguments.
     */
    public static void show(DialogConfig config, DialogListener listener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PARAMS, config);
        StandardFragmentDialog fragment = newInstance(bundle);
        fragment.setListener(listener);
        new com.ss.union.game.sdk.common.dialog.DialogBuilder(fragment)
                .show();
    }

    private static StandardFragmentDialog newInstance(Bundle bundle) {
        StandardFragmentDialog fragment = new StandardFragmentDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_sdk_common_dialog";
    }

    @Override
    protected boolean checkArguments(Bundle bundle) {
        if (bundle != null) {
            // Reads from getArguments() and casts to DialogConfig; params stays null when no
            // bundle is given.
            this.params = (DialogConfig) this.getArguments().getSerializable(KEY_PARAMS);
        }
        // Always proceeds; with no config, initView skips all setup and the layout's defaults
        // remain.
        return true;
    }

    @Override
    protected void initView() {
        if (params != null) {
            titleView.setText(params.getTitle());
            contentView.setText(params.getMessage());
            // Cancel text goes on enhanceButton and confirm text on the other button;
            // isShowCloseButton below controls that confirm-text button's visibility.
            enhanceButton.setText(params.getCancelText());
            weaknessButton.setText(params.getConfirmText());
            // The back arrow follows isCancelable and the close icon follows
            // isCanceledOnTouchOutside.
            backButton.setVisibility(params.isCancelable()?View.VISIBLE:View.GONE);
            closeButton.setVisibility(params.isCanceledOnTouchOutside()?View.VISIBLE:View.GONE);
            weaknessButton.setVisibility(params.isShowCloseButton() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        enhanceButton.setOnClickListener(this);
        weaknessButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bindViews() {
        backButton = findViewByName("lg_sdk_common_dialog_iv_back");
        closeButton = findViewByName("lg_sdk_common_dialog_iv_close");
        titleView = findViewByName("lg_sdk_common_dialog_tv_title");
        contentView = findViewByName("lg_sdk_common_dialog_tv_content");
        weaknessButton = findViewByName("lg_sdk_common_weakness_btn");
        enhanceButton = findViewByName("lg_sdk_common_enhance_btn");

        // The listener hears about the dialog as soon as its views are bound, before initView
        // fills in the texts.
        if (listener != null) {
            this.listener.onFragmentShown(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays false when no listener is set, so every click then closes the dialog.
        boolean should = false;
        if (listener != null) {
            // backButton consults shouldInterceptCancel, closeButton shouldInterceptBack, the
            // confirm-text button shouldInterceptDismiss and enhanceButton
            // shouldInterceptTouchOutside.
            if (v == backButton) {
                should = listener.shouldInterceptCancel(this);
            } else if (v == closeButton) {
                should = listener.shouldInterceptBack(this);
            } else if (v == weaknessButton) {
                should = listener.shouldInterceptDismiss(this);
            } else if (v == enhanceButton) {
                should = listener.shouldInterceptTouchOutside(this);
            }
        }
        // A true answer from the listener keeps the dialog open and leaves any follow-up to the
        // listener.
        if (!should) {
            popFragment();
        }
    }

    /**
     * Must be called before the views are bound for onFragmentShown to fire; show() does this.
     */
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }
}
