/*
 * Adapts an AMap instance to the app's HLMap model. Each call converts its arguments with
 * Converter, forwards them to the delegate from getDelegate(), and converts or wraps what comes
 * back. Overlays created by the add methods come back as new wrapper objects around the AMap
 * objects. App callbacks reach AMap through MapListenerAdapter objects kept in a static identity
 * map that every MapWrapper shares, so an add call and its later remove call resolve to the same
 * adapter instance. The projection and UI settings wrappers are built on first use and then
 * reused.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.Marker;
import com.cytavel.map.maps.HLMap;
import com.cytavel.map.maps.MapType;
import com.cytavel.map.maps.model.ArcOptions;
import com.cytavel.map.maps.model.CameraPosition;
import com.cytavel.map.maps.model.CircleOptions;
import com.cytavel.map.maps.model.CustomMapStyleOptions;
import com.cytavel.map.maps.model.LatLngBounds;
import com.cytavel.map.maps.model.MarkerOptions;
import com.cytavel.map.maps.model.MyLocationStyle;
import com.cytavel.map.maps.model.PolygonOptions;
import com.cytavel.map.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Wrapper per a {@link HLMap}, delega totes les crides a l'autèntica
 * implementació que hi ha a l'interior.
 */
public final class MapWrapper extends BaseWrapper<HLMap, AMap> {
    /**
     * Mapat entre {@link HLMap.Callback} i {@link MapListenerAdapter}
     */
    private static final IdentityHashMap<HLMap.Callback, MapListenerAdapter> listenerAdapters = new IdentityHashMap<>();

    /**
     * Conté una instància de {@link ProjectionWrapper}, reutilitzada entre
     * diferents crides a {@link #getProjectionWrapper()}.
     */
    private ProjectionWrapper projectionWrapper;

    /**
     * Conté una instància de {@link UiSettingsWrapper}.
     */
    private UiSettingsWrapper uiSettingsWrapper;

    /**
     * Only stores the delegate. projectionWrapper and uiSettingsWrapper start null and are filled
     * by their getters on first use.
     */
    public MapWrapper(@Nonnull AMap delegate) {
        super(delegate);
    }

    /**
     * Retorna el {@link MapListenerAdapter} associat al {@link HLMap.Callback},
     * i el crea si encara no n'hi ha cap.
     */
    private MapListenerAdapter toListenerAdapter(@Nonnull HLMap.Callback listener) {
        // The cache is static and keyed by object identity, so every MapWrapper shares it. A
        // callback added as several listener types gets one adapter. Removing it as any one type
        // keeps that shared entry, so the other types can still be removed.
        if (!listenerAdapters.containsKey(listener)) {
            // First use of this callback object: the adapter is created and cached before it is
            // returned, so any later add or remove with the same object, from any MapWrapper, gets
            // this same instance. Keys are compared by identity, so two distinct callbacks that
            // are equal() still get separate adapters.
            MapListenerAdapter adapter = new MapListenerAdapter(listener);
            listenerAdapters.put(listener, adapter);
            return adapter;
        }

        // Cache hit: the adapter made earlier is reused, which is what lets AMap match it again
        // when the listener is removed.
        return listenerAdapters.get(listener);
    }

    /**
     * Retorna l'adaptador registrat per al listener, o null si no n'hi ha cap.
     */
    public static Object findListenerAdapter(Object listener) {
        // Reads the same shared cache as the add and remove methods. It takes Object, so any key
        // is accepted, and a key that was never added simply gives null.
        return listenerAdapters.get(listener);
    }


    /**
     * Each add method follows one path: Converter.Opt turns the app's options into AMap options,
     * AMap creates the overlay, and the result is wrapped in a new wrapper object. The circle,
     * marker, polygon and polyline methods below work the same way.
     */
    @Nonnull
    public ArcWrapper addArc2(@Nonnull ArcOptions options) {
        return new ArcWrapper(getDelegate().addArc(Converter.Opt.toAmapArcOptions(options)));
    }

    @Nonnull
    public CircleWrapper addCircle2(@Nonnull CircleOptions options) {
        return new CircleWrapper(getDelegate().addCircle(Converter.Opt.toAmapCircleOptions(options)));
    }

    @Nonnull
    public MarkerWrapper addMarker2(@Nonnull MarkerOptions options) {
        return new MarkerWrapper(getDelegate().addMarker(Converter.Opt.toAmapMarkerOptions(options)));
    }

    @Nonnull
    public PolygonWrapper addPolygon2(@Nonnull PolygonOptions options) {
        return new PolygonWrapper(getDelegate().addPolygon(Converter.Opt.toAmapPolygonOptions(options)));
    }

    @Nonnull
    public PolylineWrapper addPolyline2(@Nonnull PolylineOptions options) {
        return new PolylineWrapper(getDelegate().addPolyline(Converter.Opt.toAmapPolylineOptions(options)));
    }


