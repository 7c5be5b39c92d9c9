/*
 * Groups HLAnimation objects so that they run at the same time inside one AnimatorSet. It keeps
 * the list of child animations next to the set that plays them.
 */
package com.cytavel.map.maps.model.animation;

import android.animation.AnimatorSet;

import com.google.common.base.Preconditions;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public class HLAnimationSet extends HLAnimation {
  private ArrayList<HLAnimation> mAnimations = new ArrayList<>();

  public HLAnimationSet() {
    super(new AnimatorSet(), Type.TYPE_SET);
  }

  public void addAnimation(@Nonnull HLAnimation animation) {
    Preconditions.checkNotNull(animation);

    mAnimations.add(animation);

    AnimatorSet set = (AnimatorSet) getAnimator();
    // Each child's animator joins the shared set, so all children start together when the set
    // starts.
    set.playTogether(animation.getAnimator());
  }

  @Override
  public HLAnimationSet clone() {
    HLAnimationSet copy = (HLAnimationSet) super.clone();
    // super.clone left the copy sharing this list and holding an empty AnimatorSet. A new list,
    // refilled through addAnimation with cloned children, rebuilds both the list and the set for
    // the copy.
    copy.mAnimations = new ArrayList<>(mAnimations.size());
    for (HLAnimation animation : mAnimations) {
      copy.addAnimation(animation.clone());
    }
    return copy;
  }

  public ArrayList<HLAnimation> getAnimations() {
    return mAnimations;
  }
}
