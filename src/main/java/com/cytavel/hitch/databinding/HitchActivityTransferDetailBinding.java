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
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_activity_transfer_detail.xml, written as the generator makes it.
 */
public final class HitchActivityTransferDetailBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final LinearLayout llPayWay;

  @NonNull
  public final TextView tvPayWay;

  @NonNull
  public final TextView tvPayRemark;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTransferGuid;

  private HitchActivityTransferDetailBinding(@NonNull LinearLayout rootView, @NonNull TopBar topBar, @NonNull ImageView ivAvatar, @NonNull TextView tvNickName, @NonNull TextView tvAmount, @NonNull TextView tvTip, @NonNull LinearLayout llPayWay, @NonNull TextView tvPayWay, @NonNull TextView tvPayRemark, @NonNull TextView tvTime, @NonNull TextView tvTransferGuid) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.ivAvatar = ivAvatar;
    this.tvNickName = tvNickName;
    this.tvAmount = tvAmount;
    this.tvTip = tvTip;
    this.llPayWay = llPayWay;
    this.tvPayWay = tvPayWay;
    this.tvPayRemark = tvPayRemark;
    this.tvTime = tvTime;
    this.tvTransferGuid = tvTransferGuid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchActivityTransferDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchActivityTransferDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_activity_transfer_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchActivityTransferDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.top_bar;
      TopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }
      id = R.id.ivAvatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }
      id = R.id.tvNickName;
      TextView tvNickName = rootView.findViewById(id);
      if (tvNickName == null) {
        break missingId;
      }
      id = R.id.tvAmount;
      TextView tvAmount = rootView.findViewById(id);
      if (tvAmount == null) {
        break missingId;
      }
      id = R.id.tvTip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }
      id = R.id.llPayWay;
      LinearLayout llPayWay = rootView.findViewById(id);
      if (llPayWay == null) {
        break missingId;
      }
      id = R.id.tvPayWay;
      TextView tvPayWay = rootView.findViewById(id);
      if (tvPayWay == null) {
        break missingId;
      }
      id = R.id.tvPayRemark;
      TextView tvPayRemark = rootView.findViewById(id);
      if (tvPayRemark == null) {
        break missingId;
      }
      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }
      id = R.id.tvTransferGuid;
      TextView tvTransferGuid = rootView.findViewById(id);
      if (tvTransferGuid == null) {
        break missingId;
      }
      return new HitchActivityTransferDetailBinding((LinearLayout) rootView, topBar, ivAvatar, tvNickName, tvAmount, tvTip, llPayWay, tvPayWay, tvPayRemark, tvTime, tvTransferGuid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
