package com.cytavel.imcallbundle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/im_call_activity_receive.xml, written as the generator makes it.
 */
public final class ImCallActivityReceiveBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHeadPicture;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView timer;

  @NonNull
  public final ImageView ivHangup;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnReject;

  @NonNull
  public final LinearLayout llUnReceivedCall;

  @NonNull
  public final ImCallLayoutReceivedBinding llReceivedCall;

  private ImCallActivityReceiveBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHeadPicture, @NonNull TextView tvNickname, @NonNull TextView tvTips, @NonNull TextView timer, @NonNull ImageView ivHangup, @NonNull Button btnAccept, @NonNull Button btnReject, @NonNull LinearLayout llUnReceivedCall, @NonNull ImCallLayoutReceivedBinding llReceivedCall) {
    this.rootView = rootView;
    this.ivHeadPicture = ivHeadPicture;
    this.tvNickname = tvNickname;
    this.tvTips = tvTips;
    this.timer = timer;
    this.ivHangup = ivHangup;
    this.btnAccept = btnAccept;
    this.btnReject = btnReject;
    this.llUnReceivedCall = llUnReceivedCall;
    this.llReceivedCall = llReceivedCall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImCallActivityReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImCallActivityReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.im_call_activity_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImCallActivityReceiveBinding bind(@NonNull View rootView) {
    return new ImCallActivityReceiveBinding((LinearLayout) rootView,
        (ImageView) rootView.findViewById(R.id.ivHeadPicture),
        (TextView) rootView.findViewById(R.id.tvNickname),
        (TextView) rootView.findViewById(R.id.tvTips),
        (TextView) rootView.findViewById(R.id.timer),
        (ImageView) rootView.findViewById(R.id.ivHangup),
        (Button) rootView.findViewById(R.id.btnAccept),
        (Button) rootView.findViewById(R.id.btnReject),
        (LinearLayout) rootView.findViewById(R.id.llUnReceivedCall),
        ImCallLayoutReceivedBinding.bind(rootView.findViewById(R.id.llReceivedCall)));
  }
}
