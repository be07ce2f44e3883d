/*
 * Collects the results of the SDK's debug self-checks and posts them to a report service, all
 * gated on the app config being in debug mode. Callers pass results in through detection(type,
 * tag, state). The first call creates five per-type DetectionItems. The first time a type is seen
 * (for ads, each ad kind), its item is seeded with the full list of expected checks as errors, and
 * only then is the result applied. generateDetectionReport runs two local checks, fires the
 * tracking event, and posts the app id, the ad slot ids and the serialized items. It parses the
 * reply into a DetectionReport for the callback.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.impl;

import android.text.TextUtils;

import app.common.util.log.Logger;
import app.net.okadapter.HttpClient;
import app.net.request.PostRequest;
import app.net.request.RequestListener;
import app.net.response.NetworkResult;

import com.ss.union.game.sdk.core.base.component.ComponentManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.callback.DetectionCallback;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionIdGroup;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionItem;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionReport;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.event.DetectReportEvent;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.in.ILGDetection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description ILGDetection实现类
 */
public class DetectionImpl implements ILGDetection {
    private static final String TAG = "LGDetectionImpl";
    /**
     * Per-type check items, filled lazily by initDetectItems. The LinkedHashMap keeps insertion
     * order, so getDetectionItems and the posted detect_items always list them as INIT, AD,
     * APP_LOG, PRIVACY, ACCOUNT.
     */
    private Map<LGDetectionConstant.DetectionType, DetectionItem> itemsByType = new LinkedHashMap<>();
    /**
     * Ad kinds whose checks have already been seeded into the AD item, keyed by the substring
     * matched in the tag. addCheckItems only ever stores true here.
     */
    private Map<String, Boolean> adTypeFlags = new HashMap<>();

    private DetectionImpl() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the singleton is created lazily
     * and the JVM's class initialization runs that creation once.
     */
    private static class InstanceHolder {
        static DetectionImpl instance = new DetectionImpl();
    }

    public static DetectionImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Decides whether addCheckItems must run again. For AD it is true when the tag contains any
     * flagged ad kind: the first tag containing 激励视频 finds no flag, seeds five entries and sets
     * the flag, and later tags with 激励视频 skip seeding. For other types it follows the item's
     * finished flag.
     */
    private boolean isDetectionPassed(LGDetectionConstant.DetectionType type, String tag, DetectionItem item) {
        if (type == LGDetectionConstant.DetectionType.AD) {
            for (Map.Entry<String, Boolean> stringBooleanEntry : adTypeFlags.entrySet()) {
                String key = stringBooleanEntry.getKey();
                Boolean supported = stringBooleanEntry.getValue();
                // The flag is auto-unboxed; addCheckItems never stores null, so this cannot fail
                // on values it wrote.
                if (tag.contains(key) && supported) {
                    return true;
                }
            }
            return false;
        } else {
            return item.finished;
        }
    }

    private List<DetectionItem> getDetectionItems() {
        List<DetectionItem> items = new ArrayList<>();
        for (Map.Entry<LGDetectionConstant.DetectionType, DetectionItem> itemEntry : itemsByType.entrySet()) {
            items.add(itemEntry.getValue());
        }
        return items;
    }

