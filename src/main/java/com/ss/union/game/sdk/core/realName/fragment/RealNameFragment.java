/*
 * Runs the real-name verification dialog, where the user types a name and an ID number. Text
 * watchers keep the nameEmpty and idInvalid flags up to date, and updateSubmitState uses them to
 * enable or disable submit. A submit goes to the presenter as account verification when a user is
 * logged in, otherwise as device verification. The presenter answers through the RealNameView
 * methods. Success goes to finishVerify, which saves the result, calls the LGRealNameCallback and
 * dismisses. Failures go to handleError. Close, back and an already-verified error go to
 * handleClose. bindViews and initData read bundleType and showCloseButton, which checkArguments
 * sets from the arguments built by newInstance.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.account.LoginUserHolder;
import com.ss.union.game.sdk.core.agreement.AgreementNavigator;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.errors.ErrorMessages;
import com.ss.union.game.sdk.core.option.storage.GameOptionStore;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.event.RealNameEventTracker;
import com.ss.union.game.sdk.core.realName.event.RealNameEvents;
import com.ss.union.game.sdk.core.realName.presenter.RealNameContract;
import com.ss.union.game.sdk.core.realName.presenter.RealNamePresenterImpl;

import app.common.util.DisplayUtils;
import app.common.util.KeyboardUtils;
import app.common.util.ResourceUtils;
import app.common.util.SpannableTextBuilder;
import app.common.util.ToastManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RealNameFragment extends BaseFragment<LGRealNameCallback, RealNamePresenterImpl> implements RealNameContract.RealNameView {
	/**
	 * Scene codes stored as bundleType and passed to event reports. Within this class only
	 * SCENE_LOGIN and SCENE_PAY change behaviour.
	 */
	public static final int SCENE_100 = 100;
	public static final int SCENE_101 = 101;
	public static final int SCENE_102 = 102;
	public static final int SCENE_103 = 103;
	public static final int SCENE_104 = 104;
	public static final int SCENE_105 = 105;
	public static final int SCENE_106 = 106;
	public static final int SCENE_107 = 107;
	public static final int SCENE_LOGIN = 108;
	public static final int SCENE_PAY = 109;
	private static final String KEY_BUNDLE_TYPE = "key_bundle_type";
	private static final String KEY_SHOW_CLOSE_BTN = "key_show_close_btn";
	/**
	 * Argument to updateIdInputState: ERROR marks the ID invalid and NORMAL marks it valid.
	 */
	private static final int INPUT_STATE_ERROR = 1;
	private static final int INPUT_STATE_NORMAL = 2;
	private static final String ERROR_MSG_ID_FORMAT = "填写格式不正确";
	private static final String ERROR_MSG_ID_CHARS = "身份证有非法字符！";
	private static final String ERROR_MSG_ID_LENGTH = "身份证长度不能超过18位！";
	View rootView;                  // 整个UI
	LinearLayout formLayout;
	ImageView closeButton;     // 关闭按钮
	ImageView clearNameButton; // 清理名称 按钮
	ImageView clearIdButton;   // 清理身份证 按钮
	EditText nameInput;             // 名字输入框
	EditText idInput;               // 身份证输入框
	TextView idErrorText;       // 身份证错误提示
	TextView nameErrorText;       // 姓名错误提示
	TextView submitButton;      // 提交按钮
	ProgressBar loadingBar;     // 加载进度条
	FrameLayout submitContainer;   // 提交按钮容器
	TextView payMessageText;    // 提示信息
	ImageView backButton;      // 返回按钮
	private CheckBox privacyCheckBox;
	private TextView privacyText;
	private int bundleType;
	private boolean showCloseButton = true;
	/**
	 * Both flags start true, so submit stays disabled until the name watcher clears nameEmpty and
	 * some path sets the ID state to NORMAL.
	 */
	boolean nameEmpty = true;   // 名字是否未填写或为空
	boolean idInvalid = true;   // 身份证号是否有误
	/**
	 * Kept so onDestroyView can detach the keyboard watcher set up in initData.
	 */
	private KeyboardUtils.KeyboardWatcher keyboardListener;

	@Override
	protected String getLayoutName() {
		return "lg_fragment_real_name_authentication";
	}

	@Override
	protected void initView() {
	}

	/**
	 * Only the pay scene replaces the message text; every other scene keeps whatever the layout
	 * shows.
	 */
	private void updatePayMessage() {
		if (bundleType == SCENE_PAY) {
			payMessageText.setText(ResourceUtils.getString("lg_tt_ss_real_name_msg_for_pay"));
		}
	}

	@Override
	protected void initListener() {
	}

	// 结合身份证和姓名输入框状态，设置提交按钮是否可点击
	private void updateSubmitState() {

		// The raw text is checked as well as the flags, because idInvalid can be false while the
		// ID field is empty, for example after it gains focus.
		if (TextUtils.isEmpty(nameInput.getText().toString()) ||
				TextUtils.isEmpty(idInput.getText().toString()) ||
				nameEmpty ||
				idInvalid) {
			//禁用提交按钮
			if (submitContainer != null) {
				submitContainer.setEnabled(false);
				submitButton.setEnabled(false);
			}
		} else {
			if (submitContainer != null) {
				submitContainer.setEnabled(true);
				submitButton.setEnabled(true);
			}
		}
	}

	// 点击提交按钮
	private void submit() {
		// 显示加载动画
		loadingBar.setVisibility(View.VISIBLE);
		// The button is hidden and its container disabled while loading; handleError and
		// finishVerify both restore them.
		submitButton.setVisibility(View.GONE);
		submitContainer.setEnabled(false);
		hideSoftInput();
		final String name = nameInput.getText().toString();
		final String identifyCode = idInput.getText().toString();
		// The login state at click time picks the request: account verification needs the
		// logged-in user, while device verification works without one.
		if (LoginUserHolder.isLoggedIn()) {
			verifyIdentity(identifyCode, name);
		} else {
			submitDevice(identifyCode, name);
		}
	}

	/**
	 * Shows a toast and blocks the submit when the agreement box is unchecked. The check runs
	 * before the submit event is logged.
	 */
	private boolean checkPrivacyAgreed() {
		if (!privacyCheckBox.isChecked()) {
			ToastManager.getInstance().show("阅读并同意底部协议才可进行实名认证");
			return false;

		}
		return true;
	}

	@Override
	protected void bindViews() {
		rootView = findViewByName("root_view");
		formLayout = findViewByName("lg_rl_ll");
		closeButton = findViewByName("lg_rl_close");
		clearNameButton = findViewByName("lg_name_del_iv");
		clearIdButton = findViewByName("lg_card_del_iv");
		nameInput = findViewByName("lg_rl_name_et");
		idInput = findViewByName("lg_rl_card_et");
		idErrorText = findViewByName("lg_card_error_tv");
		nameErrorText = findViewByName("lg_name_error_tv");
		submitButton = findViewByName("lg_rl_next");
		loadingBar = findViewByName("lg_rl_loading");
		submitContainer = findViewByName("lg_submit_fl");
		payMessageText = findViewByName("real_name_msg_tv");
		backButton = findViewByName("lg_real_name_back");
		privacyCheckBox = findViewByName("lg_privacy_checkbox");
		// Enlarges the small checkbox's touch area by 36 so it is easier to tap.
		DisplayUtils.expandTouchArea(privacyCheckBox, 36);
		privacyText = findViewByName("lg_real_name_privacy_container");
		// The span range 0 to 6 covers the whole six-character label, so tapping anywhere on it
		// opens the agreement.
		privacyText.setText(SpannableTextBuilder.create("认证服务协议")
				.underline(0, 6)
				.clickable(new ClickableSpan() {
					@Override
					public void onClick(@NonNull View widget) {
						AgreementNavigator.openAgreement(RealNameFragment.this);
					}

					@Override
					public void updateDrawState(@NonNull TextPaint ds) {

					}
				}, 0, 6)
				.build());
		// A transparent highlight stops a coloured background from flashing when the link is
		// tapped.
		privacyText.setHighlightColor(Color.parseColor("#00000000"));
		// ClickableSpan only gets taps when the TextView has a LinkMovementMethod.
		privacyText.setMovementMethod(new LinkMovementMethod());
		// The window event is reported only for logged-in users. Guests report one of two events,
		// chosen by whether bundleType is SCENE_LOGIN, and other accounts report a third. Nothing
		// is reported when no one is logged in.
		if (LoginUserHolder.isLoggedIn()) {
			boolean active = bundleType == SCENE_LOGIN;
			if (LoginUserHolder.isGuestLogin()) {
				RealNameEvents.reportWindow(active ? "realname_window_login_zhudong" : "realname_window_login_beidong");
			} else {
				RealNameEvents.reportWindow("realname_window_login_nontourist");
			}
		}
	}

	@Override
	protected void initData() {
		// 清空姓名按钮
		clearNameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nameInput != null) {
					nameInput.setText("");
				}
			}
		});
		// 清空身份证号按钮
		clearIdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (idInput != null) {
					idInput.setText("");
				}
			}
		});
		// 更新提交按钮的状态
		updateSubmitState();
		// 若重输身份证号，则视为正确
		idInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 重输身份证号码，视为正确
					updateIdInputState(INPUT_STATE_NORMAL, null);
				}
			}
		});
		// 对身份证号输入框内容的变化进行校验
		idInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only lengths 15 and 18 are checked against the pattern. Any length over 18 is an
				// error. Lengths 1 to 14, 16 and 17 leave the state unchanged, so the flag keeps
				// its last value. For example, "12345678901234567x" (18 characters) passes, while
				// 19 digits shows the length error.
				String id = idInput.getText().toString();
				int length = !TextUtils.isEmpty(id) ? id.length() : 0;
				if (TextUtils.isEmpty(id)) {
					updateIdInputState(INPUT_STATE_NORMAL, null);
					if (clearIdButton != null && clearIdButton.getVisibility() == View.VISIBLE) {
						clearIdButton.setVisibility(View.GONE);
					}
				} else if (length > 0) {
					if (length >= 15) {
						if (length == 15 || length == 18) {
							boolean isCardIdValid = isValidIdCard(id);
							if (isCardIdValid) {
								// 输入的合法的身份证
								updateIdInputState(INPUT_STATE_NORMAL, null);
							} else {
								updateIdInputState(INPUT_STATE_ERROR, ERROR_MSG_ID_FORMAT);
							}
						} else if (length > 18) {
							// >18 身份证超过18位
							updateIdInputState(INPUT_STATE_ERROR, ERROR_MSG_ID_LENGTH);
						}
					}
					// The clear button appears for any non-empty ID, whatever its validity.
					if (clearIdButton != null && clearIdButton.getVisibility() == View.GONE) {
						clearIdButton.setVisibility(View.VISIBLE);
					}
				}
				updateSubmitState();
			}
		});
		// 对姓名输入框内容变化进行校验
		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any character, including spaces, counts as a filled name. There is no
				// name-format check.
				if (s != null && s.length() > 0) {
					if (clearNameButton != null && clearNameButton.getVisibility() == View.GONE) {
						clearNameButton.setVisibility(View.VISIBLE);
					}
					nameEmpty = false;
				} else {
					if (clearNameButton != null && clearNameButton.getVisibility() == View.VISIBLE) {
						clearNameButton.setVisibility(View.GONE);
					}
					nameEmpty = true;
				}
				updateSubmitState();
			}
		});
		// 点击关闭按钮，结束实名制验证
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing true reports a user cancel to the callback, saves it as an error and
				// dismisses the dialog.
				handleClose(ErrorMessages.ERRNO_USER_CANCEL, true);
				RealNameEvents.reportClose(bundleType);
				dismissDialog();
			}
		});
		// 提交实名制认证信息
		submitContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkPrivacyAgreed()) {
					return;
				}

				Map<String, String> params = new HashMap<>();
				params.put("realname_click", "realname_submit");
				PageStater.onEvent("ohayoo_sdk_realname", params);
				submit();
			}
		});
		// 返回按钮，回到上一页
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing false only pops back to the previous page. The callback is not called
				// and no error is saved.
				handleClose(ErrorMessages.ERRNO_USER_CANCEL, false);
			}
		});
		// showCloseButton was settled in checkArguments from the arguments and the option store.
		if (showCloseButton) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
		// Back is shown only when there is a previous page to pop to.
		backButton.setVisibility(hasBackStack() ? View.VISIBLE : View.GONE);
		updatePayMessage();
		keyboardListener = KeyboardUtils.watchKeyboard(getActivity(), new KeyboardUtils.KeyboardStateListener() {
			@Override
			public void onKeyboardShown(int height) {
				// Shifts the view up 85dp when the keyboard appears, unless it is already scrolled
				// at least half that. Starting from scrollY 0, it scrolls once. A repeat event at
				// scrollY 85dp does nothing, so the shift does not stack.
				if (rootView.getScrollY() < DisplayUtils.dp2px(85.0F) / 2) {
					rootView.scrollBy(0, DisplayUtils.dp2px(85.0F));
				}
			}

			@Override
			public void onKeyboardHidden(int height) {
				rootView.scrollTo(0, 0);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching stops keyboard callbacks from scrolling rootView after the view is gone.
		if (keyboardListener != null) {
			keyboardListener.detach();
		}
	}

	// 更新身份证输入框状态
	private void updateIdInputState(int state, String errMsg) {
		// Can be reached from watchers before or after the views are bound, so a missing view
		// makes this a no-op.
		if (idInput == null || idErrorText == null)
			return;
		switch (state) {
			case INPUT_STATE_ERROR:
				// 若给定了具体的错误信息，则显示该错误信息
				if (!TextUtils.isEmpty(errMsg)) {
					idErrorText.setVisibility(View.VISIBLE);
					idErrorText.setText(errMsg);
				}
				idInput.setBackgroundResource(ResourceUtils.getDrawableId("lg_real_name_input_error"));
				idInvalid = true;
				break;
			case INPUT_STATE_NORMAL:
				if (idErrorText.getVisibility() == View.VISIBLE) {
					idErrorText.setVisibility(View.GONE);
				}
				idInput.setBackgroundResource(ResourceUtils.getDrawableId("lg_selector_real_name_input"));
				idInvalid = false;
				break;
		}
	}

	/**
	 * Every failure is reported, the submit button comes back, and updateSubmitState re-enables it
	 * if the inputs are still valid. The error text is made visible before deciding on the
	 * message.
	 */
	private void handleError(int postCode, String errMessage) {
		RealNameEvents.reportResult(false, bundleType, postCode);
		RealNameEvents.reportError(postCode + "");
		loadingBar.setVisibility(View.GONE);
		idErrorText.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		updateSubmitState();
		// Code 40001 (already verified) ends the flow through handleClose. The callback then gets
		// the local message for 40001, not the server's errMessage.
		if (postCode == 40001) {
			// 该账号已经完成实名，关闭界面
			handleClose(postCode, true);
		} else {
			if (!TextUtils.isEmpty(errMessage)) {
				idErrorText.setText(errMessage);
			} else {
				// 服务端若未返回具体错误信息，则使用本地错误码对应的错误信息
				idErrorText.setText(getErrorMessage(postCode));
			}
		}
	}

	@Override
	public void onVerifyFailed(int errorCode, String errMessage) {
		handleError(errorCode, errMessage);
	}

	@Override
	protected RealNamePresenterImpl createPresenter() {
		return new RealNamePresenterImpl();
	}

	// 校验实名信息
	private void verifyIdentity(String idCard, String name) {
		presenter.verifyIdentity(idCard, name);
	}


	/**
	 * Requests a close button, but checkArguments may still hide it based on the option store
	 * unless the scene is SCENE_LOGIN.
	 */
	public static void show(int type, LGRealNameCallback data) {
		RealNameFragment fragment = newInstance(type, true, data);
		new DialogBuilder(fragment).show();
	}

	@Override
	public void onVerifySuccess(boolean hasIdentifyValidated, boolean isAdult) {
		finishVerify(hasIdentifyValidated, isAdult);
	}

	/**
	 * Scene and close flag go into the arguments, read back by checkArguments. The callback is
	 * attached to the instance with setData instead.
	 */
	public static RealNameFragment newInstance(int bundleType, boolean showCloseButton, LGRealNameCallback data) {
		Bundle args = new Bundle();
		RealNameFragment fragment = new RealNameFragment();
		args.putInt(KEY_BUNDLE_TYPE, bundleType);
		args.putBoolean(KEY_SHOW_CLOSE_BTN, showCloseButton);
		fragment.setData(data);
		fragment.setArguments(args);
		return fragment;
	}

	private void finishVerify(boolean hasIdentifyValidated, boolean isAdult) {
		RealNameEvents.reportResult(true, bundleType, 0);
		// The adult-status event is sent only when the ID is confirmed verified, so an unverified
		// success does not report minor.
		if (hasIdentifyValidated) {
			RealNameEvents.reportAdultStatus(isAdult ? "adult" : "minor");
		}
		// 停止加载动画
		loadingBar.setVisibility(View.GONE);
		// 显示提交按钮
		submitButton.setVisibility(View.VISIBLE);
		updateSubmitState();
		// The result is saved before the callback, which may read the stored flags at once.
		RealNameManager.getInstance().saveResult(hasIdentifyValidated, isAdult);
		if (getData() != null) {
			getData().onSuccess(hasIdentifyValidated, isAdult);
		}
		dismissDialog();
	}

	@Override
	protected boolean checkArguments(Bundle args) {
		if (args != null) {
			bundleType = args.getInt(KEY_BUNDLE_TYPE, bundleType);
			if (bundleType == SCENE_LOGIN) {
				showCloseButton = true;
				return true;
			} else {
				if (!args.getBoolean(KEY_SHOW_CLOSE_BTN, true)) {
					showCloseButton = false;
					return true;
				} else {
					if (ConfigManager.LoginConfig.isNoUserLogin()) {
						showCloseButton = GameOptionStore.OptionApplier.AntiAddictionStore.DeviceRealNameStore.canClose();
					} else {
						showCloseButton = GameOptionStore.OptionApplier.AntiAddictionStore.AccountRealNameStore.canClose();
					}
				}
				return true;
			}
		}
		return false;
	}

	// 关闭按钮、返回按钮或实名结果失败时统一使用这个方法
	private void handleClose(int errorCode, boolean closeDialog) {
		Map<String, String> params = new HashMap<>();
		params.put("realname_status", "unnamed");
		PageStater.onEvent("ohayoo_sdk_realname", params);
		// 出现错误，结束验证
		if (closeDialog) {
			RealNameManager.getInstance().saveError(errorCode, getErrorMessage(errorCode));
			if (getData() != null) {
				getData().onFail(errorCode, getErrorMessage(errorCode));
			}
			dismissDialog();
		} else {
			popFragment();
		}
	}

	// 设备实名(没有账号登录)
	private void submitDevice(String idCard, String name) {
		presenter.submitDevice(idCard, name);
	}

	@Override
	public void onVerifyResult(boolean isValidate, boolean isAdult) {
		// On the device path, the adult flag is also pushed into the event headers. This happens
		// after finishVerify has already called the callback and dismissed.
		finishVerify(isValidate, isAdult);
		RealNameEventTracker.reportDeviceAdult(isAdult);
	}

	@Override
	public void onVerifyError(int errCode, String errMessage) {
		handleError(errCode, errMessage);
	}

	/***
	 **  -1004 取消实名
	 **  40001 该账号已经完成实名
	 **  40002 身份证号不合法
	 **  40003 实名认证失败
	 **  40000 不能对游客账号进行实名
	 **  10002 自动登录token不合法
	 **  4     参数错误
	 **  41000 当天实名认证次数达到限制
	 **/
	private static String getErrorMessage(int errorCode) {
		// Any code not listed, including network failure codes, maps to the generic server-error
		// message.
		switch (errorCode) {
			case ErrorMessages.ERRNO_USER_CANCEL:
				return "取消实名认证";
			case 40001:
				return "该账号已经完成实名认证";
			case 40002:
				return "身份证号不合法";
			case 40003:
				return "实名认证失败";
			case 40000:
				return "不能对游客账号进行实名";
			case 10002:
				return "自动登录token不合法";
			case 4:
				return "参数错误";
			case 41000:
				return "当天实名认证次数达到限制";
			default:
				return "服务器出错,请稍后重试";
		}
	}

	// 校验身份证号
	public static boolean isValidIdCard(String cardId) {
		// Upper-casing lets a trailing lowercase x pass. Only the format is checked: 15 digits, or
		// 17 digits plus a digit or X. There is no checksum or date check.
		cardId = cardId.toUpperCase();
		if (Pattern.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)", cardId))//15位或者18位，18位尾数为数字0-9或者为X
		{
			return true;
		} else {
			return false;
		}
	}

}
