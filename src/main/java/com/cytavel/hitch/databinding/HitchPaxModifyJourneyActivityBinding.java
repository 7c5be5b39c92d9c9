package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.vehicle.ui.richtextview.RichTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_pax_modify_journey_activity.xml, written as the generator makes it.
 */
public final class HitchPaxModifyJourneyActivityBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final LinearLayout tvTopTipLayout;

  @NonNull
  public final ImageView tvTopTipIcon;

  @NonNull
  public final RichTextView tvTopTip;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RichTextView priceInfo;

  @NonNull
  public final RichTextView changeInfo;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView submitButton;

  private HitchPaxModifyJourneyActivityBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgImage, @NonNull TopBar topBar, @NonNull LinearLayout tvTopTipLayout, @NonNull ImageView tvTopTipIcon, @NonNull RichTextView tvTopTip, @NonNull RecyclerView recyclerView, @NonNull RichTextView priceInfo, @NonNull RichTextView changeInfo, @NonNull TextView cancelButton, @NonNull TextView submitButton) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.topBar = topBar;
    this.tvTopTipLayout = tvTopTipLayout;
    this.tvTopTipIcon = tvTopTipIcon;
    this.tvTopTip = tvTopTip;
    this.recyclerView = recyclerView;
    this.priceInfo = priceInfo;
    this.changeInfo = changeInfo;
    this.cancelButton = cancelButton;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchPaxModifyJourneyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchPaxModifyJourneyActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_pax_modify_journey_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchPaxModifyJourneyActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bgImage;
      ImageView bgImage = rootView.findViewById(id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvTopTipLayout;
      LinearLayout tvTopTipLayout = rootView.findViewById(id);
      if (tvTopTipLayout == null) {
        break missingId;
      }

      id = R.id.tvTopTipIcon;
      ImageView tvTopTipIcon = rootView.findViewById(id);
      if (tvTopTipIcon == null) {
        break missingId;
      }

      id = R.id.tvTopTip;
      RichTextView tvTopTip = rootView.findViewById(id);
      if (tvTopTip == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.priceInfo;
      RichTextView priceInfo = rootView.findViewById(id);
      if (priceInfo == null) {
        break missingId;
      }

      id = R.id.changeInfo;
      RichTextView changeInfo = rootView.findViewById(id);
      if (changeInfo == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      TextView submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      return new HitchPaxModifyJourneyActivityBinding((FrameLayout) rootView, bgImage, topBar, tvTopTipLayout, tvTopTipIcon, tvTopTip, recyclerView, priceInfo, changeInfo, cancelButton, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
