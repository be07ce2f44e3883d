/*
 * Fetches the SDK configuration for a package over HTTP, parses the JSON reply into a
 * ConfigDataResponse and caches it in a static field. On success it saves the web URL, config
 * string and scheme into BuyoutConfigStore. A listener added before the reply arrives waits in a
 * single pending slot and is called once; a listener added later is called at once with the cached
 * reply.
 */
package app.buyout.config;

import android.text.TextUtils;

import app.buyout.util.BuyoutConfigStore;
import app.buyout.util.BuyoutConstants;
import app.buyout.util.BuyoutLog;
import app.net.okadapter.HttpClient;
import app.net.request.GetRequest;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置加载
 */
public class BuyoutConfigLoader {
    private static ConfigDataResponse sConfig;
    /**
     * Only one pending listener is kept, so a second call made before the config arrives replaces
     * the first, and the first is then never called.
     */
    private static ConfigListener sPendingListener;

    public interface ConfigListener {
        void onConfigLoaded(ConfigDataResponse config);
    }

    public static void addConfigListener(ConfigListener listener) {
        if (listener == null) {
            return;
        }
        // sConfig is set by every completed request, whether or not it succeeded, so a late
        // listener can receive a reply whose isSuccess is false.
        if (sConfig != null) {
            listener.onConfigLoaded(sConfig);
        } else {
            sPendingListener = listener;
        }
    }

    public static void fetchConfig(String packageName) {
        // The URL is SDK_CONFIG_URL followed by the package name, so for package a.b the query
        // ends in pkg_name=a.b.
        HttpClient.get(BuyoutConstants.SDK_CONFIG_URL + packageName)
                .setJsonListener(new RequestListener<JSONObject, GetRequest>() {

                    @Override
                    public void onFailure(GetRequest iRequest, NetworkResult<JSONObject, GetRequest> iNetworkResult) {
                        BuyoutLog.log("配置请求失败 code = " + iNetworkResult.getErrorCode() + " msg = " + iNetworkResult.getMessage());
                    }

                    @Override
                    public void onSuccess(GetRequest iRequest, NetworkResult<JSONObject, GetRequest> iNetworkResult) {
                        // 解析为ConfigDataResponse对象
                        sConfig = parseConfig(iNetworkResult.data);
                        if (sConfig == null) {
                            BuyoutLog.log("配置请求失败：configDataResponse == null");
                        } else if (sConfig.isSuccess()) {
                            //保存配置
                            if (sConfig.getData() != null) {
                                BuyoutConfigStore.getInstance().setWebUrl(sConfig.getData().getWebUrl());
                                BuyoutConfigStore.getInstance().setSdkConfig(sConfig.getData().getConfigInfo());
                                BuyoutConfigStore.getInstance().setSdkScheme(sConfig.getData().getDestinationUrl());
                                // The pending listener is notified only when the code is 0 and
                                // data is present; on every other path it keeps waiting.
                                if (sPendingListener != null) {
                                    sPendingListener.onConfigLoaded(sConfig);
                                    sPendingListener = null;
                                }
                                BuyoutLog.log("设置下发的config配置: " + sConfig.getData().getConfigInfo());
                            } else {
                                BuyoutLog.log("配置请求失败：无数据，服务端异常！" + sConfig.toString());
                            }
                        } else {
                            BuyoutLog.log("配置请求失败：" + sConfig.toString());
                        }
                    }
                });
    }

    private static ConfigDataResponse parseConfig(JSONObject json) {
        // The reply object exists before parsing, so a JSONException partway through still returns
        // it with whatever was already set. For example, a reply with code and message but no data
        // object comes back with its code set and getData null.
        ConfigDataResponse response = new ConfigDataResponse();
        try {
            int code = json.getInt("code");
            String message = json.getString("message");

            response.setCode(code);
            response.setMessage(TextUtils.isEmpty(message) ? "" : message);

            ConfigDataResponse.DataBean dataBean = new ConfigDataResponse.DataBean();

            JSONObject data = json.getJSONObject("data");
            String web_url = data.getString("mmy_web_url");
            String configInfo = data.getString("config_info");
            String scheme = data.getString("destination_url");

            web_url = TextUtils.isEmpty(web_url) ? "" : web_url;
            configInfo = TextUtils.isEmpty(configInfo) ? "" : configInfo;
            scheme = TextUtils.isEmpty(scheme) ? "" : scheme;

            dataBean.setConfigInfo(configInfo);
            dataBean.setWebUrl(web_url);
            dataBean.setDestinationUrl(scheme);

            response.setData(dataBean);
        } catch (JSONException e) {
            BuyoutLog.log("JSON解析异常！" + e.getMessage());
        }
        return response;
    }
}
