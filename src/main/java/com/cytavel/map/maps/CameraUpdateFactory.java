package com.cytavel.map.maps;

import android.graphics.Point;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.CameraPosition;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.LatLngBounds;
import com.cytavel.map.maps.wrappers.gaode.CameraUpdateFactoryWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 地图视角变化构造工具
 */
public final class CameraUpdateFactory {

    /**
     * 放大地图
     *
     * @return the cameraUpdate
     */
    @Nonnull
    public static CameraUpdate zoomIn() {
        // Every method here only builds a new CameraUpdate; the camera changes only when it is
        // passed to HLMap.moveCamera or animateCamera.
        return new CameraUpdate(CameraUpdateFactoryWrapper.zoomIn());
    }

    /**
     * 缩小地图
     *
     * @return the cameraUpdate
     */
    @Nonnull
    public static CameraUpdate zoomOut() {
        return new CameraUpdate(CameraUpdateFactoryWrapper.zoomOut());
    }

    @Nonnull
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(CameraUpdateFactoryWrapper.zoomTo(zoom));
    }

    /**
     * 移动地图
     *
     * @param xPixel x的移动距离
     * @param yPixel y的移动距离
     * @return the cameraUpdate
     */
    @Nonnull
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(CameraUpdateFactoryWrapper.scrollBy(xPixel, yPixel));
    }

    /**
     * 在屏幕上指定的点，缩放到一定级别
     *
     * @param zoom  to
     * @param Point to
     * @return the cameraUpdate
     */
    @Nonnull
    public static CameraUpdate zoomToAt(float zoom, @Nonnull Point Point) {
        // A null point fails here with NullPointerException instead of inside the wrapper factory.
        Preconditions.checkNotNull(Point);
        return new CameraUpdate(CameraUpdateFactoryWrapper.zoomByPoint(zoom, Point));
    }

    /**
     * 将地图移动到指定视角
     *
     * @param cameraPosition 要转到的视角
     * @return the cameraUpdate
     */
    @Nonnull
    public static CameraUpdate newCameraPosition(@Nullable CameraPosition cameraPosition) {
        // Nullable arguments in this class are not checked; they go to the wrapper factory
        // unchanged.
        return new CameraUpdate(CameraUpdateFactoryWrapper.newCameraPosition(cameraPosition));
    }

    /**
     * 将地图移动到指定的经纬度
     *
     * @param latLng 要转到的经纬度
     * @return the cameraUpdate
     */
    @Nonnull
    public static CameraUpdate newLatLng(@Nullable LatLng latLng) {
        // Gives the same result as newLatLngCenter, which it delegates to.
        return CameraUpdateFactory.newLatLngCenter(latLng);
    }

    /**
     * 将地图移动到指定的经纬度以及缩放级别
     *
     * @param latLng to
     * @param zoom   to
     * @return the cameraUpdate
     */
    @Nonnull
    public static CameraUpdate newLatLngZoom(@Nullable LatLng latLng, float zoom) {
        // zoom is an absolute level, unlike zoomInBy, which adds to the current level.
        return new CameraUpdate(CameraUpdateFactoryWrapper.newLatLngZoom(latLng, zoom));
    }

    /**
     * 移动地图到指定地理范围的任意位置，并指定需要缩进的像素
     *
     * @param bounds     to
     * @param padding to
     * @return the cameraUpdate
     */
    @Nonnull
    public static CameraUpdate newLatLngBounds(@Nullable LatLngBounds bounds, int padding) {
        return new CameraUpdate(CameraUpdateFactoryWrapper.newLatLngBoundsWithPadding(bounds, padding));
    }

    /**
     * 移动地图到指定地理范围的任意位置，并指定屏幕宽度、高度，以及需要缩进的像素
     *
     * @param bounds         to
     * @param width       to
     * @param height      to
     * @param padding     to
     * @return the cameraUpdate
     */
    @Nonnull
    public static CameraUpdate newLatLngBoundsWithSize(@Nullable LatLngBounds bounds, int width, int height,
                                                       int padding) {
        return new CameraUpdate(CameraUpdateFactoryWrapper.newLatLngBoundsWithSize(bounds, width, height, padding));
    }

    /**
     * 缩放地图到指定范围
     *
     * @param bounds         to
     * @param width       to
     * @param height      to
     * @param paddingLeft to
     * @param paddingTop  to
     * @return cameraUpdate
     */
    @Nonnull
    public static CameraUpdate newLatLngBoundsRect(@Nullable LatLngBounds bounds, int width, int height,
                                                   int paddingLeft, int paddingTop) {
        // Only left and top padding are passed; this call takes no right or bottom value.
        return new CameraUpdate(CameraUpdateFactoryWrapper.newLatLngBoundsRect(bounds, width, height, paddingLeft, paddingTop));
    }

    /**
     * 获取变化的tilt
     *
     * @param tilt
     * @return cameraUpdate
     */
    @Nonnull
    public static CameraUpdate zoomBy(float tilt) {
        return new CameraUpdate(CameraUpdateFactoryWrapper.changeTilt(tilt));
    }

    /**
     * 获取变化的坐标中心点
     *
     * @param latLng
     * @return cameraUpdate
     */
    @Nonnull
    public static CameraUpdate newLatLngCenter(@Nullable LatLng latLng) {
        return new CameraUpdate(CameraUpdateFactoryWrapper.changeLatLng(latLng));
    }

    /**
     * 在当前缩放级别的基础上改变缩放级别
     *
     * @param amount
     * @return the cameraUpdate
     */
    @Nonnull
    public static CameraUpdate zoomInBy(float amount) {
        // amount is relative: from zoom 14, an amount of 1.5 gives 15.5, and a negative amount
        // zooms out.
        return new CameraUpdate(CameraUpdateFactoryWrapper.zoomBy(amount));
    }

    /**
     * 获取变化的zoom
     *
     * @param zoom
     * @return cameraUpdate
     */
    @Nonnull
    public static CameraUpdate zoomOutBy(float zoom) {
        return new CameraUpdate(CameraUpdateFactoryWrapper.zoomTo(zoom));
    }
}
