/*
 * Wraps the AppLog analytics library as a process-wide singleton. init configures and starts
 * AppLog, events and user or device headers are forwarded to it, and its observers fan the device
 * ids, OAID and A/B config out to registered listeners. Id and OAID listeners are one-shot: each
 * is called once, either at once on add if the value is already known or later when AppLog reports
 * it, and is then dropped. A/B config listeners stay registered until removed.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.common.util.log.Logger;

/**
 * AppLogService backed by AppLog. The listener lists are synchronized: callers add listeners on their
 * own threads while AppLog calls back on its worker thread.
 */
public class AppLogManager implements AppLogService {

    private static final String KEY_LGSDK_HEADER = "lgsdk_header";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_IS_ADULT = "is_adult";
    private static final String KEY_LOCAL_APP_ID = "local_app_id";


    /**
     * Holds listeners still waiting for both did and iid; every notification empties it.
     */
    private final List<IdsListener> idsListeners = Collections.synchronizedList(new ArrayList<IdsListener>());
    private final List<OaidListener> oaidListeners = Collections.synchronizedList(new ArrayList<OaidListener>());
    /**
     * Notification never removes entries here, so each listener hears every A/B config update.
     */
    private final List<AppLogAbConfigGetListener> abConfigListeners = Collections.synchronizedList(new ArrayList<AppLogAbConfigGetListener>());

    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static AppLogManager instance = new AppLogManager();

    public static AppLogManager getInstance() {
        return instance;
    }

    /**
     * Copies and clears the list under its lock, then calls the listeners outside it. This way
     * each waiting listener is called once, and a listener that adds or removes another inside
     * onIdsLoaded cannot deadlock. did and iid are read fresh from AppLog for each call.
     */
    private void notifyIdsListeners() {
        if (idsListeners != null && idsListeners.size() > 0) {
            IdsListener[] clone;
            synchronized (idsListeners) {
                clone = idsListeners.toArray(new IdsListener[0]);
                idsListeners.clear();
            }
            for (IdsListener clientIdsListener : clone) {
                clientIdsListener.onIdsLoaded(AppLog.getDid(), AppLog.getIid());
            }
        }
    }

