/*
 * Adapts an AMap Arc, forwarding each getter and setter to it. The constructor registers the
 * wrapper in BaseWrapper's shared delegate registry. remove2 removes the arc and then drops that
 * registration, so a lookup by the arc finds this wrapper only while the arc exists. Equality and
 * hashing follow the delegate.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.cytavel.map.maps.model.Arc;

import javax.annotation.Nonnull;

public final class ArcWrapper extends BaseWrapper<Arc, com.amap.api.maps.model.Arc> {

  ArcWrapper(@Nonnull com.amap.api.maps.model.Arc delegate) {
    super(delegate);
    // map throws IllegalStateException if this arc already has a registered wrapper, so each
    // delegate has at most one ArcWrapper at a time.
    map();
  }

  public String getId2() {
    return getDelegate().getId();
  }

  public void setStrokeWidth2(float width) {
    getDelegate().setStrokeWidth(width);
  }

  public void setStrokeColor2(int color) {
    getDelegate().setStrokeColor(color);
  }

  public void setVisible2(boolean isVisible) {
    getDelegate().setVisible(isVisible);
  }

  public int getStrokeColor2() {
    return getDelegate().getStrokeColor();
  }

  public void setZIndex2(float zIndex) {
    getDelegate().setZIndex(zIndex);
  }

  public float getStrokeWidth2() {
    return getDelegate().getStrokeWidth();
  }

  public float getZIndex2() {
    return getDelegate().getZIndex();
  }

  public boolean isVisible2() {
    return getDelegate().isVisible();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof ArcWrapper)) {
      return false;
    }

    ArcWrapper other = (ArcWrapper) obj;
    // Two wrappers are equal when their delegates are equal, which matches hashCode below.
    return getDelegate().equals(other.getDelegate());
  }

  @Override
  public int hashCode() {
    return getDelegate().hashCode();
  }

  public void remove2() {
    // The delegate is removed first, then unmap, so getWrapper for this arc returns null
    // afterwards.
    getDelegate().remove();
    unmap();
  }
}
