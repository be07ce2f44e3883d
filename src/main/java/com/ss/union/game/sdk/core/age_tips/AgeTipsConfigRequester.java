/*
 * Fetches the SDK option config by posting device memory, CPU frequency and the app id to the
 * config URL. A successful response is parsed into a GameSDKOption and applied to GameOptionStore
 * before the age-tips text is handed to the callback. Empty text, request failure and exceptions
 * are all reported through callback.onError.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.errors.ErrorMessages;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.option.storage.GameOptionStore;

import app.net.okadapter.HttpClient;
import app.net.request.callback.ResponseCallback;
import app.net.request.PostRequest;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;
import app.common.util.DeviceInfo;

import org.json.JSONObject;

public class AgeTipsConfigRequester {
    private static final String TAG = "LGAgeTipsHttp";

    public static void fetch(final ResponseCallback<String> callback) {
        try {
            // Integer division by 1024 twice, e.g. 4294967296 becomes 4096.
            long ramMemory = DeviceInfo.getTotalMemory() / 1024 / 1024;
            // Integer division truncates, e.g. 2400000 becomes 2400 and 999 becomes 0.
            int cpuFrequency = DeviceInfo.getCpuFrequency() / 1000;
            PostRequest postRequest = HttpClient.post(CoreUrls.URL_CONFIG)
                    .addParam("sup_record_screen", "1")
                    .addLongParam("ram_mem", ramMemory)
                    .addIntParam("cpu_freq", cpuFrequency)
                    .addParam("appID", AppIdManager.lgAppID());
            postRequest.setJsonListener(new RequestListener<JSONObject, PostRequest>() {
                @Override
                public void onSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
                    super.onSuccess(request, result);
                    GameSDKOption gameSDKOption = GameSDKOption.parse(result.data);
                    // The options are stored before the content check, so the store is updated
                    // even when the response is then reported as an error.
                    GameOptionStore.OptionApplier.apply(gameSDKOption);
                    if (!TextUtils.isEmpty(gameSDKOption.ageTips.content)) {
                        callback.onResponse(gameSDKOption.ageTips.content);
                    } else {
                        // An empty age-tips text is surfaced as the generic unknown error rather
                        // than as a success with an empty string.
                        callback.onError(ErrorMessages.ERRNO_UNKNOWN, ErrorMessages.ERRMSG_UNKNOWN);
                    }
                }

                @Override
                public void onFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
                    super.onFailure(request, result);
                    // The network layer's own error code and message are passed through unchanged.
                    callback.onError(result.getErrorCode(), result.getMessage());
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while this method itself runs are caught here, and they use
            // the unknown error code with the exception's message.
            callback.onError(ErrorMessages.ERRNO_UNKNOWN, e.getMessage());
        }
    }
}
