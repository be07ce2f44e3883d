/*
 * Builds and keeps one shared JSON object of app, SDK and device fields that is sent as the header
 * of event uploads. init fills it in stages. Package and version data come first, and a failure
 * there aborts. Device data is added only once the core SDK reports a successful init. SDK version
 * fields and, optionally, the signing-certificate hash follow, and a final check requires device
 * id, install id and device brand. The update methods write single keys into the same object at
 * any time, so ids assigned later reach the next upload without another init, and the MAC address
 * is kept in shared preferences as a fallback for failed reads.
 */
package com.ss.union.game.sdk.core.base.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;

import app.common.util.AppContext;
import app.common.util.EnvUtils;
import app.common.util.HashUtils;
import app.common.util.NetworkUtils;
import app.common.util.SpUtils;
import app.common.util.StringUtils;
import app.common.util.DeviceInfo;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件header参数
 */
@SuppressWarnings("unused")
public class EventJSONHeaders {
    /**
     * Key names used in the header JSON; the string values, not the constant names, are what the
     * server receives, e.g. the MAC address goes out under "mc".
     */
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_TIMEZONE = "timezone";
    private static final String KEY_ACCESS = "access";
    private static final String KEY_OS = "os";
    private static final String KEY_OS_VERSION = "os_version";
    private static final String KEY_OS_API = "os_api";
    private static final String KEY_ROM = "rom";
    private static final String KEY_DEVICE_MODEL = "device_model";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_BUILD_SERIAL = "build_serial";
    private static final String KEY_DISPLAY_DENSITY = "display_density";
    private static final String KEY_DENSITY_DPI = "density_dpi";
    private static final String KEY_MAC = "mc";
    private static final String KEY_CARRIER = "carrier";
    private static final String KEY_SIG_HASH = "sig_hash";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_IS_ADULT = "is_adult";
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    private static final String KEY_DEVICE_BRAND = "device_brand";
    private static final String KEY_UDID = "udid";
    private static final String KEY_OPENUDID = "openudid";
    private static final String KEY_CLIENTUDID = "clientudid";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_BD_DID = "bd_did";
    private static final String KEY_OAID = "oaid";
    @Deprecated
    private static final String KEY_AID = "aid";
    private static final String KEY_LOCAL_APP_ID = "local_app_id";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_SDK_VERSION_NAME = "sdk_version_name";
    private static final String KEY_SDK_TYPE = "sdk_type";
    private static final String KEY_AD_SDK_VERSION = "ad_sdk_version";
    private static final String KEY_DY_VERSION = "dy_version";
    private static final String KEY_TT_VERSION = "tt_version";
    private static final String KEY_APPLOG_VERSION = "applog_version";
    private static final String KEY_ONLINE_APPID = "online_appid";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_APP_VERSION = "app_version";

    /**
     * Eagerly created singleton; every caller shares this one instance and therefore one header
     * object.
     */
    private static EventJSONHeaders INSTANCE = new EventJSONHeaders();

    /**
     * Only ever written into and never reassigned, so the reference handed out by getJSONObject
     * keeps seeing later puts from init and the update methods.
     */
    private volatile JSONObject headers = new JSONObject();
    /**
     * Written only at the end of init; it stays false until a single init call finds did, iid and
     * device_brand all non-empty.
     */
    private volatile boolean initSuccess = false;

    public static EventJSONHeaders getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live object rather than a snapshot; NoneDidUploadStrategy embeds it directly in
     * each payload, so any update made before serialization is included.
     */
    public JSONObject getJSONObject() {
        return headers;
    }

    /**
     * Prefers the value already in the header and falls back to the generator when the key is
     * absent or empty, e.g. before putDeviceInfo has run.
     */
    public String getOpenUDID(Context context) {
        String openUdid = headers.optString(KEY_OPENUDID);
        if (!TextUtils.isEmpty(openUdid)) {
            return openUdid;
        }
        return DeviceIdGenerator.getOpenUdid(context);
    }

