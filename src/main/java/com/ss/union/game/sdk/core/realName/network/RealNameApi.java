/*
 * Sends the three real-name POST requests: a device status query, account verification and device
 * verification. Each one reads has_identify_validated and is_adult from the response's data object
 * into LGRealNameCallback.onSuccess. A missing data object becomes CODE_FAILED_10007 and a network
 * failure becomes onFail with the result's code and message. Account verification also writes the
 * result into LoginUserHolder. Device verification signs its parameters with a token built from a
 * per-request timestamp.
 */
package com.ss.union.game.sdk.core.realName.network;

import com.ss.union.game.sdk.core.account.LoginUserHolder;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

import app.net.okadapter.HttpClient;
import app.net.request.PostRequest;
import app.net.request.RequestBuilder;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;
import shared.foundation.base.android.app.common.util.CommonUtils;
import app.common.util.HashUtils;

import org.json.JSONObject;

public class RealNameApi {

	/**
	 * 查询当前设备是否已经实名,并且是成年状态
	 *
	 * @param callback 回调
	 */
	public static void queryDeviceRealName(final LGRealNameCallback callback) {
		// Sends no parameters of its own, so any device identification comes from the shared HTTP
		// client.
		HttpClient.post(CoreUrls.RealName.URL_CHECK_DEVICE_REAL_NAME)
				.enqueue(new RequestListener() {
					@Override
					public void onFailure(RequestBuilder request, NetworkResult result) {
						handleFailure((PostRequest) request, result);
					}

					@Override
					public void onSuccess(RequestBuilder request, NetworkResult result) {
						handleSuccess((PostRequest) request, result);
					}

					public void handleFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
						// The base listener handles the result first, and then the caller is told.
						super.onFailure(request, result);
						if (callback != null) {
							callback.onFail(result.getErrorCode(), result.getMessage());
						}
					}

					public void handleSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
						super.onSuccess(request, result);
						if (callback != null) {
							JSONObject dataJson = result.data.optJSONObject("data");
							if (dataJson != null) {
								boolean hasIdentifyValidated = dataJson.optBoolean("has_identify_validated");
								boolean isAdult = dataJson.optBoolean("is_adult");
								callback.onSuccess(hasIdentifyValidated, isAdult);
							} else {
								callback.onFail(RequestListener.CODE_FAILED_10007, RequestListener.MSG_FAILED_10007);
							}
						}
					}
				});
	}

	/**
	 * 校验身份证信息
	 *
	 * @param idCard   身份证号码
	 * @param realName 姓名
	 * @param callback 回调
	 */
	public static void validateIdentity(String idCard, String realName, final LGRealNameCallback callback) {
		// Uses the logged-in user's open id and token, so a user must be logged in for the server
		// to accept it.
		HttpClient.post(CoreUrls.RealName.URL_IDENTIFY_VALIDATE)
				.addParam("app_id", AppIdManager.lgAppID())
				.addParam("identify_code", idCard)
				.addParam("identify_name", realName)
				.addParam("user_id", LoginUserHolder.getOpenId())
				.addParam("token", LoginUserHolder.getToken())
				.enqueue(new RequestListener() {
					@Override
					public void onFailure(RequestBuilder request, NetworkResult result) {
						handleFailure((PostRequest) request, result);
					}

					@Override
					public void onSuccess(RequestBuilder request, NetworkResult result) {
						handleSuccess((PostRequest) request, result);
					}

					public void handleFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
						super.onFailure(request, result);
						if (callback != null) {
							callback.onFail(result.getErrorCode(), result.getMessage());
						}
					}

					public void handleSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
						super.onSuccess(request, result);
						// The data is parsed even with no callback, so LoginUserHolder is updated
						// whenever the server returns a data object.
						JSONObject dataJson = result.data.optJSONObject("data");
						if (dataJson != null) {
							boolean hasIdentifyValidated = dataJson.optBoolean("has_identify_validated");
							boolean isAdult = dataJson.optBoolean("is_adult");
							LoginUserHolder.updateIdentity(hasIdentifyValidated, isAdult);
							if (callback != null) {
								callback.onSuccess(hasIdentifyValidated, isAdult);
							}
						} else {
							if (callback != null) {
								callback.onFail(RequestListener.CODE_FAILED_10007, RequestListener.MSG_FAILED_10007);
							}
						}
					}
				});
	}

	/**
	 * 提交实名信息
	 *
	 * @param idCard   身份证号
	 * @param realName 姓名
	 * @param callback 回调
	 */
	public static void submitRealName(String idCard, String realName, final LGRealNameCallback callback) {
		// Seconds since the epoch. The same value is signed and sent as the timestamp parameter,
		// so the two always agree.
		long now = System.currentTimeMillis() / 1000;
		String token = buildSignToken(idCard, realName, now);
		HttpClient.post(CoreUrls.RealName.URL_DEVICE_REAL_NAME)
				.addParam("app_id", AppIdManager.lgAppID())
				.addParam("identify_code", idCard)
				.addParam("identify_name", realName)
				.addParam("timestamp", "" + now)
				.addParam("token", token)
				.enqueue(new RequestListener() {
					@Override
					public void onFailure(RequestBuilder request, NetworkResult result) {
						handleFailure((PostRequest) request, result);

					}

					@Override
					public void onSuccess(RequestBuilder request, NetworkResult result) {
						handleSuccess((PostRequest) request, result);

					}

					public void handleFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
						super.onFailure(request, result);
						if (callback != null) {
							callback.onFail(result.getErrorCode(), result.getMessage());
						}
					}

					public void handleSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
						super.onSuccess(request, result);
						if (callback != null) {
							JSONObject dataJson = result.data.optJSONObject("data");
							if (dataJson != null) {
								boolean hasIdentifyValidated = dataJson.optBoolean("has_identify_validated");
								boolean isAdult = dataJson.optBoolean("is_adult");
								callback.onSuccess(hasIdentifyValidated, isAdult);
							} else {
								callback.onFail(RequestListener.CODE_FAILED_10007, RequestListener.MSG_FAILED_10007);
							}
						}
					}
				});
	}

	/**
	 * Concatenates salt, name, ID, app id, device id, the common salt and the timestamp, closes
	 * with the salt again, and hashes the string with HashUtils.
	 */
	private static String buildSignToken(String idCard, String realName, long now) {
		String did = AppLogManager.getInstance().getDid();
		String salt = "YOUR_SIGN_SALT";
		// 签名原文首尾各拼接一次盐值
		final String rawToken = salt + realName + idCard + AppIdManager.lgAppID() + did + CommonUtils.getSalt() + now + salt;
		return HashUtils.hash(rawToken);
	}
}