    /**
     * Converts the whole input list first and then makes a single AMap addMarkers call, which
     * receives moveToCenter unchanged. The result holds one new MarkerWrapper for each Marker that
     * AMap returns, in the order AMap returns them.
     */
    @Nonnull
    public ArrayList<MarkerWrapper> addMarkers2(@Nonnull ArrayList<MarkerOptions> markerOptionsList, boolean moveToCenter) {
        // Presized to the input count. Each element goes through the same Converter.Opt call that
        // addMarker2 uses.
        ArrayList<com.amap.api.maps.model.MarkerOptions> amapMarkerOptionsList = new ArrayList<>(markerOptionsList.size());
        for (MarkerOptions options : markerOptionsList) {
            amapMarkerOptionsList.add(Converter.Opt.toAmapMarkerOptions(options));
        }

        ArrayList<MarkerWrapper> wrapperList = new ArrayList<>(amapMarkerOptionsList.size());
        for (Marker amapMarker : getDelegate().addMarkers(amapMarkerOptionsList, moveToCenter)) {
            wrapperList.add(new MarkerWrapper(amapMarker));
        }
        return wrapperList;
    }

    /**
     * This only clears the delegate. Unlike clearAll(), it leaves the wrapper registrations
     * untouched.
     */
    public void clear3() {
        getDelegate().clear();
    }

    public void setMaxZoomLevel2(float level) {
        getDelegate().setMaxZoomLevel(level);
    }

    public void setMapTextZIndex2(int zIndex) {
        getDelegate().setMapTextZIndex(zIndex);
    }

    public void setPointToCenter2(int x, int y) {
        getDelegate().setPointToCenter(x, y);
    }

    /**
     * Converter.Call turns the app's adapter into an AMap InfoWindowAdapter. The parameter may be
     * null, and that case is handed to the converter as it is.
     */
    public void setInfoWindowAdapter2(@Nullable HLMap.InfoWindowAdapter infoWindowAdapter) {
        getDelegate().setInfoWindowAdapter(Converter.Call.toAmapInfoWindowAdapter(infoWindowAdapter));
    }


    /**
     * Every add*Listener2 method goes through toListenerAdapter, so one MapListenerAdapter stands
     * in for the callback on AMap. Adding the same callback twice passes the same adapter twice,
     * and AMap decides what a duplicate means.
     */
    public void addOnCameraChangeListener2(HLMap.OnCameraChangeListener listener) {
        getDelegate().addOnCameraChangeListener(toListenerAdapter(listener));
    }


    public void addOnInfoWindowClickListener2(HLMap.OnInfoWindowClickListener listener) {
        getDelegate().addOnInfoWindowClickListener(toListenerAdapter(listener));
    }


    public void addOnMapClickListener2(HLMap.OnMapClickListener listener) {
        getDelegate().addOnMapClickListener(toListenerAdapter(listener));
    }


    public void addOnMapLoadedListener2(HLMap.OnMapLoadedListener listener) {
        getDelegate().addOnMapLoadedListener(toListenerAdapter(listener));
    }


    public void addOnMapLongClickListener2(HLMap.OnMapLongClickListener listener) {
        getDelegate().addOnMapLongClickListener(toListenerAdapter(listener));
    }


    /**
     * The screenshot callback is not a registered listener. Converter.Call converts it for this
     * one request, and it never enters the shared adapter cache.
     */
    public void getMapScreenShot2(@Nullable HLMap.OnMapScreenShotListener listener) {
        getDelegate().getMapScreenShot(Converter.Call.toAmapOnMapScreenShotListener(listener));
    }


    public void addOnMapTouchListener2(HLMap.OnMapTouchListener listener) {
        getDelegate().addOnMapTouchListener(toListenerAdapter(listener));
    }


    public void addOnMarkerClickListener2(HLMap.OnMarkerClickListener listener) {
        getDelegate().addOnMarkerClickListener(toListenerAdapter(listener));
    }


    public void addOnMarkerDragListener2(HLMap.OnMarkerDragListener listener) {
        getDelegate().addOnMarkerDragListener(toListenerAdapter(listener));
    }


    public void addOnMyLocationChangeListener2(HLMap.OnMyLocationChangeListener listener) {
        getDelegate().addOnMyLocationChangeListener(toListenerAdapter(listener));
    }


    public void addOnPolylineClickListener2(HLMap.OnPolylineClickListener listener) {
        getDelegate().addOnPolylineClickListener(toListenerAdapter(listener));
    }


    /**
     * MapType is sent to AMap as an int through Converter.Enum, and getMapType2 maps that int
     * back.
     */
    public void setMapType2(MapType mapType) {
        getDelegate().setMapType(Converter.Enum.mapTypeToInt(mapType));
    }


