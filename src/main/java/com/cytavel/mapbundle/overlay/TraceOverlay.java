/*
 * Draws one textured trace polyline on the map, extending it as batches of points arrive, and
 * moves the camera to fit the trace. initOptions builds a single PolylineOptions on first use and
 * returns it after that. addPoints appends to an accumulated list and pushes the whole list to one
 * Polyline, which is created on the first non-empty batch. The line type and the start and end
 * indexes are only stored and returned.
 */
package com.cytavel.mapbundle.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TraceOverlay {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    private AMap aMap;
    private Polyline polyline;
    private List<LatLng> points = new ArrayList();
    private PolylineOptions polylineOptions;
    /**
     * Defaults to TYPE_4; setLineType stores any int without checking it.
     */
    private int lineType = 4;
    private int startIndex;
    private int endIndex;

    public TraceOverlay(AMap amap) {
        this.aMap = amap;
        this.initOptions();
    }

    /**
     * These points go into polylineOptions only, not into points. A later addPoints therefore
     * replaces them on the line, and zoomToFit fits these points until then.
     */
    public TraceOverlay(AMap amap, List<LatLng> points) {
        this.aMap = amap;
        this.initOptions();
        this.polylineOptions.addAll(points);
        this.polyline = amap.addPolyline(this.polylineOptions);
    }

    /**
     * Builds the options once, with the texture from the asset file and width 40, and returns that
     * same object on every later call.
     */
    private PolylineOptions initOptions() {
        if (this.polylineOptions == null) {
            this.polylineOptions = new PolylineOptions();
            this.polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromAsset("tracelinetexture.png"));
            this.polylineOptions.width(40.0F);
        }

        return this.polylineOptions;
    }

    /**
     * Removes the polyline from the map but keeps the accumulated points and the polyline
     * reference.
     */
    public void clear() {
        if (this.polyline != null) {
            this.polyline.remove();
        }

    }

    public void setLineType(int lintType) {
        this.lineType = lintType;
    }

    public void addPoints(List<LatLng> latlngs) {
        // Null or empty lists are ignored. Points accumulate across calls: after batches of 3 and
        // 2, setPoints receives all 5.
        if (latlngs != null) {
            if (latlngs.size() != 0) {
                this.points.addAll(latlngs);
                this.initOptions();
                if (this.polyline == null) {
                    this.polyline = this.aMap.addPolyline(this.polylineOptions);
                }

                this.polyline.setPoints(this.points);
            }
        }
    }

    public void zoomToFit() {
        // While no batch has been added, this fits the points given to the second constructor,
        // which live only in polylineOptions.
        List<LatLng> list = this.points.isEmpty() ? this.polylineOptions.getPoints() : this.points;
        this.zoomToPoints(list);
    }

    public void setStartIndex(int index) {
        this.startIndex = index;
    }

    public void zoomToPoints(List<LatLng> list) {
        // Null or empty lists do nothing. Otherwise the camera moves at once with 20 px padding,
        // and an IllegalStateException from building or moving is printed.
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (list != null) {
            if (list.size() != 0) {
                Iterator iterator = list.iterator();

                while(iterator.hasNext()) {
                    LatLng latLng = (LatLng)iterator.next();
                    b.include(latLng);
                }

                try {
                    LatLngBounds bounds = b.build();
                    this.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public int getLineType() {
        return this.lineType;
    }

    public void setEndIndex(int index) {
        this.endIndex = index;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getEndIndex() {
        return this.endIndex;
    }
}
