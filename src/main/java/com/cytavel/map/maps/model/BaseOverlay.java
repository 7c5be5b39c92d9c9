/*
 * Shared animation control for map overlays. setAnimation stores a clone of the given animation
 * with update listeners attached. startAnimation cancels any running animation, calls backup and
 * then starts the stored one. Subclasses decide which animation types are allowed, what backup
 * saves and which listener drives each type. setAnimation must be called first, and the cancel,
 * end, pause and resume methods act only on the animation last started.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.model.animation.HLAnimationSet;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class BaseOverlay {
	protected HLAnimation mAnimation;
	protected HLAnimation mRunningAnimation;


	public abstract OverlayType getOverlayType();

	/**
	 * A null or disallowed animation silently clears the stored one. Listeners are added to the
	 * clone, not to the object the caller passed in.
	 */
	public void setAnimation(@Nullable HLAnimation animation) {
		if (null != animation && isValidateAnimation(animation.getType())) {
			mAnimation = animation.clone();
			appendUpdateListenerForIt(mAnimation);
		} else {
			mAnimation = null;
		}
	}

	public void startAnimation() {
		//取消现有动画
		if (null != mRunningAnimation) {
			mRunningAnimation.getAnimator().cancel();
		}

		// backup runs before start, so anything saved there reflects the overlay as it was before
		// the first frame. Restarting the same animation cancels it first and then starts it
		// again.
		if (null != mAnimation && isValidateAnimation(mAnimation.getType())) {
			backup();
			mRunningAnimation = mAnimation;
			mRunningAnimation.getAnimator().start();
		}

	}

	public void cancelAnimation() {
		if (null != mRunningAnimation) {
			mRunningAnimation.getAnimator().cancel();
		}
	}


	public void endAnimation() {
		if (null != mRunningAnimation) {
			mRunningAnimation.getAnimator().end();
		}
	}

	public void pauseAnimation() {
		if (null != mRunningAnimation) {
			mRunningAnimation.getAnimator().pause();
		}
	}

	public void resumeAnimation() {
		if (null != mRunningAnimation) {
			mRunningAnimation.getAnimator().resume();
		}
	}

	protected abstract boolean isValidateAnimation(@Nonnull HLAnimation.Type type);

	protected abstract void backup();

	@Nullable
	protected abstract ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type type);

	/**
	 * 为动画添加更新监听；若为动画集合，则递归处理其中的子动画
	 *
	 * @param animation animation
	 */
	protected void appendUpdateListenerForIt(@Nullable HLAnimation animation) {
		if (null == animation) {
			return;
		}
		HLAnimation.Type animationType = animation.getType();
		if (!isValidateAnimation(animationType)) {
			return;
		}
		// Anything that is not a value animator is cast to HLAnimationSet, so any other kind
		// throws ClassCastException. Disallowed children return early at the type check and are
		// skipped without error.
		if (animation.isValueAnimator()) {
			ValueAnimator.AnimatorUpdateListener listener = generateUpdateListener(animationType);
			animation.addUpdateListener(listener);
		} else {
			HLAnimationSet set = (HLAnimationSet) animation;
			List<HLAnimation> childrenAnimations = set.getAnimations();
			for (HLAnimation childAnimation : childrenAnimations) {
				appendUpdateListenerForIt(childAnimation);
			}
		}
	}

}
