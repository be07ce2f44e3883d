/*
 * Turns the CPS JSON object into plain fields and lookup maps: channel IDs, one-key-login app IDs
 * and keys, a push flag, an old-to-new ad code ID map and a CP value replacement map. The JSON
 * constructor runs one parse step per section in a fixed order, and each step reads its own key. A
 * missing section leaves that step's defaults in place.
 */
package com.ss.union.game.sdk.core.base.cps;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CPS参数解析
 */
public class CpsParamsParser {
    /**
     * Holds the source object after parsing; it is null when the no-argument constructor is used.
     */
    public JSONObject params;
    /**
     * 规范化的渠道号
     */
    public String normalizedId = "";

    /**
     * applog的渠道号
     */
    public String applogChannel = "";

    /**
     * 一键登录的APPID
     */
    public String yidongAppId = "";
    public String yidongAppKey = "";

    public String liantongAppId = "";
    public String liantongAppKey = "";

    public String dianxinAppId = "";
    public String dianxinAppKey = "";

    /**
     * 广告代码位的替换key=旧的代码位 value = 新代码位 replace
     */
    public Map<String, String> adParams = new HashMap<>();

    /**
     * 游戏中是否有push
     */
    public boolean hasPush = false;

    /**
     * SDK公共参数
     */
    public Map<String, String> sdkCommonParams = new HashMap<String, String>();

    /**
     * CP自定义参数
     */
    public Map<String, String> cpSelfParams = new HashMap<String, String>();

    /**
     * Gives a parser with empty maps and push off, for use when no config is loaded.
     */
    public CpsParamsParser() {
    }

    public CpsParamsParser(JSONObject params) {
        this.params = params;
        parseInit();
        parseAppLog();
        parseOneKeyLogin();
        parsePush();
        parseAd();
        parseCpSelf();
    }

    private void parseInit() {
        JSONObject obj = params.optJSONObject("init");
        if (obj == null) {
            return;
        }

        // optString yields an empty string when the key is missing, so a section without the key
        // still leaves the field empty.
        normalizedId = obj.optString("normalizedId");
    }

    private void parseAppLog() {
        JSONObject obj = params.optJSONObject("applog");
        if (obj == null) {
            return;
        }

        applogChannel = obj.optString("applogChannel");
    }

    private void parseOneKeyLogin() {
        JSONObject obj = params.optJSONObject("oneKeyLoginId");
        if (obj == null) {
            return;
        }

        yidongAppId = obj.optString("yidongAppId");
        yidongAppKey = obj.optString("yidongAppKey");
        liantongAppId = obj.optString("liantongAppId");
        liantongAppKey = obj.optString("liantongAppKey");
        dianxinAppId = obj.optString("dianxinAppId");
        dianxinAppKey = obj.optString("dianxinAppKey");
    }


    private void parsePush() {
        JSONObject obj = params.optJSONObject("push");
        if (obj == null) {
            CpsLog.d("push参数为null，默认cps没有接push功能");
            hasPush = false;
            return;
        }
        CpsLog.d("push参数为： " + obj);
        // An empty push object counts as no push; any key at all turns push on, whatever its
        // value.
        if (obj.length() > 0) { //push有值
            CpsLog.d("push.length() > 0,有push参数");
            hasPush = true;
        } else {
            CpsLog.d("push.length()< 0,没有push参数");
            hasPush = false;
        }
    }

    private void parseAd() {
        JSONObject obj = params.optJSONObject("ad");
        if (obj == null) {
            return;
        }
        JSONArray array = obj.optJSONArray("adCodeIds");
        if (array == null) {
            return;
        }
        final int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject == null)
                continue;

            String origin = jsonObject.optString("originAdCodeId");
            String newAdId = jsonObject.optString("newAdCodeId");
            // Missing keys become empty strings, and a repeated originAdCodeId keeps the last
            // newAdCodeId; e.g. entries a→x then a→y map a to y.
            adParams.put(origin, newAdId);
        }
    }

    private void parseCpSelf() {
        // Replaces the map set by the field initializer. Unlike the other sections, cpSelfParams
        // is a top-level array, not nested in a section object.
        cpSelfParams = new HashMap<String, String>();

        JSONArray array = params.optJSONArray("cpSelfParams");
        if (array == null) {
            return;
        }

        final int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            String origin = jsonObject.optString("cpApkValue");
            String newValue = jsonObject.optString("cpNewValue");
            // As with ads, later duplicates overwrite earlier ones, and Cps.cpReplace rejects keys
            // whose value is empty.
            cpSelfParams.put(origin, newValue);
        }
    }

}
