/*
 * Holds typed references to a ConstraintLayout root and five of its views (an icon, a container,
 * an arrow, a title and a divider) and returns the root through getRoot.
 */
package com.cytavel.business.hitch.homepage.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityVehicleCouponBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView title;

  /**
   * Typed as a plain View, so only View methods apply without a cast.
   */
  @NonNull
  public final View divider;

  /**
   * Stores each argument unchanged. The final fields keep these references from being swapped
   * later.
   */
  private ActivityVehicleCouponBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull FrameLayout container,
      @NonNull ImageView arrow, @NonNull TextView title, @NonNull View divider) {
    this.rootView = rootView;
    this.icon = icon;
    this.container = container;
    this.arrow = arrow;
    this.title = title;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
