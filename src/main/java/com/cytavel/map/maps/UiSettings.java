/*
 * Reads and toggles the map's interface controls and gestures by forwarding each call to a
 * UiSettingsWrapper. The controls are the zoom buttons, compass, scale bar, location button and
 * logo; the gestures are scroll, zoom, rotate and tilt. No state is kept in this class: every
 * getter asks the wrapper again, so its answer reflects whatever the wrapper holds at that moment.
 */
package com.cytavel.map.maps;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.wrappers.gaode.UiSettingsWrapper;

import javax.annotation.Nonnull;

@SuppressWarnings("DeprecatedIsStillUsed")
public final class UiSettings {
    private final UiSettingsWrapper wrapper;

    /**
     * Package-private, so instances come only from this package. A null wrapper fails at once with
     * NullPointerException, rather than on the first setting call.
     */
    UiSettings(@Nonnull final UiSettingsWrapper wrapper){
        Preconditions.checkNotNull(wrapper);
        this.wrapper = wrapper;
    }

    /**
     * Each setter and getter below maps one-to-one onto the wrapper method of the same name, with
     * the boolean passed through unchanged.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        wrapper.setZoomControlsEnabled(enabled);
    }

    public boolean isZoomControlsEnabled() {
        return wrapper.isZoomControlsEnabled();
    }

    public void setCompassEnabled(boolean enabled) {
        wrapper.setCompassEnabled(enabled);
    }

    public boolean isCompassEnabled() {
        return wrapper.isCompassEnabled();
    }

    public void setScaleControlsEnabled(boolean enabled) {
        wrapper.setScaleControlsEnabled(enabled);
    }

    public boolean isScaleControlsEnabled() {
        return wrapper.isScaleControlsEnabled();
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        wrapper.setMyLocationButtonEnabled(enabled);
    }

    public boolean isMyLocationButtonEnabled() {
        return wrapper.isMyLocationButtonEnabled();
    }

    public void setScrollGesturesEnabled(boolean enabled){
        wrapper.setScrollGesturesEnabled(enabled);
    }

    public boolean isScrollGesturesEnabled(){
        return wrapper.isScrollGesturesEnabled();
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        wrapper.setZoomGesturesEnabled(enabled);
    }

    public boolean isZoomGesturesEnabled() {
        return wrapper.isZoomGesturesEnabled();
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        wrapper.setRotateGesturesEnabled(enabled);
    }

    public boolean isRotateGesturesEnabled() {
        return wrapper.isRotateGesturesEnabled();
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        wrapper.setTiltGesturesEnabled(enabled);
    }

    public boolean isTiltGesturesEnabled() {
        return wrapper.isTiltGesturesEnabled();
    }

    public void setLogoEnabled(boolean enabled) {
        wrapper.setLogoEnabled(enabled);
    }

    public boolean isLogoEnabled(){
        return wrapper.isLogoEnabled();
    }

    /**
     * This is the only setting without a matching getter. The flag goes to the wrapper as given,
     * and nothing in this class reads it back.
     */
    public void setGestureScaleByMapCenter(boolean enabled) {
        wrapper.setGestureScaleByMapCenter(enabled);
    }
}
