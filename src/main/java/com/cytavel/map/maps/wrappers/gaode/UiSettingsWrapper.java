package com.cytavel.map.maps.wrappers.gaode;

import com.cytavel.map.maps.UiSettings;

import javax.annotation.Nonnull;

/**
 * 高德地图 UiSettings 的包装：控件与手势开关
 */
public final class UiSettingsWrapper extends BaseWrapper<UiSettings, com.amap.api.maps.UiSettings> {

    /**
     * 高德地图不对外开放 Logo 的开关，这里只记录调用方的设置。
     */
    private boolean logoEnabled = true;

    public UiSettingsWrapper(@Nonnull com.amap.api.maps.UiSettings delegate) {
        super(delegate);
    }

    public void setZoomControlsEnabled(boolean enabled) {
        getDelegate().setZoomControlsEnabled(enabled);
    }

    public boolean isZoomControlsEnabled() {
        return getDelegate().isZoomControlsEnabled();
    }

    public void setCompassEnabled(boolean enabled) {
        getDelegate().setCompassEnabled(enabled);
    }

    public boolean isCompassEnabled() {
        return getDelegate().isCompassEnabled();
    }

    public void setScaleControlsEnabled(boolean enabled) {
        getDelegate().setScaleControlsEnabled(enabled);
    }

    public boolean isScaleControlsEnabled() {
        return getDelegate().isScaleControlsEnabled();
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        getDelegate().setMyLocationButtonEnabled(enabled);
    }

    public boolean isMyLocationButtonEnabled() {
        return getDelegate().isMyLocationButtonEnabled();
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        getDelegate().setScrollGesturesEnabled(enabled);
    }

    public boolean isScrollGesturesEnabled() {
        return getDelegate().isScrollGesturesEnabled();
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        getDelegate().setZoomGesturesEnabled(enabled);
    }

    public boolean isZoomGesturesEnabled() {
        return getDelegate().isZoomGesturesEnabled();
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        getDelegate().setRotateGesturesEnabled(enabled);
    }

    public boolean isRotateGesturesEnabled() {
        return getDelegate().isRotateGesturesEnabled();
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        getDelegate().setTiltGesturesEnabled(enabled);
    }

    public boolean isTiltGesturesEnabled() {
        return getDelegate().isTiltGesturesEnabled();
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        getDelegate().setGestureScaleByMapCenter(enabled);
    }

    public void setLogoEnabled(boolean enabled) {
        this.logoEnabled = enabled;
    }

    public boolean isLogoEnabled() {
        return logoEnabled;
    }
}
