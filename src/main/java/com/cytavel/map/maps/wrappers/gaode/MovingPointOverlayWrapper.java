/*
 * Wraps AMap's MovingPointOverlay, which is driven here through setPoints2, startSmoothMove2,
 * stopMove2 and resetIndex2. An instance either wraps an existing AMap overlay or builds a new one
 * from a MapWrapper and a MarkerWrapper by unwrapping both to their AMap delegates. Points are
 * converted between the app's LatLng and AMap's going in, and the position is converted coming
 * out. Neither constructor calls map(), unlike the marker and shape wrappers.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.utils.overlay.MovingPointOverlay;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Delegam totes les crides cap a {@link com.amap.api.maps.utils.overlay.MovingPointOverlay}.
 */
public class MovingPointOverlayWrapper extends BaseWrapper<MovingPointOverlay, com.amap.api.maps.utils.overlay.MovingPointOverlay> {

    public MovingPointOverlayWrapper(@Nonnull com.amap.api.maps.utils.overlay.MovingPointOverlay delegate) {
        super(delegate);
    }

    /**
     * This delegates to the static createOverlay because a this(...) call must come first in a
     * Java constructor, so the null checks could not run here before it.
     */
    public MovingPointOverlayWrapper(@Nonnull MapWrapper map, @Nonnull MarkerWrapper marker) {
        this(createOverlay(map, marker));
    }

    /**
     * Each argument is checked with Preconditions.checkNotNull, which throws NullPointerException
     * before that argument's delegate is read.
     */
    private static com.amap.api.maps.utils.overlay.MovingPointOverlay createOverlay(@Nonnull MapWrapper map, @Nonnull MarkerWrapper marker) {
        Preconditions.checkNotNull(map);
        Preconditions.checkNotNull(marker);
        return new com.amap.api.maps.utils.overlay.MovingPointOverlay(map.getDelegate(), marker.getDelegate());
    }

    public void destroy3() {
        getDelegate().destroy();
    }

    public void setTotalDuration2(int total) {
        getDelegate().setTotalDuration(total);
    }

    public void setMoveListener2(@Nullable MovingPointOverlay.MoveListener moveListener) {
        getDelegate().setMoveListener(Converter.Call.toAmapMoveListener(moveListener));
    }


    /**
     * Each point is converted in order into a presized AMap list before the single setPoints call.
     * A null list throws at list.size().
     */
    public void setPoints2(List<LatLng> list) {
        List<com.amap.api.maps.model.LatLng> amapLatLngs = new ArrayList<>(list.size());
        for (LatLng latLng : list) {
            amapLatLngs.add(Converter.Attr.toAmapLatLng(latLng));
        }
        getDelegate().setPoints(amapLatLngs);
    }


    public void setVisible5(boolean visible) {
        getDelegate().setVisible(visible);
    }


    public LatLng getPosition3() {
        return Converter.Attr.toLatLng(getDelegate().getPosition());
    }


    public void resetIndex2() {
        getDelegate().resetIndex();
    }


    public void startSmoothMove2() {
        getDelegate().startSmoothMove();
    }


    public void stopMove2() {
        getDelegate().stopMove();
    }


}
