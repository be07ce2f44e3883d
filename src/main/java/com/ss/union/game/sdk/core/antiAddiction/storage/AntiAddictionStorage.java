/*
 * Keeps anti-addiction state in one named preferences store, with two parallel nested caches that
 * hold an account copy and a device copy under separate keys. saveInfo writes five fields and
 * loadInfo reads them back, falling back to a fresh AntiAddictionInfo's own values. getRemainTime
 * reports zero once markTriggered has set a flag for the stored id on the day given by the stored
 * server time. Both caches read and write this same store, so markTriggered's clear in either one
 * acts on the store the other also uses.
 */
package com.ss.union.game.sdk.core.antiAddiction.storage;

import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;

import app.common.util.DateTimeUtils;
import app.common.util.SpUtils;

import app.common.util.log.Logger;

public class AntiAddictionStorage {
    /**
     * Every call looks the store up again by the same name, so both caches and the per-day flags
     * all land in it.
     */
    private static SpUtils getSharedPrefs() {
        return SpUtils.getByName("lg_game_anti_addiction");
    }

    public static class AccountCache {
        private static final String accountIdKey = "sp_key_anti_addiction_account_id";
        private static final String remainTimeKey = "sp_key_anti_addiction_account_remain_time";
        private static final String holidayKey = "sp_key_anti_addiction_account_is_holiday";
        private static final String minorLimitKey = "sp_key_anti_addiction_account_is_in_minor_limit";
        private static final String serverTimeKey = "sp_key_anti_addiction_account_server_time";

        public static void saveInfo(AntiAddictionInfo info) {
            if (info != null) {
                SpUtils sp = getSharedPrefs();
                sp.putString(accountIdKey, info.userId);
                sp.putInt(remainTimeKey, info.remainingGameTime);
                sp.putBoolean(holidayKey, info.isLegalHoliday);
                sp.putBoolean(minorLimitKey, info.isProhibitionTimeForMinors);
                sp.putLong(serverTimeKey, info.updateTime);
            }
        }

        public static AntiAddictionInfo loadInfo() {
            AntiAddictionInfo info = new AntiAddictionInfo();
            SpUtils sp = getSharedPrefs();
            // The defaults are the new object's own field values, so any key that was never saved
            // leaves that field unchanged.
            info.userId = sp.getString(accountIdKey, info.userId);
            info.remainingGameTime = sp.getInt(remainTimeKey, info.remainingGameTime);
            info.isLegalHoliday = sp.getBoolean(holidayKey, info.isLegalHoliday);
            info.isProhibitionTimeForMinors = sp.getBoolean(minorLimitKey, info.isProhibitionTimeForMinors);
            info.updateTime = sp.getLong(serverTimeKey, info.updateTime);
            return info;
        }

        public static boolean isHoliday() {
            return getSharedPrefs().getBoolean(holidayKey, false);
        }

        public static int getRemainTime() {
            // -1 stands for nothing saved; any negative value, stored or default, is reported as
            // 0.
            int remainTime = getSharedPrefs().getInt(remainTimeKey, -1);
            // The day flag overrides whatever time is stored, so a positive value still gives 0
            // once triggered.
            if (hasTriggered()) {
                Logger.info("hasTriggerAnti remainTime set 0");
                return 0;
            }
            return remainTime < 0 ? 0 : remainTime;
        }

        public static long getServerTime() {
            long serverTime = getSharedPrefs().getLong(serverTimeKey, -1L);
            // Times are kept in seconds. A missing or non-positive value falls back to the device
            // clock, e.g. a stored 0 gives System.currentTimeMillis() / 1000.
            return serverTime <= 0 ? System.currentTimeMillis() / 1000 : serverTime;
        }

