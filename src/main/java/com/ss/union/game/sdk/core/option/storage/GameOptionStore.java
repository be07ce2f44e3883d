/*
 * Saves the game option bundle sent by the server into one named SpUtils store and gives typed
 * readers over it. OptionApplier.apply splits the bundle by feature and passes each part to a
 * nested store. Each store writes its own keys, and its getters read them back with fixed
 * defaults, so a reader called before any apply sees only those defaults. The splash-ad and
 * high-quality-video stores also keep per-day counters that depend on a saved timestamp. The video
 * store also passes its share configs on to a database DAO, and the extra config is kept only in a
 * static field in memory.
 */
package com.ss.union.game.sdk.core.option.storage;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.database.VideoShareConfigManager;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;

import app.common.util.AppContext;
import app.common.util.DateTimeUtils;
import app.common.util.SpUtils;

import java.util.List;

public class GameOptionStore {

    public static final class OptionApplier {
        /**
         * The instance is looked up by the same name on every call, so all nested stores share one
         * key space; each store's keys carry a feature-specific prefix to keep them apart.
         */
        private static SpUtils prefs() {
            return SpUtils.getInstance("lg_game_option");
        }

        /**
         * A null bundle does nothing. Each store returns early on a null sub-config, so values
         * saved by an earlier apply stay in place for any section the server leaves out.
         */
        public static void apply(GameSDKOption option) {
            if (option == null) {
                return;
            }

            RecordScreenSwitchStore.save(option.recordScreenSwitch);
            MvSwitchStore.save(option.mvSwitch);
            HighQualityVideoStore.save(option.highQualityVideo);
            MediaResourceStore.save(option.veConfig);
            SplashAdStore.save(option.splashAdConfig);
            AntiAddictionStore.AccountRealNameStore.save(option.antiAddiction.account);
            AntiAddictionStore.DeviceRealNameStore.save(option.antiAddiction.device);
            AntiAddictionStore.PayAntiAddictionStore.save(option.antiAddiction.pay);
            FloatBallStore.save(option.floatBall);
            AgeTipsStore.saveContent(option.ageTips);
            // Unlike the stores, this field is always overwritten, so a bundle without extra
            // config sets it back to null.
            ConfigHolder.config = option.extraConfig;
        }

        public static class ConfigHolder {
            /**
             * Held only in memory: it is null until the first apply and after the process
             * restarts, whatever was saved to preferences.
             */
            public static GameSDKOption.ExtraConfig config = null;
        }

        public static class AgeTipsStore {
            private static final String contentKey = "SP_KEY_AGE_TIPS_CONTENT";

            /**
             * Only the text field is kept; a null config leaves the earlier text in place, and
             * getContent returns an empty string until some text is saved.
             */
            private static void saveContent(GameSDKOption.AgeTipsConfig content) {
                if (content == null) {
                    return;
                }
                prefs().put(contentKey, content.content);
            }

            public static String getContent() {
                return prefs().get(contentKey, "");
            }
        }

        public static final class FloatBallStore {
            private static final String canShowKey = "sp_key_vapp_float_ball_can_show";
            private static final String iconKey = "sp_key_vapp_float_ball_icon";
            private static final String clickUrlKey = "sp_key_vapp_float_ball_click_url";

            /**
             * All three fields are written together. Before any save, the readers give not-shown,
             * an empty icon and a fixed fallback click address.
             */
            private static void save(GameSDKOption.FloatBallConfig config) {
                if (config == null) {
                    return;
                }
                prefs().put(canShowKey, config.canShow);
                prefs().put(iconKey, config.icon);
                prefs().put(clickUrlKey, config.clickUrl);
            }

            public static String getIcon() {
                return prefs().get(iconKey, "");
            }

            public static boolean canShow() {
                return prefs().get(canShowKey, false);
            }

            public static String getClickUrl() {
                return prefs().get(clickUrlKey, "https://game-community.example/v/front/community");
            }
        }

        public static final class AntiAddictionStore {
            public static final String guestType = "GUEST";
            public static final String minorType = "MINOR";

            public static final class PayAntiAddictionStore {
                private static final String enabledKey = "sp_key_pay_anti_addiction";

