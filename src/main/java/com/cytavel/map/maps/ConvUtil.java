/*
 * Converts between the AMap SDK's types and this library's HLMap types. toHLMap wraps an AMap
 * first in a MapWrapper and then in an HLMap. Info window adapters convert both ways: AMap to
 * HLMap through an anonymous adapter built here, and HLMap to AMap through Converter.Call.
 */
package com.cytavel.map.maps;

import android.view.View;

import com.amap.api.maps.AMap;
import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.Marker;
import com.cytavel.map.maps.wrappers.gaode.Converter;
import com.cytavel.map.maps.wrappers.gaode.MapWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ConvUtil {

    @Nonnull
    public static HLMap toHLMap(@Nonnull AMap aMap) {
        Preconditions.checkNotNull(aMap);
        return new HLMap(new MapWrapper(aMap));
    }

    /**
     * 高德地图InfoWindowAdapter转为HLMap InfoWindowAdapter的方法
     *
     * @param adapter amap adapter
     * @return the hlmap adapter
     */
    @Nullable
    public static HLMap.InfoWindowAdapter toHLMapInfoWindowAdapter(@Nullable final AMap.InfoWindowAdapter adapter) {
        // A null adapter maps to null rather than to an adapter that forwards to nothing.
        if (adapter == null) {
            return null;
        }
        return new HLMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                // Each callback unwraps the library Marker to the SDK marker held by its wrapper,
                // then returns the AMap adapter's View unchanged.
                return adapter.getInfoContents(marker.getWrapper().getDelegate());
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return adapter.getInfoWindow(marker.getWrapper().getDelegate());
            }
        };
    }

    @Nullable
    public static AMap.InfoWindowAdapter toAMapInfoWindowAdapter(@Nullable final HLMap.InfoWindowAdapter adapter) {
        return Converter.Call.toAmapInfoWindowAdapter(adapter);
    }
}
