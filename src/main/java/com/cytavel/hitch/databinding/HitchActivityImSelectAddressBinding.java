package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.amap.api.maps.MapView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cytavel.bundlelibrary.business.view.TargetCenterView;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_activity_im_select_address.xml, written as the generator makes it.
 */
public final class HitchActivityImSelectAddressBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopBar titleBar;

  @NonNull
  public final TextView searchView;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TargetCenterView refreshView;

  @NonNull
  public final ImageView locationButton;

  @NonNull
  public final RecyclerView addressList;

  private HitchActivityImSelectAddressBinding(@NonNull LinearLayout rootView, @NonNull TopBar titleBar, @NonNull TextView searchView, @NonNull MapView mapView, @NonNull TargetCenterView refreshView, @NonNull ImageView locationButton, @NonNull RecyclerView addressList) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.searchView = searchView;
    this.mapView = mapView;
    this.refreshView = refreshView;
    this.locationButton = locationButton;
    this.addressList = addressList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchActivityImSelectAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchActivityImSelectAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_activity_im_select_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchActivityImSelectAddressBinding bind(@NonNull View rootView) {
    return new HitchActivityImSelectAddressBinding((LinearLayout) rootView,
        (TopBar) rootView.findViewById(R.id.titleBar),
        (TextView) rootView.findViewById(R.id.searchView),
        (MapView) rootView.findViewById(R.id.mapView),
        (TargetCenterView) rootView.findViewById(R.id.refreshView),
        (ImageView) rootView.findViewById(R.id.locationButton),
        (RecyclerView) rootView.findViewById(R.id.addressList));
  }
}
