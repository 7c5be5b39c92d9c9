/*
 * Declares a map polyline cover whose width, colour, icon, dash style, visibility and touchability
 * can be set, and whose drawn points can be read.
 */
package com.cytavel.mapbundle.cover.polyline;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.cytavel.mapbundle.cover.ICoverItem;

import java.util.List;

public interface ICoverPolyline extends ICoverItem {
    List<LatLng> getPoints();

    void setWidth(float width);

    void setColor(int color);

    void setIcon(BitmapDescriptor icon);

    void setDottedLine(boolean dottedLine);

    void setVisible(boolean visible);

    boolean isVisible();

    void setTouchable(boolean touchable);
}
