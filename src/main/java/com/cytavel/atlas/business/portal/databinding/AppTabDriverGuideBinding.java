/*
 * Holds a single TextView that is the whole layout, set once by the private constructor and
 * returned by getRoot.
 */
package com.cytavel.atlas.business.portal.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AppTabDriverGuideBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  private AppTabDriverGuideBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
