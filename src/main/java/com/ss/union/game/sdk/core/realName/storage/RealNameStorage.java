/*
 * Stores device real-name flags in the "lg_game_real_name" preferences file through SpUtils. Both
 * flags read false until they are set. clear wipes the whole file.
 */
package com.ss.union.game.sdk.core.realName.storage;

import app.common.util.SpUtils;

public class RealNameStorage {
	public static void clear() {
		final SpUtils prefs = getPrefs();
		if (prefs != null) {
			prefs.clear();
		}
	}

	private static SpUtils getPrefs() {
		return SpUtils.of("lg_game_real_name");
	}

	/**
	 * Verified and adult are stored as separate keys, so callers must write both to keep them
	 * consistent.
	 */
	public static class DeviceFlags {
		private static final String SP_KEY_REAL_NAME_DEVICE_HAS_DONE = "sp_key_real_name_device_has_done";
		private static final String SP_KEY_REAL_NAME_DEVICE_IS_ADULT = "sp_key_real_name_device_is_adult";

		public static boolean isDeviceVerified() {
			return getPrefs().getBoolean(SP_KEY_REAL_NAME_DEVICE_HAS_DONE, false);
		}

		public static boolean isDeviceAdult() {
			return getPrefs().getBoolean(SP_KEY_REAL_NAME_DEVICE_IS_ADULT, false);
		}

		public static void setDeviceVerified(boolean realNameDone) {
			getPrefs().putBoolean(SP_KEY_REAL_NAME_DEVICE_HAS_DONE, realNameDone);
		}

		public static void setDeviceAdult(boolean isAdult) {
			getPrefs().putBoolean(SP_KEY_REAL_NAME_DEVICE_IS_ADULT, isAdult);
		}
	}
}
