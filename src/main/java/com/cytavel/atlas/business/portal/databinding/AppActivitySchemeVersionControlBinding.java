/*
 * Holds one RelativeLayout as the only view of this layout. The private constructor sets it once,
 * and getRoot returns it as ViewBinding requires.
 */
package com.cytavel.atlas.business.portal.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AppActivitySchemeVersionControlBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  private AppActivitySchemeVersionControlBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
