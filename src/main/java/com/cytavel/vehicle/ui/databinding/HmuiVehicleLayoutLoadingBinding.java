/*
 * Binds the vehicle loading layout: a FrameLayout root holding a Lottie animation view and a
 * default image FrameLayout. The single-argument inflate delegates with no parent and no attach.
 * The three-argument form inflates, optionally attaches, then binds. bind finds both children or
 * throws an exception that names the missing id.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.cytavel.hellobikeatlas.R;

/**
 * A view binding class for the layout res/layout/hmui_vehicle_layout_loading.xml.
 */
public final class HmuiVehicleLayoutLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final FrameLayout defaultImg;

  private HmuiVehicleLayoutLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull FrameLayout defaultImg) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.defaultImg = defaultImg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HmuiVehicleLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HmuiVehicleLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned root is the layout's own view rather than
    // the parent. That lets bind cast it to FrameLayout.
    View root = inflater.inflate(R.layout.hmui_vehicle_layout_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HmuiVehicleLayoutLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.defaultImg;
      FrameLayout defaultImg = ViewBindings.findChildViewById(rootView, id);
      if (defaultImg == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout. Any other view given to bind fails here with a
      // ClassCastException, after both children were already found.
      return new HmuiVehicleLayoutLoadingBinding((FrameLayout) rootView, animationView,
          defaultImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
