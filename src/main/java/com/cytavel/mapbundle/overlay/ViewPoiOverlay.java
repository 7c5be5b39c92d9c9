/*
 * Shows one point of interest as a marker whose icon is rendered from an inflated layout showing
 * its title. addMarker reads the position and title from the ViewPoiInfo given at construction and
 * keeps the resulting marker, which removeMarker takes off the map.
 */
package com.cytavel.mapbundle.overlay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cytavel.hellobikeatlas.R;

public class ViewPoiOverlay {

    private AMap aMap;
    private ViewPoiInfo poiInfo;
    private Marker marker;
    private Context context;

    public ViewPoiOverlay(Context context, AMap aMap, ViewPoiInfo poiInfo) {
        this.context = context;
        this.aMap = aMap;
        this.poiInfo = poiInfo;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing ViewPoiOverlay. Its fields are
     * filled through the setters and read directly by addMarker.
     */
    public class ViewPoiInfo {

        private double latitude;
        private double longitude;
        private String title;

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    public void addMarker() {
        // Any failure, including one during icon creation, is printed, and marker keeps its
        // previous value.
        try {
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(poiInfo.latitude, poiInfo.longitude));
            options.title(poiInfo.title);
            options.icon(createIcon());
            marker = aMap.addMarker(options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeMarker() {
        if (marker != null) {
            marker.remove();
        }
    }

    //创建自定义视图的Icon
    private BitmapDescriptor createIcon() {
        // The view is inflated without a parent and converted to a descriptor only after the title
        // text is set, so the icon shows that text.
        View view = View.inflate(context, R.layout.map_view_toast_park, null);
        TextView textView = view.findViewById(androidx.room.R.id.title);
        textView.setText(poiInfo.title);
        return BitmapDescriptorFactory.fromView(view);
    }

}
