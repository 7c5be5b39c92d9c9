/*
 * Wraps one AMap Polyline and forwards styling, geometry and visibility calls to it. Point lists
 * and texture lists are converted in bulk through Converter.Conv. Single points go through
 * Converter.Attr. A single texture reaches AMap by following the app BitmapDescriptor's wrapper to
 * its AMap delegate. The constructor calls map() and remove() calls unmap() after AMap has removed
 * the line.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.cytavel.map.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Polyline;
import com.cytavel.map.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Delegam les crides al {@link com.amap.api.maps.model.Polyline} de l'interior.
 */
public class PolylineWrapper extends BaseWrapper<Polyline, com.amap.api.maps.model.Polyline> {


    /**
     * map() is called as soon as the delegate is stored, which pairs with unmap() in remove().
     */
    public PolylineWrapper(@Nonnull com.amap.api.maps.model.Polyline polyline) {
        super(polyline);
        map();
    }


    public int getColor() {
        return getDelegate().getColor();
    }


    /**
     * The query point is converted to AMap's LatLng, AMap finds the nearest point on the line, and
     * that point is converted back. The result may be null.
     */
    @Nullable
    public LatLng getNearestLatLng2(@Nonnull LatLng latLng) {
        return Converter.Attr.toLatLng(getDelegate().getNearestLatLng(Converter.Attr.toAmapLatLng(latLng)));
    }


    public void setWidth(float width) {
        getDelegate().setWidth(width);
    }


    public void setColor(int color) {
        getDelegate().setColor(color);
    }


    /**
     * A null descriptor clears the texture. Otherwise the app BitmapDescriptor is followed through
     * getWrapper() to its AMap delegate, with no conversion.
     */
    public void setCustomTexture(@Nullable BitmapDescriptor bitmapDescriptor) {
        if (bitmapDescriptor == null) {
            getDelegate().setCustomTexture(null);
        } else {
            getDelegate().setCustomTexture(bitmapDescriptor.getWrapper().getDelegate());
        }
    }


    /**
     * Converter.Conv.toAmapLatLngs converts the whole list in one call instead of a loop as in
     * PolygonWrapper.
     */
    public void setPoints(@Nonnull List<LatLng> list) {
        ArrayList<com.amap.api.maps.model.LatLng> latLngs = Converter.Conv.toAmapLatLngs(list);
        getDelegate().setPoints(latLngs);
    }


    public void setDottedLine(boolean dottedLine) {
        getDelegate().setDottedLine(dottedLine);
    }


    @Nonnull
    public String getId() {
        return getDelegate().getId();
    }


    public void setZIndex(float zIndex) {
        getDelegate().setZIndex(zIndex);
    }


    /**
     * The nullable list goes through Converter.Conv in one call and the result is handed to AMap's
     * setCustomTextureList.
     */
    public void setCustomTextures(@Nullable List<BitmapDescriptor> customTextureList) {
        ArrayList<com.amap.api.maps.model.BitmapDescriptor> amapBitmapDescriptors = Converter.Conv.toAmapBitmapDescriptors(customTextureList);
        getDelegate().setCustomTextureList(amapBitmapDescriptors);
    }


    public void setGeodesic(boolean isGeodesic) {
        getDelegate().setGeodesic(isGeodesic);
    }


    /**
     * AMap's options are read and converted into the app's PolylineOptions.
     */
    public PolylineOptions getOptions() {
        return Converter.Opt.toPolylineOptions(getDelegate().getOptions());
    }


    public void setTransparency(@Nonnegative float transparency) {
        getDelegate().setTransparency(transparency);
    }


    public void setCustomTextureIndex(@Nullable List<Integer> textureIndexs) {
        getDelegate().setCustomTextureIndex(textureIndexs);
    }


    public void setVisible(boolean visible) {
        getDelegate().setVisible(visible);
    }

    @Nonnull
    public List<LatLng> getPoints() {
        // Converter.Conv converts AMap's point list back into the app's LatLng type on every call.
        return Converter.Conv.toLatLngs(getDelegate().getPoints());
    }


    public float getWidth() {
        return getDelegate().getWidth();
    }


    public float getZIndex() {
        return getDelegate().getZIndex();
    }


    public boolean isDottedLine() {
        return getDelegate().isDottedLine();
    }


    public boolean isGeodesic() {
        return getDelegate().isGeodesic();
    }


    public boolean isVisible() {
        return getDelegate().isVisible();
    }


    /**
     * The line is removed from AMap first, then unmap() runs.
     */
    public void remove() {
        getDelegate().remove();
        unmap();
    }

}
