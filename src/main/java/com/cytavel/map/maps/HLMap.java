/*
 * Exposes a map-control facade that works through one MapWrapper fixed at construction;
 * ConvUtil.toHLMap builds it from an AMap. The constructor registers this instance as the
 * wrapper's host. Overlay adders pass option objects down, get wrapper objects back and wrap each
 * in a new model object such as Marker or Circle. Listener methods pass callbacks straight to the
 * wrapper. Projection and UiSettings are built lazily and then cached. The nested interfaces
 * define the callback shapes, and each of them extends the empty Callback interface, directly or
 * through InfoWindowAdapter.
 */
package com.cytavel.map.maps;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.Arc;
import com.cytavel.map.maps.model.ArcOptions;
import com.cytavel.map.maps.model.CameraPosition;
import com.cytavel.map.maps.model.Circle;
import com.cytavel.map.maps.model.CircleOptions;
import com.cytavel.map.maps.model.CustomMapStyleOptions;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.LatLngBounds;
import com.cytavel.map.maps.model.Marker;
import com.cytavel.map.maps.model.MarkerOptions;
import com.cytavel.map.maps.model.MyLocationStyle;
import com.cytavel.map.maps.model.Polygon;
import com.cytavel.map.maps.model.PolygonOptions;
import com.cytavel.map.maps.model.Polyline;
import com.cytavel.map.maps.model.PolylineOptions;
import com.cytavel.map.maps.wrappers.gaode.MapWrapper;
import com.cytavel.map.maps.wrappers.gaode.MarkerWrapper;
import com.cytavel.map.maps.wrappers.gaode.ProjectionWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** 地图控制对象，所有操作都转发给底层的{@link MapWrapper}。*/
public final class HLMap {
    /**
     * The only route to the underlying map; being final, every method on this instance reaches the
     * same wrapper.
     */
    private final MapWrapper wrapper;
    /**
     * Stays null until getProjection finds a ProjectionWrapper, then is reused for the life of
     * this object.
     */
    private Projection projection;
    /**
     * Stays null until the first getUiSettings call, then is reused.
     */
    private UiSettings uiSettings;

    /**
     * Package-private, so callers go through ConvUtil.toHLMap; checkNotNull throws
     * NullPointerException on a null wrapper before any field is set or host registered.
     */
    HLMap(@Nonnull MapWrapper wrapper) {
        Preconditions.checkNotNull(wrapper);
        this.wrapper = wrapper;
        // Runs after the field is assigned, so the wrapper gets its back-reference to a fully
        // set-up facade.
        this.wrapper.setHost(this);
    }

    /**
     * 添加一个Marker到地图上
     *
     * @param options Marker的选项对象
     * @return 生成的Marker
     */
    @Nonnull
    public Marker addMarker(@Nonnull MarkerOptions options) {
        // Each call creates a new Marker around the returned MarkerWrapper; this class keeps no
        // list of the overlays it added.
        return new Marker(wrapper.addMarker2(options));
    }

    /**
     * 添加一个Arc到地图上
     *
     * @param options Arc的选项对象
     * @return 生成的Arc
     */
    @Nonnull
    public Arc addArc(@Nonnull ArcOptions options) {
        return new Arc(wrapper.addArc2(options));
    }

    /**
     * 添加Circle到地图上
     *
     * @param options 将Circle添加到地图上的选项对象
     * @return 生成的Circle
     */
    @Nonnull
    public Circle addCircle(@Nonnull CircleOptions options) {
        return new Circle(wrapper.addCircle2(options));
    }

    /**
     * 添加多个Marker到地图上
     *
     * @param optionList 将多个Marker添加到地图上的选项对象
     * @return 生成的多个Marker
     */
    @Nonnull
    public ArrayList<Marker> addMarkers(@Nonnull ArrayList<MarkerOptions> optionList, boolean moveToCenter) {
        // The result follows the wrapper's returned list one-to-one and in order, with a new
        // Marker per MarkerWrapper; moveToCenter is passed through untouched.
        final ArrayList<MarkerWrapper> optionObjs = wrapper.addMarkers2(optionList, moveToCenter);
        ArrayList<Marker> markers = new ArrayList<>(optionObjs.size());
        for (MarkerWrapper markWrapper : optionObjs) {
            markers.add(new Marker(markWrapper));
        }
        return markers;
    }

    /**
     * 添加Polygon到地图上
     *
     * @param options 将Polygon添加到地图上的选项对象
     * @return 生成的Polygon
     */
    @Nonnull
    public Polygon addPolygon(@Nonnull PolygonOptions options) {
        return new Polygon(wrapper.addPolygon2(options));
    }

