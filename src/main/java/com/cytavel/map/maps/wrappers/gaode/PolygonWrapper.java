/*
 * Wraps one AMap Polygon. Its outline and holes are converted between the app's LatLng lists and
 * AMap's LatLng and hole option types; colours, widths, z-index and visibility are passed straight
 * through. The constructor calls map() and remove() calls unmap() after AMap has removed the
 * polygon. Setters that take lists reject null up front with Preconditions.
 */
package com.cytavel.map.maps.wrappers.gaode;

import com.amap.api.maps.model.BaseHoleOptions;
import com.amap.api.maps.model.PolygonHoleOptions;
import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Delegam les crides al {@link com.amap.api.maps.model.Polygon} de l'interior.
 */

public class PolygonWrapper extends BaseWrapper<Polygon, com.amap.api.maps.model.Polygon> {

    /**
     * Package-private, so outside code cannot construct it directly; inside the package,
     * MapWrapper.addPolygon2 creates instances. map() is called as soon as the delegate is stored.
     */
    PolygonWrapper(@Nonnull com.amap.api.maps.model.Polygon polygon) {
        super(polygon);
        map();
    }


    public int getFillColor() {
        return getDelegate().getFillColor();
    }


    public void setStrokeWidth(float strokeWidth) {
        getDelegate().setStrokeWidth(strokeWidth);
    }


    public void setFillColor(int fillColor) {
        getDelegate().setFillColor(fillColor);
    }


    /**
     * Each inner list becomes one AMap hole option through Converter.Opt, and the holes keep their
     * order. A null outer list stops at checkNotNull with the given message.
     */
    public void setHoles(@Nonnull List<? extends List<LatLng>> holes) {
        Preconditions.checkNotNull(holes, "holes不能为null。");
        List<BaseHoleOptions> holeOptions = new ArrayList<>(holes.size());
        for (List<LatLng> sourceHole : holes) {
            // 转换每一个洞
            holeOptions.add(Converter.Opt.toAmapPolygonHoleOptions(sourceHole));
        }
        getDelegate().setHoleOptions(holeOptions);
    }


    public void setVisible(boolean visible) {
        getDelegate().setVisible(visible);
    }


    public boolean contains(LatLng latLng) {
        return getDelegate().contains(Converter.Attr.toAmapLatLng(latLng));
    }


    /**
     * Each AMap hole option is cast to PolygonHoleOptions, so any other BaseHoleOptions subtype
     * throws ClassCastException. The outer list is newly built on each call.
     */
    public List<List<LatLng>> getHoles() {
        List<BaseHoleOptions> baseHoleOptions = getDelegate().getHoleOptions();
        List<List<LatLng>> donorHoles = new ArrayList<>(baseHoleOptions.size());
        for (BaseHoleOptions holeOptions : baseHoleOptions) {
            donorHoles.add(Converter.Opt.toHLPolygonHoleOptions((PolygonHoleOptions) holeOptions));
        }
        return donorHoles;
    }


    public void setZIndex(float zIndex) {
        getDelegate().setZIndex(zIndex);
    }


    public void setStrokeColor(int strokeColor) {
        getDelegate().setStrokeColor(strokeColor);
    }


    /**
     * Null is rejected first. Then each point is converted in order into a presized AMap list
     * before one setPoints call.
     */
    public void setPoints(@Nonnull List<LatLng> points) {
        Preconditions.checkNotNull(points, "points不能为null。");
        List<com.amap.api.maps.model.LatLng> amapLatLngs = new ArrayList<>(points.size());
        for (LatLng latLng : points) {
            amapLatLngs.add(Converter.Attr.toAmapLatLng(latLng));
        }
        getDelegate().setPoints(amapLatLngs);
    }


    public String getId() {
        return getDelegate().getId();
    }


    /**
     * Builds a new list of converted points on every call, so edits to it reach AMap only if it is
     * passed back through setPoints.
     */
    public List<LatLng> getPoints() {
        List<com.amap.api.maps.model.LatLng> points = getDelegate().getPoints();
        List<LatLng> list = new ArrayList<>(points.size());
        for (com.amap.api.maps.model.LatLng latLng : points) {
            list.add(Converter.Attr.toLatLng(latLng));
        }
        return list;
    }


    public int getStrokeColor() {
        return getDelegate().getStrokeColor();
    }


    public float getStrokeWidth() {
        return getDelegate().getStrokeWidth();
    }


    public float getZIndex() {
        return getDelegate().getZIndex();
    }


    public boolean isVisible() {
        return getDelegate().isVisible();
    }


    /**
     * The polygon is removed from AMap first, then unmap() runs.
     */
    public void remove() {
        getDelegate().remove();
        unmap();
    }

}
