/*
 * Wraps an Android Animator together with a kind tag. Factory methods build alpha, rotate, scale
 * and translate animations, each one a ValueAnimator over a single named property. Duration,
 * interpolator and lifecycle listeners are forwarded to the inner animator. Per-frame update
 * listeners attach only when the kind is not TYPE_SET, because only then is the animator a
 * ValueAnimator. Two flags for fill and stroke colour default to true. clone copies these flags
 * and gives the copy its own animator.
 */
package com.cytavel.map.maps.model.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.utils.overlay.LatLngEvaluator;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HLAnimation implements Cloneable {

  public enum Type {
    TYPE_ALPHA,
    TYPE_ROTATE,
    TYPE_SCALE,
    TYPE_TRANSLATE,
    TYPE_SET
  }

  protected Animator mAnimator;
  private final Type mType;
  private final boolean mIsValueAnimator;

  private boolean mChangeFillColor = true;
  private boolean mChangeStrokeColor = true;

  protected HLAnimation(@Nonnull Animator animator, @Nonnull Type type) {
    Preconditions.checkNotNull(animator);
    Preconditions.checkNotNull(type);

    mAnimator = animator;
    mType = type;
    // Every kind except TYPE_SET is built by a factory method around a ValueAnimator, so this flag
    // tells addUpdateListener when its cast is valid.
    mIsValueAnimator = type != Type.TYPE_SET;
  }

  public static HLAnimation forAlpha(float from, float to) {
    // The property name is the key for fetching the current value from the ValueAnimator on each
    // update. "degree", "scale" and "latlng" below work the same way.
    Animator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("alpha", from, to));
    return new HLAnimation(animator, Type.TYPE_ALPHA);
  }

  public static HLAnimation forRotate(float from, float to) {
    Animator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("degree", from, to));
    return new HLAnimation(animator, Type.TYPE_ROTATE);
  }

  public static HLAnimation forScale(@Nonnegative float from, @Nonnegative float to) {
    PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("scale", from, to);
    Animator animator = ValueAnimator.ofPropertyValuesHolder(pvh);
    return new HLAnimation(animator, Type.TYPE_SCALE);
  }

  public static HLAnimation forTranslate(@Nonnull LatLng from, @Nonnull LatLng to) {
    Preconditions.checkNotNull(from);
    Preconditions.checkNotNull(to);

    // Needs a custom evaluator because LatLng is not a numeric type. It interpolates latitude and
    // longitude separately, so at fraction 0.5 between (0, 0) and (10, 20) it yields (5, 10).
    Animator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofObject("latlng", new LatLngEvaluator(), from, to));
    return new HLAnimation(animator, Type.TYPE_TRANSLATE);
  }

  public void addListener(@Nullable Animator.AnimatorListener listener) {
    mAnimator.addListener(listener);
  }

  public void addUpdateListener(@Nullable ValueAnimator.AnimatorUpdateListener listener) {
    // Guards the cast below. An AnimatorSet has no update listeners.
    if (isValueAnimator()) {
      ((ValueAnimator) mAnimator).addUpdateListener(listener);
    } else {
      // For a set, the request is logged and dropped instead of thrown.
      Log.e("HLMap", "Cannot set AnimatorUpdateListener for AnimatorSet.");
    }
  }

  @Override
  @Nonnull
  public HLAnimation clone() {
    try {
      // super.clone copies the fields shallowly, so the copy keeps the same type and colour flags
      // but would still share mAnimator until the next line runs.
      HLAnimation copy = (HLAnimation) super.clone();
      // A set gets a fresh, empty AnimatorSet, which HLAnimationSet.clone then fills with cloned
      // children. Any other kind clones its animator, so changing or starting one copy does not
      // affect the other.
      copy.mAnimator = mType == Type.TYPE_SET ? new AnimatorSet() : mAnimator.clone();
      return copy;
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so super.clone cannot throw here.
      throw new AssertionError();
    }
  }

  public Animator getAnimator() {
    return mAnimator;
  }

  public long getDuration() {
    return mAnimator.getDuration();
  }

  public TimeInterpolator getInterpolator() {
    return mAnimator.getInterpolator();
  }

  public Type getType() {
    return mType;
  }

  public boolean isChangeFillColor() {
    return mChangeFillColor;
  }

  public boolean isChangeStrokeColor() {
    return mChangeStrokeColor;
  }

  public boolean isValueAnimator() {
    return mIsValueAnimator;
  }

  public void setChangeFillColor(boolean mChangeFillColor) {
    this.mChangeFillColor = mChangeFillColor;
  }

  public void setChangeStrokeColor(boolean mChangeStrokeColor) {
    this.mChangeStrokeColor = mChangeStrokeColor;
  }

  public void setDuration(long duration) {
    mAnimator.setDuration(duration);
  }

  public void setInterpolator(TimeInterpolator value) {
    mAnimator.setInterpolator(value);
  }
}