        // Clears the store, keeps the cached info and flags the current id for the current day
        public static void markTriggered() {
            // The info is read before the clear and saved again after it; without this the id read
            // just below would come back as the empty default.
            AntiAddictionInfo info = loadInfo();
            getSharedPrefs().clear(true);
            saveInfo(info);
            // The seconds are turned into milliseconds for formatDay, so id 42 gives "42_"
            // followed by that formatted day; with no stored id the key starts with "_".
            String dayKey = getSharedPrefs().getString(accountIdKey, "") + "_" + DateTimeUtils.formatDay(getServerTime() * 1000);
            getSharedPrefs().putBoolean(dayKey, true);
        }

        private static boolean hasTriggered() {
            // This must build the key exactly as markTriggered does, or a flag that was set would
            // never be found.
            String dayKey = getSharedPrefs().getString(accountIdKey, "") + "_" + DateTimeUtils.formatDay(getServerTime() * 1000);
            return getSharedPrefs().getBoolean(dayKey, false);
        }
    }

    /**
     * Same logic as AccountCache with device-prefixed keys. The day-flag key uses only the stored
     * id and day, so an account and a device that share an id also share one flag.
     */
    public static class DeviceCache {
        private static final String deviceIdKey = "sp_key_anti_addiction_device_id";
        private static final String remainTimeKey = "sp_key_anti_addiction_device_remain_time";
        private static final String holidayKey = "sp_key_anti_addiction_device_is_holiday";
        private static final String minorLimitKey = "sp_key_anti_addiction_device_is_in_minor_limit";
        private static final String serverTimeKey = "sp_key_anti_addiction_device_server_time";

        public static void saveInfo(AntiAddictionInfo info) {
            if (info != null) {
                SpUtils sp = getSharedPrefs();
                sp.putString(deviceIdKey, info.userId);
                sp.putInt(remainTimeKey, info.remainingGameTime);
                sp.putBoolean(holidayKey, info.isLegalHoliday);
                sp.putBoolean(minorLimitKey, info.isProhibitionTimeForMinors);
                sp.putLong(serverTimeKey, info.updateTime);
            }
        }

        public static AntiAddictionInfo loadInfo() {
            AntiAddictionInfo info = new AntiAddictionInfo();
            SpUtils sp = getSharedPrefs();
            info.userId = sp.getString(deviceIdKey, info.userId);
            info.remainingGameTime = sp.getInt(remainTimeKey, info.remainingGameTime);
            info.isLegalHoliday = sp.getBoolean(holidayKey, info.isLegalHoliday);
            info.isProhibitionTimeForMinors = sp.getBoolean(minorLimitKey, info.isProhibitionTimeForMinors);
            info.updateTime = sp.getLong(serverTimeKey, info.updateTime);
            return info;
        }

        public static boolean isHoliday() {
            return getSharedPrefs().getBoolean(holidayKey, false);
        }

        public static int getRemainTime() {
            int remainTime = getSharedPrefs().getInt(remainTimeKey, -1);
            if (hasTriggered()) {
                Logger.info("hasTriggerAnti remainTime set 0");
                return 0;
            }
            return remainTime < 0 ? 0 : remainTime;
        }

        public static long getServerTime() {
            long serverTime = getSharedPrefs().getLong(serverTimeKey, -1L);
            return serverTime <= 0 ? System.currentTimeMillis() / 1000 : serverTime;
        }

        // Clears the store, keeps the cached info and flags the current id for the current day
        public static void markTriggered() {
            AntiAddictionInfo info = loadInfo();
            getSharedPrefs().clear(true);
            saveInfo(info);
            String dayKey = getSharedPrefs().getString(deviceIdKey, "") + "_" + DateTimeUtils.formatDay(getServerTime() * 1000);
            getSharedPrefs().putBoolean(dayKey, true);
        }

        private static boolean hasTriggered() {
            String dayKey = getSharedPrefs().getString(deviceIdKey, "") + "_" + DateTimeUtils.formatDay(getServerTime() * 1000);
            return getSharedPrefs().getBoolean(dayKey, false);
        }
    }
}
