/*
 * Base for drawing a route on the map. It keeps every marker and polyline it adds, so they can
 * later be removed together or used to fit the camera. Subclasses set startPoint and endPoint,
 * then add lines through addPolyLine and step markers through addStationMarker, and call
 * addStartAndEndMarker. zoomToSpan later posts a delayed camera move to the bounds of the start
 * point, every tracked polyline point and the end point. Width, color and icons come from
 * overridable getters, with resource ids from the setters taking precedence for the start and end
 * icons.
 */
package com.cytavel.mapbundle.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.mapbundle.routesearch.entity.RouteStyleParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouteOverlay {
    protected AMap mAMap;
    protected Marker startMarker;
    protected Marker endMarker;
    /**
     * Holds every marker added through addStationMarker, so that removeFromMap and
     * setNodeIconVisibility can reach them.
     */
    protected List<Marker> stationMarkers = new ArrayList();
    /**
     * Holds every polyline added through addPolyLine; removeFromMap removes them and
     * getLatLngBounds reads their points.
     */
    protected List<Polyline> allPolyLines = new ArrayList();
    protected LatLng startPoint;
    protected LatLng endPoint;
    /**
     * Drawn in addStartAndEndMarker only when mShowShadow is true, so it must be set before that
     * call when shadows are on.
     */
    protected CircleOptions circleOptions;
    protected int startResId;
    protected int endResId;
    private Context mContext;
    private boolean mShowShadow;
    protected Circle circle;
    private Bitmap startBit;
    private Bitmap endBit;
    private Bitmap busBit;
    private Bitmap walkBit;
    private Bitmap driveBit;
    /**
     * Read when step markers are built and updated by setNodeIconVisibility, so markers added
     * later match the current setting.
     */
    protected boolean nodeIconVisible = true;
    /**
     * Created with no Looper argument, so zoomToSpan runnables run on the thread that constructed
     * this overlay, and that thread needs a Looper.
     */
    private Handler mHandler = new Handler();
    protected RouteStyleParams routeStyleParams;
    /**
     * Recycles each cached bitmap that is set and nulls the field, so a repeated call skips it. It
     * runs at the end of removeFromMap.
     */
    private void destroyBit() {
        if (this.startBit != null) {
            this.startBit.recycle();
            this.startBit = null;
        }

        if (this.endBit != null) {
            this.endBit.recycle();
            this.endBit = null;
        }

        if (this.busBit != null) {
            this.busBit.recycle();
            this.busBit = null;
        }

        if (this.walkBit != null) {
            this.walkBit.recycle();
            this.walkBit = null;
        }

        if (this.driveBit != null) {
            this.driveBit.recycle();
            this.driveBit = null;
        }

    }

    protected void addPolyLine(PolylineOptions options) {
        // Null options and a null result from the map are skipped, so only polylines actually on
        // the map enter allPolyLines.
        if (options != null) {
            Polyline polyline = this.mAMap.addPolyline(options);
            if (polyline != null) {
                this.allPolyLines.add(polyline);
            }
        }
    }

    protected void addStartAndEndMarker() {
        // startPoint and endPoint must be set before this call. Both markers get fixed titles and
        // the icons chosen by the descriptor getters.
        this.startMarker = this.mAMap.addMarker((new MarkerOptions()).position(this.startPoint).icon(this.getStartBitmapDescriptor()).title("起点"));
        this.endMarker = this.mAMap.addMarker((new MarkerOptions()).position(this.endPoint).icon(this.getEndBitmapDescriptor()).title("终点"));
        if (this.mShowShadow) {
            this.circle = this.mAMap.addCircle(this.circleOptions);
        }

    }

    protected void addStationMarker(MarkerOptions options) {
        if (options != null) {
            Marker marker = this.mAMap.addMarker(options);
            if (marker != null) {
                this.stationMarkers.add(marker);
            }
        }
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        // A resource id of 0 (the default) or any negative value falls back to the built-in
        // drawable.
        if (this.endResId > 0) {
            return BitmapDescriptorFactory.fromResource(this.endResId);
        }
        return BitmapDescriptorFactory.fromResource(R.drawable.route_none);
    }

    /**
     * Bounds cover the start point, every point of every tracked polyline and the end point, in
     * that order. startPoint and endPoint must both be non-null.
     */
    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(this.startPoint.latitude, this.startPoint.longitude));
        Iterator lineIterator = this.allPolyLines.iterator();

        while(lineIterator.hasNext()) {
            Polyline line = (Polyline)lineIterator.next();
            Iterator pointIterator = line.getOptions().getPoints().iterator();

            while(pointIterator.hasNext()) {
                LatLng latLng = (LatLng)pointIterator.next();
                b.include(latLng);
            }
        }

        b.include(new LatLng(this.endPoint.latitude, this.endPoint.longitude));
        return b.build();
    }

    protected float getRouteWidth() {
        // Subclasses override this to change the line width; here it is a fixed 40.
        return 40.0F;
    }

    protected BitmapDescriptor getStartBitmapDescriptor() {
        if (this.startResId > 0) {
            return BitmapDescriptorFactory.fromResource(this.startResId);
        }
        return BitmapDescriptorFactory.fromResource(R.drawable.map_target_10);
    }

    protected BitmapDescriptor getWalkBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.route_none);
    }

    protected int getWalkColor() {
        return this.mContext.getResources().getColor(R.color.color_B);
    }

    /**
     * Removes the circle, both end markers, all station markers and all polylines, then recycles
     * the cached bitmaps. The lists themselves keep their entries.
     */
    public void removeFromMap() {
        if (this.circle != null) {
            this.circle.remove();
        }

        if (this.startMarker != null) {
            this.startMarker.remove();
        }

        if (this.endMarker != null) {
            this.endMarker.remove();
        }

        Iterator iterator = this.stationMarkers.iterator();

        while(iterator.hasNext()) {
            Marker marker = (Marker)iterator.next();
            marker.remove();
        }

        iterator = this.allPolyLines.iterator();

        while(iterator.hasNext()) {
            Polyline line = (Polyline)iterator.next();
            line.remove();
        }

        this.destroyBit();
    }

    public void setEndResId(int id) {
        this.endResId = id;
    }

    public void setNodeIconVisibility(boolean visible) {
        // The flag is stored first so that markers built later honour it, then each current
        // station marker is updated. Any exception is printed and not thrown.
        try {
            this.nodeIconVisible = visible;
            if (this.stationMarkers != null && this.stationMarkers.size() > 0) {
                int i = 0;

                while(true) {
                    if (i >= this.stationMarkers.size()) {
                        break;
                    }

                    this.stationMarkers.get(i).setVisible(visible);
                    ++i;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void setRouteStyleParams(RouteStyleParams routeStyleParams) {
        // A null argument is ignored and the previous params stay in effect.
        if (null == routeStyleParams) {
            return;
        }
        this.routeStyleParams = routeStyleParams;
    }

    public void setStartResId(int resId) {
        this.startResId = resId;
    }

    public void showEndMarkerInfoWindow(boolean show) {
        // endMarker is set only by addStartAndEndMarker, so call this after it.
        if (show) {
            this.endMarker.showInfoWindow();
        } else {
            this.endMarker.hideInfoWindow();
        }

    }

    public void showStartMarkerInfoWindow(boolean show) {
        // startMarker is set only by addStartAndEndMarker, so call this after it.
        if (show) {
            this.startMarker.showInfoWindow();
        } else {
            this.startMarker.hideInfoWindow();
        }

    }

    public void zoomToSpan() {
        // Runs after 100 ms on mHandler and does nothing when startPoint or mAMap is null.
        // Otherwise it moves the camera to getLatLngBounds with 100 px padding, and errors from
        // building the bounds or moving the camera are printed.
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                if (RouteOverlay.this.startPoint != null) {
                    if (RouteOverlay.this.mAMap == null) {
                        return;
                    }

                    try {
                        LatLngBounds bounds = RouteOverlay.this.getLatLngBounds();
                        RouteOverlay.this.mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 100L);
    }

    public void zoomToSpan(final int left, final int top, final int right, final int bottom) {
        // Same delayed fit as the no-argument zoomToSpan, but the four paddings are passed
        // separately to newLatLngBoundsRect.
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                if (RouteOverlay.this.startPoint != null) {
                    if (RouteOverlay.this.mAMap == null) {
                        return;
                    }

                    try {
                        LatLngBounds bounds = RouteOverlay.this.getLatLngBounds();
                        RouteOverlay.this.mAMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left, top, right, bottom));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 100L);
    }

    public RouteOverlay(Context context, AMap amap) {
        this.mContext = context;
        this.mAMap = amap;
    }

    /**
     * Only this constructor sets mShowShadow. It leaves mAMap null, in which case zoomToSpan
     * returns without moving the camera.
     */
    public RouteOverlay(Context context, boolean showShadow) {
        this.mContext = context;
        this.mShowShadow = showShadow;
    }

}
