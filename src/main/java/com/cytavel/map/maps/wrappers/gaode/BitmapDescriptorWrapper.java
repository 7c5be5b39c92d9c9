/*
 * Adapts an AMap BitmapDescriptor, forwarding size, bitmap, recycle and parceling calls to it. An
 * instance can also be rebuilt from a Parcel through the library's CREATOR. Unlike ArcWrapper, it
 * never registers in the BaseWrapper map. Copies wrap a clone of the delegate, and equality
 * follows the delegate.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.cytavel.map.maps.model.BitmapDescriptor;

import javax.annotation.Nonnull;

public final class BitmapDescriptorWrapper extends BaseWrapper<BitmapDescriptor, com.amap.api.maps.model.BitmapDescriptor> {

  public BitmapDescriptorWrapper(Parcel source) {
    // Reads the descriptor that writeToParcel2 wrote, using the library's own parcel format.
    super(com.amap.api.maps.model.BitmapDescriptor.CREATOR.createFromParcel(source));
  }

  public BitmapDescriptorWrapper(@Nonnull com.amap.api.maps.model.BitmapDescriptor delegate) {
    super(delegate);
  }

  public Bitmap getBitmap2() {
    return getDelegate().getBitmap();
  }

  public void writeToParcel2(Parcel dest, int flags) {
    getDelegate().writeToParcel(dest, flags);
  }

  public int getHeight2() {
    return getDelegate().getHeight();
  }

  public int getWidth2() {
    return getDelegate().getWidth();
  }

  @Nonnull
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy, so this body never throws the declared exception.
    return copy();
  }

  public void recycle2() {
    getDelegate().recycle();
  }

  @Nonnull
  public BitmapDescriptorWrapper copy() {
    // The new wrapper has its own delegate clone and a null host, because the host is not carried
    // over.
    return new BitmapDescriptorWrapper(getDelegate().clone());
  }

  @Override
  public boolean equals(Object obj) {
    // This null check returns false, the same result the instanceof test below would give.
    if (obj == null) {
      return false;
    }

    if (!(obj instanceof BitmapDescriptorWrapper)) {
      return false;
    }

    BitmapDescriptorWrapper other = (BitmapDescriptorWrapper) obj;
    // Equal when the delegates are equal, which matches hashCode below.
    return getDelegate().equals(other.getDelegate());
  }

  @Override
  public int hashCode() {
    return getDelegate().hashCode();
  }
}
