/*
 * Base for a map executor: it builds the shared cover cache, asks subclasses for a camera-change
 * handler and a marker-click handler, and keeps the marker handler's own AMap click listeners when
 * it implements them. The package's AMap listener classes call back into this object: map taps
 * close the view, finished camera moves go to the camera handler, and marker and info-window
 * clicks go through the static getters. Listeners set from outside are handed down to the two
 * handlers.
 */
package com.cytavel.mapbundle.remote;

import com.amap.api.maps.AMap;
import com.cytavel.mapbundle.cover.CoverCache;
import com.cytavel.mapbundle.remote.camerachange.ICameraChangeExecute;
import com.cytavel.mapbundle.remote.markerclick.IMarkerClickExecute;

public abstract class MapExecuteImpl implements IMapExecute {
    public AMap map;

    public IMarkerClickListener markerListener = new IMarkerClickListener() {
    };
    public CoverCache coverCache;
    public ICameraChangeExecute cameraChangeExecute;
    public IMarkerClickExecute markerClickExecute;

    public MapExecuteImpl() {
        // Created before the factory calls so a subclass can pass this cache to the handlers it
        // builds.
        coverCache = new CoverCache();
        // Both factories run inside this constructor, before any subclass field initializers, so
        // they must not rely on subclass fields.
        cameraChangeExecute = createCameraChangeExecute();
        markerClickExecute = createMarkerClickExecute();
        // A failed cast throws and leaves the listener null. Each cast is tried on its own, so
        // one failing does not skip the other.
        try {
            amapMarkerClickListener = (AMap.OnMarkerClickListener) markerClickExecute;
        } catch (Exception e) {
            // the marker click execute may not implement the AMap listeners
        }
        try {
            amapInfoWindowClickListener = (AMap.OnInfoWindowClickListener) markerClickExecute;
        } catch (Exception e) {
            // the marker click execute may not implement the AMap listeners
        }

        if (cameraChangeExecute == null) {
            throw new NullPointerException("map execute impl initCameraChangeExecute is null");
        }
        // Casting a null handler yields null without throwing, so a null marker handler gets past
        // the casts and is caught here.
        if (markerClickExecute == null) {
            throw new NullPointerException("map execute impl initMarkerClickExecute is null");
        }
    }

    public abstract ICameraChangeExecute createCameraChangeExecute();

    public abstract IMarkerClickExecute createMarkerClickExecute();

    public OnMapExecuteViewListener viewListener;

    public AMap.OnMarkerClickListener amapMarkerClickListener;
    public AMap.OnInfoWindowClickListener amapInfoWindowClickListener;

    /**
     * Null when the marker handler does not implement that AMap interface; callers check for this
     * before forwarding.
     */
    public static AMap.OnMarkerClickListener getMarkerClickListener(MapExecuteImpl impl) {
        return impl.amapMarkerClickListener;
    }

    public static AMap.OnInfoWindowClickListener getInfoWindowClickListener(MapExecuteImpl impl) {
        return impl.amapInfoWindowClickListener;
    }

    /**
     * Does nothing until a view listener is set. Otherwise it detaches the map click listener,
     * drops the selected marker and route, then reports the action.
     */
    public void notifyViewClosed(int action) {
        if (viewListener != null) {
            if (this.map != null) {
                this.map.setOnMapClickListener(null);
            }
            if (markerClickExecute != null) {
                markerClickExecute.clear();
            }
            viewListener.onViewAction(action);
        }
    }

    @Override
    public void setOnMapExecuteCameraListener(OnMapExecuteCameraListener cameraListener) {
        if (cameraChangeExecute != null) {
            cameraChangeExecute.setExecuteListener(cameraListener);
        }
    }

    @Override
    public void setOnMapExecuteViewListener(OnMapExecuteViewListener viewListener) {
        // Also given to the marker handler so it can report view actions itself.
        this.viewListener = viewListener;
        if (markerClickExecute != null) {
            markerClickExecute.setExecuteListener(viewListener);
        }
    }

}
