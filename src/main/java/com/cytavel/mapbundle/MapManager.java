/*
 * Wraps one AMap instance. On construction it disables zoom controls, rotation and the location
 * button, registers itself as the map's location source and as its camera, load, touch and
 * marker-drag listener, applies a custom style when the config holds one, and sets the location
 * marker style. Location fixes flow from LocationManager to the map through activate and
 * deactivate, keyed by locationTag. Camera events go to one OnCameraChangeListener, and the last
 * finished position is kept for replay. After release, the map and listeners are dropped.
 */
package com.cytavel.mapbundle;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.cytavel.mapbundle.util.UiUtils;

public class MapManager implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        AMap.OnMapTouchListener, AMap.OnMarkerDragListener, LocationSource {
    private static final String logTag = "MapManager";
    private Context context;
    private OnCameraChangeListener cameraListener;
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Null positions are never stored here, because onCameraChangeFinish returns early on null.
     */
    private CameraPosition lastCameraPosition;
    private MyLocationStyle locationStyle;
    private AMap map;
    /**
     * Set only by release. Once it is set, setupMap and setCameraChangeListener no longer touch
     * the map.
     */
    private boolean released;
    /**
     * The default comes from the class's hash code, so every instance has the same tag unless
     * setLocationTag is called. It is passed to LocationManager's startLocation and stopLocation.
     */
    private String locationTag = "MapManager" + MapManager.class.hashCode();
    /**
     * When true, onMapLoaded skips centering on the current location.
     */
    private boolean suppressAutoLocate;

    public String getLocationTag() {
        return locationTag;
    }

    public void setLocationTag(String locationTag) {
        this.locationTag = locationTag;
    }

    public MapManager(Context context, AMap map) {
        this.context = context;
        this.map = map;
        setupMap();
    }

    public MapManager(Context context, AMap map, boolean suppressAutoLocate) {
        this.context = context;
        this.map = map;
        this.suppressAutoLocate = suppressAutoLocate;
        setupMap();
    }

    /**
     * Returns without effect when there is no map or after release, so a call from setLocationIcon
     * cannot reconfigure a released manager.
     */
    private void setupMap() {
        if (map == null || released) {
            return;
        }
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.setLocationSource(this);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setMyLocationEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnMapLoadedListener(this);
        map.setOnMapTouchListener(this);
        map.setOnCameraChangeListener(this);
        map.setOnMarkerDragListener(this);

        // The style is applied only when a config exists and its value is non-empty, and that
        // value is used as the style id.
        if (MapConfigManager.getInstance().getConfig() != null
                && !TextUtils.isEmpty(MapConfigManager.getInstance().getConfig().getValue())) {
            map.setCustomMapStyle(new CustomMapStyleOptions()
                    .setStyleId(MapConfigManager.getInstance().getConfig().getValue())
                    .setEnable(true));
        }
        setupLocationStyle();
    }

    /**
     * The 0.5/0.5 anchor centres the icon on the fix. The accuracy circle gets a faint blue fill
     * and stroke. The style reaches the map only when a map is present.
     */
    private void setupLocationStyle() {
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(com.cytavel.hellobikeatlas.R.drawable.cur_position));
        locationStyle.myLocationType(5);
        locationStyle.anchor(0.5f, 0.5f);
        locationStyle.strokeColor(Color.argb(15, 11, 130, 241));
        locationStyle.radiusFillColor(Color.argb(30, 68, 165, 255));
        locationStyle.strokeWidth(0.5f);
        if (map != null) {
            map.setMyLocationStyle(locationStyle);
            map.setMyLocationEnabled(true);
        }
    }

    public void setCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraListener = listener;
        if (map != null && !released) {
            map.setOnCameraChangeListener(this);
        }
    }

    public AMap getMap() {
        return map;
    }

    public CameraPosition getCameraPosition() {
        if (map != null) {
            return map.getCameraPosition();
        }
        return null;
    }

    /**
     * If no style exists yet, setupMap is run to build one before it is applied.
     */
    public void setLocationIcon(int resId) {
        if (locationStyle != null) {
            locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(resId));
        } else {
            setupMap();
        }
        if (map != null) {
            map.setMyLocationStyle(locationStyle);
        }
    }

    /**
     * Animates to LocationManager's last fix when one exists. Otherwise it registers a one-shot
     * listener that animates to the first fix that arrives.
     */
    public void moveToCurrentLocation() {
        if (LocationManager.getInstance().getLastLocation() != null) {
            MapHelper.animateToLocation(LocationManager.getInstance().getLastLocation().getLatitude(),
                    LocationManager.getInstance().getLastLocation().getLongitude(), map);
        } else {
            LocationManager.getInstance().addLocationChangedListener(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Removing the listener first means later fixes do not move the camera again.
                    LocationManager.getInstance().removeLocationChangedListener(this);
                    MapHelper.animateToLocation(location.getLatitude(),
                            location.getLongitude(), map);
                }
            });
        }
    }

    /**
     * Any listener from an earlier activation is removed before the new one is added, so repeated
     * activation leaves no stale listener. Location is then started under locationTag.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        if (locationListener != null) {
            LocationManager.getInstance().removeLocationChangedListener(locationListener);
        }
        locationListener = onLocationChangedListener;
        LocationManager.getInstance().addLocationChangedListener(locationListener);
        LocationManager.getInstance().startLocation(context, locationTag);
    }

    @Override
    public void deactivate() {
        if (locationListener != null) {
            LocationManager.getInstance().removeLocationChangedListener(locationListener);
            locationListener = null;
        }

        // Location is stopped under locationTag even when no listener was registered.
        LocationManager.getInstance().stopLocation(locationTag);
    }

    /**
     * Calls onCameraChangeFinish again with the stored position, so the current listener receives
     * it. Does nothing before the first finished move.
     */
    public void replayLastCameraChange() {
        if (lastCameraPosition != null) {
            onCameraChangeFinish(lastCameraPosition);
        }
    }

    public void onResume() {
        //do nothing
    }

    public void onPause() {
        //do nothing
    }

    /**
     * Clears the camera, load, location-source and touch callbacks on the map. It stops location
     * only if a listener is active, and drops every reference held.
     */
    public void release() {
        released = true;
        if (map != null) {
            map.setOnCameraChangeListener(null);
            map.setOnMapLoadedListener(null);
            map.setLocationSource(null);
            map.setOnMapTouchListener(null);
            map = null;
        }
        if (locationListener != null) {
            LocationManager.getInstance().removeLocationChangedListener(locationListener);
            LocationManager.getInstance().stopLocation(locationTag);
        }
        cameraListener = null;
        locationListener = null;
        lastCameraPosition = null;
        context = null;
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        //do nothing
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        //do nothing
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        //do nothing
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (cameraListener != null) {
            cameraListener.onCameraChanged(map, position);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        if (position == null) {
            return;
        }
        // The listener is notified before the position is stored for replay.
        if (cameraListener != null) {
            cameraListener.onCameraChangeFinished(map, position);
        }
        lastCameraPosition = position;
    }

    @Override
    public void onMapLoaded() {
        if (suppressAutoLocate) {
            return;
        }
        moveToCurrentLocation();
    }

    @Override
    public void onTouch(MotionEvent event) {
        // The double-click check runs only on ACTION_DOWN, so move and up events of the same
        // gesture cannot trigger the zoom.
        if (event.getAction() == MotionEvent.ACTION_DOWN && UiUtils.isDoubleClick()) {
            MapHelper.zoomInOne(map);
        }
    }
}
