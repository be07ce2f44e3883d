package com.ss.union.game.sdk.core.glide;

import com.ss.union.game.sdk.core.glide.request.transition.TransitionFactory;
import com.ss.union.game.sdk.core.glide.request.transition.ViewPropertyTransition;

/**
 * Static factories, each returning a new options object with one transition style set.
 */
public final class GenericTransitionOptions<TranscodeType>
		extends TransitionOptions<GenericTransitionOptions<TranscodeType>, TranscodeType> {
	/**
	 * The int is a view animation resource id.
	 */
	public static <TranscodeType> GenericTransitionOptions<TranscodeType> with(int viewAnimationId) {
		return new GenericTransitionOptions<TranscodeType>().transition(viewAnimationId);
	}

	/**
	 * Returns options that explicitly apply no transition.
	 */
	public static <TranscodeType> GenericTransitionOptions<TranscodeType> withNoTransition() {
		return new GenericTransitionOptions<TranscodeType>().dontTransition();
	}

	public static <TranscodeType> GenericTransitionOptions<TranscodeType> with(
			ViewPropertyTransition.Animator animator) {
		return new GenericTransitionOptions<TranscodeType>().transition(animator);
	}

	/**
	 * The factory accepts supertypes of the transcode type, so one general factory can serve
	 * narrower resource types.
	 */
	public static <TranscodeType> GenericTransitionOptions<TranscodeType> with(
			TransitionFactory<? super TranscodeType> factory) {
		return new GenericTransitionOptions<TranscodeType>().transition(factory);
	}
}