    @Override
    public void addIdsListener(IdsListener listener) {
        idsListeners.add(listener);
        // A listener added once both ids exist is notified at once; with only one id present it
        // waits for an observer callback. Because notifyIdsListeners drains the whole list, this
        // also fires any other listeners still waiting.
        if (!TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())) {
            notifyIdsListeners();
        }
    }

    @Override
    public void removeIdsListener(IdsListener listener) {
        idsListeners.remove(listener);
    }

    @Override
    public String getUserId() {
        return AppLog.getUserID();
    }

    @Override
    public String getDid() {
        return AppLog.getDid();
    }

    @Override
    public String getIid() {
        return AppLog.getIid();
    }

    @Override
    public void addOaidListener(OaidListener listener) {
        oaidListeners.add(listener);
        // oaid is set only by the OAID observer, so before AppLog reports one this just queues the
        // listener.
        if (!TextUtils.isEmpty(oaid)) {
            notifyOaidListeners(oaid);
        }
    }

    @Override
    public void removeOaidListener(OaidListener listener) {
        oaidListeners.remove(listener);
    }

    @Override
    public void addAbConfigListener(AppLogAbConfigGetListener listener) {
        // Null listeners are ignored, so the A/B fan-out loop never meets a null entry.
        if (listener == null) {
            return;
        }
        abConfigListeners.add(listener);
    }

    @Override
    public void removeAbConfigListener(AppLogAbConfigGetListener listener) {
        if (listener == null) {
            return;
        }
        abConfigListeners.remove(listener);
    }

    @Override
    public String getVersion() {
        return "6.3.0";
    }

    private void notifyOaidListeners(String id) {
        if (oaidListeners != null && oaidListeners.size() > 0) {
            OaidListener[] clone;
            synchronized (oaidListeners) {
                clone = oaidListeners.toArray(new OaidListener[0]);
                oaidListeners.clear();
            }
            for (OaidListener listener : clone) {
                listener.onOaidLoaded(id);
            }
        }
    }

    /**
     * Last non-empty OAID reported by AppLog; it stays null until the first report and is replayed
     * to listeners added later.
     */
    private String oaid;


    @Override
    public void init(Context context, String applogId, String applogChannel, boolean isPlayEnable) {

        try {
            Logger.debug("appLog init() -- start：" + applogId + ",appLogChannel:" + applogChannel + ",enablePlaySession:" + isPlayEnable);


            InitConfig initConfig = new InitConfig(applogId, applogChannel);

            initConfig.setEnablePlay(isPlayEnable);
            initConfig.setAbEnable(true);
            initConfig.setAutoStart(true);
            // Installs a logger whose log method does nothing, so AppLog output sent through this
            // hook is discarded.
            initConfig.setLogger(new ILogger() {
                @Override
                public void log(String tag, Throwable throwable) {
                }
            });


            // The observers are registered before AppLog.init, so id and OAID callbacks raised
            // during start-up reach this manager.
            AppLog.addDataObserver(new AppLogDataObserver());
            AppLog.setOaidObserver(new AppLogOaidObserver());

            AppLog.init(context, initConfig);

            Logger.debug("appLog init() -- done");
        } catch (Exception e) {
            Logger.error(e, "appLog init fail");
        }
    }

    @Override
    public void onEvent(String name, String parameterJsonString) {
        JSONObject params;
        // A string that does not parse as a JSON object, including null, is logged and the event
        // is dropped instead of sent.
        try {
            params = new JSONObject(parameterJsonString);
        } catch (Exception e) {
            Logger.error(e, "onEventV3 StringToJSONObject fail:eventName:" + name + "extra:" + parameterJsonString);
            return;
        }
        AppLog.onEventV3(name, params);
    }

    @Override
    public void onEventV3(String name, JSONObject paramJSONObject) {
        AppLog.onEventV3(name, paramJSONObject);
    }

    class AppLogOaidObserver implements IOaidObserver {
        @Override
        public void onOaidLoaded(Oaid oaid) {
            Logger.debug("oaid: " + (oaid != null ? oaid.id : null));
            // A null or empty id is ignored, so neither the cached value nor the waiting listeners
            // change.
            if (oaid != null && !TextUtils.isEmpty(oaid.id)) {
                AppLogManager.this.oaid = oaid.id;
                notifyOaidListeners(oaid.id);
            }
        }

    }

    class AppLogDataObserver implements IDataObserver {

        @Override
        public void onIdLoaded(String did, String iid, String ssid) {
            Logger.debug("onIdLoaded did:" + did + " iid:" + iid + " ssid:" + ssid);
            // Checks AppLog's current ids, not the callback arguments, and notifies only once both
            // are non-empty.
            if (!TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())) {
                notifyIdsListeners();
            }
        }

        @Override
        public void onRemoteConfigGet(boolean changed, JSONObject config) {
        }

        @Override
        public void onAbVidsChange(String vids, String extVids) {
        }


        @Override
        public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {
            // A null config reaches no listener. The snapshot array lets listeners unregister
            // during the loop, and each one receives the config as a JSON string.
            if (abConfig == null) {
                return;
            }
            for (AppLogAbConfigGetListener listener : abConfigListeners.toArray(new AppLogAbConfigGetListener[0])) {
                listener.onRemoteAbConfigGet(changed, abConfig.toString());
            }
        }


        @Override
        public void onRemoteIdGet(boolean changed, String oldDid, String nowDid, String oldIid, String nowIid, String oldSsid, String nowSsid) {
            Logger.debug("changed: " + changed + " onIdChanged did:" + oldDid + " newDid:" + nowDid + " iid:" + oldIid + " newIid:" + nowIid + " ssid:" + oldSsid + " newSsid:" + nowSsid);
            // Uses the same readiness test as onIdLoaded, so waiting id listeners fire after
            // whichever callback first sees both ids.
            if (!TextUtils.isEmpty(AppLog.getDid()) && !TextUtils.isEmpty(AppLog.getIid())) {
                notifyIdsListeners();
            }
        }
    }

    /**
     * 设置用户相关的 lgsdk_header 请求头
     *
     * @param open_id      string 游戏内用户id（open_id）
     * @param is_adult     bool 是否成年
     */
    @Override
    public void setUserHeader(String open_id, String galaxy_id, boolean is_adult, String local_app_id) {
        // Builds a map whose lgsdk_header entry is a JSON object and passes it to
        // AppLog.setHeaderInfo. open_id is left out when empty, and is_adult is sent as 1 or 0.
        // Example: open_id "u1", adult, local_app_id "42" gives
        // {"open_id":"u1","is_adult":1,"local_app_id":"42"} under lgsdk_header.
        try {
            JSONObject dataHeader = new JSONObject();

            if (!TextUtils.isEmpty(open_id)) {
                dataHeader.put(KEY_OPEN_ID, open_id);
            }

            dataHeader.put(KEY_IS_ADULT, is_adult ? 1 : 0);
            dataHeader.put(KEY_LOCAL_APP_ID, local_app_id);

            Map<String, Object> header = new HashMap<>();
            header.put(KEY_LGSDK_HEADER, dataHeader);
            AppLog.setHeaderInfo(header);
        } catch (Throwable throwable) {
            Logger.error(throwable, "用户成年信息AppLog同步失败");
        }
    }

    @Override
    public void setDeviceHeader(boolean is_adult, String local_app_id) {
        // Same header shape as setUserHeader, but never carries open_id.
        try {
            JSONObject dataHeader = new JSONObject();

            dataHeader.put(KEY_IS_ADULT, is_adult ? 1 : 0);
            dataHeader.put(KEY_LOCAL_APP_ID, local_app_id);
            Map<String, Object> header = new HashMap<>();
            header.put(KEY_LGSDK_HEADER, dataHeader);
            AppLog.setHeaderInfo(header);
        } catch (Throwable throwable) {
            Logger.error(throwable, "设备成年信息AppLog同步失败");
        }
    }
}
