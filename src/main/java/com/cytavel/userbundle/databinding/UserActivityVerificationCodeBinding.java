package com.cytavel.userbundle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;

/**
 * View binding for res/layout/user_activity_verification_code.xml, written as the generator makes it.
 */
public final class UserActivityVerificationCodeBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final InputEditTextGroup codeInputGroup;

  @NonNull
  public final TextView countDownTip;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView noCodeButton;

  @NonNull
  public final LinearLayout resendButton;

  @NonNull
  public final TextView resendCodeTv;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView voiceCodeButton;

  private UserActivityVerificationCodeBinding(@NonNull LinearLayout rootView,
      @NonNull InputEditTextGroup codeInputGroup, @NonNull TextView countDownTip,
      @NonNull LinearLayout headerLayout, @NonNull TextView noCodeButton,
      @NonNull LinearLayout resendButton, @NonNull TextView resendCodeTv,
      @NonNull LinearLayout rootLayout, @NonNull TextView voiceCodeButton) {
    this.rootView = rootView;
    this.codeInputGroup = codeInputGroup;
    this.countDownTip = countDownTip;
    this.headerLayout = headerLayout;
    this.noCodeButton = noCodeButton;
    this.resendButton = resendButton;
    this.resendCodeTv = resendCodeTv;
    this.rootLayout = rootLayout;
    this.voiceCodeButton = voiceCodeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivityVerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_activity_verification_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserActivityVerificationCodeBinding bind(@NonNull View rootView) {
    return new UserActivityVerificationCodeBinding((LinearLayout) rootView,
        (InputEditTextGroup) rootView.findViewById(R.id.code_input_group),
        (TextView) rootView.findViewById(R.id.count_down_tip),
        (LinearLayout) rootView.findViewById(R.id.header_layout),
        (TextView) rootView.findViewById(R.id.no_code_button),
        (LinearLayout) rootView.findViewById(R.id.resend_button),
        (TextView) rootView.findViewById(R.id.resend_code_tv), (LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.voice_code_button));
  }
}
