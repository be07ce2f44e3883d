/*
 * Dialog fragment with two buttons: one exits the app and the other opens a web page. show() wraps
 * a new instance in a DialogBuilder. initData attaches the click listeners to views found in
 * bindViews, so bindViews must run before it. Each click writes a log line, sends one
 * "mmy_sdk_upgradepopup" event and then acts.
 */
package com.ss.union.game.sdk.v.core.updateVTips.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.base.event.PageStater;

import app.buyout.util.BuyoutConfigStore;
import app.common.util.ScreenOrientationUtils;
import app.common.game.sdk.core.base.util.UrlLauncher;
import app.common.util.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class VAppNotSupportTipsFragment extends BaseFragment {
    private static final String TAG = "VAppNotSupportTipsFragment";

    private TextView exitView;
    private TextView updateView;

    @Override
    protected String getLayoutName() {
        // Views are looked up by name strings, so this layout name and the names in bindViews must
        // match the layout's resources.
        return "v_fragment_vapp_not_support_tips";
    }

    @Override
    protected void bindViews() {
        exitView = (TextView) findViewByName("v_fragment_vapp_not_support_tips_exit");
        updateView = (TextView) findViewByName("v_fragment_vapp_not_support_tips_update");
    }

    @Override
    protected void initListener() {
    }


    public static void show() {
        new DialogBuilder(new VAppNotSupportTipsFragment()).show();
    }
    /**
     * Sends one analytics event with a single extra, upgradepopup_click, set to "cancel" for exit
     * or "confirm" for update.
     */
    private void trackClick(String click) {
        Map<String, String> extra = new HashMap<>();
        extra.put("upgradepopup_click", click);
        PageStater.onEvent(
                "mmy_sdk_upgradepopup",
                extra);
    }

    @Override
    protected void initData() {
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logWithTag(TAG, "click exit app");
                //exit
                trackClick("cancel");
                ScreenOrientationUtils.exitApp();
            }
        });
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logWithTag(TAG, "go to update v app");
                trackClick("confirm");
                // The URL is read from BuyoutConfigStore when the button is clicked, not when the
                // dialog is built.
                UrlLauncher.open(BuyoutConfigStore.getInstance().getWebUrl());
            }
        });
    }

    @Override
    protected boolean checkArguments(Bundle bundle) {
        // Accepts any arguments, including none, so show() can create the fragment without a
        // Bundle.
        return true;
    }

    @Override
    protected void initView() {

    }
}
