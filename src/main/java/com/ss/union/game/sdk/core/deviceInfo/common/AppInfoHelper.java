/*
 * Adds the screen resolution, the language and the time-zone name to a JSON object, creating an
 * empty one when given null, and returns the same object.
 */
package com.ss.union.game.sdk.core.deviceInfo.common;

import app.common.util.DisplayUtils;
import union.game.sdk.base.common.lib.utils.LocaleUtils;
import app.common.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoHelper {

    public static JSONObject insertAppInfoToJsonObject(JSONObject data){
        if (data == null) {
            data = new JSONObject();
            Logger.warn("LGSDK", "queryDeviceInfo server data is null");
        }

        try {
            // putOpt skips null values, so a missing field leaves its key absent. A JSONException
            // skips the fields after it, and the object is still returned.
            data.putOpt("resolution", DisplayUtils.getScreenSize());
            data.putOpt("language",LocaleUtils.getLanguage());
            data.putOpt("tz_name",LocaleUtils.getTimeZoneName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
}
