/*
 * Turns the config reply into a tree of plain option objects: parse reads the "data" object and
 * hands each named sub-object to its section's own static parse, which reads fields with optX
 * calls and defaults. Absent keys never throw, and a fresh option is built on each call with no
 * shared state.
 */
package com.ss.union.game.sdk.core.init.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Server options from the /game_sdk/config reply ({"message":..., "data":{...}}). A section the
 * reply does not carry stays null, so applying the option keeps what was stored for it; only
 * antiAddiction and ageTips are always present, their parts null or empty when missing.
 */
public class GameSDKOption {
    public RecordScreenSwitch recordScreenSwitch;
    public MvSwitch mvSwitch;
    public HighQualityVideoConfig highQualityVideo;
    public VeConfig veConfig;
    public SplashAdConfig splashAdConfig;
    public AntiAddictionConfig antiAddiction;
    public FloatBallConfig floatBall;
    public AgeTipsConfig ageTips;
    public ExtraConfig extraConfig;

    public static GameSDKOption parse(JSONObject body) {
        // A null body and a body without an object under "data" both fall back to {}; e.g.
        // {"data":"x"} also gives {} because optJSONObject ignores non-objects.
        JSONObject data = body != null ? body.optJSONObject("data") : null;
        if (data == null) {
            data = new JSONObject();
        }
        GameSDKOption option = new GameSDKOption();
        // Each section reads its own key; an absent or non-object key gives null from
        // optJSONObject, which most section parsers turn into a null section.
        option.recordScreenSwitch = Switch.parse(new RecordScreenSwitch(), data.optJSONObject("record_screen_switch"));
        option.mvSwitch = Switch.parse(new MvSwitch(), data.optJSONObject("mv_switch"));
        option.highQualityVideo = HighQualityVideoConfig.parse(data.optJSONObject("high_quality_video"));
        option.veConfig = VeConfig.parse(data.optJSONObject("ve_config"));
        option.splashAdConfig = SplashAdConfig.parse(data.optJSONObject("splash_ad"));
        option.antiAddiction = AntiAddictionConfig.parse(data.optJSONObject("anti_addiction"));
        option.floatBall = FloatBallConfig.parse(data.optJSONObject("float_ball"));
        option.ageTips = AgeTipsConfig.parse(data.optJSONObject("age_tips"));
        option.extraConfig = ExtraConfig.parse(data.optJSONObject("extra_config"));
        return option;
    }

    /**
     * Shared shape of on/off switches; the generic parse fills an instance the caller creates, so
     * each subclass keeps its own type.
     */
    public static class Switch {
        boolean status;
        int code;
        String message;

        /**
         * Returns null and leaves s untouched when json is null; otherwise missing keys default to
         * false, 0 and "". E.g. {"status":true} gives status true, code 0, message "".
         */
        static <T extends Switch> T parse(T s, JSONObject json) {
            if (json == null) {
                return null;
            }
            s.status = json.optBoolean("status", false);
            s.code = json.optInt("code", 0);
            s.message = json.optString("message", "");
            return s;
        }

        public boolean getStatus() {
            return status;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Marker subclasses give the record-screen and MV switches distinct types over the same three
     * fields.
     */
    public static class RecordScreenSwitch extends Switch {
    }

    public static class MvSwitch extends Switch {
    }

    public static class HighQualityVideoConfig {
        private int shareCount;
        /**
         * Created empty with each instance and only appended to during parse, so a parsed config
         * without usable videos has an empty list, not null.
         */
        private final List<VideoShareConfig> videoShareConfigs = new ArrayList<>();

        static HighQualityVideoConfig parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            HighQualityVideoConfig config = new HighQualityVideoConfig();
            config.shareCount = json.optInt("share_count", 0);
            JSONArray videos = json.optJSONArray("videos");
            // The null check sits in the loop condition, so a missing or non-array "videos" skips
            // the loop; non-object entries are skipped, e.g. [1, {...}] yields one item.
            for (int i = 0; videos != null && i < videos.length(); i++) {
                JSONObject video = videos.optJSONObject(i);
                if (video != null) {
                    VideoShareConfig item = new VideoShareConfig();
                    // video_id defaults to 0 when absent; showCount is not filled here and keeps
                    // 0.
                    item.videoId = video.optInt("video_id");
                    item.videoUrl = video.optString("video_url", "");
                    item.coverImage = video.optString("cover_image", "");
                    config.videoShareConfigs.add(item);
                }
            }
            return config;
        }

        public int getShareCount() {
            return shareCount;
        }

        /**
         * Returns the internal list itself, so caller changes show in this config.
         */
        public List<VideoShareConfig> getVideoShareConfigs() {
            return videoShareConfigs;
        }
    }

