/*
 * Sets debug-only switches from a JSON file in the root of external storage. readLocalConfig
 * checks the read-storage permission and, if it is granted, reads the file on a new thread. The
 * text is then parsed on the main thread, which is where canTriggerCrash gets set.
 */
package com.ss.union.game.sdk.core.base.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import app.common.util.AppContext;
import app.common.util.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

/**
 * 通过读取SD卡上的内容，判断某些功能开关
 */
public class LocalConfigManager {
    /**
     * 能否触发崩溃
     */
    public static boolean canTriggerCrash = false;

    /**
     * Malformed JSON is ignored, and a missing key keeps the current value, so the flag changes
     * only when the file contains switch_trigger_crash.
     */
    private static void parseConfigJson(String debugSwitchJson) {
        try {
            JSONObject jsonObject = new JSONObject(debugSwitchJson);
            canTriggerCrash = jsonObject.optBoolean("switch_trigger_crash", canTriggerCrash);
        } catch (Throwable throwable) {
        }
    }

    public static void readLocalConfig() {
        Context context = AppContext.get();
        if (context == null) {
            return;
        }
        // Without this permission nothing is read and canTriggerCrash keeps its value.
        boolean hasStoragePermission = context.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        if (hasStoragePermission) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    startReadDebugSwitch();
                }
            }.start();
        }

    }

    private static void startReadDebugSwitch() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "ohayooSdkDebugSwitch");
            if (!file.exists()) {
                return;
            }
            FileInputStream inputStream = new FileInputStream(file);
            // available() sizes the buffer from the bytes the stream reports as readable. A
            // zero-length file yields an empty string and returns below.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            final String switchJson = new String(bytes);
            inputStream.close();
            if (TextUtils.isEmpty(switchJson)) {
                return;
            }
            // Parsing is posted to the main thread, so the flag is written there rather than on
            // this worker thread.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    parseConfigJson(switchJson);
                }
            });
        } catch (Throwable throwable) {
        }
    }
}
