/*
 * Shows a confirmation screen for binding an account. start() packs the token, nickname, origin
 * flag and already-bound flag into the intent, and onCreate reads them back, reports one display
 * event chosen by those flags, and shows the nickname. Cancelling only reports an event and
 * closes. Confirming reports an event, writes the token and nickname to the lg_v_bind preferences,
 * and closes. The Vg and Gv event variants are chosen by fromVApp.
 */
package com.ss.union.game.sdk.core.vapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.common.util.ResourceUtils;
import app.common.util.SpUtils;

/**
 * 账号绑定窗口：展示待绑定账号的昵称，确认后保存为已绑定账号
 */
public class VBindAccountActivity extends Activity {
    static final String EXTRA_TOKEN = "v_bind_token";
    static final String EXTRA_NICK_NAME = "v_nick_name";
    static final String EXTRA_FROM_V_APP = "from_v_app";
    static final String EXTRA_ALREADY_BOUND = "already_bound";
    private static final String SP_NAME = "lg_v_bind";

    private String token;
    private String nickName;
    private boolean fromVApp;

    /**
     * Launches from the given activity with no extra intent flags, so the screen opens in that
     * activity's task.
     */
    public static void start(Activity activity, String token, String nickName, boolean fromVApp, boolean alreadyBound) {
        Intent intent = new Intent(activity, VBindAccountActivity.class);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra(EXTRA_NICK_NAME, nickName);
        intent.putExtra(EXTRA_FROM_V_APP, fromVApp);
        intent.putExtra(EXTRA_ALREADY_BOUND, alreadyBound);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayout("lg_v_bind_account"));
        Intent intent = getIntent();
        token = intent.getStringExtra(EXTRA_TOKEN);
        nickName = intent.getStringExtra(EXTRA_NICK_NAME);
        fromVApp = intent.getBooleanExtra(EXTRA_FROM_V_APP, false);
        // alreadyBound takes priority over fromVApp: with both true, only the already-bound event
        // is reported.
        if (intent.getBooleanExtra(EXTRA_ALREADY_BOUND, false)) {
            VAppEvents.reportAlreadyBindingWindow();
        } else if (fromVApp) {
            VAppEvents.reportBindingWindowShowVg();
        } else {
            VAppEvents.reportBindingWindowShowGv();
        }

        ((TextView) findViewById(ResourceUtils.getId("lg_v_bind_nick_name"))).setText(nickName);
        findViewById(ResourceUtils.getId("lg_v_bind_think")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromVApp) {
                    VAppEvents.reportClickThinkVg();
                } else {
                    VAppEvents.reportClickThinkGv();
                }
                // Nothing is saved here, so any binding stored earlier stays as it was.
                finish();
            }
        });
        findViewById(ResourceUtils.getId("lg_v_bind_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromVApp) {
                    VAppEvents.reportClickConfirmVg();
                } else {
                    VAppEvents.reportClickConfirmGv();
                }
                // Each confirm overwrites the token and nick_name stored by an earlier confirm.
                SpUtils sp = SpUtils.getInstance(SP_NAME);
                sp.putString("token", token);
                sp.putString("nick_name", nickName);
                finish();
            }
        });
    }
}
