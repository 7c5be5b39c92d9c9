/*
 * Holds two ImageView references, rootView and indicator, both final and set once by the private
 * constructor; getRoot returns rootView as ViewBinding requires.
 */
package com.cytavel.atlas.business.portal.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AppGuidIndicatorItemBinding implements ViewBinding {
  @NonNull
  public final ImageView rootView;

  @NonNull
  public final ImageView indicator;

  private AppGuidIndicatorItemBinding(@NonNull ImageView rootView, @NonNull ImageView indicator) {
    this.rootView = rootView;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
