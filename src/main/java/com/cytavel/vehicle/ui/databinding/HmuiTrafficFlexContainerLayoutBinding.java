/*
 * Gives typed access to the traffic flex container's three views: a top FrameLayout, a Material
 * TabLayout and a bottom LinearLayout for content. The layout is merged into the parent given to
 * inflate, and bind then looks the three views up among that parent's children. A missing view
 * stops the lookups and raises a NullPointerException that names its id.
 */
package com.cytavel.vehicle.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.cytavel.hellobikeatlas.R;

/**
 * A view binding class for the layout
 * res/layout/hmui_traffic_flex_container_layout.xml.
 */
public final class HmuiTrafficFlexContainerLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout bottomContentLayout;

  @NonNull
  public final FrameLayout topLayout;

  @NonNull
  public final TabLayout topTabLayout;

  private HmuiTrafficFlexContainerLayoutBinding(@NonNull View rootView,
      @NonNull LinearLayout bottomContentLayout, @NonNull FrameLayout topLayout,
      @NonNull TabLayout topTabLayout) {
    this.rootView = rootView;
    this.bottomContentLayout = bottomContentLayout;
    this.topLayout = topLayout;
    this.topTabLayout = topTabLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HmuiTrafficFlexContainerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Annotations are not enforced, so this explicit check stops a null parent before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.hmui_traffic_flex_container_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static HmuiTrafficFlexContainerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in declaration order. If both topLayout and topTabLayout are absent, the
    // exception names topLayout, because the first failure breaks out at once.
    missingId: {
      id = R.id.bottomContentLayout;
      LinearLayout bottomContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomContentLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      FrameLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.topTabLayout;
      TabLayout topTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (topTabLayout == null) {
        break missingId;
      }

      return new HmuiTrafficFlexContainerLayoutBinding(rootView, bottomContentLayout, topLayout,
          topTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
