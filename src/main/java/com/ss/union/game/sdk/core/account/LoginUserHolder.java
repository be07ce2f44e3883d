/*
 * Keeps the current user in a static cache backed by a private SharedPreferences file. Each user's
 * JSON is stored under its open_id, and LAST_OPEN_ID points to the most recent one. getCurrentUser
 * rebuilds the cache from preferences on first access, and every getter and is-check goes through
 * it, so each returns an empty string or false-style default when no user is stored. saveUser
 * merges fields from the previous user, writes preferences and may copy the session to an
 * encrypted file on external storage. clear wipes the preferences, the cache and that file.
 */
package com.ss.union.game.sdk.core.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.UserSession;
import com.ss.union.game.sdk.core.login.config.LoginConfigs;
import com.ss.union.game.sdk.core.gameprotect.BlackWordManager;
import com.ss.union.game.sdk.core.realName.event.RealNameEventTracker;

import app.common.util.AesUtils;
import app.common.util.AppContext;
import lib.sdk.game.base.app.common.util.FileUtils;
import app.common.util.HashUtils;
import app.common.util.PermissionUtils;
import app.common.util.log.Logger;

import java.io.File;

import org.json.JSONObject;

/**
 * 用于存储，操作当前用户信息，用户相关无非就是保存，获取，清除三类方法
 */
public class LoginUserHolder {

  private static final String PREFS_NAME = "LG_USER_INFO";
  private static final String KEY_LAST_OPEN_ID = "LAST_OPEN_ID";
  private static final String KEY_LAST_MOBILE = "LAST_MOBILE";
  /**
   * AES key used both to encrypt in saveAccountToSd and to decrypt in readAccountFromSd, so a file
   * written with one key cannot be read with another.
   */
  private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
  /**
   * Null means not yet loaded or cleared; getCurrentUser reloads it lazily, and after clear() it
   * stays null because LAST_OPEN_ID is gone.
   */
  private static User currentUser;

  public static void clear() {
    SharedPreferences prefs = getPreferences();
    if (prefs != null) {
      // apply() updates the in-memory preferences at once and writes to disk later, so a following
      // getCurrentUser already sees no stored user.
      prefs.edit().clear().apply();
    }
    currentUser = null;
    clearSdAccount(AppContext.getContext());
  }

