/*
 * Wraps the text toast layout, whose root is itself a TextView, so the binding exposes only that
 * root and needs no child lookups. Both inflate overloads end in bind, which casts the root.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * A view binding class for the layout res/layout/hmui_text_toast.xml.
 */
public final class HmuiTextToastBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private HmuiTextToastBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static HmuiTextToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HmuiTextToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attachment
    // is left to the check below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.hmui_text_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HmuiTextToastBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new HmuiTextToastBinding((TextView) rootView);
  }
}
