/*
 * Wraps the voucher backend's four POST endpoints, user info and tool consumption, each keyed
 * either by account (open_id plus token) or by device (bd_did plus iid). The public methods only
 * build the request with its parameters and pass it to requestUserInfo or consumeTool. Those two
 * attach a JSON listener that parses the response's data object into VAppModels types and forwards
 * success or failure to the caller's callback.
 */
package com.ss.union.game.sdk.core.vapp;

import androidx.annotation.Nullable;

import com.ss.union.game.sdk.core.base.constant.LGUris;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.okadapter.HttpClient;
import app.net.request.PostRequest;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;

/**
 * 代金券接口
 */
public class VAppApi {

    public static class VRequests {
        /**
         * Each URL is resolved once through LGUris.path when the class is initialized.
         */
        private static final String URL_ACCOUNT_USER_INFO = LGUris.path("/game_sdk/vapp/user_info/account");
        private static final String URL_DEVICE_USER_INFO = LGUris.path("/game_sdk/vapp/user_info/device");
        private static final String URL_ACCOUNT_CONSUME_TOOL = LGUris.path("/game_sdk/vapp/tool/consume/account");
        private static final String URL_DEVICE_CONSUME_TOOL = LGUris.path("/game_sdk/vapp/tool/consume/device");

        /**
         * Callers must implement both methods, unlike ToolConsumeCallback, whose no-op methods let
         * a caller override only one.
         */
        public interface UserInfoCallback {
            void onSuccess(VAppModels.UserInfo userInfo);

            void onError(int errCode, String message, @Nullable JSONObject data);
        }

        public static class ToolConsumeCallback {
            public void onSuccess(VAppModels.ToolConsumeResult result) {
            }

            public void onError(int errCode, String message, @Nullable JSONObject data) {
            }
        }

        public static void requestAccountUserInfo(String openId, String token, UserInfoCallback callback) {
            requestUserInfo(HttpClient.post(URL_ACCOUNT_USER_INFO)
                    .addParam("open_id", openId).addParam("token", token), callback);
        }

        public static void requestDeviceUserInfo(String did, String iid, UserInfoCallback callback) {
            requestUserInfo(HttpClient.post(URL_DEVICE_USER_INFO)
                    .addParam("bd_did", did).addParam("iid", iid), callback);
        }

        /**
         * The type argument is sent as the tool_id parameter.
         */
        public static void requestAccountConsumeTool(String openId, String token, String type, ToolConsumeCallback callback) {
            consumeTool(HttpClient.post(URL_ACCOUNT_CONSUME_TOOL)
                    .addParam("open_id", openId).addParam("token", token).addParam("tool_id", type), callback);
        }

        public static void requestDeviceConsumeTool(String did, String iid, String type, ToolConsumeCallback callback) {
            consumeTool(HttpClient.post(URL_DEVICE_CONSUME_TOOL)
                    .addParam("bd_did", did).addParam("iid", iid).addParam("tool_id", type), callback);
        }

        /**
         * Shared by the account and device user-info requests, because both responses are parsed
         * the same way.
         */
        private static void requestUserInfo(PostRequest request, final UserInfoCallback callback) {
            request.setJsonListener(new RequestListener<JSONObject, PostRequest>() {
                @Override
                public void onSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
                    super.onSuccess(request, result);
                    VAppModels.UserInfo userInfo = new VAppModels.UserInfo();
                    // A missing data object or tools array still reports success, with a UserInfo
                    // whose tools list is empty.
                    JSONObject data = result.data.optJSONObject("data");
                    JSONArray tools = data == null ? null : data.optJSONArray("tools");
                    for (int i = 0; tools != null && i < tools.length(); i++) {
                        JSONObject tool = tools.optJSONObject(i);
                        // Array entries that are not objects are skipped; optInt gives 0 for
                        // missing fields, so {"id":1} becomes id 1, count 0.
                        if (tool != null) {
                            VAppModels.ToolEntry entry = new VAppModels.ToolEntry();
                            entry.id = tool.optInt("id");
                            entry.count = tool.optInt("count");
                            userInfo.tools.add(entry);
                        }
                    }
                    callback.onSuccess(userInfo);
                }

                @Override
                public void onFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
                    super.onFailure(request, result);
                    // The raw response body, which may be null, is passed along so the caller can
                    // read server fields on failure.
                    callback.onError(result.getErrorCode(), result.getMessage(), result.data);
                }
            });
        }

        /**
         * Same flow as requestUserInfo, but the response is parsed into a single consume result.
         */
        private static void consumeTool(PostRequest request, final ToolConsumeCallback callback) {
            request.setJsonListener(new RequestListener<JSONObject, PostRequest>() {
                @Override
                public void onSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
                    super.onSuccess(request, result);
                    JSONObject data = result.data.optJSONObject("data");
                    VAppModels.ToolConsumeResult consumeResult = new VAppModels.ToolConsumeResult();
                    // Without a data object the callback still gets onSuccess, with toolId and
                    // remainCount both 0.
                    if (data != null) {
                        consumeResult.toolId = data.optInt("tool_id");
                        consumeResult.remainCount = data.optInt("remain_count");
                    }
                    callback.onSuccess(consumeResult);
                }

                @Override
                public void onFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
                    super.onFailure(request, result);
                    callback.onError(result.getErrorCode(), result.getMessage(), result.data);
                }
            });
        }
    }
}