                private static void save(GameSDKOption.PayAntiAddictionConfig pay) {
                    if (pay == null) {
                        return;
                    }
                    prefs().put(enabledKey, pay.enabled);
                }

                /**
                 * Defaults to true, so pay limits stay on until a saved config turns them off.
                 */
                public static boolean isEnabled() {
                    return prefs().get(enabledKey, true);
                }
            }

            public static final class DeviceRealNameStore {
                private static final String autoShowKey = "sp_key_anti_addiction_device_show_real_name_window_auto";
                private static final String canCloseKey = "sp_key_anti_addiction_device_real_name_window_can_close";

                /**
                 * Device and account windows have the same shape but separate keys. For both,
                 * auto-show defaults to true and can-close defaults to false, so an unconfigured
                 * window opens on its own and can't be dismissed.
                 */
                private static void save(GameSDKOption.RealNameWindowConfig device) {
                    if (device == null) {
                        return;
                    }
                    prefs().put(autoShowKey, device.autoShow);
                    prefs().put(canCloseKey, device.canClose);
                }

                public static boolean canClose() {
                    return prefs().get(canCloseKey, false);
                }

                public static boolean autoShow() {
                    return prefs().get(autoShowKey, true);
                }
            }

            public static final class AccountRealNameStore {
                private static final String autoShowKey = "sp_key_anti_addiction_account_show_real_name_window_auto";
                private static final String canCloseKey = "sp_key_anti_addiction_account_real_name_window_can_close";

                private static void save(GameSDKOption.RealNameWindowConfig account) {
                    if (account == null) {
                        return;
                    }
                    prefs().put(autoShowKey, account.autoShow);
                    prefs().put(canCloseKey, account.canClose);
                }

                public static boolean canClose() {
                    return prefs().get(canCloseKey, false);
                }

                public static boolean autoShow() {
                    return prefs().get(autoShowKey, true);
                }
            }
        }

        public static final class SplashAdStore {
            private static final String groupKey = "sp_key_splash_ad_config_group";
            private static final String enableKey = "sp_key_splash_ad_config_enable";
            private static final String frequencyKey = "sp_key_splash_ad_config_frequency";
            private static final String loadLastTimeKey = "sp_key_splash_ad_config_load_last_time";
            private static final String loadTimesOnDayKey = "sp_key_splash_ad_config_load_times_on_day";

            /**
             * Group, enable flag and frequency are written before the event check, so hasGroup
             * below reads the value just saved.
             */
            private static void save(GameSDKOption.SplashAdConfig config) {
                if (config == null) {
                    return;
                }
                prefs().put(groupKey, config.group);
                prefs().put(enableKey, config.enable);
                prefs().put(frequencyKey, config.frequency);

                // The event fires only when the saved group is one of the four known names; an
                // unknown or empty group is stored but not reported.
                if (hasGroup()) {
                    PageStater.V1.onEvent("Splash_ads", "group", getGroup().getValue());
                }
            }

            public static int getFrequency() {
                return prefs().get(frequencyKey, 0);
            }

            /**
             * Falls back to A when nothing valid is stored. Because A never loads, a missing group
             * means no splash ad.
             */
            public static GameSDKOption.SplashAdConfig.Group getGroup() {
                GameSDKOption.SplashAdConfig.Group result = readGroup();
                if (result == null) {
                    result = GameSDKOption.SplashAdConfig.Group.A;
                }
                return result;
            }