    /**
     * 添加Polyline到地图上
     *
     * @param options 将Polyline添加到地图上的选项对象
     * @return 生成的Polyline
     */
    @Nonnull
    public Polyline addPolyline(@Nonnull PolylineOptions options) {
        return new Polyline(wrapper.addPolyline2(options));
    }

    /**
     * 清除地图上的覆盖物信息
     */
    public void clear() {
        // Only the wrapper's clear3 runs; the cached Projection and UiSettings objects stay in
        // place.
        wrapper.clear3();
    }

    public MapWrapper getWrapper() {
        return wrapper;
    }

    /**
     * 以动画方式移动地图相机
     *
     * @param update 移动相机地理位置和对应的信息包装类
     */
    public void animateCamera(@Nonnull CameraUpdate update) {
        // Reads CameraUpdate's package-private wrapper field, so any update from
        // CameraUpdateFactory can be applied as is.
        wrapper.animateCamera2(update.wrapper);
    }

    /**
     * 移动地图相机至指定的值
     *
     * @param update 移动相机地理位置和对应的信息包装类
     */
    public void moveCamera(@Nonnull CameraUpdate update) {
        // Same input as animateCamera, but sent through moveCamera2 instead of animateCamera2.
        wrapper.moveCamera2(update.wrapper);
    }

    /**
     * 设置地图的最大zoom值
     *
     * @param maxZoom 缩放级别的大小
     */
    public void setMaxZoom(float maxZoom) {
        // The limit goes to the wrapper, and getMaxZoomLevel reads it back from the wrapper.
        wrapper.setMaxZoomLevel2(maxZoom);
    }

    public void setMinZoom(float minZoom) {
        wrapper.setMinZoomLevel2(minZoom);
    }

    /**
     * Moves the map according to the update with an animation over a specified callback.
     *
     * @see Callback
     */
    public void animateCameraWithCallback(@Nonnull CameraUpdate update, @Nullable CancelableCallback callback) {
        // A null callback is forwarded as is; any handling of it happens in the wrapper.
        wrapper.animateCameraWithCallback(update.wrapper, callback);
    }

    public void animateCameraWithDuration(@Nonnull CameraUpdate update, long durationMs, @Nullable CancelableCallback callback) {
        // durationMs is not range-checked here, so zero or negative values reach
        // animateCameraTimed unchanged.
        wrapper.animateCameraTimed(update.wrapper, durationMs, callback);
    }

    public void setScaleControlsEnabled(boolean enable) {
        // Calls getUiSettingsWrapper afresh instead of going through the cached UiSettings object.
        wrapper.getUiSettingsWrapper().setScaleControlsEnabled(enable);
    }

    public void setZoomGesturesEnabled(boolean enable) {
        wrapper.getUiSettingsWrapper().setZoomGesturesEnabled(enable);
    }

    /**
     * 设置地图文字的Z轴层级
     *
     * @param mapTextZIndex 层级的值
     */
    public void setMapTextZIndex(int mapTextZIndex) {
        wrapper.setMapTextZIndex2(mapTextZIndex);
    }

    /**
     * 获取地图的最大zoom
     *
     * @return the max zoom
     */
    public float getMaxZoomLevel() {
        return wrapper.getMaxZoomLevel2();
    }

    /**
     * 获取地图的最小zoom
     *
     * @return the min zoom
     */
    public float getMinZoomLevel() {
        return wrapper.getMinZoomLevel2();
    }

    /**
     * 获取地图文字的Z轴层级
     *
     * @return the map text z index
     */
    public int getMapTextZIndex() {
        return wrapper.getMapTextZIndex2();
    }

    /**
     * 获取底层的地图对象
     *
     * @return the map
     */
    public Object getMap() {
        // Returned as Object, so callers must cast it to the provider's map type to use it.
        return wrapper.getDelegate();
    }

    /**
     * 地图中心点在屏幕上的像素位置
     */
    public void setPointToCenter(int x, int y) {
        wrapper.setPointToCenter2(x, y);
    }

    public void setCompassEnabled(boolean enable) {
        wrapper.getUiSettingsWrapper().setCompassEnabled(enable);
    }

    public String getMapVersion() {
        // The value comes from the wrapper's getMapContentApprovalNumber2.
        return wrapper.getMapContentApprovalNumber2();
    }

