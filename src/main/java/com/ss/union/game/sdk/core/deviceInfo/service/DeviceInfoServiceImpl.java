/*
 * Sends device-info close and query requests to the server for games that run without user login.
 * Both public methods follow one sequence. First checkPreconditions reports SDK-not-initialized or
 * no-network errors. Then the login configuration must be in no-user-login mode, or the callback
 * gets code -2. Then a POST carrying app_id, package and bd_did is built, and a JSON listener
 * turns the response into the callback. Every callback may be null, and each call on it is
 * guarded.
 */
package com.ss.union.game.sdk.core.deviceInfo.service;

import com.ss.union.game.sdk.common.callback.IFailCallback;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.logoff.LogoffEvents;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.common.AppInfoHelper;
import com.ss.union.game.sdk.core.deviceInfo.in.IDeviceInfoService;
import com.ss.union.game.sdk.core.errors.ErrorMessages;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;

import app.net.okadapter.HttpClient;
import app.net.request.PostRequest;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;
import app.common.util.AppUtils;
import app.common.util.NetworkUtils;

import org.json.JSONObject;

public class DeviceInfoServiceImpl implements IDeviceInfoService {

    private DeviceInfoServiceImpl() {

    }

    public static DeviceInfoServiceImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final DeviceInfoServiceImpl INSTANCE = new DeviceInfoServiceImpl();
    }

    @Override
    public void closeDeviceInfo(final ICloseDeviceInfoCallback closeCallback) {
        // Precondition errors are checked before the login mode, so an uninitialized SDK reports
        // its own code rather than -2.
        if (!checkPreconditions(closeCallback)) return;

        if (!ConfigManager.LoginConfig.isNoUserLogin()) {
            if (closeCallback != null) {
                closeCallback.onFail(-2, "接入账号功能, 不允许调用该接口");
            }

            return;
        }

        // The logoff request event is logged before the request is built; the listener later logs
        // the matching fail or success event.
        LogoffEvents.reportLogoffRequest();

        PostRequest request = HttpClient.post(CoreUrls.DeviceInfo.URL_POST_CLOSE_DEVICE_INFO)
                .addParam("app_id", AppIdManager.lgAppID())
                .addParam("package", AppUtils.getPackageName())
                .addParam("bd_did", AppLogManager.getInstance().getDid());

        request.setJsonListener(new RequestListener<JSONObject, PostRequest>() {
            @Override
            public void onFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> response) {
                super.onFailure(request, response);
                LogoffEvents.reportLogoffFail();
                if (closeCallback != null) {
                    // Error code and message are passed on from the network result unchanged.
                    closeCallback.onFail(response.getErrorCode(), response.getMessage());
                }
            }

            @Override
            public void onSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> response) {
                super.onSuccess(request, response);
                LogoffEvents.reportLogoffSuccess();
                // Stored real-name data is cleared on success whether or not a callback was given.
                RealNameStorage.clear();
                if (closeCallback != null) {
                    // optString gives an empty string when the response has no message field.
                    String msg = response.data.optString("message");
                    closeCallback.onSuccess(msg);
                }
            }
        });
    }

    /**
     * Applies the same gates as closeDeviceInfo but logs no logoff events and clears no stored
     * data.
     */
    @Override
    public void queryDevicePrivacyInfo(final IQueryDevicePrivacyInfoCallback queryCallback) {
        if (!checkPreconditions(queryCallback)) return;

        // 接入账号, 不允许调用该接口
        if (!ConfigManager.LoginConfig.isNoUserLogin()) {
            if (queryCallback != null) {
                queryCallback.onFail(-2, "接入账号功能, 不允许调用该接口");
            }

            return;
        }

        PostRequest request = HttpClient.post(CoreUrls.DeviceInfo.URL_POST_QUERY_DEVICE_INFO)
                .addParam("app_id", AppIdManager.lgAppID())
                .addParam("package", AppUtils.getPackageName())
                .addParam("bd_did", AppLogManager.getInstance().getDid());

        request.setJsonListener(new RequestListener<JSONObject, PostRequest>() {
                    @Override
                    public void onFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> response) {
                        super.onFailure(request, response);
                        if (queryCallback != null) {
                            queryCallback.onFail(response.getErrorCode(), response.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> response) {
                        super.onSuccess(request, response);
                        if (queryCallback != null) {
                            // The server's data object is merged with local app info before being
                            // handed back as a JSON string; this work is skipped when no callback
                            // was passed.
                            JSONObject obj = AppInfoHelper.insertAppInfoToJsonObject(response.data.optJSONObject("data"));
                            queryCallback.onQuerySuccess(obj.toString());
                        }
                    }
                });
    }

    /**
     * Returns true only when the SDK has initialized and the network is available. On the first
     * failing check it reports that error through failCallback, if one is given, and returns
     * false.
     */
    private boolean checkPreconditions(IFailCallback failCallback) {
        // Initialization is checked first, so with no SDK and no network the caller sees only the
        // not-initialized error.
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (failCallback != null) {
                failCallback.onFail(ErrorMessages.ERRNO_SDK_HAS_NOT_INITIALIZED, ErrorMessages.ERRMSG_SDK_HAS_NOT_INITIALIZED);
            }

            return false;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            if (failCallback != null) {
                failCallback.onFail(LGSDKResult.ERROR_NO_NETWORK_V2, LGSDKResult.ERROR_NO_NETWORK_V2_MESSAGE);
            }
            return false;
        }
        return true;
    }
}