            /**
             * Each call both decides and records an attempt. When the feature is enabled and a
             * group exists, the day's counter goes up even if the result is false, so callers
             * should call this once per chance to show. When disabled or ungrouped, nothing is
             * written and the result is false.
             */
            public static boolean shouldLoad() {
                boolean result = false;
                if (isGroupEnabled() && hasGroup()) {
                    int loadTimesOnDay = getLoadTimesOnDay();

                    // The count starts again when the last stamp falls on an earlier day.
                    if (!DateTimeUtils.isSameDay(System.currentTimeMillis(), prefs().get(loadLastTimeKey, 0L))) {
                        loadTimesOnDay = 0;
                    }

                    // Safe to call getGroup here because hasGroup already confirmed a known name,
                    // so the A fallback is not used on this path.
                    GameSDKOption.SplashAdConfig.Group group = getGroup();
                    int frequency = getFrequency();

                    switch (group) {
                        case A: {
                            result = false;
                            break;
                        }
                        case B1: {
                            // B1 loads only on the first attempt of each day; every later call
                            // that day gets false.
                            result = (loadTimesOnDay == 0);
                            break;
                        }
                        case B2: {
                            // Loads on every n-th attempt counting from zero. With frequency 3,
                            // attempts 0, 1, 2, 3 on one day give true, false, false, true. A
                            // frequency of zero or less always loads, which also avoids a modulo
                            // by zero.
                            result = frequency <= 0 || (loadTimesOnDay % frequency == 0);
                            break;
                        }
                        case B3: {
                            result = true;
                            break;
                        }
                    }

                    // The stamp and the counter are written after the decision, so the counter
                    // holds the number of attempts made, not the number of ads shown.
                    prefs().put(loadLastTimeKey, System.currentTimeMillis());
                    setLoadTimesOnDay(loadTimesOnDay + 1);
                }

                return result;
            }

            public static boolean hasGroup() {
                return readGroup() != null;
            }

            public static boolean isGroupEnabled() {
                // The flag is stored as an int and only the exact value 1 counts as enabled; the
                // default 0 and any other number mean off.
                return prefs().get(enableKey, 0) == 1;
            }

            private static GameSDKOption.SplashAdConfig.Group readGroup() {
                String key = prefs().getString(groupKey);
                // The name check lets only the four enum names reach valueOf, which would
                // otherwise throw on an unknown string; null, empty or unknown values give null.
                if (!TextUtils.isEmpty(key) && (key.equals("A") || key.equals("B1") || key.equals("B2") || key.equals("B3"))) {
                    return GameSDKOption.SplashAdConfig.Group.valueOf(key);
                }
                return null;
            }


            private static int getLoadTimesOnDay() {
                return prefs().get(loadTimesOnDayKey, 0);
            }

            private static void setLoadTimesOnDay(int times) {
                prefs().put(loadTimesOnDayKey, times);
            }
        }

        public static final class MediaResourceStore {
            private static final String huaweiEncodingKey = "sp_key_ve_use_huawei_encoding";
            private static final String shareTopicKey = "sp_key_ve_dy_share_topic";
            private static final String effectUrlKey = "sp_key_effect_download_url";
            private static final String effectChecksumKey = "sp_key_effect_checksum";
            private static final String bgmUrlKey = "sp_key_bgm_download_url";
            private static final String bgmChecksumKey = "sp_key_bgm_checksum";

            /**
             * A straight copy of the editing-resource settings. The getters return an empty string
             * or false when nothing was saved.
             */
            private static void save(GameSDKOption.VeConfig config) {
                if (config == null) {
                    return;
                }
                prefs().put(huaweiEncodingKey, config.useHuaweiEncoding);
                prefs().put(shareTopicKey, config.dyShareTopic);
                prefs().put(effectUrlKey, config.effectDownloadUrl);
                prefs().put(effectChecksumKey, config.effectChecksum);
                prefs().put(bgmUrlKey, config.bgmDownloadUrl);
                prefs().put(bgmChecksumKey, config.bgmChecksum);
            }

            public static String getShareTopic() {
                return prefs().get(shareTopicKey, "");
            }

            public static String getEffectChecksum() {
                return prefs().get(effectChecksumKey, "");
            }

            public static String getEffectDownloadUrl() {
                return prefs().get(effectUrlKey, "");
            }

            public static boolean isHuaweiEncoding() {
                return prefs().get(huaweiEncodingKey, false);
            }

            public static String getBgmChecksum() {
                return prefs().get(bgmChecksumKey, "");
            }

            public static String getBgmDownloadUrl() {
                return prefs().get(bgmUrlKey, "");
            }
        }

        public static final class HighQualityVideoStore {
            /**
             * Result codes, user-facing messages and a 30000 ms (30 s) timeout used by video
             * sharing within this package.
             */
            static final int NO_VIDEO_CODE = -3000;
            static final String NO_VIDEO_MESSAGE = "您当前没有优质视频需要分享";
            static final int SHARE_LIMIT_CODE = -3001;
            static final String SHARE_LIMIT_MESSAGE = "本日分享次数已经用完,请明日再分享";
            static final int SHARE_ERROR_CODE = 10002;
            static final String NO_NETWORK_MESSAGE = "请连接网络再分享";
            static final int SHARE_TIMEOUT_MS = 30000;

