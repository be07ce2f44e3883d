/*
 * Holds the app identifiers the rest of the SDK reads, all unpacked from one encoded string. init
 * takes that string from the shared-preferences store, or, if the store has none, from the
 * lg_app_id string resource. syncAppId replaces it with a newer value and writes that back to the
 * store. Either way the string is decoded into an AppIdEntity whose JSON fields back the accessor
 * methods. The entity is shared state guarded by the class lock, and until a decode succeeds every
 * accessor returns an empty string.
 */
package com.ss.union.game.sdk.core.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

import app.common.util.XorBase64Decoder;
import app.common.util.ResourceUtils;
import app.common.util.SpUtils;
import app.common.util.log.Logger;

import org.json.JSONObject;

public class AppIdManager {
    public static final String SP_NAME_FOR_APP_ID = "game_applog_stats";
    public static final String KEY_APP_ID_IN_SP = "appID";
    public static final String KEY_LG_APP_ID = "lg_app_id";
    /**
     * Null until init or syncAppId decodes a string. It is replaced whole and never edited in
     * place, so a reader always sees fields from a single decode.
     */
    private static volatile AppIdEntity appIdEntity;

    /**
     * Like the other accessors, this returns "" rather than null before an entity exists. The
     * field itself may also be "" when the decoded JSON lacks its key, because optString gives an
     * empty string for absent keys.
     */
    public static synchronized String lgAppID() {
        return appIdEntity != null ? appIdEntity.mLgAppID : "";
    }

    public static synchronized String adAppID() {
        return appIdEntity != null ? appIdEntity.mAdAppID : "";
    }

    public static synchronized String secretAppId() {
        return appIdEntity != null ? appIdEntity.mSecretAppID : "";
    }

    public static synchronized String ttAppKey() {
        return appIdEntity != null ? appIdEntity.mTtAppKey : "";
    }

    public static synchronized String dyAppKey() {
        return appIdEntity != null ? appIdEntity.mDyAppKey : "";
    }

    public static synchronized String apAppID() {
        return appIdEntity != null ? appIdEntity.mApAppID : "";
    }

    public static synchronized String dyPlatformAppId() {
        return appIdEntity != null ? appIdEntity.mDyPlatformAppId : "";
    }

    public static synchronized String appLogScheme() {
        return appIdEntity != null ? appIdEntity.mAppLogScheme : "";
    }

    /**
     * The stored value wins over the resource, so a value saved by syncAppId survives restarts.
     * The resource is read only when the store is empty or unavailable.
     */
    public static synchronized void init() {
        try {
            SpUtils spStore = SpUtils.getInstance(SP_NAME_FOR_APP_ID, Context.MODE_PRIVATE);
            String secretAppId = null;
            if (spStore != null) {
                secretAppId = spStore.getString(KEY_APP_ID_IN_SP, "");
            }
            boolean needAddToSp = false;
            if (TextUtils.isEmpty(secretAppId)) {
                secretAppId = ResourceUtils.getString(KEY_LG_APP_ID);
                // Marks the resource value for copying into the store. The write happens only
                // after the value decodes; if AppIdEntity throws, control jumps to the catch and
                // nothing is stored.
                needAddToSp = true;
            }
            if (TextUtils.isEmpty(secretAppId)) {
                Logger.log("secretAppId is null，please check 【" + KEY_LG_APP_ID + "】in string.xml ");
                return;
            }
            appIdEntity = new AppIdEntity(secretAppId);
            if (needAddToSp) {
                spStore.putString(KEY_APP_ID_IN_SP, secretAppId);
            }
        } catch (Throwable e) {
            Logger.logError(e, "AppIdManager init Error");
        }
    }

    /**
     * Passes newAppID to the event headers first, even when it equals the current value. It then
     * skips the decode and store write if the value matches the raw string already held. Empty
     * input changes nothing.
     */
    public static synchronized void syncAppId(String newAppID) {
        if (TextUtils.isEmpty(newAppID)) {
            return;
        }
        EventJSONHeaders.getInstance().updateOnlineAppId(newAppID);
        if (appIdEntity != null && newAppID.equals(appIdEntity.mSecretAppID)) {
            return;
        }
        try {
            // If the constructor throws, this assignment and the store write below never run, so
            // the previous entity and stored value stay in place.
            appIdEntity = new AppIdEntity(newAppID);
            //存一份到sp，如果下次异常了，再使用SP里面的appID。sp可清掉
            SpUtils spStore = SpUtils.getInstance(SP_NAME_FOR_APP_ID, Context.MODE_PRIVATE);
            if (spStore != null) {
                spStore.putString(KEY_APP_ID_IN_SP, newAppID);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Decoded view of one encoded string. XorBase64Decoder turns the string into JSON text and
     * each identifier is read with optString, so a missing key gives "". Undecodable input or
     * non-JSON text throws out of the constructor and no entity is built.
     */
    private static final class AppIdEntity {
        private static final String KEY_LG_APP_ID = "appID";
        private static final String KEY_AD_APP_ID = "ad_appID";
        private static final String KEY_AP_APP_ID = "ap_appID";
        private static final String KEY_TT_APP_ID = "tt_appID";
        private static final String KEY_DY_PLATFORM_APP_ID = "douyin_platform_app_id";
        private static final String KEY_DY_APP_ID = "dy_appID";
        private static final String KEY_APP_LOG_SCHEME = "applog_schema_url";
        public String mLgAppID;
        public String mAdAppID;
        public String mTtAppKey;
        public String mDyAppKey;
        public String mApAppID;
        public String mDyPlatformAppId;//抖音平台
        /**
         * Kept in raw, still-encoded form so syncAppId can compare an incoming value against it
         * and skip a redundant decode.
         */
        private String mSecretAppID;
        public String mAppLogScheme;


        public AppIdEntity(String secretAppId) throws Throwable {
            try {
                mSecretAppID = secretAppId;
                String decodeId = XorBase64Decoder.decodeString(secretAppId);
                JSONObject jsonObject = new JSONObject(decodeId);
                mLgAppID = jsonObject.optString(KEY_LG_APP_ID);
                mApAppID = jsonObject.optString(KEY_AP_APP_ID);
                mAdAppID = jsonObject.optString(KEY_AD_APP_ID);
                mDyAppKey = jsonObject.optString(KEY_DY_APP_ID);
                mTtAppKey = jsonObject.optString(KEY_TT_APP_ID);
                mDyPlatformAppId = jsonObject.optString(KEY_DY_PLATFORM_APP_ID);
                mAppLogScheme = jsonObject.optString(KEY_APP_LOG_SCHEME);
            } catch (Throwable e) {
                throw e;
            }
        }

    }

    /**
     * 体验SDK的aid
     */
    public static String sdkDemoAid() {
        return "160247";
    }

    /**
     * 打包SDK的aid
     */
    public static String sdkAid() {
        return "193123";
    }

}
