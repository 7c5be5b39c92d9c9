/*
 * Static geometry helpers that reject null arguments with Guava's checkNotNull and then pass the
 * work to MapUtilsWrapper.
 */
package com.cytavel.map.maps;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.wrappers.gaode.MapUtilsWrapper;

import java.util.List;

import javax.annotation.Nonnull;

public class HLMapUtils {

    /**
     * 返回以两点为对角的矩形面积
     * @param from
     * @param to
     * @return
     */
    public static float calculateDistance(@Nonnull LatLng from, @Nonnull LatLng to){
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        // Despite its method name, this returns MapUtilsWrapper's rectangle area for the two
        // corner points; calculateLineDistance below forwards to calculateLineDistance.
        return MapUtilsWrapper.calculateRectangleArea(from, to);
    }

    /**
     * 返回多边形面积
     * @param LatLngs
     * @return
     */
    public static float calculateArea(@Nonnull List<LatLng> LatLngs){
        // Only the list reference is checked; null elements, or a list too short to form a
        // polygon, go straight to the wrapper.
        Preconditions.checkNotNull(LatLngs);
        return MapUtilsWrapper.calculatePolygonArea(LatLngs);
    }

    public static float calculateLineDistance(@Nonnull LatLng from, @Nonnull LatLng to){
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        return MapUtilsWrapper.calculateLineDistance(from, to);
    }
}
