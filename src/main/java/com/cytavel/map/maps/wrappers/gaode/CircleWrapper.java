/*
 * Adapts an AMap circle overlay to the library's Circle model by forwarding each getter and setter
 * to the wrapped delegate. Coordinates and dotted-line types pass through Converter in both
 * directions. The constructor calls map() once the delegate is stored, and remove3 removes the
 * delegate before calling unmap(), so the two calls bracket the wrapper's lifetime. Equality and
 * hash code come only from the delegate, so two wrappers around the same AMap circle compare
 * equal.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.Circle;
import com.cytavel.map.maps.model.DottedLineType;
import com.cytavel.map.maps.model.LatLng;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class CircleWrapper extends BaseWrapper<Circle, com.amap.api.maps.model.Circle> {
    public CircleWrapper(@Nonnull com.amap.api.maps.model.Circle circle) {
        super(circle);
        // Runs only after super(circle) has stored the delegate, so anything map() reaches through
        // getDelegate() is already set.
        map();
    }

    public LatLng getCenter2() {
        return Converter.Attr.toLatLng(getDelegate().getCenter());
    }

    public void setRadius2(double radius) {
        getDelegate().setRadius(radius);
    }

    public void setStrokeWidth3(float width) {
        getDelegate().setStrokeWidth(width);
    }

    public void setFillColor2(int color) {
        getDelegate().setFillColor(color);
    }

    public void setStrokeDottedLineType2(@Nullable DottedLineType type) {
        // A null type is handed to the converter as is; whatever int it yields is what the
        // delegate receives.
        getDelegate().setStrokeDottedLineType(Converter.Enum.dottedLineTypeToInt(type));
    }

    public void setVisible3(boolean visible) {
        getDelegate().setVisible(visible);
    }

    public boolean containsPoint(@Nullable LatLng latlng) {
        // The point is converted to an AMap LatLng first, so the containment test runs entirely in
        // the delegate.
        return getDelegate().contains(Converter.Attr.toAmapLatLng(latlng));
    }


    public int getFillColor2() {
        return getDelegate().getFillColor();
    }

    public void setZIndex3(float zIndex) {
        getDelegate().setZIndex(zIndex);
    }

    public void setStrokeColor3(int color) {
        getDelegate().setStrokeColor(color);
    }

    public void setCenter2(@Nonnull LatLng center) {
        // Fails fast with a NullPointerException carrying this message, before the converter or
        // the delegate ever see a null center.
        Preconditions.checkNotNull(center, "center不能为null。");
        getDelegate().setCenter(Converter.Attr.toAmapLatLng(center));
    }

    public double getRadius2() {
        return getDelegate().getRadius();
    }

    public String getId3() {
        return getDelegate().getId();
    }

    public int getStrokeColor3() {
        return getDelegate().getStrokeColor();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CircleWrapper)) {
            return false;
        }
        CircleWrapper wrapper = (CircleWrapper) object;
        // Compares delegates rather than wrappers, matching hashCode below so equal wrappers hash
        // alike.
        return getDelegate().equals(wrapper.getDelegate());
    }

    public DottedLineType getStrokeDottedLineType2() {
        // The delegate's int style goes back through Converter, the reverse of
        // setStrokeDottedLineType2.
        return Converter.Enum.intToDottedLineType(getDelegate().getStrokeDottedLineType());
    }

    @Override
    public int hashCode() {
        return getDelegate().hashCode();
    }

    public float getStrokeWidth3() {
        return getDelegate().getStrokeWidth();
    }

    public float getZIndex3() {
        return getDelegate().getZIndex();
    }

    public boolean isVisible3() {
        return getDelegate().isVisible();
    }

    public void remove3() {
        // The overlay is taken off the map first, then unmap() undoes the map() call made in the
        // constructor.
        getDelegate().remove();
        unmap();
    }
}
