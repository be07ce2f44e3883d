/*
 * Hosts BaseFragment pages as child fragments in the content area of its own layout and keeps them
 * as a stack. The first page is added without a back stack entry, and later pages are added on top
 * with slide animations. Arguments written by DialogBuilder decide whether back cancels, whether
 * the background dims, the soft input mode and the window enter and exit styles, each falling back
 * to the superclass value. The back key goes first to the top page, then pops a page, and only
 * then reaches the superclass.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

import app.common.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MainDialog extends BaseDialogFragment {
	/**
	 * These keys are shared with DialogBuilder, which writes them into the arguments Bundle.
	 */
	public static final String KEY_FLOW_ANIMATION = "flow_animation";
	
	public static final String KEY_TRANSPARENT_BACKGROUND = "bundle_transparent_background";
	
	public static final String KEY_STATUS_BAR_STATUS = "bundle_status_bar_status";
	
	public static final String KEY_WINDOW_SOFT_INPUT_MODE = "bundle_window_soft_input_mode";
	
	public static final String KEY_CANCELABLE = "bundle_cancelable";
	
	/**
	 * The first page, placed by initView; isDataValid requires it to be set.
	 */
	private BaseFragment contentFragment;
	
	/**
	 * Reused by getFragments below API 26 to pass each probed index to getFragment.
	 */
	private final Bundle keyBundle = new Bundle();
	
	/**
	 * set real content fragment
	 *
	 * @param fragment child fragment
	 */
	public void setContentFragment(BaseFragment fragment) {
		this.contentFragment = fragment;
	}
	
	/**
	 * The four ids follow the enter, exit, pop-enter and pop-exit order, and
	 * BaseFragment.onCreateAnimator replaces each one with a code-built slide.
	 */
	private FragmentTransaction beginCustomTransaction() {
		return getChildFragmentManager().beginTransaction()
												.setCustomAnimations(ResourceUtils.getAnimator("lg_animator_slide_in_right"), ResourceUtils.getAnimator("lg_animator_slide_out_left"), ResourceUtils.getAnimator("lg_animator_slide_in_left"),
																			ResourceUtils.getAnimator("lg_animator_slide_out_right"));
	}
	
	@Override
	protected boolean isBackDismissEnabled() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Without the key, or without arguments, the superclass default decides.
			return arguments.getBoolean(KEY_CANCELABLE, super.isBackDismissEnabled());
		} else {
			return super.isBackDismissEnabled();
		}
	}
	
	@Override
	protected void initView() {
		// After dismiss, switchFragment still runs; a null page makes it do nothing.
		if (this.contentFragment == null) {
			dismiss();
		}
		switchFragment(null, this.contentFragment);
	}
	
	@Override
	protected boolean isDataValid() {
		return getArguments() != null && contentFragment != null;
	}
	
	@Override
	protected void initData() {
	}
	
	@Override
	protected void initListeners() {
	}
	
	@Override
	protected boolean isDimDisabled() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// KEY_TRANSPARENT_BACKGROUND set to true turns the dim off.
			return arguments.getBoolean(KEY_TRANSPARENT_BACKGROUND, super.isDimDisabled());
		} else {
			return super.isDimDisabled();
		}
	}
	
	@Override
	protected boolean isBackKeyIntercepted() {
		List<Fragment> list = getFragments();
		if (list.size() > 0) {
			Fragment fragment = list.get(list.size() - 1);
			// The top page is the last in the list; if it intercepts, back stops there, otherwise
			// with two or more pages one is popped, and only a single page lets the superclass
			// decide.
			if (fragment instanceof BaseFragment && ((BaseFragment) fragment).interceptBackPress()) {
				return true;
			} else if (list.size() > 1) {
				getChildFragmentManager().popBackStack();
				return true;
			}
		}
		return super.isBackKeyIntercepted();
	}
	
	@Override
	protected int getSoftInputMode() {
		Bundle arguments = getArguments();
		// The containsKey check keeps the superclass mode when DialogBuilder never set one.
		if (arguments != null && arguments.containsKey(KEY_WINDOW_SOFT_INPUT_MODE)) {
			return arguments.getInt(KEY_WINDOW_SOFT_INPUT_MODE, super.getSoftInputMode());
		} else {
			return super.getSoftInputMode();
		}
	}
	
	@Override
	public boolean isLayoutAdjustEnabled() {
		return true;
	}
	
	@Override
	protected int getWindowAnimation() {
		Bundle arguments = getArguments();
		
		// DEFAULT, NONE and unknown values keep the superclass animation; LEFT (2), for example,
		// selects the enter-left style.
		int flowAnim = DialogBuilder.FlowAnimation.DEFAULT.value;
		if (arguments != null) {
			flowAnim = arguments.getInt(KEY_FLOW_ANIMATION, flowAnim);
		}
		if (DialogBuilder.FlowAnimation.DEFAULT.value == flowAnim || DialogBuilder.FlowAnimation.NONE.value == flowAnim) {
			return super.getWindowAnimation();
		} else if (DialogBuilder.FlowAnimation.LEFT.value == flowAnim) {
			return ResourceUtils.getStyle("lg_style_dialog_animation_enter_left");
		} else if (DialogBuilder.FlowAnimation.RIGHT.value == flowAnim) {
			return ResourceUtils.getStyle("lg_style_dialog_animation_enter_right");
		} else if (DialogBuilder.FlowAnimation.BOTTOM.value == flowAnim) {
			return ResourceUtils.getStyle("lg_style_dialog_animation_enter_bottom");
		} else if (DialogBuilder.FlowAnimation.TOP.value == flowAnim) {
			return ResourceUtils.getStyle("lg_style_dialog_animation_enter_top");
		}
		return super.getWindowAnimation();
	}
	
	@Override
	protected int getDelayedAnimation() {
		Bundle arguments = getArguments();
		
		// Same mapping as getWindowAnimation, but picks the exit styles.
		int flowAnim = DialogBuilder.FlowAnimation.DEFAULT.value;
		if (arguments != null) {
			flowAnim = arguments.getInt(KEY_FLOW_ANIMATION, flowAnim);
		}
		if (DialogBuilder.FlowAnimation.DEFAULT.value == flowAnim || DialogBuilder.FlowAnimation.NONE.value == flowAnim) {
			return super.getDelayedAnimation();
		} else if (DialogBuilder.FlowAnimation.LEFT.value == flowAnim) {
			return ResourceUtils.getStyle("lg_style_dialog_animation_exit_left");
		} else if (DialogBuilder.FlowAnimation.RIGHT.value == flowAnim) {
			return ResourceUtils.getStyle("lg_style_dialog_animation_exit_right");
		} else if (DialogBuilder.FlowAnimation.BOTTOM.value == flowAnim) {
			return ResourceUtils.getStyle("lg_style_dialog_animation_exit_bottom");
		} else if (DialogBuilder.FlowAnimation.TOP.value == flowAnim) {
			return ResourceUtils.getStyle("lg_style_dialog_animation_exit_top");
		}
		return super.getDelayedAnimation();
	}
	
	/**
	 * fragment back operation
	 */
	public void back() {
		// With two or more pages the top one is popped; with one page or none the whole dialog is
		// dismissed.
		if (getFragments().size() > 1) {
			getChildFragmentManager().popBackStack();
		} else {
			dismiss();
		}
	}
	
	/**
	 * get child fragment list
	 *
	 * @return child fragment list
	 */
	public List<Fragment> getFragments() {
		List<Fragment> list = new ArrayList<>();
		try {
			FragmentManager manager = getChildFragmentManager();
			// Below API 26 the platform FragmentManager has no getFragments, so indices 0, 1, 2
			// and so on are looked up until a lookup throws or returns null.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				// probe child fragments by index until none is found
				int i = 0;
				Fragment fragment;
				while (true) {
					keyBundle.putInt("key", i++);
					try {
						fragment = manager.getFragment(keyBundle, "key");
					} catch (Exception e) {
						fragment = null;
					}
					if (fragment == null) {
						break;
					} else {
						list.add(fragment);
					}
				}
			} else {
				list.addAll(manager.getFragments());
			}
		} catch (Throwable ignore) {
			//ignore
		}
		// Any failure leaves the list with whatever was found, so callers get an empty list rather
		// than an exception.
		return list;
	}
	
	/**
	 * switch child fragment
	 *
	 * @param oldFragment old child fragment
	 * @param newFragment new child fragment
	 */
	public void switchFragment(BaseFragment oldFragment, BaseFragment newFragment) {
		if (newFragment != null) {
			// The page is linked to this dialog before the commit, so its navigation methods work
			// as soon as it starts.
			newFragment.setDialog(this);
			if (oldFragment == null) {
				// The first page replaces the content with no back stack entry and is tagged with
				// its class simple name; state loss is allowed so the commit can run after state
				// is saved.
				getChildFragmentManager().beginTransaction().replace(ResourceUtils.getId("lg_main_dialog_content"), newFragment, newFragment.getClass().getSimpleName()).commitAllowingStateLoss();
			} else {
				String fragmentTag = newFragment.getClass().getSimpleName();
				// The old page is hidden, not removed, and the back stack entry lets back() and
				// the back key restore it with the reverse slide.
				beginCustomTransaction().hide(oldFragment).add(ResourceUtils.getId("lg_main_dialog_content"), newFragment, fragmentTag).addToBackStack(null).commitAllowingStateLoss();
			}
		}
	}
	
	@Override
	protected String getLayoutName() {
		// The layout must contain lg_main_dialog_content, which switchFragment uses as the
		// container for pages.
		return "lg_dialog_main";
	}
	
	@Override
	protected void preInit() {
	}
	
}
