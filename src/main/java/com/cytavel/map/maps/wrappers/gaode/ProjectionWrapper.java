/*
 * Converts between geographic and screen coordinates by forwarding to AMap's Projection. LatLng
 * values pass through Converter.Attr in both directions, while Android Points are passed and
 * returned unchanged. MapWrapper.getProjectionWrapper creates one instance and caches it for later
 * calls.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.graphics.Point;

import com.cytavel.map.maps.Projection;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.VisibleRegion;

import javax.annotation.Nonnull;

public class ProjectionWrapper extends BaseWrapper<Projection, com.amap.api.maps.Projection> {

    public ProjectionWrapper(@Nonnull com.amap.api.maps.Projection delegate) {
        super(delegate);
    }


    public Point toScreenLocation2(@Nonnull LatLng latLng) {
        return getDelegate().toScreenLocation(Converter.Attr.toAmapLatLng(latLng));
    }


    public LatLng fromScreenLocation2(@Nonnull Point point) {
        return Converter.Attr.toLatLng(getDelegate().fromScreenLocation(point));
    }


    /**
     * The AMap visible region is converted into the app's VisibleRegion type.
     */
    @Nonnull
    public VisibleRegion getVisibleRegion2() {
        return Converter.Attr.toVisibleRegion(getDelegate().getVisibleRegion());
    }

}
