/*
 * Reports buyout events to AppLogManager. Each event starts from a fresh JSON object filled with
 * the common pkg_name and game_name values, then adds its own fields.
 */
package app.buyout.util;

import java.util.HashMap;
import java.util.Map;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买断制埋点
 */
public class BuyoutTracker {
    /**
     * A static map shared by all calls. Until setCommonParams runs, events carry no common fields,
     * and calling it again overwrites both values.
     */
    private static Map<String, String> commonParams = new HashMap<>();

    // 设置公共参数
    public static void setCommonParams(String pkgName, String gameName) {
        commonParams.put("pkg_name", pkgName);
        commonParams.put("game_name", gameName);
    }

    private static JSONObject buildCommonJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (Throwable exception) {
            BuyoutLog.log("createCommonJSONbject fail:" + exception.getMessage());
        }
        return jsonObject;
    }

    public static void reportActivate(String env, int code) {
        JSONObject event_params = buildCommonJson();
        try {
            event_params.put("environment", env);
            // The code is sent as text, so 200 becomes "200".
            event_params.put("safe_sdk_reason", String.valueOf(code));
        } catch (JSONException e) {
            // If a put fails, the event is still sent without that field.
            e.printStackTrace();
        }

        ///上报激活埋点
        AppLogManager.getInstance().onEventV3("buyout_sdk_activate", event_params);
    }

    public static void reportPopupShow() {
        JSONObject event_params = buildCommonJson();
        AppLogManager.getInstance().onEventV3("buyout_sdk_popup_show", event_params);
    }

    public static void reportPopupClick(String text) {
        JSONObject event_params = buildCommonJson();
        try {
            // The clicked text is sent under the action key, next to the common fields.
            event_params.put("action", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLogManager.getInstance().onEventV3("buyout_sdk_popup_click", event_params);
    }
}
