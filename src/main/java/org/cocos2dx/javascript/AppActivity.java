/*
 * Hosts the game. onCreate stores this activity in the static appActivity, sets an empty
 * FrameLayout as content, and starts VGameCore with a callback that only logs success or failure.
 * CallJs lets other code run a JavaScript string in the engine on the UI thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import app.common.util.log.Logger;

/**
 * 游戏主 Activity：启动 SDK，并把脚本交给引擎执行
 */
public class AppActivity extends Activity {

    /**
     * Static handle through which other code reaches the running activity; it is cleared in
     * onDestroy.
     */
    public static AppActivity appActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivity = this;
        setContentView(new FrameLayout(this));
        VGameCore.init(this, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String uuid) {
                Logger.log("AppActivity", "SDK init success did = " + did);
            }

            @Override
            public void onInitFailed(int code, String message) {
                Logger.log("AppActivity", "SDK init failed code = " + code + " msg = " + message);
            }
        });
    }

    /**
     * Can be called from any thread, because the script is evaluated on the UI thread.
     */
    public void CallJs(final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only if it still points here, so a newer activity created before this
        // one is destroyed keeps its reference.
        if (appActivity == this) {
            appActivity = null;
        }
    }
}
