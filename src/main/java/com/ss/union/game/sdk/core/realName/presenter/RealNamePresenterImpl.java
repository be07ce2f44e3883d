/*
 * Sends account and device real-name forms through two RealNameApi calls and maps each reply onto
 * the view: account replies go to onVerifySuccess or onVerifyFailed, device replies to
 * onVerifyResult or onVerifyError.
 */
package com.ss.union.game.sdk.core.realName.presenter;

import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.network.RealNameApi;

import app.presenter.BasePresenter;

/**
 * Sends the real-name form and answers the page; an answer after the page is gone is dropped.
 */
public class RealNamePresenterImpl extends BasePresenter<RealNameContract.RealNameView> {

	// 账号实名
	public void verifyIdentity(String idCard, String name) {
		RealNameApi.validateIdentity(idCard, name, new LGRealNameCallback() {
			@Override
			public void onFail(int errorCode, String errorMessage) {
				// view is checked when the reply arrives, not when the request starts, so it
				// reflects the page as it is then.
				if (view != null) {
					view.onVerifyFailed(errorCode, errorMessage);
				}
			}

			@Override
			public void onSuccess(boolean realNameDone, boolean isAdult) {
				if (view != null) {
					view.onVerifySuccess(realNameDone, isAdult);
				}
			}
		});
	}

	// 设备实名
	public void submitDevice(String idCard, String name) {
		// Same pattern as verifyIdentity, but through submitRealName and the device callbacks of
		// the view.
		RealNameApi.submitRealName(idCard, name, new LGRealNameCallback() {
			@Override
			public void onFail(int errorCode, String errorMessage) {
				if (view != null) {
					view.onVerifyError(errorCode, errorMessage);
				}
			}

			@Override
			public void onSuccess(boolean realNameDone, boolean isAdult) {
				if (view != null) {
					view.onVerifyResult(realNameDone, isAdult);
				}
			}
		});
	}
}