    /**
     * 获取当前地图展示的Marker
     *
     * @return 地图上的Marker
     */
    public List<Marker> getMarkers() {
        // Null from the wrapper passes through as null. Otherwise each on-screen MarkerWrapper is
        // mapped, in order, to whatever its getHost returns. No new Marker objects are created,
        // unlike in addMarker.
        List<MarkerWrapper> markerWrappers = wrapper.getMapScreenMarkers2();
        if (markerWrappers == null) {
            return null;
        }
        List<Marker> markers = new ArrayList<>(markerWrappers.size());
        for (MarkerWrapper markerWrapper : markerWrappers) {
            markers.add(markerWrapper.getHost());
        }
        return markers;
    }

    public void setMapStatusLimits(@Nullable LatLngBounds bounds) {
        wrapper.setMapStatusLimits2(bounds);
    }

    public String getCustomStyleId() {
        // The value comes from the wrapper's getTerrainApprovalNumber2.
        return wrapper.getTerrainApprovalNumber2();
    }

    /**
     * 获取当前地图的视角
     *
     * @return 当前地图的视角
     */
    @Nonnull
    public CameraPosition getCameraPosition() {
        // The wrapper's CameraPosition is returned directly, with no copy made here.
        return wrapper.getCameraPosition2();
    }

    /**
     * 获取当前地图类型
     *
     * @return the map type
     */
    @Nonnull
    public MapType getMapType() {
        return wrapper.getMapType2();
    }

    public void setMapType(@Nonnull MapType mapType) {
        wrapper.setMapType2(mapType);
    }

    public void setCustomMapStyle(@Nullable CustomMapStyleOptions options) {
        wrapper.setCustomMapStyle2(options);
    }

    /**
     * 获取当前定位的位置信息
     *
     * @return the my location
     */
    public Location getMyLocation() {
        return wrapper.getMyLocation2();
    }

    public MyLocationStyle getMyLocationStyle() {
        return wrapper.getMyLocationStyle2();
    }

    public void setMyLocationStyle(@Nullable MyLocationStyle style) {
        wrapper.setMyLocationStyle2(style);
    }

    /**
     * 获取地图投影
     *
     * @return the projection
     */
    public Projection getProjection() {
        // The wrapper is asked on every call, but a Projection is built only while none is cached.
        // If the wrapper has no ProjectionWrapper, the field stays null, null is returned and the
        // next call tries again. Once a Projection is cached, later ProjectionWrapper values are
        // ignored.
        ProjectionWrapper projectionWrapper = wrapper.getProjectionWrapper();
        if (projection == null && projectionWrapper != null) {
            projection = new Projection(projectionWrapper);
        }
        return projection;
    }

    public String getMapContentApprovalNumber() {
        // The value comes from the wrapper's getSatelliteImageApprovalNumber2.
        return wrapper.getSatelliteImageApprovalNumber2();
    }

    /**
     * @return the scale per pixel
     */
    public float getScalePerPixel() {
        return wrapper.getScalePerPixel2();
    }

    public boolean isTrafficEnabled() {
        // Reads the delegate directly, while setTrafficEnabled writes through the wrapper's
        // setTrafficEnabled2.
        return wrapper.getDelegate().isTrafficEnabled();
    }

    /**
     * 获取地图控件的设置
     *
     * @return the uI settings
     */
    @Nonnull
    public UiSettings getUiSettings() {
        // Built from the first getUiSettingsWrapper result; every later call returns that same
        // object.
        if (uiSettings == null) {
            uiSettings = new UiSettings(wrapper.getUiSettingsWrapper());
        }
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        wrapper.setTrafficEnabled2(enabled);
    }

    public void setMyLocationEnabled(boolean enabled) {
        wrapper.setMyLocationEnabled2(enabled);
    }

    public void setIndoorEnabled(boolean enabled) {
        // Maps onto the wrapper's showIndoorMap2.
        wrapper.showIndoorMap2(enabled);
    }

    /**
     * 添加地图视角变化的监听
     */
    public void setOnCameraChangeListener(@Nonnull OnCameraChangeListener listener) {
        // Forwards to the wrapper's addOnCameraChangeListener2; removeOnCameraChangeListener below
        // forwards to the matching remove call.
        wrapper.addOnCameraChangeListener2(listener);
    }

    /**
     * 添加信息窗口点击事件的监听
     */
    public void setOnInfoWindowClickListener(@Nonnull OnInfoWindowClickListener listener) {
        wrapper.addOnInfoWindowClickListener2(listener);
    }

