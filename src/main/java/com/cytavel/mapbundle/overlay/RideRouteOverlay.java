/*
 * Draws a cycling route from a RidePath as one polyline running from the start point through every
 * step's vertices to the end point. It puts a marker at the first vertex of each step and adds
 * start and end markers from the base class. Styling comes from the shared WalkOverlayStyleManager
 * and is overridden by routeStyleParams when that is set. drawRoute rebuilds the line options each
 * time it runs.
 */
package com.cytavel.mapbundle.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.cytavel.hellobikeatlas.R;

import java.util.List;

/**
 * 骑行线路叠加类
 *
 */
public class RideRouteOverlay extends RouteOverlay {
    private RidePath ridePath;
    private PolylineOptions polylineOptions;
    /**
     * 路段节点图标
     */
    private BitmapDescriptor bitmapDescriptor = null;

    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap);
        ridePath = path;
        startPoint = OverlayUtils.toLatLng(start);
        endPoint = OverlayUtils.toLatLng(end);
    }

    /**
     * Takes no AMap and passes true to the other base constructor; it also builds circleOptions
     * from the end point, the double argument and two resource colours.
     */
    public RideRouteOverlay(Context context, RidePath path, LatLonPoint start, LatLonPoint end, double latLng) {
        super(context,true);
        ridePath = path;
        startPoint = OverlayUtils.toLatLng(start);
        endPoint = OverlayUtils.toLatLng(end);
        circleOptions = OverlayUtils.createCircleOptions(endPoint, latLng,
                context.getResources().getColor(R.color.color_15a_B1),
                context.getResources().getColor(R.color.color_100a_B1));
    }

    /**
     * Applies the passed colour, width and optional default texture first. A non-null
     * routeStyleParams then replaces colour and width outright, but replaces the texture only when
     * its own flag is on, so a default texture already set stays when that flag is off.
     */
    private PolylineOptions buildPolylineOptions(int color, float width, boolean isUseTexture) {
        BitmapDescriptor default_texture_disable = BitmapDescriptorFactory.fromResource(
                WalkOverlayStyleManager.getInstance().getIconResId());
        PolylineOptions currentOption = new PolylineOptions();
        if (isUseTexture) {
            currentOption.setCustomTexture(default_texture_disable);
        }
        currentOption.color(color);
        currentOption.width(width);
        if (routeStyleParams != null) {
            if (routeStyleParams.isUseTexture()) {
                currentOption.setCustomTexture(BitmapDescriptorFactory.fromResource(
                        routeStyleParams.getTexture()));
            }
            currentOption.color(routeStyleParams.getColor());
            currentOption.width(routeStyleParams.getWidth());
        }
        return currentOption;
    }


    private void addStepPolyline(RideStep rideStep) {
        polylineOptions
                .addAll(OverlayUtils.toLatLngList(rideStep.getPolyline()));
    }

    private void showStepMarker(RideStep rideStep,
                                LatLng location) {
        String title = "方向" + ":"
                + rideStep.getAction()
                + "\n"
                + "道路" + ":"
                + rideStep.getRoad();
        MarkerOptions markerOptions = new MarkerOptions();
        // The 0.5,0.5 anchor centres the icon on the step's first vertex; nodeIconVisible decides
        // whether these step markers start shown.
        markerOptions.position(location).title(title)
                .snippet(rideStep.getInstruction()).visible(nodeIconVisible)
                .anchor(0.5f, 0.5f).icon(bitmapDescriptor);
        addStationMarker(markerOptions);
    }

    private void initStyleOptions() {
        // The node icon is fetched once and reused by every later drawRoute.
        if (bitmapDescriptor == null) {
            bitmapDescriptor = getWalkBitmapDescriptor();
        }
        // Fresh options on each run keep vertices from an earlier drawRoute out of the new line.
        polylineOptions = null;
        polylineOptions = buildPolylineOptions(WalkOverlayStyleManager.getInstance().getColor(),
                WalkOverlayStyleManager.getInstance().getWidth(), WalkOverlayStyleManager.getInstance().isUseTexture());

    }

    private void showPolyline() {
        addPolyLine(polylineOptions);
    }


    public void release() {

    }

    /**
     * 添加骑行路线到地图上显示
     */
    public void drawRoute() {
        initStyleOptions();
        try {
            List<RideStep> ridePaths = ridePath.getSteps();
            polylineOptions.add(startPoint);
            for (int i = 0; i < ridePaths.size(); i++) {
                RideStep rideStep = ridePaths.get(i);
                // Each step's polyline needs at least one vertex; get(0) on an empty one throws
                // and the catch prints it, so markers already added stay while no line is drawn.
                LatLng latLng = OverlayUtils.toLatLng(rideStep.getPolyline().get(0));
                showStepMarker(rideStep, latLng);
                addStepPolyline(rideStep);


            }
            polylineOptions.add(endPoint);
            // Start and end markers come after all step markers, and the line is added last.
            addStartAndEndMarker();
            showPolyline();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