    public void setCustomMapStyle2(CustomMapStyleOptions options) {
        getDelegate().setCustomMapStyle(Converter.Opt.toAmapCustomMapStyleOptions(options));
    }


    public void setMapStatusLimits2(LatLngBounds latLngBounds) {
        getDelegate().setMapStatusLimits(Converter.Attr.toAmapLatLngBounds(latLngBounds));
    }


    public void setMyLocationStyle2(MyLocationStyle myLocationStyle) {
        getDelegate().setMyLocationStyle(Converter.Opt.toAmapMyLocationStyle(myLocationStyle));
    }


    /**
     * Each of the three animateCamera variants unwraps the CameraUpdateWrapper to its AMap
     * delegate. The timed and callback forms also convert the nullable CancelableCallback through
     * Converter.Call.
     */
    public void animateCamera2(@Nonnull CameraUpdateWrapper cameraUpdate) {
        getDelegate().animateCamera(cameraUpdate.getDelegate());
    }


    public void animateCameraTimed(@Nonnull CameraUpdateWrapper cameraUpdate, long duration, @Nullable HLMap.CancelableCallback cancelableCallback) {
        getDelegate().animateCamera(cameraUpdate.getDelegate(), duration, Converter.Call.toAmapCancelableCallback(cancelableCallback));
    }


    public void animateCameraWithCallback(@Nonnull CameraUpdateWrapper cameraUpdate, @Nullable HLMap.CancelableCallback cancelableCallback) {
        getDelegate().animateCamera(cameraUpdate.getDelegate(), Converter.Call.toAmapCancelableCallback(cancelableCallback));
    }


    /**
     * This clears only the delegate's overlays. The wrapper registrations are left as they are,
     * unlike clearAll().
     */
    public void clearAll(boolean keepMyLocationOverlay) {
        getDelegate().clear(keepMyLocationOverlay);
    }


    @Nonnull
    public CameraPosition getCameraPosition2() {
        // AMap's CameraPosition is converted into the app's CameraPosition type before it is
        // returned.
        return Converter.Attr.toCameraPosition(getDelegate().getCameraPosition());
    }


    public void setMinZoomLevel2(float zoom) {
        getDelegate().setMinZoomLevel(zoom);
    }


    /**
     * Each remove method reads the cache directly instead of calling toListenerAdapter, so
     * removing a callback never creates a new adapter.
     */
    public void removeOnCameraChangeListener2(HLMap.OnCameraChangeListener listener) {
        // The adapter is looked up in the shared cache before it reaches the delegate. A listener
        // that was never added passes null. The entry is shared, so it stays in the cache for any
        // other listener type the same callback was added as.
        getDelegate().removeOnCameraChangeListener(listenerAdapters.get(listener));
    }


    public void removeOnInfoWindowClickListener2(HLMap.OnInfoWindowClickListener listener) {
        getDelegate().removeOnInfoWindowClickListener(listenerAdapters.get(listener));
    }


    public void removeOnMapClickListener2(HLMap.OnMapClickListener listener) {
        getDelegate().removeOnMapClickListener(listenerAdapters.get(listener));
    }


    public void removeOnMapLoadedListener2(HLMap.OnMapLoadedListener listener) {
        getDelegate().removeOnMapLoadedListener(listenerAdapters.get(listener));
    }


    public void removeOnMapLongClickListener2(HLMap.OnMapLongClickListener listener) {
        getDelegate().removeOnMapLongClickListener(listenerAdapters.get(listener));
    }


    public void removeOnMapTouchListener2(HLMap.OnMapTouchListener listener) {
        getDelegate().removeOnMapTouchListener(listenerAdapters.get(listener));
    }


    public void removeOnMarkerClickListener2(HLMap.OnMarkerClickListener listener) {
        getDelegate().removeOnMarkerClickListener(listenerAdapters.get(listener));
    }


    public void removeOnMarkerDragListener2(HLMap.OnMarkerDragListener listener) {
        getDelegate().removeOnMarkerDragListener(listenerAdapters.get(listener));
    }


    public void removeOnMyLocationChangeListener2(HLMap.OnMyLocationChangeListener listener) {
        getDelegate().removeOnMyLocationChangeListener(listenerAdapters.get(listener));
    }


    public void removeOnPolylineClickListener2(HLMap.OnPolylineClickListener listener) {
        getDelegate().removeOnPolylineClickListener(listenerAdapters.get(listener));
    }


    public void moveCamera2(@Nonnull CameraUpdateWrapper cameraUpdate) {
        getDelegate().moveCamera(cameraUpdate.getDelegate());
    }


    public void setMyLocationEnabled2(boolean enabled) {
        getDelegate().setMyLocationEnabled(enabled);
    }


