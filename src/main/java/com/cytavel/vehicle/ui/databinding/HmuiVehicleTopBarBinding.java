/*
 * Gives typed access to the vehicle top bar: a RelativeLayout root with a left icon and close
 * view, a centre container with a title, right-hand icon and text views, and a bottom split line.
 * Inflation yields the root separately from any parent, and bind fills the fields from it. Every
 * view is required, so bind either returns a complete binding or throws an exception that names
 * the first missing id.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.vehicle.ui.iconfont.IconFontTextView;

/**
 * A view binding class for the layout res/layout/hmui_vehicle_top_bar.xml.
 */
public final class HmuiVehicleTopBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bottomSplit;

  @NonNull
  public final IconFontTextView leftCloseTv;

  @NonNull
  public final ImageView leftIv;

  @NonNull
  public final ImageView rightIv;

  @NonNull
  public final ImageView rightOtherIv;

  @NonNull
  public final TextView rightTextTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final RelativeLayout topBarRl;

  @NonNull
  public final LinearLayout topCenterLlt;

  private HmuiVehicleTopBarBinding(@NonNull RelativeLayout rootView, @NonNull View bottomSplit,
      @NonNull IconFontTextView leftCloseTv, @NonNull ImageView leftIv, @NonNull ImageView rightIv,
      @NonNull ImageView rightOtherIv, @NonNull TextView rightTextTv, @NonNull TextView titleTv,
      @NonNull RelativeLayout topBarRl, @NonNull LinearLayout topCenterLlt) {
    this.rootView = rootView;
    this.bottomSplit = bottomSplit;
    this.leftCloseTv = leftCloseTv;
    this.leftIv = leftIv;
    this.rightIv = rightIv;
    this.rightOtherIv = rightOtherIv;
    this.rightTextTv = rightTextTv;
    this.titleTv = titleTv;
    this.topBarRl = topBarRl;
    this.topCenterLlt = topCenterLlt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HmuiVehicleTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's own
    // layout attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HmuiVehicleTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so root is the inflated bar itself. Attachment, when requested,
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.hmui_vehicle_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HmuiVehicleTopBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomSplit;
      View bottomSplit = ViewBindings.findChildViewById(rootView, id);
      if (bottomSplit == null) {
        break missingId;
      }

      id = R.id.leftCloseTv;
      IconFontTextView leftCloseTv = ViewBindings.findChildViewById(rootView, id);
      if (leftCloseTv == null) {
        break missingId;
      }

      id = R.id.leftIv;
      ImageView leftIv = ViewBindings.findChildViewById(rootView, id);
      if (leftIv == null) {
        break missingId;
      }

      id = R.id.rightIv;
      ImageView rightIv = ViewBindings.findChildViewById(rootView, id);
      if (rightIv == null) {
        break missingId;
      }

      id = R.id.rightOtherIv;
      ImageView rightOtherIv = ViewBindings.findChildViewById(rootView, id);
      if (rightOtherIv == null) {
        break missingId;
      }

      id = R.id.rightTextTv;
      TextView rightTextTv = ViewBindings.findChildViewById(rootView, id);
      if (rightTextTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root serves as topBarRl. This cast does not update id, so a root that is not a
      // RelativeLayout fails with a ClassCastException rather than the missing-id message.
      RelativeLayout topBarRl = (RelativeLayout) rootView;

      // This view's id is named top_center_llt while the field is topCenterLlt, so an absent view
      // is reported under the underscored name.
      id = R.id.top_center_llt;
      LinearLayout topCenterLlt = ViewBindings.findChildViewById(rootView, id);
      if (topCenterLlt == null) {
        break missingId;
      }

      return new HmuiVehicleTopBarBinding((RelativeLayout) rootView, bottomSplit, leftCloseTv,
          leftIv, rightIv, rightOtherIv, rightTextTv, titleTv, topBarRl, topCenterLlt);
    }
    // Reached only after a break, with id holding the lookup that failed, for example
    // R.id.rightIv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
