/*
 * Turns this package's camera parameters into AMap CameraUpdate objects and wraps each one in a
 * CameraUpdateWrapper. Model types such as CameraPosition, LatLng and LatLngBounds pass through
 * Converter.Attr before they reach the library. Numbers and screen Points pass through unchanged.
 * Every method is static and returns a new wrapper. The methods cover zoom, bearing, tilt,
 * scrolling, the centre, and fitting bounds.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.graphics.Point;

import com.cytavel.map.maps.CameraUpdateFactory;
import com.cytavel.map.maps.model.CameraPosition;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.LatLngBounds;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class CameraUpdateFactoryWrapper extends BaseWrapper<CameraUpdateFactory, com.amap.api.maps.CameraUpdateFactory> {

  private CameraUpdateFactoryWrapper(@Nonnull com.amap.api.maps.CameraUpdateFactory delegate) {
    super(delegate);
  }

  @Nonnull
  public static CameraUpdateWrapper zoomIn() {
    // Takes no arguments. zoomOut below is its counterpart.
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.zoomIn());
  }

  @Nonnull
  public static CameraUpdateWrapper changeBearing(float bearing) {
    // The bearing goes to the library unchanged.
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.changeBearing(bearing));
  }

  @Nonnull
  public static CameraUpdateWrapper scrollBy(float dx, float dy) {
    // The scroll offsets dx and dy go to the library as given.
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.scrollBy(dx, dy));
  }

  @Nonnull
  public static CameraUpdateWrapper zoomByPoint(float scaleDela, @Nonnull Point focus) {
    // Unlike zoomBy below, this overload also passes a screen point as the focus of the zoom.
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.zoomBy(scaleDela, focus));
  }

  @Nonnull
  public static CameraUpdateWrapper newCameraPosition(@Nullable CameraPosition cameraPosition) {
    // The camera position is converted into the library's type before the update is built.
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(Converter.Attr.toAmapCameraPosition(cameraPosition)));
  }

  @Nonnull
  public static CameraUpdateWrapper newLatLng(@Nullable LatLng latLng) {
    // An alias of changeLatLng, so both methods build the same update.
    return changeLatLng(latLng);
  }

  @Nonnull
  public static CameraUpdateWrapper newLatLngZoom(@Nullable LatLng latLng, float zoomLevel) {
    // Sets the centre and the zoom level in one update. The LatLng is converted first.
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(Converter.Attr.toAmapLatLng(latLng), zoomLevel));
  }

  @Nonnull
  public static CameraUpdateWrapper newLatLngBoundsWithPadding(@Nullable LatLngBounds bounds, int padding) {
    // A single padding value is passed together with the converted bounds.
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(Converter.Attr.toAmapLatLngBounds(bounds), padding));
  }

  @Nonnull
  public static CameraUpdateWrapper newLatLngBoundsWithSize(@Nullable LatLngBounds bounds, int width, int height, int padding) {
    // Also passes an explicit width and height along with the padding.
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(Converter.Attr.toAmapLatLngBounds(bounds), width, height, padding));
  }

  @Nonnull
  public static CameraUpdateWrapper newLatLngBoundsRect(@Nullable LatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
    // Passes a separate padding for each side, in the order left, right, top, bottom. This is not
    // clockwise, so check the order when changing callers.
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.newLatLngBoundsRect(Converter.Attr.toAmapLatLngBounds(bounds), paddingLeft, paddingRight, paddingTop, paddingBottom));
  }

  @Nonnull
  public static CameraUpdateWrapper zoomOut() {
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.zoomOut());
  }

  @Nonnull
  public static CameraUpdateWrapper changeTilt(float tilt) {
    // The tilt goes to the library unchanged.
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.changeTilt(tilt));
  }

  @Nonnull
  public static CameraUpdateWrapper changeLatLng(@Nullable LatLng center) {
    // Only the centre changes. The LatLng is converted first.
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.changeLatLng(Converter.Attr.toAmapLatLng(center)));
  }

  @Nonnull
  public static CameraUpdateWrapper zoomBy(float zoomAmount) {
    // Takes a zoom amount, while zoomTo below takes a target zoom level.
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.zoomBy(zoomAmount));
  }

  @Nonnull
  public static CameraUpdateWrapper zoomTo(float zoom) {
    return new CameraUpdateWrapper(com.amap.api.maps.CameraUpdateFactory.zoomTo(zoom));
  }
}
