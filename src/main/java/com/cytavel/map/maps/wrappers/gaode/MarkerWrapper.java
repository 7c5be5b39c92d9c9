/*
 * Wraps one AMap Marker and forwards each getter and setter to it. Positions and icons are
 * converted between the app's model types and AMap's, either through Converter or by unwrapping
 * BitmapDescriptorWrapper delegates. Strings, floats and flags pass straight through. The
 * constructor calls map(), and the two removal methods, destroy2 and remove4, call unmap() after
 * the AMap marker has been told to go away.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.cytavel.map.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Marker;

import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Delegam totes les crides cap a {@link com.amap.api.maps.model.Marker}.
 */
public class MarkerWrapper extends BaseWrapper<Marker, com.amap.api.maps.model.Marker> {

    /**
     * map() runs for every MarkerWrapper built, including those made by MapWrapper's add methods.
     * MapWrapper.getMapScreenMarkers2 relies on this when it looks markers up through
     * BaseWrapper.getWrapper.
     */
    public MarkerWrapper(@Nonnull com.amap.api.maps.model.Marker delegate) {
        super(delegate);
        map();
    }


    public float getAnchorV2() {
        return getDelegate().getAnchorV();
    }


    /**
     * Converter.Conv converts AMap's icon list, and the result may be null.
     */
    @Nullable
    public ArrayList<BitmapDescriptor> getIcons2() {
        return Converter.Conv.toBitmapDescriptors(getDelegate().getIcons());
    }


    public void setToTop2() {
        getDelegate().setToTop();
    }


    public void showInfoWindow2() {
        getDelegate().showInfoWindow();
    }


    /**
     * The AMap marker is destroyed first and unmap() runs after it. remove4 uses the same order.
     */
    public void destroy2() {
        getDelegate().destroy();
        unmap();
    }


    public void setAlpha2(float alpha) {
        getDelegate().setAlpha(alpha);
    }


    public void setAnchor2(float anchorU, float anchorV) {
        getDelegate().setAnchor(anchorU, anchorV);
    }


    public void setPeriod2(int period) {
        getDelegate().setPeriod(period);
    }


    public void setPositionByPixels2(int x, int y) {
        getDelegate().setPositionByPixels(x, y);
    }


    public void setPosition2(@Nonnull LatLng position) {
        getDelegate().setPosition(Converter.Attr.toAmapLatLng(position));
    }


    /**
     * A null wrapper clears the icon by passing null to AMap. Otherwise the wrapper's own AMap
     * BitmapDescriptor is used directly, with no conversion.
     */
    public void setIcon2(@Nullable BitmapDescriptorWrapper wrapper) {
        if (wrapper == null) {
            getDelegate().setIcon(null);
        } else {
            getDelegate().setIcon(wrapper.getDelegate());
        }
    }


    public void setSnippet2(@Nullable String snippet) {
        getDelegate().setSnippet(snippet);
    }


    /**
     * A null list reaches AMap as null. Otherwise each wrapper is unwrapped in order into a
     * presized list. A null element would make getDelegate() throw NullPointerException.
     */
    public void setIcons(@Nullable ArrayList<BitmapDescriptorWrapper> bitmapDescriptors) {
        ArrayList<com.amap.api.maps.model.BitmapDescriptor> bdList = null;
        if (bitmapDescriptors != null) {
            bdList = new ArrayList<>(bitmapDescriptors.size());
            for (BitmapDescriptorWrapper wrapper : bitmapDescriptors) {
                bdList.add(wrapper.getDelegate());
            }
        }
        getDelegate().setIcons(bdList);
    }


    public void setClickable2(boolean clickable) {
        getDelegate().setClickable(clickable);
    }


    public float getAlpha2() {
        return getDelegate().getAlpha();
    }


    public void setRotateAngle2(float rotateAngle) {
        getDelegate().setRotateAngle(rotateAngle);
    }


    public void setTitle2(@Nullable String title) {
        getDelegate().setTitle(title);
    }


    public void setDraggable2(boolean draggable) {
        getDelegate().setDraggable(draggable);
    }


    @Nullable
    public String getId4() {
        return getDelegate().getId();
    }


    public void setZIndex4(float zIndex) {
        getDelegate().setZIndex(zIndex);
    }


    public void setObject2(@Nullable Object o) {
        getDelegate().setObject(o);
    }


    public void setFlat2(boolean flat) {
        getDelegate().setFlat(flat);
    }


    @Nullable
    public Object getObject2() {
        return getDelegate().getObject();
    }


    public void setInfoWindowEnable2(boolean enabled) {
        getDelegate().setInfoWindowEnable(enabled);
    }


    public int getPeriod2() {
        return getDelegate().getPeriod();
    }


    public void setVisible4(boolean visible) {
        getDelegate().setVisible(visible);
    }

    /**
     * AMap's LatLng is converted back into the app's LatLng on each call.
     */
    @Nonnull
    public LatLng getPosition2() {
        return Converter.Attr.toLatLng(getDelegate().getPosition());
    }


    public float getRotateAngle2() {
        return getDelegate().getRotateAngle();
    }


    @Nullable
    public String getSnippet2() {
        return getDelegate().getSnippet();
    }


    @Nullable
    public String getTitle2() {
        return getDelegate().getTitle();
    }


    public float getZIndex4() {
        return getDelegate().getZIndex();
    }


    public void hideInfoWindow2() {
        getDelegate().hideInfoWindow();
    }


    public boolean isClickable2() {
        return getDelegate().isClickable();
    }


    public boolean isDraggable2() {
        return getDelegate().isDraggable();
    }


    public boolean isFlat2() {
        return getDelegate().isFlat();
    }


    public boolean isInfoWindowEnable2() {
        return getDelegate().isInfoWindowEnable();
    }


    public boolean isInfoWindowShown2() {
        return getDelegate().isInfoWindowShown();
    }


    public boolean isPerspective2() {
        return getDelegate().isPerspective();
    }


    public boolean isRemoved2() {
        return getDelegate().isRemoved();
    }


    public boolean isVisible4() {
        return getDelegate().isVisible();
    }


    /**
     * The marker is removed from AMap and then unmap() runs, the same sequence as destroy2.
     */
    public void remove4() {
        getDelegate().remove();
        unmap();
    }


    public float getAnchorU2() {
        return getDelegate().getAnchorU();
    }


}