            private static final String lastUpdateTimeKey = "sp_key_high_quality_video_last_update_time";
            private static final String shareCountKey = "sp_key_high_quality_video_share_count";

            /**
             * The share count is written only on the first save, when no timestamp exists yet, or
             * on the first save of a new day. A second save on the same day keeps the count stored
             * earlier, so a new server value is ignored until the date changes.
             */
            private static void save(GameSDKOption.HighQualityVideoConfig config) {
                if (config == null) {
                    return;
                }
                long lastUpdateTime = prefs().get(lastUpdateTimeKey, 0L);
                // A stored stamp of 0 or less is treated as never saved, which is also the default
                // when the key is absent.
                if (lastUpdateTime <= 0) {
                    prefs().put(lastUpdateTimeKey, System.currentTimeMillis());
                    prefs().put(shareCountKey, config.getShareCount());
                } else if (!DateTimeUtils.isSameDay(lastUpdateTime, System.currentTimeMillis())) {
                    prefs().put(lastUpdateTimeKey, System.currentTimeMillis());
                    prefs().put(shareCountKey, config.getShareCount());
                }
                List<GameSDKOption.VideoShareConfig> configs = config.getVideoShareConfigs();
                // A null or empty list leaves the database rows untouched; only a non-empty list
                // is handed to the DAO.
                if (configs == null || configs.size() <= 0) {
                    return;
                }
                VideoShareConfigManager
                        .getInstance(AppContext.getContext())
                        .getVideoShareDao()
                        .saveConfigs(configs);
            }

            /**
             * Returns 0 before any config has been saved.
             */
            public static int getShareCount() {
                return prefs().get(shareCountKey, 0);
            }

            public static GameSDKOption.VideoShareConfig getVideoShareConfig() {
                // Reads from the database rather than preferences, so the result reflects the last
                // non-empty list saved through save.
                return VideoShareConfigManager
                        .getInstance(AppContext.getContext())
                        .getVideoShareDao()
                        .getFirstConfig();
            }
        }

        public static final class MvSwitchStore {
            private static final String statusKey = "sp_key_mv_switch_status";
            private static final String codeKey = "sp_key_mv_switch_code";
            private static final String messageKey = "sp_key_mv_switch_message";

            /**
             * Status, code and message are saved as one triple from the server switch; before any
             * save the readers give off, 0 and an empty message.
             */
            private static void save(GameSDKOption.MvSwitch mvSwitch) {
                if (mvSwitch == null) {
                    return;
                }
                prefs().put(statusKey, mvSwitch.getStatus());
                prefs().put(codeKey, mvSwitch.getCode());
                prefs().put(messageKey, mvSwitch.getMessage());
            }

            public static boolean isStatusOn() {
                return prefs().get(statusKey, false);
            }

            public static int getCode() {
                return prefs().get(codeKey, 0);
            }

            public static String getMessage() {
                return prefs().get(messageKey, "");
            }
        }

        public static final class RecordScreenSwitchStore {
            private static final String statusKey = "sp_key_record_screen_switch_status";
            private static final String codeKey = "sp_key_record_screen_switch_code";
            private static final String messageKey = "sp_key_record_screen_switch_message";

            /**
             * Same triple layout as the MV switch, under separate keys so the two switches never
             * overwrite each other.
             */
            private static void save(GameSDKOption.RecordScreenSwitch recordScreenSwitch) {
                if (recordScreenSwitch == null) {
                    return;
                }
                prefs().put(statusKey, recordScreenSwitch.getStatus());
                prefs().put(codeKey, recordScreenSwitch.getCode());
                prefs().put(messageKey, recordScreenSwitch.getMessage());
            }

            public static boolean isStatusOn() {
                return prefs().get(statusKey, false);
            }

            public static int getCode() {
                return prefs().get(codeKey, 0);
            }

            public static String getMessage() {
                return prefs().get(messageKey, "");
            }
        }
    }
}
