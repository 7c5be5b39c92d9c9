/*
 * Draws a walking route from a WalkPath on top of RouteOverlay, which tracks the added objects for
 * removal and zooming. buildRoute prepares the style, then collects the start point, each step's
 * polyline points and the end point into one PolylineOptions. It adds a station marker at each
 * step's first point, then the start and end markers, and finally draws the line. Color and width
 * come first from routeStyleParams, then from setStyle values, then from the shared
 * WalkOverlayStyleManager.
 */
package com.cytavel.mapbundle.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;

public class WalkRouteOverlay extends RouteOverlay {
    private WalkPath walkPath;
    private BitmapDescriptor stationIcon = null;
    private PolylineOptions polylineOptions;
    private Context context;
    /**
     * A value of 0 counts as unset, so getWalkColor uses the style manager's color instead.
     */
    public int customColor;
    public float routeWidth = 40.0F;

    public WalkRouteOverlay(Context context, AMap amap, WalkPath walkPath, LatLonPoint startPoint, LatLonPoint endPoint) {
        super(context, amap);
        this.context = context;
        this.walkPath = walkPath;
        this.startPoint = OverlayUtils.toLatLng(startPoint);
        this.endPoint = OverlayUtils.toLatLng(endPoint);
    }

    private LatLonPoint getLastPoint(WalkStep step) {
        // A step with an empty polyline throws here, and getFirstPoint does the same.
        return step.getPolyline().get(step.getPolyline().size() - 1);
    }

    private void addSegment(LatLng from, LatLng to) {
        this.polylineOptions.add(new LatLng[]{from, to});
    }

    private void addLatLonSegment(LatLonPoint from, LatLonPoint to) {
        this.addSegment(OverlayUtils.toLatLng(from), OverlayUtils.toLatLng(to));
    }

    private void addStepMarker(WalkStep step, LatLng position) {
        this.addStationMarker((new MarkerOptions()).position(position).title("方向" + ":" + step.getAction() + "\n道路" + ":" + step.getRoad()).snippet(step.getInstruction()).visible(this.nodeIconVisible).anchor(0.5F, 0.5F).icon(this.stationIcon));
    }

    /**
     * A bridging segment is added only when the last point of one step differs from the first
     * point of the next.
     */
    private void addConnection(WalkStep step, WalkStep nextStep) {
        LatLonPoint lastPoint = this.getLastPoint(step);
        LatLonPoint firstPoint = this.getFirstPoint(nextStep);
        if (!lastPoint.equals(firstPoint)) {
            this.addLatLonSegment(lastPoint, firstPoint);
        }

    }

    private LatLonPoint getFirstPoint(WalkStep step) {
        return step.getPolyline().get(0);
    }

    private void prepareStyle() {
        // The station icon is loaded once and reused. polylineOptions is rebuilt on every call, so
        // each build starts from an empty line.
        if (this.stationIcon == null) {
            this.stationIcon = this.getWalkBitmapDescriptor();
        }

        this.polylineOptions = null;
        this.polylineOptions = this.createPolylineOptions(this.getWalkColor(), this.getRouteWidth(), WalkOverlayStyleManager.getInstance().isUseTexture());
    }

    private void drawPolyline() {
        this.addPolyLine(this.polylineOptions);
    }

    private void addStepPoints(WalkStep step) {
        this.polylineOptions.addAll(OverlayUtils.toLatLngList(step.getPolyline()));
    }

    public PolylineOptions createPolylineOptions(int color, float width, boolean textureEnable) {
        // The arguments give the base texture, color and width. When routeStyleParams is set, its
        // color and width replace them, and its texture replaces the base texture only when its
        // isUseTexture is true.
        BitmapDescriptor drawBit = BitmapDescriptorFactory.fromResource(WalkOverlayStyleManager.getInstance().getIconResId());
        PolylineOptions options = new PolylineOptions();
        if (textureEnable) {
            options.setCustomTexture(drawBit);
        }

        options.color(color);
        options.width(width);
        if (this.routeStyleParams != null) {
            if (this.routeStyleParams.isUseTexture()) {
                drawBit = BitmapDescriptorFactory.fromResource(this.routeStyleParams.getTexture());
                options.setCustomTexture(drawBit);
            }

            options.color(this.routeStyleParams.getColor());
            options.width(this.routeStyleParams.getWidth());
        }

        return options;
    }

    public void buildRoute() {
        this.prepareStyle();

        try {
            List<WalkStep> steps = this.walkPath.getSteps();
            // The start point goes in first, so the line begins at the requested start even if the
            // first step begins elsewhere.
            this.polylineOptions.add(new LatLng[]{this.startPoint});
            LatLngBounds.Builder b = new LatLngBounds.Builder();

            for(int i = 0; i < steps.size(); ++i) {
                WalkStep step = steps.get(i);
                // The marker sits at the step's first point, where its action and instruction
                // apply.
                LatLng position = OverlayUtils.toLatLng(step.getPolyline().get(0));
                this.addStepMarker(step, position);
                this.addStepPoints(step);
                b.include(position);
            }

            this.polylineOptions.add(new LatLng[]{this.endPoint});
            this.addStartAndEndMarker();
            this.drawPolyline();
        } catch (Throwable e) {
            // Any error, such as a null path or an empty step polyline, is printed. Markers
            // already added stay on the map, and the line is not drawn.
            e.printStackTrace();
        }

    }

    /**
     * Takes effect only at the next buildRoute, because prepareStyle reads these values then.
     */
    public void setStyle(int color, float width) {
        this.customColor = color;
        this.routeWidth = width;
    }

    @Override
    protected float getRouteWidth() {
        return this.routeWidth;
    }

    @Override
    protected int getWalkColor() {
        // With customColor 0, this returns the manager's color, which is Color.BLUE by default;
        // any other value is used as is.
        return this.customColor == 0 ? WalkOverlayStyleManager.getInstance().getColor() : this.customColor;
    }
}
