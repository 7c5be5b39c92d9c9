/*
 * Gives typed access to the six views of the itinerary similarity card layout. inflate adds the
 * layout's content straight into a caller-supplied parent and then calls bind on that parent, so
 * the root kept here is the parent itself. bind returns a binding only when every view is found;
 * otherwise it throws an exception that names the first absent id.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.vehicle.ui.widget.HMUIPriceTextView;

/**
 * A view binding class for the layout res/layout/hmui_itinerary_similarity_card_layout.xml.
 */
public final class HmuiItinerarySimilarityCardLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final HMUIPriceTextView price;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final LinearLayout tagLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView topRightFlag;

  @NonNull
  public final TextView unit;

  private HmuiItinerarySimilarityCardLayoutBinding(@NonNull View rootView,
      @NonNull HMUIPriceTextView price, @NonNull TextView subTitle, @NonNull LinearLayout tagLayout,
      @NonNull TextView title, @NonNull TextView topRightFlag, @NonNull TextView unit) {
    this.rootView = rootView;
    this.price = price;
    this.subTitle = subTitle;
    this.tagLayout = tagLayout;
    this.title = title;
    this.topRightFlag = topRightFlag;
    this.unit = unit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HmuiItinerarySimilarityCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so a null parent is rejected here with
    // the argument's name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // A non-null parent makes this call attach the inflated views to it. The returned view is
    // ignored because bind searches the parent's children.
    inflater.inflate(R.layout.hmui_itinerary_similarity_card_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static HmuiItinerarySimilarityCardLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before its lookup, so a break out of this block leaves id holding the
    // view that was missing. For example, a missing unit view leaves id equal to R.id.unit.
    missingId: {
      id = R.id.price;
      HMUIPriceTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.tagLayout;
      LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      // The title id is taken from androidx.room.R, so this lookup succeeds only if that constant
      // equals the id the layout gives its title view.
      id = androidx.room.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topRightFlag;
      TextView topRightFlag = ViewBindings.findChildViewById(rootView, id);
      if (topRightFlag == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      return new HmuiItinerarySimilarityCardLayoutBinding(rootView, price, subTitle, tagLayout,
          title, topRightFlag, unit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
