/*
 * Binds a layout whose root is a ViewFlipper. It has no child lookups, and the root is exposed
 * both privately and as the public flipper field. Inflating builds the layout and calls bind,
 * which only checks for null and casts.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

public final class ViewMagicBannerBinding implements ViewBinding {
  @NonNull
  private final ViewFlipper rootView;

  /**
   * This is the same object as rootView, so flipping through the public field changes the root
   * view itself.
   */
  @NonNull
  public final ViewFlipper flipper;

  private ViewMagicBannerBinding(@NonNull ViewFlipper rootView, @NonNull ViewFlipper flipper) {
    this.rootView = rootView;
    this.flipper = flipper;
  }

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMagicBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMagicBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_magic_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMagicBannerBinding bind(@NonNull View rootView) {
    // No child lookup would fail on a null root here, so the null check is what rejects it, with
    // the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the root is not a ViewFlipper, this cast throws a ClassCastException.
    ViewFlipper flipper = (ViewFlipper) rootView;

    return new ViewMagicBannerBinding((ViewFlipper) rootView, flipper);
  }
}
