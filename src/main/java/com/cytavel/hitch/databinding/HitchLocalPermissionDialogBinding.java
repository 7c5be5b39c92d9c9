package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_local_permission_dialog.xml, written as the generator makes it.
 */
public final class HitchLocalPermissionDialogBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView tvMainTitle;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvGoSetting;

  @NonNull
  public final TextView tvCancel;

  private HitchLocalPermissionDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull LottieAnimationView lottieView, @NonNull TextView tvMainTitle, @NonNull TextView tvSubTitle, @NonNull TextView tvGoSetting, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.lottieView = lottieView;
    this.tvMainTitle = tvMainTitle;
    this.tvSubTitle = tvSubTitle;
    this.tvGoSetting = tvGoSetting;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchLocalPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchLocalPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_local_permission_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchLocalPermissionDialogBinding bind(@NonNull View rootView) {
    return new HitchLocalPermissionDialogBinding((LinearLayout) rootView,
        (ImageView) rootView.findViewById(R.id.ivClose),
        (LottieAnimationView) rootView.findViewById(R.id.lottieView),
        (TextView) rootView.findViewById(R.id.tvMainTitle),
        (TextView) rootView.findViewById(R.id.tvSubTitle),
        (TextView) rootView.findViewById(R.id.tvGoSetting),
        (TextView) rootView.findViewById(R.id.tvCancel));
  }
}
