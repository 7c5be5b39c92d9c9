/*
 * Holds the root LinearLayout of the cti_empty_linelayout layout, obtained either by inflating the
 * layout or by wrapping an existing view through bind.
 */
package com.cytavel.vehicle.cti.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

public final class CtiEmptyLinelayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CtiEmptyLinelayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CtiEmptyLinelayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtiEmptyLinelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cti_empty_linelayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtiEmptyLinelayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root view is not a LinearLayout.
    return new CtiEmptyLinelayoutBinding((LinearLayout) rootView);
  }
}
