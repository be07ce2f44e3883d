/*
 * An init step that fetches the privacy-policy config, stores any agreement links it contains and
 * decides whether a privacy dialog must appear before the step finishes. After a successful reply,
 * a prior agreement stored in the "lg_init_config" prefs finishes the step at once. Without one,
 * the dialog is shown only when the server asks for it. A failed request never shows the dialog
 * and finishes directly. Every finishing path goes through onPrivacyConfirmed, which records the
 * detection end and calls finish on the main thread.
 */
package com.ss.union.game.sdk.core.init;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.agreement.AgreementNavigator;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.init.fragment.PrivacyPolicyFragment;

import app.net.okadapter.HttpClient;
import app.net.request.PostRequest;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;
import app.common.util.DeviceInfo;
import app.common.util.SpUtils;
import app.common.util.ThreadUtils;
import shared.game.common.sdk.base.core.utils.task.BaseTask;

import org.json.JSONObject;

public class PrivacyPolicyStep extends BaseTask {

    @Override
    public void execute() {
        // 获取隐私政策配置
        requestPrivacyConfig();
    }

    private void requestPrivacyConfig() {
        // 动态检测-start
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.PRIVACY, "隐私弹窗调用，检测未通过", LGDetectionConstant.DetectionState.PASS);

        // 请求协议
        HttpClient.post(CoreUrls.Privacy.URL_PRIVACY_POLICY_CONFIG)
                .addParam("device_platform", "android")
                .addParam("package", DeviceInfo.getPackageName())
                .addParam("version_name", DeviceInfo.getVersionName())
                .addIntParam("version_code", DeviceInfo.getVersionCode())
                .setJsonListener(new RequestListener<JSONObject, PostRequest>() {
                    @Override
                    public void onFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
                        super.onFailure(request, result);
                        PrivacyPolicyStep.this.handlePrivacyConfig(false);
                    }

                    @Override
                    public void onSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
                        super.onSuccess(request, result);
                        // Defaults to false, so a reply with no "data" object, or one that fails
                        // while being read, does not require the dialog.
                        boolean requirePrivacy = false;
                        // The catch swallows any error, including a null result.data. Whatever was
                        // set before the error stays in place, and the flow continues to the
                        // agreement check.
                        try {
                            JSONObject dataObj = result.data.optJSONObject("data");
                            if (dataObj != null) {
                                // optBoolean yields false when the key is missing or is not a
                                // boolean.
                                requirePrivacy = dataObj.optBoolean("use_privacy_popup");

                                String userProtocol = dataObj.optString("user_protocol");
                                // Each link is stored only when it is non-empty, so a missing or
                                // empty field leaves the navigator's current value alone. The same
                                // rule applies to the privacy and identify links below.
                                if (!TextUtils.isEmpty(userProtocol)) {
                                    AgreementNavigator.setUserProtocol(userProtocol);
                                }
                                String privacyProtocol = dataObj.optString("privacy_protocol");
                                if (!TextUtils.isEmpty(privacyProtocol)) {
                                    AgreementNavigator.setPrivacyProtocol(privacyProtocol);
                                }
                                String identifyProtocol = dataObj.optString("identify_protocol");
                                if (!TextUtils.isEmpty(identifyProtocol)) {
                                    AgreementNavigator.setIdentifyProtocol(identifyProtocol);
                                }
                            }
                        } catch (Throwable e) {
                        }

                        // 检查是否已经同意
                        if (PrivacyPolicyStep.this.isPrivacyAgreed()) {
                            PrivacyPolicyStep.this.onPrivacyConfirmed();
                        } else {
                            PrivacyPolicyStep.this.handlePrivacyConfig(requirePrivacy);
                        }
                    }
                });
    }

    /**
     * The shared finishing path. Posting to the main thread means finish runs there, whichever
     * thread delivered the HTTP callback or the dialog result.
     */
    private void onPrivacyConfirmed() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 动态检测-end
                LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.PRIVACY, "隐私弹窗回调成功，检测未通过", LGDetectionConstant.DetectionState.PASS);

                PrivacyPolicyStep.this.finish();
            }
        });
    }

    /**
     * Any error reading prefs counts as not agreed. This step only reads the key and never writes
     * it.
     */
    private boolean isPrivacyAgreed() {
        try {
            return SpUtils.getInstance("lg_init_config").getBoolean("key_is_agree_privacy_policy", false);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Public. It opens the fragment on the main thread, and from this callback the step finishes
     * only through onPolicyAccepted.
     */
    public void showPrivacyPolicy() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 展示隐私协议弹框
                PrivacyPolicyFragment.show(new PrivacyPolicyFragment.PrivacyPolicyCallback() {
                    @Override
                    public void onPolicyAccepted() {
                        PrivacyPolicyStep.this.onPrivacyConfirmed();
                    }
                });
            }
        });
    }

    /**
     * true shows the dialog and waits for acceptance; false finishes the step directly.
     */
    private void handlePrivacyConfig(boolean requirePrivacy) {
        if (requirePrivacy) {
            showPrivacyPolicy();
        } else {
            onPrivacyConfirmed();
        }
    }
}
