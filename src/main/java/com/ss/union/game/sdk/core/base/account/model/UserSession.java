/*
 * Pairs a User with a token-validity flag, stored as one flat JSON object. parse reads both the
 * user's keys and token_valid from the same object, and toJson adds token_valid to the user's own
 * JSON.
 */
package com.ss.union.game.sdk.core.base.account.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
    private static final String KEY_TOKEN_VALID = "token_valid";

    public User user;
    public boolean tokenValid;
    public UserSession(User user, boolean tokenValid) {
        this.user = user;
        this.tokenValid = tokenValid;
    }

    public static UserSession parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        return new UserSession(User.parseUser(json), json.optBoolean(KEY_TOKEN_VALID));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if(user != null) {
                // With a null user the output holds token_valid alone.
                json = user.toJson();
            }
            json.put(KEY_TOKEN_VALID, tokenValid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
