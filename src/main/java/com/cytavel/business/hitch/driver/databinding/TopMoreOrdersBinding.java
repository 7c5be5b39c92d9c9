/*
 * Maps a ShadowRelativeLayout root to typed references for nine descendants found by id, plus the
 * root itself under a second name. bind searches the ids in a fixed order and jumps to the
 * exception at the first one it cannot find. It builds the holder only after every lookup
 * succeeds. The fields are final and filled once by the private constructor, so the references
 * never change after bind returns.
 */
package com.cytavel.business.hitch.driver.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.hitchplatform.widget.ShadowRelativeLayout;

/**
 * 顶部更多订单区域
 */
public final class TopMoreOrdersBinding implements ViewBinding {
  @NonNull
  public final ShadowRelativeLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView moreOrdersArrow;

  @NonNull
  public final ImageView routeDirection;

  @NonNull
  public final RelativeLayout routeTypeTag;

  /**
   * Points at the same object as rootView. bind fills both from the one root, so state set through
   * either reference shows on the same view.
   */
  @NonNull
  public final ShadowRelativeLayout shadowLayout;

  @NonNull
  public final LinearLayoutCompat moreOrdersContainer;

  @NonNull
  public final TextView endAddress;

  @NonNull
  public final TextView moreOrdersText;

  @NonNull
  public final TextView routeTypeTagText;

  @NonNull
  public final TextView startAddress;

  private TopMoreOrdersBinding(@NonNull ShadowRelativeLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView moreOrdersArrow,
      @NonNull ImageView routeDirection, @NonNull RelativeLayout routeTypeTag,
      @NonNull ShadowRelativeLayout shadowLayout,
      @NonNull LinearLayoutCompat moreOrdersContainer, @NonNull TextView endAddress,
      @NonNull TextView moreOrdersText, @NonNull TextView routeTypeTagText,
      @NonNull TextView startAddress) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.moreOrdersArrow = moreOrdersArrow;
    this.routeDirection = routeDirection;
    this.routeTypeTag = routeTypeTag;
    this.shadowLayout = shadowLayout;
    this.moreOrdersContainer = moreOrdersContainer;
    this.endAddress = endAddress;
    this.moreOrdersText = moreOrdersText;
    this.routeTypeTagText = routeTypeTagText;
    this.startAddress = startAddress;
  }

  @Override
  @NonNull
  public ShadowRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopMoreOrdersBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that, after a break, it still holds the id whose lookup
    // returned null and can be named in the error.
    int id;
    // Each break below skips the rest of the block, including the return, and lands on the
    // exception code after it.
    missingId: {
      id = R.id.clTopMoreOrdersContent;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ivMoreOrdersArrow;
      ImageView moreOrdersArrow = ViewBindings.findChildViewById(rootView, id);
      if (moreOrdersArrow == null) {
        break missingId;
      }

      id = R.id.ivRouteDirection;
      ImageView routeDirection = ViewBindings.findChildViewById(rootView, id);
      if (routeDirection == null) {
        break missingId;
      }

      id = R.id.rlRouteTypeTag;
      RelativeLayout routeTypeTag = ViewBindings.findChildViewById(rootView, id);
      if (routeTypeTag == null) {
        break missingId;
      }

      // The root view itself is also exposed as the shadow layout
      ShadowRelativeLayout shadowLayout = (ShadowRelativeLayout) rootView;

      // The root cast above runs between lookups. A root that is not a ShadowRelativeLayout
      // therefore fails with ClassCastException before the remaining five ids are checked, rather
      // than with the missing-view error.
      id = R.id.topLlMoreOrders;
      LinearLayoutCompat moreOrdersContainer = ViewBindings.findChildViewById(rootView, id);
      if (moreOrdersContainer == null) {
        break missingId;
      }

      id = R.id.topTvEndAddress;
      TextView endAddress = ViewBindings.findChildViewById(rootView, id);
      if (endAddress == null) {
        break missingId;
      }

      id = R.id.topTvMoreOrdersText;
      TextView moreOrdersText = ViewBindings.findChildViewById(rootView, id);
      if (moreOrdersText == null) {
        break missingId;
      }

      id = R.id.topTvRouteTypeTagText;
      TextView routeTypeTagText = ViewBindings.findChildViewById(rootView, id);
      if (routeTypeTagText == null) {
        break missingId;
      }

      id = R.id.topTvStartAddress;
      TextView startAddress = ViewBindings.findChildViewById(rootView, id);
      if (startAddress == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. shadowLayout is the already cast root,
      // so the root is passed twice.
      return new TopMoreOrdersBinding((ShadowRelativeLayout) rootView, contentLayout,
          moreOrdersArrow, routeDirection, routeTypeTag, shadowLayout, moreOrdersContainer,
          endAddress, moreOrdersText, routeTypeTagText, startAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For instance, if topTvEndAddress is absent, the message ends with that id's resource name,
    // with its :id/topTvEndAddress suffix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