  public static User getCurrentUser() {
    if (null == currentUser) {
      String lastId = getLastOpenId();
      if (!TextUtils.isEmpty(lastId)) {
        try {
          // If no JSON is stored under the id, getString yields "", new JSONObject throws, the
          // exception is swallowed and null is returned.
          currentUser = User.parseUser(new JSONObject(getPreferences().getString(lastId, "")));
          // A stored user lacking login type or token is kept but marked not logged in, so
          // isLoggedIn is false while getOpenId still returns its id.
          if (TextUtils.isEmpty(currentUser.login_type) || TextUtils.isEmpty(currentUser.token)) {
            currentUser.mIsLogin = false;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return currentUser;
  }

  public static String getLastOpenId() {
    return getPreferences().getString(KEY_LAST_OPEN_ID, "");
  }

  public static String getOpenId() {
    User user = getCurrentUser();
    return null != user ? user.open_id : "";
  }

  public static String getToken() {
    User user = getCurrentUser();
    return null != user ? user.token : "";
  }

  public static String getLoginType() {
    User user = getCurrentUser();
    return null != user ? user.login_type : "";
  }

  public static SharedPreferences getPreferences() {
    // AppContext must already hold a context, since every read and write here goes through this
    // call.
    return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  public static boolean isAdult() {
    User user = getCurrentUser();
    return null != user && user.is_adult;
  }

  public static boolean isDyLogin() {
    return LoginConfigs.LoginType.LOGIN_TYPE_DY.getValue().equals(getLoginType());
  }

  public static boolean isFirstLogin() {
    User user = getCurrentUser();
    // With no stored user the SDK treats the next login as a first login.
    if (null == user) {
      return true;
    }
    return user.isFirstLogin;
  }

  public static boolean isIdentifyValidated() {
    User user = getCurrentUser();
    return null != user && user.is_identify_validated;
  }

  public static boolean isLoggedIn() {
    User user = getCurrentUser();
    return null != user && user.mIsLogin;
  }

  public static boolean isGuestLogin() {
    return LoginConfigs.LoginType.LOGIN_TYPE_GUEST.getValue().equals(getLoginType());
  }

  public static UserSession readAccountFromSd(Context context) {
    // Returns null unless storage is mounted, read permission is granted, the file decrypts to
    // non-empty text and the session has a token and open_id; any exception is logged and also
    // gives null.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && PermissionUtils
        .hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
      Logger.log("fun_account 帐号", "readUserDataFromSD()");
      try {
        String path = getSdAccountPath(context);
        String content = FileUtils.readString(path);
        if (TextUtils.isEmpty(content)) {
          return null;
        }
        String decrypted = AesUtils.decrypt(content, ENCRYPT_KEY);
        if (TextUtils.isEmpty(decrypted)) {
          return null;
        }
        UserSession session = UserSession.parse(new JSONObject(decrypted));
        if (isValidAccount(session)) {
          return session;
        }
      } catch (Exception e) {
        Logger.log("fun_account 帐号", "Exception:" + Log.getStackTraceString(e));
      }
    }
    return null;
  }

  public static void saveUser(User user) {
    if (null == user) {
      return;
    }

    // Loads the cache first, so the merges below compare against the stored user even when nothing
    // was read before.
    User lastUser = getCurrentUser();
    // Keeps the previously known mobile when the new user data comes without one.
    if (TextUtils.isEmpty(user.mobile) && lastUser != null && !TextUtils.isEmpty(lastUser.mobile)) {
      user.mobile = lastUser.mobile;
    }
    // galaxy_open_id is carried over only when the new data is for the same open_id and has none
    // of its own.
    if (null != currentUser && null != user.open_id && user.open_id.equals(currentUser.open_id) && TextUtils.isEmpty(user.galaxy_open_id)) {
      user.galaxy_open_id = currentUser.galaxy_open_id;
    }
    user.mIsLogin = true;
    currentUser = user;
    // Same rule as on load: without login type or token the user is stored but counts as logged
    // out.
    if (TextUtils.isEmpty(currentUser.login_type) || TextUtils.isEmpty(currentUser.token)) {
      currentUser.mIsLogin = false;
    }
    SharedPreferences.Editor editor = getPreferences().edit();

    editor.putString(user.open_id, null == user ? "" : user.toJson().toString());
    editor.putString(KEY_LAST_OPEN_ID, user.open_id);
    if (null != user && !TextUtils.isEmpty(user.mobile)) {
      editor.putString(KEY_LAST_MOBILE, user.mobile);
      if (LoginConfigs.LoginType.LOGIN_TYPE_CLOUD_PHONE.getValue().equals(user.login_type)) { // 云手机登录时记录手机号对应的 open_id
        editor.putString(user.mobile, user.open_id);
      }
    } else if (null == user && !TextUtils.isEmpty(user.mobile)) {
      editor.putString(user.mobile, "");
    }
    editor.apply();

    UserSession session = new UserSession(user, true);
    // Only guest sessions with token and open_id actually reach the external file; see
    // saveAccountToSd.
    saveAccountToSd(AppContext.getContext(), session);
    BlackWordManager.setUserInfo(user.open_id);
    RealNameEventTracker.reportUserInfo(user);
  }

  private static void clearSdAccount(Context context) {
    try {
      String path = getSdAccountPath(context);
      FileUtils.delete(path);
    } catch (Exception e) {
      Logger.log("fun_account 帐号", "Exception:" + e);
    }
  }

  /**
   * Example: a guest user with token and open_id, storage mounted and write permission granted is
   * encrypted to the file; a user with any other login type is never written.
   */
  public static void saveAccountToSd(Context context, UserSession session) {
    if (!isValidAccount(session)) {
      return;
    }
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && PermissionUtils.hasPermission
        (context, "android.permission.WRITE_EXTERNAL_STORAGE")
        && LoginConfigs.LoginType.LOGIN_TYPE_GUEST.getValue().equals(session.user.login_type)) {
      try {
        String path = getSdAccountPath(context);
        String content = session.toJson().toString();
        String encrypted = AesUtils.encrypt(content, ENCRYPT_KEY);
        FileUtils.writeString(encrypted, path);
        Logger.log("fun_account 帐号", "saveUserData2SD():filePath" + new File(path).getName() + ",user:" + session.user.nick_name);
      } catch (Exception e) {
        Logger.log("fun_account 帐号", "Exception:" + e);
      }
    }
  }

  private static String getSdAccountPath(Context context) {
    // The name is a hash of the package name plus a fixed suffix, so each app gets its own file,
    // and a reinstalled app derives the same name again.
    String fileName = HashUtils.hash(context.getPackageName() + "_visitor_account_info");
    return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".light_game" + File.separator + fileName;
  }

  private static boolean isValidAccount(UserSession session) {
    if (session == null || session.user == null || TextUtils.isEmpty(session.user.token) || TextUtils.isEmpty(session.user.open_id)) {
      return false;
    } else {
      return true;
    }
  }

  public static void updateIdentity(boolean is_identify_validated, boolean is_adult) {
    // Reads the static field directly, so if the cache was never loaded nothing is updated or
    // saved.
    User currentUser = LoginUserHolder.currentUser;
    if (currentUser != null) {
      currentUser.is_identify_validated = is_identify_validated;
      currentUser.is_adult = is_adult;
      // Re-runs the whole save, including preference write, external file and the two
      // notifications.
      saveUser(currentUser);
    }
  }

  /**
   * Example: "13812345678" becomes "138****5678"; text without 11 digits in that shape is returned
   * unchanged, and null fails inside the try and is returned as null.
   */
  public static String maskPhone(String phoneNumber) {
    try {
      // 替换第4到第7位为"*"
      return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    } catch (Exception ignored) {
    }
    return phoneNumber;
  }

}
