/*
 * Gives typed access to the fourteen views of the itinerary card layout. These include icons, a
 * constraint Barrier, a Space, detail and title texts and four LinearLayout containers. inflate
 * puts the layout's content directly into the caller's parent and binds against that parent, so
 * getRoot returns the parent. bind checks the views in a fixed order and builds the binding only
 * after all are found. The first absent view ends the search and is reported by resource name.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;

/**
 * A view binding class for the layout res/layout/hmui_ltinerary_card_layout.xml.
 */
public final class HmuiLtineraryCardLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView detailL;

  @NonNull
  public final TextView detailR;

  @NonNull
  public final ImageView dividingLine;

  @NonNull
  public final Space flagSpace;

  @NonNull
  public final ImageView leftTitleIcon;

  @NonNull
  public final LinearLayout optionLayout;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final LinearLayout subTipsLayout;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final LinearLayout tipsLayout;

  @NonNull
  public final LinearLayout tipsLayoutV2;

  @NonNull
  public final TextView title;

  private HmuiLtineraryCardLayoutBinding(@NonNull View rootView, @NonNull ImageView arrow,
      @NonNull Barrier barrier, @NonNull TextView detailL, @NonNull TextView detailR,
      @NonNull ImageView dividingLine, @NonNull Space flagSpace, @NonNull ImageView leftTitleIcon,
      @NonNull LinearLayout optionLayout, @NonNull ImageView rightIcon,
      @NonNull LinearLayout subTipsLayout, @NonNull TextView subTitle,
      @NonNull LinearLayout tipsLayout, @NonNull LinearLayout tipsLayoutV2,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.barrier = barrier;
    this.detailL = detailL;
    this.detailR = detailR;
    this.dividingLine = dividingLine;
    this.flagSpace = flagSpace;
    this.leftTitleIcon = leftTitleIcon;
    this.optionLayout = optionLayout;
    this.rightIcon = rightIcon;
    this.subTipsLayout = subTipsLayout;
    this.subTitle = subTitle;
    this.tipsLayout = tipsLayout;
    this.tipsLayoutV2 = tipsLayoutV2;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HmuiLtineraryCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent would leave nothing to attach to or search, so it is refused here even though
    // the parameter is annotated @NonNull.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing a parent without an attach flag attaches the inflated views to it, and bind then
    // finds them among the parent's children.
    inflater.inflate(R.layout.hmui_ltinerary_card_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static HmuiLtineraryCardLayoutBinding bind(@NonNull View rootView) {
    int id;
    // findChildViewById searches only the children of rootView and their subtrees, not rootView
    // itself. It returns null when rootView is not a ViewGroup, and in that case the first lookup
    // fails and the exception names the arrow id.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.detailL;
      TextView detailL = ViewBindings.findChildViewById(rootView, id);
      if (detailL == null) {
        break missingId;
      }

      id = R.id.detailR;
      TextView detailR = ViewBindings.findChildViewById(rootView, id);
      if (detailR == null) {
        break missingId;
      }

      id = R.id.dividingLine;
      ImageView dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.flagSpace;
      Space flagSpace = ViewBindings.findChildViewById(rootView, id);
      if (flagSpace == null) {
        break missingId;
      }

      id = R.id.leftTitleIcon;
      ImageView leftTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftTitleIcon == null) {
        break missingId;
      }

      id = R.id.optionLayout;
      LinearLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) {
        break missingId;
      }

      id = R.id.rightIcon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.subTipsLayout;
      LinearLayout subTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (subTipsLayout == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.tipsLayout;
      LinearLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.tipsLayoutV2;
      LinearLayout tipsLayoutV2 = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayoutV2 == null) {
        break missingId;
      }

      // This id comes from androidx.room.R rather than the app's R. The lookup therefore succeeds
      // only if that constant matches the id of the layout's title view.
      id = androidx.room.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new HmuiLtineraryCardLayoutBinding(rootView, arrow, barrier, detailL, detailR,
          dividingLine, flagSpace, leftTitleIcon, optionLayout, rightIcon, subTipsLayout, subTitle,
          tipsLayout, tipsLayoutV2, title);
    }
    // Reached only through a break. getResourceName turns the stored id into its package:type/name
    // form, so the message names the view the layout lacks, for example the detailR entry when
    // only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
