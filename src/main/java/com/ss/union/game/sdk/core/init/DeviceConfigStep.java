/*
 * An init step that posts device specs to the config endpoint and applies the returned options
 * before finishing. It sends scaled CPU frequency and total memory, along with the app ID and a
 * screen-record support flag. Both success and failure tell RealNameEvents that config has loaded
 * and then finish, so the chain continues even when the request fails. Only a successful reply is
 * parsed and applied.
 */
package com.ss.union.game.sdk.core.init;

import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.realName.event.RealNameEvents;
import com.ss.union.game.sdk.core.option.storage.GameOptionStore;

import app.net.okadapter.HttpClient;
import app.net.request.PostRequest;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;
import app.common.util.DeviceInfo;
import shared.game.common.sdk.base.core.utils.task.BaseTask;

import org.json.JSONObject;

public class DeviceConfigStep extends BaseTask {
    @Override
    public void execute() {
        fetchRecordScreenConfig();
    }

    private void fetchRecordScreenConfig() {
        // Integer division by 1000 drops the remainder; for example, a raw reading of 2,457,600
        // becomes 2457.
        int cpuHz = DeviceInfo.getCpuFrequency() / 1000;
        // Integer division by 1,048,576 drops any fraction; for example, 4,294,967,296 becomes
        // 4096.
        long totalMem = DeviceInfo.getTotalMemory() / (1024 * 1024);
        HttpClient.post(CoreUrls.URL_CONFIG)
                .addParam("sup_record_screen", "1")
                .addLongParam("ram_mem", totalMem)
                .addIntParam("cpu_freq", cpuHz)
                .addParam("appID", AppIdManager.lgAppID())
                .setJsonListener(new RequestListener<JSONObject, PostRequest>() {
                    @Override
                    public void onFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
                        super.onFailure(request, result);
                        RealNameEvents.onConfigLoaded();
                        DeviceConfigStep.this.finish();
                    }

                    @Override
                    public void onSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
                        super.onSuccess(request, result);
                        RealNameEvents.onConfigLoaded();
                        // Options are parsed and applied before finish, so any state apply sets is
                        // already in place when the next step runs.
                        GameSDKOption option = GameSDKOption.parse(result.data);
                        GameOptionStore.OptionApplier.apply(option);
                        DeviceConfigStep.this.finish();
                    }
                });
    }
}
