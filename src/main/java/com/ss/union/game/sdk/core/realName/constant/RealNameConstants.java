/*
 * Holds error codes and messages for real-name failures: no logged-in account, or an account that
 * is already verified.
 */
package com.ss.union.game.sdk.core.realName.constant;

public class RealNameConstants {
	// 当前没有登录账号错误
	public static final int ERROR_CODE_NOT_LOGGED_IN = -4001;
	public static final String ERROR_MESSAGE_NOT_LOGGED_IN = "请先登录";
	// 弹窗或页面中，若用户账号已经完成实名认证，则返回错误码，提示开发者
	public static final int ERROR_CODE_ALREADY_VERIFIED = -5001;
	public static final String ERROR_MESSAGE_ALREADY_VERIFIED = "当前用户已经实名，不需要再展示实名制弹窗";
}
