package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the device-registration / event SDK (not served by any registry): issues a device id,
 * an install id, a ssid and a user unique id, keeps them in its own preferences file, tells its
 * observers, and records events, header info and the resumed activity. With AB enabled it hands its
 * observers the AB config it holds after the ids; there is no experiment server here, so that config
 * is an empty JSONObject.
 */
public class AppLog {

    private static final String PREFS = "stub_applog_ids";

    private static final List<IDataObserver> dataObservers = new ArrayList<>();
    private static final List<String> events = new ArrayList<>();
    private static final Map<String, Object> header = new HashMap<>();
    private static final JSONObject abConfig = new JSONObject();
    private static IOaidObserver oaidObserver;
    private static Activity resumedActivity;
    private static String did = "";
    private static String iid = "";
    private static String ssid = "";
    private static String userUniqueId = "";

    private AppLog() {
    }

    public static synchronized void addDataObserver(IDataObserver observer) {
        dataObservers.add(observer);
    }

    public static synchronized void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void init(Context context, final InitConfig config) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // registration answers later, like the real round trip: the ids appear on the main Looper
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IDataObserver[] observers;
                IOaidObserver oaid;
                synchronized (AppLog.class) {
                    did = keep(prefs, "did");
                    iid = keep(prefs, "iid");
                    ssid = keep(prefs, "ssid");
                    userUniqueId = did;
                    observers = dataObservers.toArray(new IDataObserver[0]);
                    oaid = oaidObserver;
                }
                for (IDataObserver observer : observers) {
                    observer.onIdLoaded(did, iid, ssid);
                }
                if (config.isAbEnable()) {
                    for (IDataObserver observer : observers) {
                        observer.onRemoteAbConfigGet(false, abConfig);
                    }
                }
                if (oaid != null) {
                    IOaidObserver.Oaid value = new IOaidObserver.Oaid();
                    // The OAID here is a name-based UUID built from the stored did, so it stays
                    // the same as long as that did is kept. It is not an identifier read from the
                    // device.
                    value.id = UUID.nameUUIDFromBytes(did.getBytes()).toString();
                    oaid.onOaidLoaded(value);
                }
            }
        });
    }

    private static String keep(SharedPreferences prefs, String key) {
        String value = prefs.getString(key, "");
        if (value.isEmpty()) {
            value = String.valueOf(1000000000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 9000000000000L);
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }

    public static synchronized String getDid() {
        return did;
    }

    public static synchronized String getIid() {
        return iid;
    }

    public static synchronized String getSsid() {
        return ssid;
    }

    public static synchronized String getUserUniqueID() {
        return userUniqueId;
    }

    public static synchronized String getUserID() {
        return userUniqueId;
    }

    public static synchronized void onEventV3(String name, JSONObject params) {
        events.add(name + (params == null ? "" : params.toString()));
    }

    public static synchronized void setHeaderInfo(Map<String, Object> info) {
        if (info != null) {
            header.putAll(info);
        }
    }

    public static synchronized void onResume(Activity activity) {
        resumedActivity = activity;
    }
}
