package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.cytavel.ui.view.HMUITopBarNew;
import com.cytavel.vehicle.ui.richtextview.RichTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/activity_order_cancel_express.xml, written as the generator makes it.
 */
public final class ActivityOrderCancelExpressBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgIv;

  @NonNull
  public final HMUITopBarNew titleBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout contentRlly;

  @NonNull
  public final TextView mainTitleTv;

  @NonNull
  public final RichTextView newMainTitleTv;

  @NonNull
  public final TextView msgTv;

  @NonNull
  public final LinearLayout llBlamedContent;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvCancelRuleArea;

  @NonNull
  public final TextView contactBtn;

  @NonNull
  public final TextView noCancelBtn;

  @NonNull
  public final TextView cancelBtn;

  private ActivityOrderCancelExpressBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgIv, @NonNull HMUITopBarNew titleBar, @NonNull ScrollView scrollView, @NonNull LinearLayout contentRlly, @NonNull TextView mainTitleTv, @NonNull RichTextView newMainTitleTv, @NonNull TextView msgTv, @NonNull LinearLayout llBlamedContent, @NonNull LinearLayout llContent, @NonNull TextView tvCancelRuleArea, @NonNull TextView contactBtn, @NonNull TextView noCancelBtn, @NonNull TextView cancelBtn) {
    this.rootView = rootView;
    this.bgIv = bgIv;
    this.titleBar = titleBar;
    this.scrollView = scrollView;
    this.contentRlly = contentRlly;
    this.mainTitleTv = mainTitleTv;
    this.newMainTitleTv = newMainTitleTv;
    this.msgTv = msgTv;
    this.llBlamedContent = llBlamedContent;
    this.llContent = llContent;
    this.tvCancelRuleArea = tvCancelRuleArea;
    this.contactBtn = contactBtn;
    this.noCancelBtn = noCancelBtn;
    this.cancelBtn = cancelBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderCancelExpressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderCancelExpressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_order_cancel_express, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderCancelExpressBinding bind(@NonNull View rootView) {
    return new ActivityOrderCancelExpressBinding((FrameLayout) rootView,
        (ImageView) rootView.findViewById(R.id.bgIv),
        (HMUITopBarNew) rootView.findViewById(R.id.titleBar),
        (ScrollView) rootView.findViewById(R.id.scrollView),
        (LinearLayout) rootView.findViewById(R.id.contentRlly),
        (TextView) rootView.findViewById(R.id.mainTitleTv),
        (RichTextView) rootView.findViewById(R.id.newMainTitleTv),
        (TextView) rootView.findViewById(R.id.msgTv),
        (LinearLayout) rootView.findViewById(R.id.llBlamedContent),
        (LinearLayout) rootView.findViewById(R.id.llContent),
        (TextView) rootView.findViewById(R.id.tvCancelRuleArea),
        (TextView) rootView.findViewById(R.id.contactBtn),
        (TextView) rootView.findViewById(R.id.noCancelBtn),
        (TextView) rootView.findViewById(R.id.cancelBtn));
  }
}
