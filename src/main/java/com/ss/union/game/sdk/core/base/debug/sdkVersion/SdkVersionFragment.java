/*
 * Shows a dialog listing the version names of the bundled SDK components, one per line, in a
 * scrollable text view. show() wraps a new instance in a DialogBuilder; bindViews finds the close
 * view and the text view, initView fills in the text, and initData makes the close view pop the
 * fragment. initView and initData both rely on the fields that bindViews sets.
 */
package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;

import app.presenter.Presenter;

public class SdkVersionFragment extends BaseFragment<Object, Presenter> {

    View closeView;
    TextView contentView;

    /**
     * Each call builds a fresh fragment; no arguments are passed, which checkArguments accepts.
     */
    public static void show() {
        new DialogBuilder(new SdkVersionFragment())
                .show();
    }

    @Override
    protected void initView() {
        StringBuilder builder = new StringBuilder();
        // Each entry is a label followed by an SDKVersion constant and a newline; the last entry
        // has no trailing newline.
        builder.append("LightGameSDK：").append(SDKVersion.LG_SDK_VERSION_NAME).append("\n")
                .append("穿山甲M：").append(SDKVersion.SDK_VERSION_AD_MEDIATION).append("\n")
                .append("穿山甲：").append(SDKVersion.SDK_VERSION_AD_PANGOLIN).append("\n")
                .append("深度转化：").append(SDKVersion.SDK_VERSION_APPLOG).append("\n")
                .append("安全GPSDK：").append(SDKVersion.SDK_VERSION_GAME_PROTECT).append("\n")
                .append("安全CPSDK：").append(SDKVersion.SDK_VERSION_GAME_PROTECT_WORDS).append("\n")
                .append("游戏保护CGSDK：").append(SDKVersion.SDK_VERSION_CGSDK).append("\n")
                .append("Push SDK：").append(SDKVersion.SDK_VERSION_PUSH).append("\n")
                .append("APM SDK：").append(SDKVersion.SDK_VERSION_APM).append("\n")
                .append("信通院 SDK：").append(SDKVersion.SDK_VERSION_MSM_MDID).append("\n")
                .append("手机一键登录 SDK：").append(SDKVersion.SDK_VERSION_ONE_KEY_LOGIN).append("\n")
                .append("抖音登录 SDK：").append(SDKVersion.SDK_VERSION_TIKTOK_LOGIN).append("\n")
                .append("滑块验证 SDK：").append(SDKVersion.SDK_VERSION_BD_TURNING);

        contentView.setText(builder.toString());
    }

    @Override
    protected void initData() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });
    }

    @Override
    protected void bindViews() {
        closeView = findViewByName("id_lg_fragment_sdk_version_close");
        contentView = findViewByName("id_lg_fragment_sdk_version_content");
        // Lets the text scroll inside its own bounds when the list is taller than the view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected String getLayoutName() {
        // Layout resource name resolved by the base fragment.
        return "lg_fragment_sdk_version";
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean checkArguments(Bundle arguments) {
        // The fragment needs no arguments, so any bundle, including none, is accepted.
        return true;
    }
}
