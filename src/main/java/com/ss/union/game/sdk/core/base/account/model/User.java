/*
 * Account model for a game user, converted between JSON and Android Parcels. parseUser fills it
 * from a JSON object and, for one login type, caches the raw JSON through SpUtils. toJson writes
 * the same keys back so the output can be parsed again. writeToParcel and the Parcel constructor
 * copy every field in one fixed order. The third-party scope array is never kept on the object
 * itself.
 */
package com.ss.union.game.sdk.core.base.account.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.common.util.SpUtils;
import app.common.util.log.Logger;
import com.ss.union.game.sdk.core.login.config.LoginConfigs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable {
    public static final String KEY_LOGIN_TOKEN = "auto_login_token";
    public static final String KEY_THIRD_PARTY_SCOPE = "third_party_scope";
    public static final String KEY_OPEN_ID = "open_id";

    public static final String KEY_GALAXY_OPEN_ID = "galaxy_open_id";
    public static final String KEY_THIRD_PARTY_OPEN_ID = "third_party_open_id";
    public static final String KEY_LOGIN_TYPE = "login_type";

    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_NICK_NAME = "nickname";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_MOBILE = "mobile";


    public static final String KEY_IS_IDENTIFY_VALIDATED = "has_identify_validated";
    public static final String KEY_IS_ADULT = "is_adult";
    public static final String KEY_IS_FIRST_LOGIN = "first_login";

    public String token;
    public String open_id;
    public String third_party_open_id;
    public String login_type;
    public String nick_name;
    public String avatar;
    public boolean mIsLogin;
    public String mobile;
    public boolean is_identify_validated;
    public boolean is_adult;
    public boolean isFirstLogin;

    public String galaxy_open_id;


    public User() {

    }

    /**
     * Missing keys become "" for strings and false for booleans; open_id also gets "" from
     * optString's own default. A null json throws a NullPointerException, so callers must pass an
     * object.
     */
    public static User parseUser(JSONObject json) {
        User user = new User();
        user.token = json.optString(KEY_LOGIN_TOKEN, "");
        user.open_id = json.optString(KEY_OPEN_ID);
        user.third_party_open_id = json.optString(KEY_THIRD_PARTY_OPEN_ID, "");
        user.login_type = json.optString(KEY_LOGIN_TYPE, "");
        user.mIsLogin = json.optBoolean(KEY_IS_LOGIN, false);
        user.nick_name = json.optString(KEY_NICK_NAME, "");
        user.avatar = json.optString(KEY_AVATAR, "");
        user.mobile = json.optString(KEY_MOBILE, "");
        user.is_adult = json.optBoolean(KEY_IS_ADULT, false);
        user.is_identify_validated = json.optBoolean(KEY_IS_IDENTIFY_VALIDATED, false);
        user.isFirstLogin = json.optBoolean(KEY_IS_FIRST_LOGIN, false);

        user.galaxy_open_id = json.optString(KEY_GALAXY_OPEN_ID, "");

        JSONArray third_party_scope = json.optJSONArray(KEY_THIRD_PARTY_SCOPE);
        // Saves the whole response JSON, not just the scope array, under third_party_scope. This
        // happens only for the DY login type with a non-empty scope array; other logins leave any
        // earlier stored value in place.
        if (LoginConfigs.LoginType.LOGIN_TYPE_DY.getValue().equals(user.login_type)
                && third_party_scope != null && third_party_scope.length() > 0) {
            SpUtils.getInstance().putString(KEY_THIRD_PARTY_SCOPE, json.toString());
        }

        return user;
    }

    /**
     * Writes the keys parseUser reads, so parseUser(toJson()) restores every field. A null string
     * field is dropped, because org.json's put removes a key given null, and it reads back as "".
     * No scope array is written, so re-parsing never touches the stored scope.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_IS_LOGIN, mIsLogin);
            json.put(KEY_OPEN_ID, open_id);
            json.put(KEY_THIRD_PARTY_OPEN_ID, third_party_open_id);
            json.put(KEY_LOGIN_TOKEN, token);
            json.put(KEY_LOGIN_TYPE, login_type);
            json.put(KEY_NICK_NAME, nick_name);
            json.put(KEY_AVATAR, avatar);
            json.put(KEY_MOBILE, mobile);
            json.put(KEY_IS_ADULT, is_adult);
            json.put(KEY_IS_IDENTIFY_VALIDATED, is_identify_validated);
            json.put(KEY_IS_FIRST_LOGIN, isFirstLogin);
            json.put(KEY_GALAXY_OPEN_ID, galaxy_open_id);
        } catch (JSONException e) {
            Logger.errorWithTag("fun_account 帐号", "toJson JSONException:" + Log.getStackTraceString(e));
        }
        return json;
    }

    @Override
    public String toString() {
        return "User{" +
                "token='" + token + '\'' +
                ", open_id='" + open_id + '\'' +
                ", galaxy_open_id='" + galaxy_open_id + '\'' +
                ", third_party_open_id='" + third_party_open_id + '\'' +
                ", login_type='" + login_type + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mIsLogin=" + mIsLogin +
                ", mobile='" + mobile + '\'' +
                ", is_identify_validated=" + is_identify_validated +
                ", is_adult=" + is_adult +
                ", isFirstLogin=" + isFirstLogin +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // User(Parcel) reads these back in exactly this order, so adding or moving a field means
        // changing both methods the same way. Each boolean travels as one byte, 1 for true and 0
        // for false.
        dest.writeString(this.token);
        dest.writeString(this.open_id);
        dest.writeString(this.third_party_open_id);
        dest.writeString(this.login_type);
        dest.writeString(this.nick_name);
        dest.writeString(this.avatar);
        dest.writeByte(this.mIsLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.mobile);
        dest.writeByte(this.is_identify_validated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_adult ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFirstLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.galaxy_open_id);
    }

    protected User(Parcel in) {
        this.token = in.readString();
        this.open_id = in.readString();
        this.third_party_open_id = in.readString();
        this.login_type = in.readString();
        this.nick_name = in.readString();
        this.avatar = in.readString();
        // Any non-zero byte reads as true.
        this.mIsLogin = in.readByte() != 0;
        this.mobile = in.readString();
        this.is_identify_validated = in.readByte() != 0;
        this.is_adult = in.readByte() != 0;
        this.isFirstLogin = in.readByte() != 0;
        this.galaxy_open_id = in.readString();
    }

    /**
     * Required by Parcelable so Android can rebuild a User from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
