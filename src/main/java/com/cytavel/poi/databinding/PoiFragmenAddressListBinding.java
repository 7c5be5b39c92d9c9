/*
 * Binds the views of an address-list fragment layout to typed, non-null fields so callers reach
 * them without repeated lookups. bind looks up each required child of the given root by resource
 * ID. It stops at the first one that is absent and throws an exception naming that ID. Otherwise
 * it passes every view, with the root cast to FrameLayout, to the private constructor, and getRoot
 * hands that root back.
 */
package com.cytavel.poi.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.cytavel.hellobikeatlas.R;

/**
 * Instances come only from bind, since the constructor is private, and every field is set once and
 * never changes.
 */
public final class PoiFragmenAddressListBinding implements ViewBinding {

  /**
   * The view passed to bind, held as a FrameLayout; if the layout root is some other type, the
   * cast in bind fails with a ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;
  @NonNull
  public final LinearLayout exceptionLayout;
  @NonNull
  public final LinearLayout feedbackLayout;
  @NonNull
  public final LinearLayout searchingLayout;
  @NonNull
  public final LottieAnimationView loadingView;
  @NonNull
  public final RecyclerView poiListView;
  @NonNull
  public final TextView addAddressButton;
  @NonNull
  public final TextView exceptionText;
  @NonNull
  public final TextView floatAddAddressButton;
  @NonNull
  public final TextView floatReportAddressErrorButton;
  @NonNull
  public final TextView openMapSelectButton;
  @NonNull
  public final TextView searchingText;

  private PoiFragmenAddressListBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout exceptionLayout, @NonNull LinearLayout feedbackLayout,
      @NonNull LinearLayout searchingLayout, @NonNull LottieAnimationView loadingView,
      @NonNull RecyclerView poiListView, @NonNull TextView addAddressButton,
      @NonNull TextView exceptionText, @NonNull TextView floatAddAddressButton,
      @NonNull TextView floatReportAddressErrorButton, @NonNull TextView openMapSelectButton,
      @NonNull TextView searchingText) {
    this.rootView = rootView;
    this.exceptionLayout = exceptionLayout;
    this.feedbackLayout = feedbackLayout;
    this.searchingLayout = searchingLayout;
    this.loadingView = loadingView;
    this.poiListView = poiListView;
    this.addAddressButton = addAddressButton;
    this.exceptionText = exceptionText;
    this.floatAddAddressButton = floatAddAddressButton;
    this.floatReportAddressErrorButton = floatReportAddressErrorButton;
    this.openMapSelectButton = openMapSelectButton;
    this.searchingText = searchingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView is the inflated root of this layout and contains all eleven child IDs
   * below. The lookups run in a fixed order and the first missing one ends the search, so only
   * that one is reported even if several are absent.
   */
  @NonNull
  public static PoiFragmenAddressListBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Each break leaves this labeled block and skips the return, landing on the throw after it;
    // the block can only complete by returning.
    missingId: {
      id = R.id.flException;
      // The field name differs from the ID it is found by; the constructor argument order, not the
      // ID, decides which field each view lands in.
      LinearLayout exceptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (exceptionLayout == null) {
        break missingId;
      }

      id = R.id.llFeedback;
      LinearLayout feedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) {
        break missingId;
      }

      id = R.id.llSearching;
      LinearLayout searchingLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchingLayout == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rvPoiList;
      RecyclerView poiListView = ViewBindings.findChildViewById(rootView, id);
      if (poiListView == null) {
        break missingId;
      }

      id = R.id.tvAddAddress;
      TextView addAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (addAddressButton == null) {
        break missingId;
      }

      id = R.id.tvException;
      TextView exceptionText = ViewBindings.findChildViewById(rootView, id);
      if (exceptionText == null) {
        break missingId;
      }

      id = R.id.tvFloatAddAddress;
      TextView floatAddAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (floatAddAddressButton == null) {
        break missingId;
      }

      id = R.id.tvFloatReportAddressError;
      TextView floatReportAddressErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (floatReportAddressErrorButton == null) {
        break missingId;
      }

      id = R.id.tvOpenMapSelect;
      TextView openMapSelectButton = ViewBindings.findChildViewById(rootView, id);
      if (openMapSelectButton == null) {
        break missingId;
      }

      id = R.id.tvSearchingText;
      TextView searchingText = ViewBindings.findChildViewById(rootView, id);
      if (searchingText == null) {
        break missingId;
      }

      return new PoiFragmenAddressListBinding((FrameLayout) rootView, exceptionLayout,
          feedbackLayout, searchingLayout, loadingView, poiListView, addAddressButton, exceptionText,
          floatAddAddressButton, floatReportAddressErrorButton, openMapSelectButton, searchingText);
    }
    // Example: if tvOpenMapSelect is absent, id still holds R.id.tvOpenMapSelect, and the message
    // carries its full resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than by returning a partly bound
    // object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
