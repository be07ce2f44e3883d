/*
 * Pushes real-name state into the app-log and event JSON headers. reportUserInfo copies a user's
 * open id, login type and adult flag, and reportDeviceAdult copies only the device adult flag.
 * Both also pass the app id to the app-log headers.
 */
package com.ss.union.game.sdk.core.realName.event;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

public class RealNameEventTracker {

	/**
	 * Reads fields directly from currentUser, so it must not be null.
	 */
	public static void reportUserInfo(User currentUser) {
		AppLogManager.getInstance().setUserHeader(currentUser.open_id, currentUser.login_type, currentUser.is_adult, AppIdManager.lgAppID());
		EventJSONHeaders.getInstance().updateUserInfo(currentUser.open_id, currentUser.login_type, currentUser.is_adult);
	}

	public static void reportDeviceAdult(boolean isAdult) {
		AppLogManager.getInstance().setDeviceHeader(isAdult, AppIdManager.lgAppID());
		EventJSONHeaders.getInstance().updateDeviceAdultInfo(isAdult);
	}
}
