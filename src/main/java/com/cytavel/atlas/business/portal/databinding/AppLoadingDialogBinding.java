/*
 * Holds the views of a loading dialog: a LinearLayout root, the TextView tvLoadingText and the
 * SafeLottieAnimationView viewLoading. Each is final and set once by the private constructor, and
 * getRoot returns the LinearLayout as ViewBinding requires.
 */
package com.cytavel.atlas.business.portal.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cytavel.ads.widget.SafeLottieAnimationView;

public final class AppLoadingDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvLoadingText;

  @NonNull
  public final SafeLottieAnimationView viewLoading;

  private AppLoadingDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLoadingText,
      @NonNull SafeLottieAnimationView viewLoading) {
    this.rootView = rootView;
    this.tvLoadingText = tvLoadingText;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
