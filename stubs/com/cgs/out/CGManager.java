package com.cgs.out;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud-game SDK (not served by any registry): keeps its settings and the activity
 * whose callbacks it logs, and records the ad starts and closes it is told of.
 */
public class CGManager {

    private static final CGManager INSTANCE = new CGManager();

    private Context context;
    private CGConfig config;
    private Activity activity;
    private final List<String> adEvents = new ArrayList<>();

    private CGManager() {
    }

    public static synchronized void init(Context context, CGConfig config) {
        INSTANCE.context = context;
        INSTANCE.config = config;
    }

    public static CGManager getInstance() {
        return INSTANCE;
    }

    public synchronized void callbacksLogger(Activity activity) {
        this.activity = activity;
    }

    public synchronized void loggerAdClose(long codeId) {
        adEvents.add("close " + codeId);
    }

    public synchronized void loggerAdStart(long codeId, long userId) {
        adEvents.add("start " + codeId + " " + userId);
    }
}
