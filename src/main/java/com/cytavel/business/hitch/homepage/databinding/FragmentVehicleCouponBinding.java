/*
 * Holds typed references to a FrameLayout root, a RecyclerView, two text views and two
 * LinearLayout containers. getRoot returns the FrameLayout as the ViewBinding interface expects.
 */
package com.cytavel.business.hitch.homepage.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentVehicleCouponBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView couponList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout leftContainer;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout rightContainer;

  /**
   * Copies the six views into final fields, so each reference is fixed once the holder exists. The
   * two LinearLayout parameters and the two TextView parameters share types, so swapped arguments
   * would still compile.
   */
  private FragmentVehicleCouponBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView couponList, @NonNull TextView titleText,
      @NonNull LinearLayout leftContainer, @NonNull TextView subtitleText,
      @NonNull LinearLayout rightContainer) {
    this.rootView = rootView;
    this.couponList = couponList;
    this.titleText = titleText;
    this.leftContainer = leftContainer;
    this.subtitleText = subtitleText;
    this.rightContainer = rightContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
