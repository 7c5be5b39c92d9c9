package com.cytavel.business.hitch.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cytavel.vehicle.ui.iconfont.IconFontTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_dialog_patterncheck.xml, written as the generator makes it.
 */
public final class HitchDialogPatterncheckBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconFontTextView imgClose;

  @NonNull
  public final EditText verificationCodeInput;

  @NonNull
  public final ImageView capImageView;

  @NonNull
  public final TextView tvConfirm;

  private HitchDialogPatterncheckBinding(@NonNull LinearLayout rootView, @NonNull IconFontTextView imgClose, @NonNull EditText verificationCodeInput, @NonNull ImageView capImageView, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.verificationCodeInput = verificationCodeInput;
    this.capImageView = capImageView;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchDialogPatterncheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchDialogPatterncheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_dialog_patterncheck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchDialogPatterncheckBinding bind(@NonNull View rootView) {
    return new HitchDialogPatterncheckBinding((LinearLayout) rootView,
        (IconFontTextView) rootView.findViewById(R.id.imgClose),
        (EditText) rootView.findViewById(R.id.verificationCodeInput),
        (ImageView) rootView.findViewById(R.id.capImageView),
        (TextView) rootView.findViewById(R.id.tvConfirm));
  }
}
