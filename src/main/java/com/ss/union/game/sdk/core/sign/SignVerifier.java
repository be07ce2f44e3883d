/*
 * Checks a signature against one rebuilt on the client from the app id, the logged-in open id and
 * the Base64 payload, and returns false on a mismatch or on any exception, such as a null payload.
 */
package com.ss.union.game.sdk.core.sign;

import android.text.TextUtils;
import android.util.Base64;

import com.ss.union.game.sdk.core.account.LoginUserHolder;
import com.ss.union.game.sdk.core.base.config.AppIdManager;

import app.common.util.HashUtils;
import app.common.util.log.Logger;

public class SignVerifier {
    /**
     * 通用Sign验证方法
     */
    public static boolean verify(String payload, String sign) {
        try {
            String appId = AppIdManager.lgAppID();
            String openId = LoginUserHolder.getOpenId();

            StringBuilder sb = new StringBuilder();
            sb.append("app_id=").append(appId).append("&");
            // The second segment hashes the app id, a fixed salt and the open id, so the result
            // differs for each user.
            sb.append(HashUtils.hash("app_id=" + appId + "&" + "YOUR_SIGN_SALT" + "&" + "open_id=" + openId));
            // Base64.DEFAULT wraps long output with line breaks; these are stripped so the encoded
            // payload is one continuous string.
            sb.append("&").append("payload=").append(new String(Base64.encode(payload.getBytes(), Base64.DEFAULT)).replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", ""));
            sb.append("&").append("open_id=").append(openId);
            // Only the first 16 characters count; a shorter hash makes substring throw, which ends
            // in the catch and returns false.
            String client_sign = HashUtils.hash(sb.toString()).substring(0, 16);

            Logger.log("checkSign", "签名对比：" + "client_sign: " + client_sign + ",sign:" + sign);
            return TextUtils.equals(client_sign, sign);
        } catch (Exception e) {
            Logger.logError(e, "check sign exception");
        }

        return false;
    }
}