    /**
     * 添加地图点击事件的监听
     */
    public void setOnMapClickListener(@Nonnull OnMapClickListener listener) {
        wrapper.addOnMapClickListener2(listener);
    }

    /**
     * 添加地图加载完成事件的监听
     */
    public void setOnMapLoadedListener(@Nonnull OnMapLoadedListener listener) {
        wrapper.addOnMapLoadedListener2(listener);
    }

    /**
     * 添加地图长按事件的监听
     */
    public void setOnMapLongClickListener(@Nonnull OnMapLongClickListener listener) {
        wrapper.addOnMapLongClickListener2(listener);
    }

    /**
     * 添加地图触摸事件的监听
     */
    public void setOnMapTouchListener(@Nonnull OnMapTouchListener listener) {
        wrapper.addOnMapTouchListener2(listener);
    }

    /**
     * 添加Marker点击事件的监听
     */
    public void setOnMarkerClickListener(@Nonnull OnMarkerClickListener listener) {
        wrapper.addOnMarkerClickListener2(listener);
    }

    /**
     * 添加Marker拖动事件的监听
     */
    public void setOnMarkerDragListener(@Nonnull OnMarkerDragListener listener) {
        wrapper.addOnMarkerDragListener2(listener);
    }

    /**
     * 添加个人位置变化事件的监听
     */
    public void setOnMyLocationChangeListener(@Nonnull OnMyLocationChangeListener listener) {
        wrapper.addOnMyLocationChangeListener2(listener);
    }

    /**
     * 添加Polyline点击事件的监听
     */
    public void setOnPolylineClickListener(@Nonnull OnPolylineClickListener listener) {
        wrapper.addOnPolylineClickListener2(listener);
    }

    /**
     * 设置Marker信息窗口的适配器
     */
    public void setInfoWindowAdapter(@Nullable InfoWindowAdapter adapter) {
        // Null is forwarded, and ConvUtil's converters accept null adapters as well.
        wrapper.setInfoWindowAdapter2(adapter);
    }

    /**
     * 地图截图，结果通过监听返回
     */
    public void setOnMapScreenShotListener(@Nullable OnMapScreenShotListener listener) {
        // Calls getMapScreenShot2 at once with the listener, so each call issues a request;
        // nothing is stored in this class.
        wrapper.getMapScreenShot2(listener);
    }

    /**
     * 移除地图视角变化的监听
     */
    public void removeOnCameraChangeListener(@Nonnull OnCameraChangeListener listener) {
        wrapper.removeOnCameraChangeListener2(listener);
    }

    /**
     * 移除信息窗口点击事件的监听
     */
    public void removeOnInfoWindowClickListener(@Nonnull OnInfoWindowClickListener listener) {
        wrapper.removeOnInfoWindowClickListener2(listener);
    }

    /**
     * 移除地图点击事件的监听
     */
    public void removeOnMapClickListener(@Nonnull OnMapClickListener listener) {
        wrapper.removeOnMapClickListener2(listener);
    }

    /**
     * 移除地图加载完成事件的监听
     */
    public void removeOnMapLoadedListener(@Nonnull OnMapLoadedListener listener) {
        wrapper.removeOnMapLoadedListener2(listener);
    }

    /**
     * 移除地图长按事件的监听
     */
    public void removeOnMapLongClickListener(@Nonnull OnMapLongClickListener listener) {
        wrapper.removeOnMapLongClickListener2(listener);
    }

    /**
     * 移除地图触摸事件的监听
     */
    public void removeOnMapTouchListener(@Nonnull OnMapTouchListener listener) {
        wrapper.removeOnMapTouchListener2(listener);
    }

    /**
     * 移除Marker点击事件的监听
     */
    public void removeOnMarkerClickListener(@Nonnull OnMarkerClickListener listener) {
        wrapper.removeOnMarkerClickListener2(listener);
    }

    /**
     * 移除Marker拖动事件的监听
     */
    public void removeOnMarkerDragListener(@Nonnull OnMarkerDragListener listener) {
        wrapper.removeOnMarkerDragListener2(listener);
    }

    /**
     * 移除个人位置变化事件的监听
     */
    public void removeOnMyLocationChangeListener(@Nonnull OnMyLocationChangeListener listener) {
        wrapper.removeOnMyLocationChangeListener2(listener);
    }

    /**
     * 移除Polyline点击事件的监听
     */
    public void removeOnPolylineClickListener(@Nonnull OnPolylineClickListener listener) {
        wrapper.removeOnPolylineClickListener2(listener);
    }

