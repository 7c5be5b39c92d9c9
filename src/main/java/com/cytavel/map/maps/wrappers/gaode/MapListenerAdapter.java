/*
 * Acts as one object that can be registered with AMap as any of its listener and adapter types,
 * and fans each AMap event out to the matching part of a single HLMap.Callback. At construction,
 * bindCallbacks checks which HLMap interfaces the callback implements and stores a converted
 * AMap-typed listener for each one. Interfaces it does not implement leave their field null. Each
 * event method forwards to its stored listener if there is one; otherwise it does nothing or
 * returns null, 0 or false. The fields are set only in the constructor, so the set of handled
 * events is fixed for the adapter's lifetime.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.cytavel.map.maps.HLMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MapListenerAdapter implements
        AMap.CancelableCallback,
        AMap.ImageInfoWindowAdapter,
        AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener,
        AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener,
        AMap.OnMapLoadedListener,
        AMap.OnMapLongClickListener,
        AMap.OnMapScreenShotListener,
        AMap.OnMapSnapshotListener,
        AMap.OnMapTouchListener,
        AMap.OnMarkerClickListener,
        AMap.OnMarkerDragListener,
        AMap.OnMyLocationChangeListener,
        AMap.OnPolylineClickListener {
    /**
     * The callback as passed in, returned unchanged by getCallback; it is null when the
     * constructor received null.
     */
    private HLMap.Callback callback = null;

    /**
     * Each of the fifteen listener fields holds the AMap form of callback for one interface, or
     * stays null when callback does not implement that interface.
     */
    private AMap.CancelableCallback cancelableCallback = null;

    /**
     * Checked ahead of infoWindowAdapter in getInfoContents and getInfoWindow, and the only source
     * of getInfoWindowUpdateTime.
     */
    private AMap.ImageInfoWindowAdapter imageInfoWindowAdapter = null;

    private AMap.InfoWindowAdapter infoWindowAdapter = null;

    private AMap.OnCameraChangeListener cameraChangeListener = null;

    private AMap.OnInfoWindowClickListener infoWindowClickListener = null;

    private AMap.OnMapClickListener mapClickListener = null;

    private AMap.OnMapLoadedListener mapLoadedListener = null;

    private AMap.OnMapLongClickListener mapLongClickListener = null;

    private AMap.OnMapScreenShotListener mapScreenShotListener = null;

    /**
     * Besides onMapTile, this listener also receives onFinish, taking precedence over
     * cancelableCallback there.
     */
    private AMap.OnMapSnapshotListener mapSnapshotListener = null;

    private AMap.OnMapTouchListener mapTouchListener = null;

    private AMap.OnMarkerClickListener markerClickListener = null;

    private AMap.OnMarkerDragListener markerDragListener = null;

    private AMap.OnMyLocationChangeListener myLocationChangeListener = null;

    private AMap.OnPolylineClickListener polylineClickListener = null;

    public MapListenerAdapter(@Nullable HLMap.Callback callback) {
        this.callback = callback;
        // With a null callback binding is skipped, every listener field stays null, and every
        // event below is ignored.
        if (callback != null) {
            bindCallbacks();
        }
    }

    /**
     * The checks are independent, so a callback implementing several interfaces gets all of them
     * bound. For example, a callback implementing only OnMapClickListener and
     * OnMarkerClickListener fills mapClickListener and markerClickListener and leaves the other
     * thirteen fields null.
     */
    private void bindCallbacks() {
        if (callback instanceof HLMap.CancelableCallback) {
            cancelableCallback = Converter.Call.toAmapCancelableCallback((HLMap.CancelableCallback) callback);
        }
        if (callback instanceof HLMap.ImageInfoWindowAdapter) {
            // A callback implementing both info window interfaces gets both fields filled; the
            // choice between them is made later, at each call.
            imageInfoWindowAdapter = Converter.Call.toAmapImageInfoWindowAdapter((HLMap.ImageInfoWindowAdapter) callback);
        }
        if (callback instanceof HLMap.InfoWindowAdapter) {
            infoWindowAdapter = Converter.Call.toAmapInfoWindowAdapter((HLMap.InfoWindowAdapter) callback);
        }
        if (callback instanceof HLMap.OnCameraChangeListener) {
            cameraChangeListener = Converter.Call.toAmapOnCameraChangeListener((HLMap.OnCameraChangeListener) callback);
        }
        if (callback instanceof HLMap.OnInfoWindowClickListener) {
            infoWindowClickListener = Converter.Call.toAmapOnInfoWindowClickListener((HLMap.OnInfoWindowClickListener) callback);
        }
        if (callback instanceof HLMap.OnMapClickListener) {
            mapClickListener = Converter.Call.toAmapOnMapClickListener((HLMap.OnMapClickListener) callback);
        }
        if (callback instanceof HLMap.OnMapLoadedListener) {
            mapLoadedListener = Converter.Call.toAmapOnMapLoadedListener((HLMap.OnMapLoadedListener) callback);
        }
        if (callback instanceof HLMap.OnMapLongClickListener) {
            mapLongClickListener = Converter.Call.toAmapOnMapLongClickListener((HLMap.OnMapLongClickListener) callback);
        }
        if (callback instanceof HLMap.OnMapScreenShotListener) {
            mapScreenShotListener = Converter.Call.toAmapOnMapScreenShotListener((HLMap.OnMapScreenShotListener) callback);
        }
        if (callback instanceof HLMap.OnMapSnapshotListener) {
            mapSnapshotListener = Converter.Call.toAmapOnMapSnapshotListener((HLMap.OnMapSnapshotListener) callback);
        }
        if (callback instanceof HLMap.OnMapTouchListener) {
            mapTouchListener = Converter.Call.toAmapOnMapTouchListener((HLMap.OnMapTouchListener) callback);
        }
        if (callback instanceof HLMap.OnMarkerClickListener) {
            markerClickListener = Converter.Call.toAmapOnMarkerClickListener((HLMap.OnMarkerClickListener) callback);
        }
        if (callback instanceof HLMap.OnMarkerDragListener) {
            markerDragListener = Converter.Call.toAmapOnMarkerDragListener((HLMap.OnMarkerDragListener) callback);
        }
        if (callback instanceof HLMap.OnMyLocationChangeListener) {
            myLocationChangeListener = Converter.Call.toAmapOnMyLocationChangeListener((HLMap.OnMyLocationChangeListener) callback);
        }
        if (callback instanceof HLMap.OnPolylineClickListener) {
            polylineClickListener = Converter.Call.toAmapOnPolylineClickListener((HLMap.OnPolylineClickListener) callback);
        }
    }

    @Nonnull
    public HLMap.Callback getCallback() {
        return callback;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The image adapter wins when both are bound; with neither bound, null is returned.
        if (imageInfoWindowAdapter != null) {
            return imageInfoWindowAdapter.getInfoContents(marker);
        } else if (infoWindowAdapter != null) {
            return infoWindowAdapter.getInfoContents(marker);
        } else {
            return null;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (imageInfoWindowAdapter != null) {
            return imageInfoWindowAdapter.getInfoWindow(marker);
        } else if (infoWindowAdapter != null) {
            return infoWindowAdapter.getInfoWindow(marker);
        } else {
            return null;
        }
    }

    @Override
    public long getInfoWindowUpdateTime() {
        // Only the image adapter supplies an update time; without it the answer is 0.
        return imageInfoWindowAdapter != null ? imageInfoWindowAdapter.getInfoWindowUpdateTime() : 0;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    @Override
    public void onCancel() {
        if (cancelableCallback != null) {
            cancelableCallback.onCancel();
        }
    }

    /**
     * AMap.CancelableCallback and AMap.OnMapSnapshotListener both declare onFinish, so this single
     * method serves both. When both are bound, only the snapshot listener is notified.
     */
    @Override
    public void onFinish() {
        // The snapshot listener takes precedence over the cancelable callback
        if (mapSnapshotListener != null) {
            mapSnapshotListener.onFinish();
        } else if (cancelableCallback != null) {
            cancelableCallback.onFinish();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    @Override
    public void onMapLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(latLng);
        }
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        if (mapScreenShotListener != null) {
            mapScreenShotListener.onMapScreenShot(bitmap);
        }
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
        if (mapScreenShotListener != null) {
            mapScreenShotListener.onMapScreenShot(bitmap, status);
        }

    }

    @Override
    public void onMapTile(Rect rect, Bitmap bitmap, int status) {
        if (mapSnapshotListener != null) {
            mapSnapshotListener.onMapTile(rect, bitmap, status);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Short-circuits to false when no marker click listener is bound; otherwise the listener's
        // own result is returned.
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // All three drag phases (start, drag, end) go to the same bound drag listener.
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragStart(marker);
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        if (polylineClickListener != null) {
            polylineClickListener.onPolylineClick(polyline);
        }
    }

    @Override
    public void onTouch(MotionEvent e) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(e);
        }
    }
}
