package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;

import app.presenter.Presenter;

/**
 * Debug dialog that lists component versions as fixed text.
 */
public class SdkVersionFragment extends BaseFragment<Object, Presenter> {

    View closeView;
    TextView contentView;

    /**
     * Each call shows a new instance.
     */
    public static void tryLoadData() {
        new DialogBuilder(new SdkVersionFragment())
                .show();
    }

    @Override
    protected void initView() {
        StringBuilder builder = new StringBuilder();
        // The versions are literals, so this list has to be edited by hand whenever a listed
        // component changes.
        builder.append("LightGameSDK：").append("2.3.1.0").append("\n")
                .append("穿山甲M：").append("2902").append("\n")
                .append("穿山甲：").append("3.8.1.6").append("\n")
                .append("深度转化：").append("6.3.0").append("\n")
                .append("安全GPSDK：").append("1.6.1").append("\n")
                .append("安全CPSDK：").append("0.0.7").append("\n")
                .append("游戏保护CGSDK：").append("1.0.0").append("\n")
                .append("Push SDK：").append("3.2.0-honor").append("\n")
                .append("APM SDK：").append("1.4.0").append("\n")
                .append("信通院 SDK：").append("1.0.13").append("\n")
                .append("手机一键登录 SDK：").append("0.0.1.4").append("\n")
                .append("抖音登录 SDK：").append("0.0.1.3").append("\n")
                .append("滑块验证 SDK：").append("1.1.1-alpha.0");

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
        // Lets the text scroll when the list is taller than the view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_sdk_version";
    }

    @Override
    protected void initListener() {

    }

    /**
     * Takes no arguments, so any bundle, including null, is accepted.
     */
    @Override
    protected boolean checkArguments(Bundle arguments) {
        return true;
    }
}
