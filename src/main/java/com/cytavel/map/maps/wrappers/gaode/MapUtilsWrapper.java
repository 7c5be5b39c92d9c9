/*
 * Static helpers that convert the library's LatLng values to AMap LatLng and pass them to
 * AMapUtils for area and distance calculations. The constructor is private and every method is
 * static, so this class never builds an instance of itself.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.AMapUtils;
import com.cytavel.map.maps.HLMapUtils;
import com.cytavel.map.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class MapUtilsWrapper extends BaseWrapper<HLMapUtils, AMapUtils> {
    private MapUtilsWrapper(@Nonnull AMapUtils mapUtils) {
        super(mapUtils);
    }

    public static float calculateRectangleArea(@Nonnull LatLng southwest, @Nonnull LatLng northeast) {
        // The two points are converted and passed as the southwest and northeast corners, in that
        // order.
        return AMapUtils.calculateArea(
                Converter.Attr.toAmapLatLng(southwest),
                Converter.Attr.toAmapLatLng(northeast));
    }

    public static float calculatePolygonArea(@Nonnull List<LatLng> polygon) {
        // The list is presized to the input and filled in the input's order, so vertex i of the
        // AMap list is vertex i of the polygon. An empty polygon yields an empty list.
        List<com.amap.api.maps.model.LatLng> latLngList = new ArrayList<>(polygon.size());
        for (LatLng item : polygon) {
            latLngList.add(Converter.Attr.toAmapLatLng(item));
        }
        return AMapUtils.calculateArea(latLngList);
    }

    public static float calculateLineDistance(@Nonnull LatLng startPoint, @Nonnull LatLng endPoint) {
        return AMapUtils.calculateLineDistance(
                Converter.Attr.toAmapLatLng(startPoint),
                Converter.Attr.toAmapLatLng(endPoint));
    }
}
