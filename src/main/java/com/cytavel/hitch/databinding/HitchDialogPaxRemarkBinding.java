package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.flexbox.FlexboxLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_dialog_pax_remark.xml, written as the generator makes it.
 */
public final class HitchDialogPaxRemarkBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final FlexboxLayout flexRemarkContainer;

  @NonNull
  public final TextView tvConfirm;

  private HitchDialogPaxRemarkBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull TextView tvTitle, @NonNull TextView tvSubTitle, @NonNull FlexboxLayout flexRemarkContainer, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvTitle = tvTitle;
    this.tvSubTitle = tvSubTitle;
    this.flexRemarkContainer = flexRemarkContainer;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchDialogPaxRemarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchDialogPaxRemarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_dialog_pax_remark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchDialogPaxRemarkBinding bind(@NonNull View rootView) {
    return new HitchDialogPaxRemarkBinding((LinearLayout) rootView,
        (ImageView) rootView.findViewById(R.id.ivClose),
        (TextView) rootView.findViewById(R.id.tvTitle),
        (TextView) rootView.findViewById(R.id.tvSubTitle),
        (FlexboxLayout) rootView.findViewById(R.id.flexRemarkContainer),
        (TextView) rootView.findViewById(R.id.tvConfirm));
  }
}