    public static class VideoShareConfig {
        public int videoId;
        public int showCount;
        public String videoUrl;
        public String coverImage;
    }

    public static class VeConfig {
        public boolean useHuaweiEncoding;
        public String dyShareTopic;
        public String effectDownloadUrl;
        public String effectChecksum;
        public String bgmDownloadUrl;
        public String bgmChecksum;

        static VeConfig parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            VeConfig config = new VeConfig();
            config.useHuaweiEncoding = json.optBoolean("use_huawei_encoding", false);
            // Absent keys leave these strings null rather than "".
            config.dyShareTopic = json.optString("dy_share_topic", null);
            config.effectDownloadUrl = json.optString("effect_download_url", null);
            config.effectChecksum = json.optString("effect_checksum", null);
            config.bgmDownloadUrl = json.optString("bgm_download_url", null);
            config.bgmChecksum = json.optString("bgm_checksum", null);
            return config;
        }
    }

    public static class SplashAdConfig {
        public String group;
        public int enable;
        public int frequency;

        static SplashAdConfig parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            SplashAdConfig config = new SplashAdConfig();
            // group stays null when absent, and parse does not check it against the Group names.
            config.group = json.optString("group", null);
            // enable and frequency default to 0 when absent.
            config.enable = json.optInt("enable", 0);
            config.frequency = json.optInt("frequency", 0);
            return config;
        }

        public enum Group {
            A, B1, B2, B3;

            /**
             * Returns the constant's name, e.g. B2.getValue() is "B2", the same text form as the
             * group string.
             */
            public String getValue() {
                return name();
            }
        }
    }

    public static class AntiAddictionConfig {
        public RealNameWindowConfig account;
        public RealNameWindowConfig device;
        public PayAntiAddictionConfig pay;

        static AntiAddictionConfig parse(JSONObject json) {
            // Returns an object even for null json, so callers can read account, device and pay
            // without checking the parent; each child is null when its key is missing.
            AntiAddictionConfig config = new AntiAddictionConfig();
            if (json != null) {
                config.account = RealNameWindowConfig.parse(json.optJSONObject("account"));
                config.device = RealNameWindowConfig.parse(json.optJSONObject("device"));
                config.pay = PayAntiAddictionConfig.parse(json.optJSONObject("pay"));
            }
            return config;
        }
    }

    public static class RealNameWindowConfig {
        /**
         * These defaults equal the JSON defaults below, so a present but empty {} gives the same
         * values as a fresh instance.
         */
        public boolean autoShow = true;
        public boolean canClose = false;

        static RealNameWindowConfig parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            RealNameWindowConfig config = new RealNameWindowConfig();
            config.autoShow = json.optBoolean("auto_show", true);
            config.canClose = json.optBoolean("can_close", false);
            return config;
        }
    }

    public static class PayAntiAddictionConfig {
        /**
         * true both here and when "enabled" is missing from a present "pay" object; only a missing
         * "pay" yields null.
         */
        public boolean enabled = true;

        static PayAntiAddictionConfig parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            PayAntiAddictionConfig config = new PayAntiAddictionConfig();
            config.enabled = json.optBoolean("enabled", true);
            return config;
        }
    }

    public static class FloatBallConfig {
        public boolean canShow;
        public String icon;
        public String clickUrl;

        static FloatBallConfig parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            FloatBallConfig config = new FloatBallConfig();
            config.canShow = json.optBoolean("can_show", false);
            config.icon = json.optString("icon", null);
            config.clickUrl = json.optString("click_url", null);
            return config;
        }
    }

    public static class AgeTipsConfig {
        /**
         * Starts as "" and only changes when "age_tips" is present, so content is non-null after
         * parse.
         */
        public String content = "";

        static AgeTipsConfig parse(JSONObject json) {
            AgeTipsConfig config = new AgeTipsConfig();
            if (json != null) {
                config.content = json.optString("content", "");
            }
            return config;
        }
    }

    public static class UpgradeConfig {
        public String title;
        public String version;
        public String downloadUrl;
        public String content;
        public boolean forceUpdate;
    }

    public static class ExtraConfig extends UpgradeConfig {
        /**
         * Missing string keys become "" here, unlike VeConfig's null defaults; e.g.
         * {"version":"2"} gives version "2", downloadUrl "", forceUpdate false.
         */
        static ExtraConfig parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            ExtraConfig config = new ExtraConfig();
            config.title = json.optString("title", "");
            config.version = json.optString("version", "");
            config.downloadUrl = json.optString("download_url", "");
            config.content = json.optString("content", "");
            config.forceUpdate = json.optBoolean("force_update", false);
            return config;
        }
    }
}
