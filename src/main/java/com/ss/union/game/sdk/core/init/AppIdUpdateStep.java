/*
 * An init step that asks the server for an updated app ID and, when the reply reports success,
 * stores the returned value through AppIdManager. execute fires the request and calls finish
 * straight after, so the task chain does not wait for the reply. Each request carries a fresh UUID
 * and a timestamp, and the same UUID is sent with the error event if the request fails.
 */
package com.ss.union.game.sdk.core.init;

import android.util.Log;

import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.event.PageStater;

import app.net.okadapter.HttpClient;
import app.net.request.GetRequest;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;
import shared.game.common.sdk.base.core.utils.task.BaseTask;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AppIdUpdateStep extends BaseTask {
    @Override
    public void execute() {
        // 更新App ID
        requestAppId();

        // 直接到下一步
        finish();
    }

    /**
     * Logs the current ID before the request. finish in execute does not depend on this request's
     * outcome, so a slow or failed reply never blocks the next step.
     */
    private void requestAppId() {
        PageStater.V1.onEvent("request_appid", AppIdManager.secretAppId());
        String uuid = UUID.randomUUID().toString();
        HttpClient.get(CoreUrls.Init.URL_INIT_UPDATE_APP_ID)
                .addQueryParam("old", AppIdManager.secretAppId())
                .addQueryParam("uuid", uuid)
                .addQueryParam("timestamp", System.currentTimeMillis() + "")
                .setJsonListener(new RequestListener<JSONObject, GetRequest>() {
                    @Override
                    public void onFailure(GetRequest request, NetworkResult<JSONObject, GetRequest> result) {
                        super.onFailure(request, result);
                        Map<String, Object> errMap = new HashMap<>();
                        // The whole stack trace of result.error is stored as a single string under
                        // the "error_mgs" key, spelled as it stands.
                        errMap.put("error_mgs", Log.getStackTraceString(result.error));
                        PageStater.V1.onEvent("request_appid_error", uuid, null, 0, 0L, "", errMap);
                    }

                    @Override
                    public void onSuccess(GetRequest request, NetworkResult<JSONObject, GetRequest> result) {
                        super.onSuccess(request, result);
                        // Only a body whose "message" is exactly "success" updates the ID. A null
                        // result, a null body or any other message is ignored, and nothing is
                        // logged for it.
                        if (result != null && result.data != null && "success".equals(result.data.optString("message"))) {
                            String secretAppID = result.data.optString("data");
                            AppIdManager.syncAppId(secretAppID);
                            PageStater.V1.onEvent("get_appid", secretAppID);
                        }
                    }
                });
    }
}