    /**
     * Groups missing from the params API come back null and are left out of the object. The keys
     * map reward, full-screen and splash slot groups to award_rits, interstitia_rits and
     * splash_rits; an exception yields an empty string instead.
     */
    private String buildAdRitJson() {
        DetectionIdGroup reward = LGDetectionManager.getDetectionParamsApi().getParameterByKey("聚合激励视频广告位id");
        DetectionIdGroup fullScreen = LGDetectionManager.getDetectionParamsApi().getParameterByKey("聚合全屏视频广告位id");
        DetectionIdGroup startUp = LGDetectionManager.getDetectionParamsApi().getParameterByKey("穿山甲开屏广告位id");
        JSONObject jsonObject = new JSONObject();
        try {
            if (reward != null) {
                jsonObject.putOpt("award_rits", reward.toJsonArray());
            }
            if (fullScreen != null) {
                jsonObject.putOpt("interstitia_rits", fullScreen.toJsonArray());
            }

            if (startUp != null) {
                jsonObject.putOpt("splash_rits", startUp.toJsonArray());
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Serializes each item through its own toJson, in map order, into one JSON array string.
     */
    private String buildDetectItemsJson() {
        List<DetectionItem> items = getDetectionItems();
        JSONArray jsonArray = new JSONArray();
        for (DetectionItem item : items) {
            jsonArray.put(item.toJson());
        }
        return jsonArray.toString();
    }

    private void initDetectItems() {
        // Only reached when the map is empty, since detection checks the size first; each item
        // takes its enum constant's key and value.
        if (!isDebug()) {
            return;
        }
        itemsByType.put(LGDetectionConstant.DetectionType.INIT, new DetectionItem(LGDetectionConstant.DetectionType.INIT.getKey(), LGDetectionConstant.DetectionType.INIT.getValue()));
        itemsByType.put(LGDetectionConstant.DetectionType.AD, new DetectionItem(LGDetectionConstant.DetectionType.AD.getKey(), LGDetectionConstant.DetectionType.AD.getValue()));
        itemsByType.put(LGDetectionConstant.DetectionType.APP_LOG, new DetectionItem(LGDetectionConstant.DetectionType.APP_LOG.getKey(), LGDetectionConstant.DetectionType.APP_LOG.getValue()));
        itemsByType.put(LGDetectionConstant.DetectionType.PRIVACY, new DetectionItem(LGDetectionConstant.DetectionType.PRIVACY.getKey(), LGDetectionConstant.DetectionType.PRIVACY.getValue()));
        itemsByType.put(LGDetectionConstant.DetectionType.ACCOUNT, new DetectionItem(LGDetectionConstant.DetectionType.ACCOUNT.getKey(), LGDetectionConstant.DetectionType.ACCOUNT.getValue()));
    }

    /**
     * Records two checks that can be done locally. Each tag equals one of the entries
     * addCheckItems seeds for that type, so the result is applied to that specific entry.
     */
    private void checkBasicInfo() throws Exception {
        if (!isDebug()) {
            return;
        }
        // If appLogScheme returns null, this throws, and generateDetectionReport turns the
        // exception into error -202 before any request is sent.
        boolean schemaEqual = AppIdManager.appLogScheme().equals(ConfigManager.AppConfig.appLogSchema());
        this.detection(LGDetectionConstant.DetectionType.APP_LOG, "url scheme与后台比对，检测未通过",
                schemaEqual ? LGDetectionConstant.DetectionState.PASS : LGDetectionConstant.DetectionState.FAIL);
        // An empty or null app name counts as FAIL for the privacy item.
        boolean privacyInfoEmpty = TextUtils.isEmpty(ConfigManager.AppConfig.appName());
        this.detection(LGDetectionConstant.DetectionType.PRIVACY, "游戏名称/主体名称/注册地址/更新时间/生效日期，不为空，检测未通过",
                privacyInfoEmpty ? LGDetectionConstant.DetectionState.FAIL : LGDetectionConstant.DetectionState.PASS);
    }

    private boolean isDebug() {
        return ConfigManager.AppConfig.isDebug();
    }

    @Override
    public void detection(LGDetectionConstant.DetectionType type, String tag, LGDetectionConstant.DetectionState state) {
        if (!isDebug()) {
            return;
        }
        // Lazy setup: the first result reported in debug mode also creates all five items.
        if (itemsByType.size() == 0) {
            initDetectItems();
        }
        if (itemsByType.containsKey(type)) {
            DetectionItem item = itemsByType.get(type);
            if (item != null) {
                // Seeding runs before applyResult so the item already holds the full expected list
                // when this tag's state is recorded.
                if (!isDetectionPassed(type, tag, item)) {
                    addCheckItems(type, tag, item);
                }
                item.applyResult(tag, state);
            } else {
                Logger.log(TAG, "不包含当前检测类型");
            }
        } else {
            Logger.log(TAG, "不包含当前的检测类型");
        }
    }

    @Override
    public void generateDetectionReport(final DetectionCallback<DetectionReport> callback) {
        if (!isDebug()) {
            return;
        }
        try {
            // Runs first so the APP_LOG and PRIVACY results are already in the items when
            // detect_items is serialized below.
            checkBasicInfo();
            DetectReportEvent.reportDetect();
            // Posts the app id, the ad slot JSON and the item list; the listener fires later, so
            // the callback may be called after this method returns.
            HttpClient.post(LGDetectionConstant.AutomaticDetection.URL_CREATE_REPORT)
                    .addParam("init_param", AppIdManager.secretAppId())
                    .addParam("ad_rit", buildAdRitJson())
                    .addParam("detect_items", buildDetectItemsJson())
                    .setJsonListener(new RequestListener<JSONObject, PostRequest>() {
                        @Override
                        public void onFailure(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
                            super.onFailure(request, result);
                            if (callback != null) {
                                // Passes the network error code and message through unchanged.
                                callback.onError(result.getErrorCode(), result.getMessage());
                            }
                        }

                        @Override
                        public void onSuccess(PostRequest request, NetworkResult<JSONObject, PostRequest> result) {
                            super.onSuccess(request, result);
                            if (callback != null) {
                                DetectionReport report = new DetectionReport();
                                // The report is built from the "data" object nested inside the
                                // response body.
                                report.parseJson(result.data.optJSONObject("data").toString());
                                callback.onSuccess(report);
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception from the local checks or from building the request is reported as
            // error -202 with its message; a null callback is allowed on every path.
            if (callback != null) {
                callback.onError(-202, e.getMessage());
            }
        }
    }

    /**
     * Seeds an item with every check expected for its type, each as an error entry. For AD only
     * the ad kind named in the tag is seeded, and that kind is then flagged so isDetectionPassed
     * skips it next time.
     */
    private void addCheckItems(LGDetectionConstant.DetectionType detectionType, String tag, DetectionItem item) {
        switch (detectionType) {
            case INIT:
                item.addError("初始化穿山甲SDK");
                item.addError("初始化深度转化SDK");
                // The extra INIT entry is added only when ComponentManager reports that component
                // as initialized.
                if (ComponentManager.isTiktokInitialized()) {
                    item.addError("初始化抖音SDK");
                }
                break;
            case AD:
                if (tag.contains("激励视频")) {
                    item.addError("激励视频广告加载，检测未通过");
                    item.addError("激励视频广告加载成功回调，检测未通过");
                    item.addError("激励视频广告展示调用，检测未通过");
                    item.addError("激励视频广告展示成功回调，检测未通过");
                    item.addError("激励视频广告关闭回调，检测未通过");
                    adTypeFlags.put("激励视频", true);
                } else if (tag.contains("全屏视频")) {
                    item.addError("全屏视频广告加载，检测未通过");
                    item.addError("全屏视频广告加载成功回调，检测未通过");
                    item.addError("全屏视频广告展示调用，检测未通过");
                    item.addError("全屏视频广告展示成功回调，检测未通过");
                    item.addError("全屏视频广告关闭回调，检测未通过");
                    adTypeFlags.put("全屏视频", true);
                } else if (tag.contains("开屏广告")) {
                    item.addError("开屏广告加载，检测未通过");
                    item.addError("开屏广告加载成功回调，检测未通过");
                    adTypeFlags.put("开屏广告", true);
                } else {
                    // A tag naming none of the three ad kinds sets no flag, so every such call
                    // comes back here and is logged again.
                    Logger.log(TAG, "不包含当前的广告类型");
                }
                break;
            case APP_LOG:
                item.addError("深度转化返回did，检测未通过");
                item.addError("url scheme与后台比对，检测未通过");
                break;
            case PRIVACY:
                item.addError("游戏名称/主体名称/注册地址/更新时间/生效日期，不为空，检测未通过");
                item.addError("隐私弹窗调用，检测未通过");
                item.addError("隐私弹窗回调成功，检测未通过");
                break;
            case ACCOUNT:
                item.addError("登录接口调用，检测未通过，请尝试触发该功能或检查调用");
                item.addError("登录成功回调，检测未通过，请尝试触发该功能或检查调用");
                item.addError("切换账号接口调用，检测未通过，请尝试触发该功能或检查调用");
                item.addError("切换账号成功回调，检测未通过，请尝试触发该功能或检查调用");
                item.addError("游客绑定接口调用，检测未通过，请尝试触发该功能或检查调用");
                item.addError("游客绑定成功回调，检测未通过，请尝试触发该功能或检查调用");
                break;
            default:
                Logger.log(TAG, "不包含当前的检测类型");
                break;

        }
    }
}
