/*
 * Holds one user's anti-addiction state and refreshes it from a server response whose fields sit
 * under a "data" object. A response without that object leaves every field unchanged, including
 * updateTime.
 */
package com.ss.union.game.sdk.core.antiAddiction.bean;

import org.json.JSONObject;

public class AntiAddictionInfo {
    public static final int DEFAULT_REMAINING_TIME = -1;

    public String userId = "";
    public int remainingGameTime = DEFAULT_REMAINING_TIME;
    public boolean isLegalHoliday = false;
    public boolean isProhibitionTimeForMinors = true;
    /**
     * Starts in epoch seconds, since currentTimeMillis is divided by 1000.
     */
    public long updateTime = System.currentTimeMillis() / 1000;

    public void update(JSONObject jsonObject, long localTime, String userId) {
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                this.updateTime = localTime;

                this.userId = userId;
                // Unlike the two flags below, a missing remaining_game_time resets to -1 instead
                // of keeping the old value.
                this.remainingGameTime = data.optInt("remaining_game_time", DEFAULT_REMAINING_TIME);
                this.isLegalHoliday = data.optBoolean("is_legal_holiday", isLegalHoliday);
                this.isProhibitionTimeForMinors = data.optBoolean("is_prohibition_time_for_minors", this.isProhibitionTimeForMinors);
            }
        }
    }
}
