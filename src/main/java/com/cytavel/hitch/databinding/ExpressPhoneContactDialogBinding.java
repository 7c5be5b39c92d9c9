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

/**
 * View binding for res/layout/express_phone_contact_dialog.xml, written as the generator makes it.
 */
public final class ExpressPhoneContactDialogBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvMakeHou;

  @NonNull
  public final TextView tvStillDial;

  private ExpressPhoneContactDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull TextView tvMakeHou, @NonNull TextView tvStillDial) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvMakeHou = tvMakeHou;
    this.tvStillDial = tvStillDial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpressPhoneContactDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpressPhoneContactDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.express_phone_contact_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpressPhoneContactDialogBinding bind(@NonNull View rootView) {
    ImageView ivClose = rootView.findViewById(R.id.ivClose);
    if (ivClose == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivClose));
    }
    TextView tvMakeHou = rootView.findViewById(R.id.tvMakeHou);
    if (tvMakeHou == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvMakeHou));
    }
    TextView tvStillDial = rootView.findViewById(R.id.tvStillDial);
    if (tvStillDial == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvStillDial));
    }
    return new ExpressPhoneContactDialogBinding((LinearLayout) rootView, ivClose, tvMakeHou, tvStillDial);
  }
}
