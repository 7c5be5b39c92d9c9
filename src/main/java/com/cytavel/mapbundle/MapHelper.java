/*
 * Static camera helpers for an AMap. They centre the camera on a point, zoom it, or fit bounds,
 * using 18 as the default close-up zoom.
 */
package com.cytavel.mapbundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class MapHelper {
    public static void animateToLocation(double latitude, double longitude, AMap map) {
        LatLng latLng = new LatLng(latitude, longitude);
        animateToLatLng(latLng, map);
    }

    /**
     * Jumps to the point without animation, keeping the zoom; does nothing without a map.
     */
    public static void moveToCoordinates(double latitude, double longitude, AMap map) {
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
        }
    }

    /**
     * Animates over 800 ms to the point at zoom 18. If the animation is cancelled, for example by
     * a user gesture, the camera jumps straight to the same point and zoom so it still ends at the
     * target.
     */
    public static void animateToLatLng(LatLng latLng, AMap map) {
        if (latLng == null || map == null) {
            return;
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f), 800, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 18f);
                map.moveCamera(cameraUpdate);
                resetZoom(map);
            }
        });
    }

    /**
     * Neither this nor setZoom or animateToBounds checks for a null map.
     */
    public static void resetZoom(AMap map) {
        setZoom(map, 18f);
    }

    public static void setZoom(AMap map, float zoomLevel) {
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
    }

    public static void animateToBounds(AMap map, LatLngBounds bounds, int left, int top, int right, int bottom) {
        map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left, top, right, bottom));
    }

    /**
     * 向上放大一个level
     */
    public static void zoomInOne(AMap map) {
        // Returns early when the SDK has no camera position. Otherwise it animates one level in
        // around the current target over 300 ms, for example from zoom 15 to 16.
        CameraPosition camera = map.getCameraPosition();
        if (camera == null) {
            return;
        }
        float zoomLevel = camera.zoom;
        zoomLevel++;
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(camera.target, zoomLevel), 300, null);
    }

}
