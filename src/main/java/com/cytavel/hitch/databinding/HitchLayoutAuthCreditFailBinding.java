package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_layout_auth_credit_fail.xml, written as the generator makes it.
 */
public final class HitchLayoutAuthCreditFailBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCreditFailInfo;

  @NonNull
  public final TextView btnCreditApply;

  private HitchLayoutAuthCreditFailBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvCreditFailInfo, @NonNull TextView btnCreditApply) {
    this.rootView = rootView;
    this.rvCreditFailInfo = rvCreditFailInfo;
    this.btnCreditApply = btnCreditApply;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchLayoutAuthCreditFailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchLayoutAuthCreditFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_layout_auth_credit_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchLayoutAuthCreditFailBinding bind(@NonNull View rootView) {
    return new HitchLayoutAuthCreditFailBinding((LinearLayout) rootView,
        (RecyclerView) rootView.findViewById(R.id.rvCreditFailInfo),
        (TextView) rootView.findViewById(R.id.btnCreditApply));
  }
}
