/*
 * Full-screen prompt with two buttons: one opens the web address held by BuyoutConfigStore through
 * UrlLauncher, the other closes this screen.
 */
package com.playgame.buyoutsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.buyout.util.BuyoutConfigStore;
import app.common.game.sdk.core.base.util.UrlLauncher;
import app.common.util.ResourceUtils;

/**
 * 提示玩家需从宿主 App 启动游戏
 */
public class RemindActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, RemindActivity.class);
        // Needed because start may receive a non-Activity context, such as the application
        // context, which cannot start an activity outside a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view IDs are looked up by resource name through ResourceUtils, not through
        // generated R constants.
        setContentView(ResourceUtils.getLayoutId("v_activity_remind"));
        findViewById(ResourceUtils.getViewId("v_activity_remind_open")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, so the latest stored value is opened.
                UrlLauncher.open(BuyoutConfigStore.getInstance().getWebUrl());
            }
        });
        findViewById(ResourceUtils.getViewId("v_activity_remind_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