    /**
     * Can be called repeatedly; each call re-puts its values over the earlier ones and recomputes
     * initSuccess from scratch.
     */
    public boolean init() {
        Context context = AppContext.getContext();
        if (!putAppInfo(headers, context)) {
            EventLogger.logWarning("header初始化，请求必要的版本号信息失败", null);
            return false;
        }
        // Skipping this leaves device_brand unset, so hasRequiredIds fails and init returns false
        // until it runs again after the SDK is initialized.
        if (LGSDKCore.isSdkInitSuccess()) { // sdk初始化后再开始收集设备信息
            putDeviceInfo();
        }
        initAppInfo();
        reserved();
        // did and iid are never collected here; they come only from updateDid and updateIid, so
        // success requires those calls to have happened earlier.
        initSuccess = hasRequiredIds();

        if (!initSuccess) {
            EventLogger.logWarning("header初始化，请求必要参数did｜iid失败", null);
        } else {
            EventLogger.logInfo("header初始化成功");
        }
        return initSuccess;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * With org.json a null value removes the key instead of storing null; a JSONException is only
     * printed, never rethrown.
     */
    public void update(String key, String value) {
        try {
            headers.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as 1 or 0 rather than a JSON boolean, matching updateUserInfo.
     */
    public void updateDeviceAdultInfo(boolean isAdult) {
        try {
            headers.put(KEY_IS_ADULT, isAdult ? 1 : 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * One of the two ids hasRequiredIds checks; updateIid below supplies the other.
     */
    public void updateDid(String did) {
        try {
            headers.put(KEY_BD_DID, did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateIid(String iid) {
        try {
            headers.put(KEY_INSTALL_ID, iid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateOaid(String oaid) {
        try {
            headers.put(KEY_OAID, oaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateOnlineAppId(String appid) {
        try {
            headers.put(KEY_ONLINE_APPID, appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateUserInfo(String openId, String accountType, boolean isAdult) {
        try {
            headers.put(KEY_OPEN_ID, openId);
            headers.put(KEY_ACCOUNT_TYPE, accountType);
            headers.put(KEY_IS_ADULT, isAdult ? 1 : 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fields are grouped into separate try blocks so that an exception in one group, such as a
     * telephony call refused for lack of permission, does not skip the remaining groups; most
     * fields are written only when non-empty.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void putDeviceInfo() {
        Context context = AppContext.getContext();

        try {
            // os
            headers.put(KEY_OS_API, Build.VERSION.SDK_INT);
            headers.put(KEY_DEVICE_MODEL, Build.MODEL);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            headers.put(KEY_DISPLAY_DENSITY, getDisplayDensityName(context));
            headers.put(KEY_DENSITY_DPI, displayMetrics.densityDpi);
            // Height comes before width, e.g. a portrait 1080x2340 screen is reported as
            // "2340x1080".
            headers.put(KEY_RESOLUTION, displayMetrics.heightPixels + "x" + displayMetrics.widthPixels);
            // Stored lowercased here; the unchanged brand is also written under the plain key
            // "brand" further down.
            headers.put(KEY_DEVICE_BRAND, Build.BRAND.toLowerCase());
            headers.put(KEY_BUILD_SERIAL, Build.SERIAL);
        } catch (Exception ignored) {
        }

        try {
            String language = context.getResources().getConfiguration().locale.getLanguage();
            if (!StringUtils.isEmpty(language)) {
                headers.put(KEY_LANGUAGE, language);
            }

            // A blank current read falls back to the last stored address, so the header keeps a
            // MAC even when the live read returns nothing.
            String macAddress = syncMacAddr(NetworkUtils.getMacAddress(), HeaderStore.KEY_MAC_ADDR);
            if (!StringUtils.isEmpty(macAddress)) {
                headers.put(KEY_MAC, macAddress);
            }

            // Raw offset in whole hours, truncated toward zero and ignoring daylight saving; e.g.
            // +5:30 is 19,800,000 ms, which gives 5. The result is then clamped to -12..12.
            int offset = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
            if (offset < -12) {
                offset = -12;
            }
            if (offset > 12) {
                offset = 12;
            }
            headers.put(KEY_TIMEZONE, offset);

            String access = NetworkUtils.getAccessType();
            if (access != null) {
                headers.put(KEY_ACCESS, access);
            }
        } catch (Exception ignored) {
        }
        // Left null when the call throws, in which case no udid key is written.
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            assert tm != null;
            imei = tm.getDeviceId();
        } catch (Exception e) {
            EventLogger.logInfo("failed to get imei: " + e.getMessage());
        }

        String carrier = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            assert manager != null;
            carrier = manager.getNetworkOperatorName();
        } catch (Exception e) {
            EventLogger.logWarning("failed to getNetworkOperatorName: ", e);
        }

        // Built from an optional vendor prefix followed by the incremental build string; Throwable
        // is caught so even errors leave at most a partial string.
        StringBuilder romVersion = new StringBuilder();
        try {
            if (DeviceInfo.isMiui()) { // MIUI
                romVersion.append("MIUI-");
            }
            romVersion.append(android.os.Build.VERSION.INCREMENTAL);
        } catch (Throwable t) {
            // ignore
        }

        // Generated ids are read outside any try block and written below only when non-empty.
        String openUdid = DeviceIdGenerator.getOpenUdid(context);
        String clientUdid = DeviceIdGenerator.getClientUdid(context);
        try {
            if (!StringUtils.isEmpty(imei)) {
                headers.put(KEY_UDID, imei);
            }
            if (!StringUtils.isEmpty(carrier)) {
                headers.put(KEY_CARRIER, carrier);
            }
            if (!StringUtils.isEmpty(clientUdid)) {
                headers.put(KEY_CLIENTUDID, clientUdid);
            }
            if (!StringUtils.isEmpty(openUdid)) {
                headers.put(KEY_OPENUDID, openUdid);
            }
            if (!StringUtils.isEmpty(Build.BRAND)) {
                headers.put("brand", Build.BRAND);
            }
            if (romVersion.length() > 0) {
                headers.put(KEY_ROM, romVersion.toString());
            }
        } catch (JSONException e) {
            EventLogger.logWarning("prepareUDID exception: ", e);
        }
    }

    private int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Cases: a blank new value with a stored one returns the stored value. A non-empty new value
     * that differs is persisted and returned. Otherwise the new value is returned, or "" for null,
     * e.g. a null read with nothing stored gives "".
     */
    private String syncMacAddr(String newMacAddr, String storeKey) {
        String oldMacAddr = HeaderStore.getString(storeKey);

        if (TextUtils.isEmpty(newMacAddr) && !TextUtils.isEmpty(oldMacAddr)) {
            return oldMacAddr;
        } else if (!TextUtils.isEmpty(newMacAddr) && !TextUtils.equals(newMacAddr, oldMacAddr)) {
            HeaderStore.putString(storeKey, newMacAddr);
        }

        return newMacAddr == null ? "" : newMacAddr;
    }

    /**
     * Any exception returns false, and the keys put before the failure stay in head. display_name
     * is written only when the label is a resource id greater than 0, not a literal label.
     */
    private boolean putAppInfo(JSONObject head, Context context) {
        String pkg = null;
        try {
            pkg = context.getPackageName();
            head.put(KEY_PACKAGE, pkg);
            head.put(KEY_OS, "Android");
            head.put(KEY_OS_VERSION, Build.VERSION.RELEASE);

            PackageManager manager = context.getPackageManager();
            PackageInfo pinfo = manager.getPackageInfo(pkg, 0);
            head.put(KEY_APP_VERSION, pinfo.versionName);
            head.put(KEY_VERSION_CODE, pinfo.versionCode);

            if (pinfo.applicationInfo != null) {
                int labelRes = pinfo.applicationInfo.labelRes;
                if (labelRes > 0) {
                    head.put(KEY_DISPLAY_NAME, context.getString(labelRes));
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void reserved() {
    }

    /**
     * optString returns "" for missing keys, so a key never put counts as empty; all three must be
     * non-empty.
     */
    private boolean hasRequiredIds() {
        return !TextUtils.isEmpty(headers.optString(KEY_BD_DID)) && !TextUtils.isEmpty(headers.optString(KEY_INSTALL_ID)) && !TextUtils.isEmpty(headers.optString(KEY_DEVICE_BRAND));
    }

    /**
     * Each bucket starts at its lower bound, e.g. 160 maps to "mdpi" and 420 maps to "xhdpi"
     * because 320 <= 420 < 480.
     */
    private String getDisplayDensityName(Context context) {
        int dpi = getDensityDpi(context);
        if (dpi < 160) {
            return "ldpi";
        } else if (dpi < 240) {
            return "mdpi";
        } else if (dpi < 320) {
            return "hdpi";
        } else if (dpi < 480) {
            return "xhdpi";
        } else if (dpi < 640) {
            return "xxhdpi";
        } else {
            return "xxxhdpi";
        }
    }

    /**
     * Only the first signature is hashed, and nothing is written when no signature exists or the
     * hash is null; failures are logged, not thrown.
     */
    private void putPackageSignature(Context context) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            if (info != null && info.signatures != null && info.signatures.length >= 1) {
                final Signature signature = info.signatures[0];

                if (signature != null) {
                    final String hash = HashUtils.hash(signature.toByteArray());

                    if (hash != null) {
                        headers.put(KEY_SIG_HASH, hash);
                    }
                }
            }
        } catch (Exception e) {
            EventLogger.logWarning("failed to get package signature: ", e);
        }
    }

    /**
     * 初始化一些应用信息和 sdk 版本信息
     */
    private void initAppInfo() {
        // SDK Version
        Context context = AppContext.getContext();
        // All puts share one try block, so an exception stops the remaining puts while the
        // signature step below still runs.
        try {
            headers.put(KEY_LOCAL_APP_ID, AppIdManager.lgAppID());
            headers.put(KEY_SDK_TYPE, SDKVersion.LG_SDK_TYPE_U_SDK);
            headers.put(KEY_CHANNEL, ConfigManager.AppConfig.appChannel());
            headers.put(KEY_SDK_VERSION, SDKVersion.LG_SDK_VERSION_CODE);
            headers.put(KEY_SDK_VERSION_NAME, SDKVersion.LG_SDK_VERSION_NAME);
            headers.put(KEY_AD_SDK_VERSION, SDKVersion.SDK_VERSION_AD_PANGOLIN);
            headers.put(KEY_DY_VERSION, SDKVersion.SDK_VERSION_TIKTOK_LOGIN);
            headers.put(KEY_APPLOG_VERSION, SDKVersion.SDK_VERSION_APPLOG);

        } catch (JSONException e) {
            EventLogger.logError("initAppInfo fail:", e);
        }

        // The signature hash is added only when EnvUtils does not ask to skip it for this context.
        if (!EnvUtils.shouldSkipSignature(context)) {
            putPackageSignature(context);
        }
    }

    /**
     * Thin wrapper over one shared-preferences store; getString returns "" for a missing key,
     * which syncMacAddr treats as nothing stored.
     */
    private static class HeaderStore {
        private static final String STORE_NAME = "lg_event_header_stats";
        private static final String KEY_MAC_ADDR = "mac_addr";

        private static void putString(String key, String value) {
            SpUtils.of(STORE_NAME).put(key, value);
        }

        private static String getString(String key) {
            return SpUtils.of(STORE_NAME).getString(key, "");
        }
    }
}
