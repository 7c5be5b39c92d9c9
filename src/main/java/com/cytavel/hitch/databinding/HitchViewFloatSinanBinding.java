package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_view_float_sinan.xml, written as the generator makes it.
 */
public final class HitchViewFloatSinanBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final ImageView ivFloat;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivClose;

  private HitchViewFloatSinanBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlContainer, @NonNull ImageView ivFloat, @NonNull TextView tvTitle, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.rlContainer = rlContainer;
    this.ivFloat = ivFloat;
    this.tvTitle = tvTitle;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchViewFloatSinanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchViewFloatSinanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_view_float_sinan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchViewFloatSinanBinding bind(@NonNull View rootView) {
    return new HitchViewFloatSinanBinding((RelativeLayout) rootView,
        (RelativeLayout) rootView,
        (ImageView) rootView.findViewById(R.id.ivFloat),
        (TextView) rootView.findViewById(R.id.tvTitle),
        (ImageView) rootView.findViewById(R.id.ivClose));
  }
}
