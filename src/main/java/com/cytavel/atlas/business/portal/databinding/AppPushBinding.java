/*
 * Holds the views of the push layout: a LinearLayout root, an inner LinearLayout lDialog and the
 * TextView tvContent. Each is final and set once by the private constructor; getRoot returns the
 * outer LinearLayout.
 */
package com.cytavel.atlas.business.portal.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AppPushBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout lDialog;

  @NonNull
  public final TextView tvContent;

  private AppPushBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lDialog,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.lDialog = lDialog;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
