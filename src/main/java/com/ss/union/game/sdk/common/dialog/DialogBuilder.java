/*
 * Collects a content page and MainDialog arguments in a fluent builder and hands them to a
 * process-wide scheduler for display. Every setter writes into one Bundle and returns the builder.
 * On show, the scheduler opens a new MainDialog on the top activity, or keeps the builder in a
 * pending list when there is no activity or showing fails in the background. The list is drained
 * one builder at a time, newest first, when an activity resumes and when a dialog closes.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import app.common.util.ProcessUtils;
import app.common.util.ScreenOrientationUtils;
import app.common.util.ThreadUtils;
import app.common.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DialogBuilder {
	private BaseFragment fragment;
	private Bundle args;
	
	public DialogBuilder(BaseFragment fragment) {
		this.args = new Bundle();
		this.fragment = fragment;
		// Status bar shown by default; hideStatusBar writes false under the same key.
		args.putBoolean(MainDialog.KEY_STATUS_BAR_STATUS, true);
	}
	
	/**
	 * 显示，具体显示策略由{@link DialogScheduler} 控制
	 */
	public void show() {
		DialogScheduler.instance.showDialog(this);
	}
	
	/**
	 * Dialog 时展示全屏显示时隐藏statusBar
	 * <p>
	 */
	public DialogBuilder hideStatusBar() {
		args.putBoolean(MainDialog.KEY_STATUS_BAR_STATUS, false);
		return this;
	}
	
	/**
	 * 透明背景，默认灰色背景
	 * <p>
	 */
	public DialogBuilder transparentBackground() {
		args.putBoolean(MainDialog.KEY_TRANSPARENT_BACKGROUND, true);
		return this;
	}
	
	/**
	 * 设置弹框切换效果
	 * @param flowAnimation flowAnimation
	 */
	public DialogBuilder setFlowAnimation(FlowAnimation flowAnimation) {
		if (flowAnimation != null) {
			// A null animation leaves the key unset, so MainDialog falls back to DEFAULT.
			args.putInt(MainDialog.KEY_FLOW_ANIMATION, flowAnimation.value);
		}
		return this;
	}
	
	/**
	 * 页面展示区域根据键盘弹出的空间自动伸缩弹框
	 */
	public DialogBuilder adjustResize() {
		return setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	public DialogBuilder putInt(String name, int value) {
		args.putInt(name, value);
		return this;
	}
	
	public DialogBuilder putParcelable(String key, Parcelable value) {
		args.putParcelable(key, value);
		return this;
	}
	
	public DialogBuilder putBundle(String name, Bundle bundle) {
		args.putBundle(name, bundle);
		return this;
	}
	
	public DialogBuilder putParcelableList(String key, ArrayList<Parcelable> value) {
		args.putParcelableArrayList(key, value);
		return this;
	}
	
	public DialogBuilder putStringArray(String name, String[] value) {
		args.putStringArray(name, value);
		return this;
	}
	
	public DialogBuilder putBoolean(String name, boolean value) {
		args.putBoolean(name, value);
		return this;
	}
	
	public DialogBuilder putString(String name, String value) {
		args.putString(name, value);
		return this;
	}
	
	/**
	 * 为 MainDialog Arguments 添加其他的 Bundle
	 *
	 * @param bundle 添加的额外参数
	 */
	public DialogBuilder putAll(Bundle bundle) {
		if (bundle != null) {
			// Entries with the same key overwrite earlier ones, including the MainDialog option
			// keys.
			args.putAll(bundle);
		}
		return this;
	}
	
	/**
	 * 设置 SoftInputMode
	 *
	 * @param softInputMode SoftInputMode
	 */
	public DialogBuilder setSoftInputMode(int softInputMode) {
		args.putInt(MainDialog.KEY_WINDOW_SOFT_INPUT_MODE, softInputMode);
		return this;
	}
	
	/**
	 * 键盘弹出时平移页面展示区域
	 */
	public DialogBuilder adjustPan() {
		return setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * 设置 isCancelable
	 *
	 * @param isCancelable 是否可取消
	 */
	public DialogBuilder setCancelable(boolean isCancelable) {
		return putBoolean(MainDialog.KEY_CANCELABLE, isCancelable);
	}

	/**
	 * Dialog 展示的策略：没有可用的 {@link Activity} 时先缓存，
	 * 等 {@link Activity} 恢复或上一个弹框关闭后再展示
	 */
	static class DialogScheduler {
		/**
		 * Builders waiting for an activity; showNext takes from the end, so the newest waits the
		 * shortest.
		 */
		final List<DialogBuilder> pending;
		/**
		 * Created when the class loads, so the resume listener is registered exactly once.
		 */
		static DialogScheduler instance = new DialogScheduler();
		
		private DialogScheduler() {
			pending = new ArrayList<>();
			ScreenOrientationUtils.addLifecycleListener(new ScreenOrientationUtils.LifecycleAdapter() {
				@Override
				public void onActivityResumed(Activity activity) {
					// Posted: the resumed activity is tracked only after its listeners have run.
					ThreadUtils.post(new Runnable() {
						@Override
						public void run() {
							showNext();
						}
					});
				}
			});
			
		}
		
		private void showDialog(DialogBuilder builder) {
			try {
				Activity curActivity = ScreenOrientationUtils.getTopActivity();
				if(curActivity != null){
					Logger.log("dialog try show\uff1a" + builder.fragment.getClass().getSimpleName());
					final MainDialog dialog = new MainDialog();
					dialog.setContentFragment(builder.fragment);
					dialog.setArguments(builder.args);
					// Each successful show builds a new MainDialog under the "lg_dialog" tag, and
					// every dismissal calls showNext so queued dialogs follow one after another.
					dialog.show(curActivity.getFragmentManager(), "lg_dialog");
					dialog.addDismissListener(new BaseDialogFragment.DismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							showNext();
						}
					});
				}else {
					Logger.log("dialog show but activity is null");
					pending.add(builder);
				}
			} catch (Throwable e) {
				// A failure while the app is in the background is queued for the next resume; in
				// the foreground the builder is only logged and dropped.
				if (!ProcessUtils.isAppForeground()) {
					Logger.log("dialog show exception appIsForeground = false");
					pending.add(builder);
				} else {
					Logger.log("dialog show exception appIsForeground = true");
				}
			}
		}
		
		private void showNext(){
			Logger.log("scheduleShowDialog isEmpty: " + pending.isEmpty());
			if (!pending.isEmpty()) {
				// With A then B queued, B is shown first, and A waits for B's dismissal or the
				// next resume.
				DialogBuilder next = pending.remove(pending.size() - 1);
				showDialog(next);
			}
		}
	}
	
	public enum FlowAnimation {
		/**
		 * value is stored under KEY_FLOW_ANIMATION and matched in MainDialog.getWindowAnimation
		 * and getDelayedAnimation.
		 */
		DEFAULT(0), TOP(1), LEFT(2), RIGHT(3), BOTTOM(4), NONE(5);
		public int value;
		
		FlowAnimation(int value) {
			this.value = value;
		}
	}
	
}
