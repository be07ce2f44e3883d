/*
 * Process-wide singleton behind LGRealNameManager: device checks go straight to RealNameApi,
 * verification results are written to the logged-in account or to device flags, the last error is
 * kept in fields, and anti-addiction results reach the game's registered callback on the main
 * thread.
 */
package com.ss.union.game.sdk.core.realName;

import com.ss.union.game.sdk.core.account.LoginUserHolder;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.network.RealNameApi;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;

import app.common.util.ThreadUtils;

/**
 * Keeps the real-name results (account or device) and hands anti-addiction results to the game.
 */
public class RealNameManager implements LGRealNameManager {
	/**
	 * Double-checked locking on this volatile field lets getInstance create one instance even when
	 * called from several threads.
	 */
	private static volatile RealNameManager instance;

	private volatile LGAntiAddictionGlobalCallback antiAddictionCallback;
	/**
	 * Latest values passed to saveError; each call replaces both.
	 */
	private int lastErrorCode;
	private String lastErrorMessage;

	private RealNameManager() {
	}

	public static RealNameManager getInstance() {
		if (instance == null) {
			synchronized (RealNameManager.class) {
				if (instance == null) {
					instance = new RealNameManager();
				}
			}
		}
		return instance;
	}

	public void checkDeviceRealName(LGRealNameCallback callback) {
		RealNameApi.queryDeviceRealName(callback);
	}

	/**
	 * A logged-in user's result goes to the account; otherwise it is the device's.
	 */
	public void saveResult(boolean hasIdentifyValidated, boolean isAdult) {
		// The target is chosen by login state at the moment of saving.
		if (LoginUserHolder.isLoggedIn()) {
			LoginUserHolder.updateIdentity(hasIdentifyValidated, isAdult);
		} else {
			RealNameStorage.DeviceFlags.setDeviceVerified(hasIdentifyValidated);
			RealNameStorage.DeviceFlags.setDeviceAdult(isAdult);
		}
	}

	public void saveError(int errorCode, String errorMessage) {
		lastErrorCode = errorCode;
		lastErrorMessage = errorMessage;
	}

	public void notifyAntiAddiction(final LGAntiAddictionGlobalResult result) {
		// The volatile field is copied once, so a concurrent setAntiAddictionGlobalCallback cannot
		// turn it null between the check and the posted call; with no callback set the result is
		// dropped.
		final LGAntiAddictionGlobalCallback callback = antiAddictionCallback;
		if (callback == null) {
			return;
		}
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.onTriggerAntiAddiction(result);
			}
		});
	}

	@Override
	public void setAntiAddictionGlobalCallback(LGAntiAddictionGlobalCallback callback) {
		antiAddictionCallback = callback;
	}
}
