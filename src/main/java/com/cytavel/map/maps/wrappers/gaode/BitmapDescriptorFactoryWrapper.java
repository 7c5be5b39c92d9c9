/*
 * Builds AMap BitmapDescriptors from resources, bitmaps, views, assets, files, paths or default
 * marker icons, and wraps each one in a BitmapDescriptorWrapper. BitmapDescriptorWrapper's
 * constructors do not call map, so these wrappers are not in the BaseWrapper registry. The
 * resource, asset, file and path methods return null when the library returns null. The others
 * wrap whatever comes back.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.BitmapDescriptorFactory;

import javax.annotation.Nonnull;

public final class BitmapDescriptorFactoryWrapper extends BaseWrapper<BitmapDescriptorFactory, com.amap.api.maps.model.BitmapDescriptorFactory> {
  private BitmapDescriptorFactoryWrapper(@Nonnull com.amap.api.maps.model.BitmapDescriptorFactory delegate) {
    super(delegate);
  }

  public static BitmapDescriptorWrapper createDefaultMarker() {
    return new BitmapDescriptorWrapper(com.amap.api.maps.model.BitmapDescriptorFactory.defaultMarker());
  }

  public static BitmapDescriptorWrapper createDefaultMarkerWithHue(float hue) {
    // Same as createDefaultMarker, but the library tints the marker with the given hue.
    return new BitmapDescriptorWrapper(com.amap.api.maps.model.BitmapDescriptorFactory.defaultMarker(hue));
  }

  public static BitmapDescriptorWrapper createFromResource(int resId) {
    BitmapDescriptor descriptor = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(resId);
    // A null result is passed on as null rather than wrapped, because BaseWrapper's constructor
    // rejects a null delegate.
    return descriptor == null ? null : new BitmapDescriptorWrapper(descriptor);
  }

  public static BitmapDescriptorWrapper createFromBitmap(Bitmap bitmap) {
    // There is no null check here. A null descriptor would make BaseWrapper's constructor throw
    // NullPointerException.
    return new BitmapDescriptorWrapper(com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
  }

  public static BitmapDescriptorWrapper createFromView(View view) {
    return new BitmapDescriptorWrapper(com.amap.api.maps.model.BitmapDescriptorFactory.fromView(view));
  }

  public static BitmapDescriptorWrapper createFromAsset(String fileName) {
    // fromAsset runs twice, once for the null check and once for the value that is wrapped, so the
    // wrapper holds the result of the second call.
    return com.amap.api.maps.model.BitmapDescriptorFactory.fromAsset(fileName) == null ? null
        : new BitmapDescriptorWrapper(com.amap.api.maps.model.BitmapDescriptorFactory.fromAsset(fileName));
  }

  public static Context getContext() {
    // Returns the Context held by the AMap factory.
    return com.amap.api.maps.model.BitmapDescriptorFactory.getContext();
  }

  public static BitmapDescriptorWrapper createFromFile(String dirFileName) {
    BitmapDescriptor descriptor = com.amap.api.maps.model.BitmapDescriptorFactory.fromFile(dirFileName);
    return descriptor == null ? null : new BitmapDescriptorWrapper(descriptor);
  }

  public static BitmapDescriptorWrapper createFromPath(String path) {
    BitmapDescriptor descriptor = com.amap.api.maps.model.BitmapDescriptorFactory.fromPath(path);
    return descriptor == null ? null : new BitmapDescriptorWrapper(descriptor);
  }
}