    public void onPause(){
        // Stops any running camera animation through the wrapper.
        wrapper.stopAnimation2();
    }

    public void onResume(){
        // Calls the wrapper's resetMinMaxZoomPreference2, which sits on the same wrapper that
        // setMaxZoom and setMinZoom write to.
        wrapper.resetMinMaxZoomPreference2();
    }

    /**
     * OnCameraChangeListener接口的回调
     */
    public interface OnCameraChangeListener extends Callback {
        /**
         * Called with the position while the camera changes; onCameraChangeFinish receives the
         * final position.
         */
        void onCameraChange(@Nonnull CameraPosition cameraPosition);

        void onCameraChangeFinish(@Nonnull CameraPosition cameraPosition);
    }

    /**
     * OnInfoWindowClickListener接口的回调
     */
    public interface OnInfoWindowClickListener extends Callback {
        void onInfoWindowClick(@Nonnull Marker marker);
    }

    /**
     * OnMapClickListener接口的回调
     */
    public interface OnMapClickListener extends Callback {
        void onMapClick(@Nonnull LatLng latLng);
    }

    /**
     * 当地图加载完成时，调用OnMapLoadedListener接口的回调
     */
    public interface OnMapLoadedListener extends Callback {
        void onMapLoaded();
    }

    /**
     * OnMapLongClickListener接口的回调
     */
    public interface OnMapLongClickListener extends Callback {
        void onMapLongClick(@Nonnull LatLng latLng);
    }

    /**
     * 在地图截屏时调用接口的回调可以获取截屏图
     */
    public interface OnMapScreenShotListener extends Callback {
        void onMapScreenShotWithStatus(@Nullable Bitmap bitmap, int status);

        void onMapScreenShot(@Nullable Bitmap bitmap);
    }

    /**
     * 触摸地图时调用OnMapTouchListener接口的回调
     */
    public interface OnMapTouchListener extends Callback {
        void onTouch(@Nonnull MotionEvent motionEvent);
    }

    /**
     * 单击marker时调用OnMarkerClickListener接口的回调
     */
    public interface OnMarkerClickListener extends Callback {
        /**
         * The boolean result goes back to whoever dispatches the click.
         */
        boolean onMarkerClick(@Nonnull Marker marker);
    }

    /**
     * 拖动marker时调用OnMarkerDragListener接口的回调
     */
    public interface OnMarkerDragListener extends Callback {
        void onMarkerDrag(@Nonnull Marker marker);

        void onMarkerDragEnd(@Nonnull Marker marker);

        void onMarkerDragStart(@Nonnull Marker marker);
    }

    /**
     * 个人位置改变时调用OnMyLocationChangeListener接口的回调
     */
    public interface OnMyLocationChangeListener extends Callback {
        void onMyLocationChange(@Nonnull Location location);
    }

    /**
     * 当单击Polyline时调用OnPolylineClickListener接口的回调
     */
    public interface OnPolylineClickListener extends Callback {
        void onPolylineClick(@Nonnull Polyline polyline);
    }

    public interface OnMapSnapshotListener extends Callback {
        void onMapSnapshotWithBitmap(Rect rect, Bitmap bitmap, int i);

        void onMapSnapshot();
    }

    /**
     * Marker的InfoWindow所需的回调接口
     */
    public interface InfoWindowAdapter extends Callback {
        /**
         * 为给定的Marker提供处理InfoWindow内容的定制的View，如果返回为空，则只能采用默认的内容
         *
         * @param marker
         * @return 要用InfoWindow框中的呈现的内容自定义View，如果只要去默认的渲染风格，则只需要返回空
         */
        @Nullable
        View getInfoContents(@Nonnull Marker marker);

        /**
         * 为给定Marker提供处理InfoWindow窗口的View
         *
         * @param marker
         * @return 为InfoWindow窗口使用自定义的View，如果只要使用默认的窗口风格，则返回空
         */
        @Nullable
        View getInfoWindow(@Nonnull Marker marker);
    }

    /**
     * 取消回调的接口
     */
    public interface CancelableCallback extends Callback {
        void onCancel();

        void onFinish();
    }
    /**
     * Adds a long value, getInfoWindowUpdateTime, on top of the two InfoWindowAdapter view
     * callbacks.
     */
    public interface ImageInfoWindowAdapter extends InfoWindowAdapter {
        long getInfoWindowUpdateTime();
    }

    /**
     * Empty marker type that every listener and adapter interface in this class extends, directly
     * or through InfoWindowAdapter.
     */
    public interface Callback {
    }
}
