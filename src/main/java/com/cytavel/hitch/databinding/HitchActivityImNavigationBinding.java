package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.maps.MapView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_activity_im_navigation.xml, written as the generator makes it.
 */
public final class HitchActivityImNavigationBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView btnNavigationBack;

  @NonNull
  public final ImageView locationView;

  @NonNull
  public final LinearLayout addressPanel;

  @NonNull
  public final TextView labelAddressTitle;

  @NonNull
  public final TextView labelAddressDescription;

  @NonNull
  public final TextView navigationBar;

  private HitchActivityImNavigationBinding(@NonNull RelativeLayout rootView, @NonNull MapView mapView, @NonNull ImageView btnNavigationBack, @NonNull ImageView locationView, @NonNull LinearLayout addressPanel, @NonNull TextView labelAddressTitle, @NonNull TextView labelAddressDescription, @NonNull TextView navigationBar) {
    this.rootView = rootView;
    this.mapView = mapView;
    this.btnNavigationBack = btnNavigationBack;
    this.locationView = locationView;
    this.addressPanel = addressPanel;
    this.labelAddressTitle = labelAddressTitle;
    this.labelAddressDescription = labelAddressDescription;
    this.navigationBar = navigationBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchActivityImNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchActivityImNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_activity_im_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchActivityImNavigationBinding bind(@NonNull View rootView) {
    return new HitchActivityImNavigationBinding((RelativeLayout) rootView,
        (MapView) rootView.findViewById(R.id.mapView),
        (ImageView) rootView.findViewById(R.id.btnNavigationBack),
        (ImageView) rootView.findViewById(R.id.locationView),
        (LinearLayout) rootView.findViewById(R.id.addressPanel),
        (TextView) rootView.findViewById(R.id.labelAddressTitle),
        (TextView) rootView.findViewById(R.id.labelAddressDescription),
        (TextView) rootView.findViewById(R.id.navigationBar));
  }
}
