/*
 * Declares a showable map polygon whose visibility, point containment and vertex list callers can
 * query.
 */
package com.cytavel.mapbundle.cover.polygon;

import com.amap.api.maps.model.LatLng;
import com.cytavel.mapbundle.cover.IShowAbleCoverItem;

import java.util.List;

public interface ICoverPolygon extends IShowAbleCoverItem {
  void setVisible(boolean visible);

  boolean contains(LatLng latLng);

  boolean isVisible();

  List<LatLng> getPoints();
}
