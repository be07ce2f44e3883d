/*
 * Contract for a real-name page: account and device verification each report back through one
 * success and one failure method on the view.
 */
package com.ss.union.game.sdk.core.realName.presenter;

import app.presenter.PresenterView;

public interface RealNameContract {

	interface RealNameView extends PresenterView {
		// 账号实名结果
		void onVerifySuccess(boolean hasIdentifyValidated, boolean isAdult);

		void onVerifyFailed(int errorCode, String errMessage);

		// 设备实名结果
		void onVerifyResult(boolean isValidate, boolean isAdult);

		void onVerifyError(int errCode, String errMessage);
	}
}