    public String getMapContentApprovalNumber2() {
        return getDelegate().getMapContentApprovalNumber();
    }


    public void setMyLocationRotateAngle2(float angle) {
        getDelegate().setMyLocationRotateAngle(angle);
    }


    public void setConstructingRoadEnable2(boolean enabled) {
        getDelegate().setConstructingRoadEnable(enabled);
    }


    /**
     * Markers are not wrapped again. Each AMap marker is looked up through BaseWrapper.getWrapper
     * and the result is cast to MarkerWrapper. MarkerWrapper's constructor calls map().
     */
    public List<MarkerWrapper> getMapScreenMarkers2() {
        List<Marker> mapScreenMarkers = getDelegate().getMapScreenMarkers();
        // When AMap gives no list, null is passed on rather than an empty list, so callers must
        // check for it.
        if (mapScreenMarkers == null) {
            return null;
        }
        List<MarkerWrapper> markerWrapperList =
                new ArrayList<>(mapScreenMarkers.size());
        for (Marker amapMarker : mapScreenMarkers) {
            markerWrapperList.add((MarkerWrapper) BaseWrapper.getWrapper(amapMarker));
        }
        return markerWrapperList;
    }


    public void setLoadOfflineData2(boolean isLoad) {
        getDelegate().setLoadOfflineData(isLoad);
    }


    public int getMapTextZIndex2() {
        return getDelegate().getMapTextZIndex();
    }


    public void setTouchPoiEnable2(boolean enabled) {
        getDelegate().setTouchPoiEnable(enabled);
    }


    /**
     * Converter.Enum turns AMap's int back into a MapType. The assert checks that result only when
     * JVM assertions are enabled.
     */
    @Nonnull
    public MapType getMapType2() {
        MapType mapType = Converter.Enum.intToMapType(getDelegate().getMapType());
        assert mapType != null;
        return mapType;
    }


    public void setTrafficEnabled2(boolean enabled) {
        getDelegate().setTrafficEnabled(enabled);
    }


    public void showBuildings2(boolean isShow) {
        getDelegate().showBuildings(isShow);
    }


    public void showIndoorMap2(boolean isShow) {
        getDelegate().showIndoorMap(isShow);
    }


    public void showMapText2(boolean isShow) {
        getDelegate().showMapText(isShow);
    }

    @Override
    public void clearAll() {
        // The adapter cache is static and shared by every MapWrapper, so it is kept here; the
        // adapters stay registered on their maps and later remove calls must still find them.
        super.clearAll();
    }


    public float getMaxZoomLevel2() {
        return getDelegate().getMaxZoomLevel();
    }


    public float getMinZoomLevel2() {
        return getDelegate().getMinZoomLevel();
    }

    /**
     * The Android Location from AMap is returned as it is. Unlike most getters here, no conversion
     * is applied.
     */
    public Location getMyLocation2() {
        return getDelegate().getMyLocation();
    }


    /**
     * AMap's style object is converted through Converter.Opt into the app's MyLocationStyle.
     */
    public MyLocationStyle getMyLocationStyle2() {
        return Converter.Opt.toMyLocationStyle(getDelegate().getMyLocationStyle());
    }


    /**
     * AMap's projection is fetched on every call, but only the first non-null one is wrapped and
     * cached. Later calls return that first wrapper even if AMap hands back a different Projection
     * object. While nothing is cached and AMap returns null, the result is null.
     */
    public ProjectionWrapper getProjectionWrapper() {
        Projection prj = getDelegate().getProjection();
        if (projectionWrapper == null && prj != null) {
            projectionWrapper = new ProjectionWrapper(prj);
        }
        return projectionWrapper;
    }


    public String getSatelliteImageApprovalNumber2() {
        return getDelegate().getSatelliteImageApprovalNumber();
    }


    public float getScalePerPixel2() {
        return getDelegate().getScalePerPixel();
    }


    public String getTerrainApprovalNumber2() {
        return getDelegate().getTerrainApprovalNumber();
    }

    /**
     * Unlike getProjectionWrapper, this reads getUiSettings from AMap only on the first call.
     */
    @Nonnull
    public UiSettingsWrapper getUiSettingsWrapper() {
        // NOTA: el wrapper es crea una sola vegada i es reutilitza en les crides següents.
        if (uiSettingsWrapper == null) {
            uiSettingsWrapper = new UiSettingsWrapper(getDelegate().getUiSettings());
        }
        return uiSettingsWrapper;
    }


    public boolean isMyLocationEnabled2() {
        return getDelegate().isMyLocationEnabled();
    }


    public void resetMinMaxZoomPreference2() {
        getDelegate().resetMinMaxZoomPreference();
    }


    public void runOnDrawFrame2() {
        getDelegate().runOnDrawFrame();
    }


    public void stopAnimation2() {
        getDelegate().stopAnimation();
    }


}
