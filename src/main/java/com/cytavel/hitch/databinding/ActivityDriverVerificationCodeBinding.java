package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;

/**
 * View binding for res/layout/activity_driver_verification_code.xml, written as the generator makes it.
 */
public final class ActivityDriverVerificationCodeBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView callReceiverButton;

  @NonNull
  public final TextView helpButton;

  @NonNull
  public final TextView otherContactButton;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final InputEditTextGroup verifyCodeInputEdit;

  private ActivityDriverVerificationCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView callReceiverButton, @NonNull TextView helpButton, @NonNull TextView otherContactButton,
      @NonNull ImageView phoneIcon, @NonNull TextView submitButton, @NonNull InputEditTextGroup verifyCodeInputEdit) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.callReceiverButton = callReceiverButton;
    this.helpButton = helpButton;
    this.otherContactButton = otherContactButton;
    this.phoneIcon = phoneIcon;
    this.submitButton = submitButton;
    this.verifyCodeInputEdit = verifyCodeInputEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDriverVerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDriverVerificationCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_driver_verification_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDriverVerificationCodeBinding bind(@NonNull View rootView) {
    ImageView backButton = rootView.findViewById(R.id.backButton);
    if (backButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.backButton));
    }
    TextView callReceiverButton = rootView.findViewById(R.id.callReceiverButton);
    if (callReceiverButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.callReceiverButton));
    }
    TextView helpButton = rootView.findViewById(R.id.helpButton);
    if (helpButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.helpButton));
    }
    TextView otherContactButton = rootView.findViewById(R.id.otherContactButton);
    if (otherContactButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.otherContactButton));
    }
    ImageView phoneIcon = rootView.findViewById(R.id.phoneIcon);
    if (phoneIcon == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.phoneIcon));
    }
    TextView submitButton = rootView.findViewById(R.id.submitButton);
    if (submitButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.submitButton));
    }
    InputEditTextGroup verifyCodeInputEdit = rootView.findViewById(R.id.verifyCodeInputEdit);
    if (verifyCodeInputEdit == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.verifyCodeInputEdit));
    }
    return new ActivityDriverVerificationCodeBinding((LinearLayout) rootView, backButton, callReceiverButton, helpButton,
        otherContactButton, phoneIcon, submitButton, verifyCodeInputEdit);
  }
}
