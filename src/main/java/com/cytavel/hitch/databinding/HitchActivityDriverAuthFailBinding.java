package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cytavel.hitch.business.main.view.AuditFailedReasonLv;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_activity_driver_auth_fail.xml, written as the generator makes it.
 */
public final class HitchActivityDriverAuthFailBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final HitchLayoutAuthCreditFailBinding layoutCreditFail;

  @NonNull
  public final LinearLayout layoutAuditFailed;

  @NonNull
  public final AuditFailedReasonLv auditFailedReasonLv;

  @NonNull
  public final TextView btnReapply;

  private HitchActivityDriverAuthFailBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull HitchLayoutAuthCreditFailBinding layoutCreditFail, @NonNull LinearLayout layoutAuditFailed, @NonNull AuditFailedReasonLv auditFailedReasonLv, @NonNull TextView btnReapply) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutCreditFail = layoutCreditFail;
    this.layoutAuditFailed = layoutAuditFailed;
    this.auditFailedReasonLv = auditFailedReasonLv;
    this.btnReapply = btnReapply;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchActivityDriverAuthFailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchActivityDriverAuthFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_activity_driver_auth_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchActivityDriverAuthFailBinding bind(@NonNull View rootView) {
    return new HitchActivityDriverAuthFailBinding((LinearLayout) rootView,
        (ImageView) rootView.findViewById(R.id.ivBack),
        HitchLayoutAuthCreditFailBinding.bind(rootView.findViewById(R.id.layoutCreditFail)),
        (LinearLayout) rootView.findViewById(R.id.layoutAuditFailed),
        (AuditFailedReasonLv) rootView.findViewById(R.id.auditFailedReasonLv),
        (TextView) rootView.findViewById(R.id.btnReapply));
  }
}
