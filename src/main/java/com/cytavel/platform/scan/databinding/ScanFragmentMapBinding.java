/*
 * View binding that pairs a LinearLayout root with a TextureMapView. Its constructor is private,
 * so instances can only be created inside this class.
 */
package com.cytavel.platform.scan.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.TextureMapView;

public final class ScanFragmentMapBinding implements ViewBinding {

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextureMapView mapView;

  private ScanFragmentMapBinding(@NonNull LinearLayout root, @NonNull TextureMapView mapView) {
    this.root = root;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

}
