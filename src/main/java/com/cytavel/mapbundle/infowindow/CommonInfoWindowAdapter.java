/*
 * Supplies one reusable info window that shows only the marker's snippet text; the layout is
 * inflated once in the constructor and refilled on each getInfoWindow call.
 */
package com.cytavel.mapbundle.infowindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.cytavel.hellobikeatlas.R;

/**
 * 自定义点标记InfoWindow，显示点标记的snippet
 */
public class CommonInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context context;
    private View contentView;
    TextView snippetView;

    public CommonInfoWindowAdapter(Context c) {
        context = c;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_common_info_window, null);
        snippetView = (TextView) contentView.findViewById(R.id.tv_show_info);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The same view instance serves every marker, so its text reflects whichever marker was
        // asked for last; a null snippet leaves the text empty.
        snippetView.setText(marker.getSnippet());
        return contentView;
    }
}
