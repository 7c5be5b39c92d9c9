package com.cytavel.business.hitch.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cytavel.business.hitch.common.retain.ui.widget.NonScrollableViewPager;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.vehicle.ui.richtextview.RichTextView;

/**
 * View binding for res/layout/hitch_retention_dialog.xml, written as the generator makes it.
 */
public final class HitchRetentionDialogBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NonScrollableViewPager floatingStripsViewPager;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final RichTextView titleTv;

  @NonNull
  public final RichTextView subTitleTv;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ConstraintLayout illustrationLayout;

  @NonNull
  public final ImageView illustrationImg;

  @NonNull
  public final LottieAnimationView illustrationLottie;

  @NonNull
  public final LinearLayout operationsLayout;

  @NonNull
  public final LinearLayout bottomButtonsLayout;

  private HitchRetentionDialogBinding(@NonNull FrameLayout rootView,
      @NonNull NonScrollableViewPager floatingStripsViewPager, @NonNull LinearLayout contentLayout,
      @NonNull ImageView closeIv, @NonNull RichTextView titleTv, @NonNull RichTextView subTitleTv,
      @NonNull NestedScrollView nestedScrollView, @NonNull ConstraintLayout illustrationLayout,
      @NonNull ImageView illustrationImg, @NonNull LottieAnimationView illustrationLottie,
      @NonNull LinearLayout operationsLayout, @NonNull LinearLayout bottomButtonsLayout) {
    this.rootView = rootView;
    this.floatingStripsViewPager = floatingStripsViewPager;
    this.contentLayout = contentLayout;
    this.closeIv = closeIv;
    this.titleTv = titleTv;
    this.subTitleTv = subTitleTv;
    this.nestedScrollView = nestedScrollView;
    this.illustrationLayout = illustrationLayout;
    this.illustrationImg = illustrationImg;
    this.illustrationLottie = illustrationLottie;
    this.operationsLayout = operationsLayout;
    this.bottomButtonsLayout = bottomButtonsLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchRetentionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchRetentionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_retention_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchRetentionDialogBinding bind(@NonNull View rootView) {
    return new HitchRetentionDialogBinding((FrameLayout) rootView,
        (NonScrollableViewPager) rootView.findViewById(R.id.floatingStripsViewPager),
        (LinearLayout) rootView.findViewById(R.id.contentLayout),
        (ImageView) rootView.findViewById(R.id.closeIv),
        (RichTextView) rootView.findViewById(R.id.titleTv),
        (RichTextView) rootView.findViewById(R.id.subTitleTv),
        (NestedScrollView) rootView.findViewById(R.id.nestedScrollView),
        (ConstraintLayout) rootView.findViewById(R.id.illustrationLayout),
        (ImageView) rootView.findViewById(R.id.illustrationImg),
        (LottieAnimationView) rootView.findViewById(R.id.illustrationLottie),
        (LinearLayout) rootView.findViewById(R.id.operationsLayout),
        (LinearLayout) rootView.findViewById(R.id.bottomButtonsLayout));
  }
}
