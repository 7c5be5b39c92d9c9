/*
 * Holds one map polyline that is created only when it is first drawn. init stores the map,
 * setPosition stores the vertices, and draw adds the line built by the subclass's
 * createPolylineOptions. The width, colour and dash setters forward to the live line and are
 * dropped before draw. setVisible forwards in the same way and also stores the flag that isVisible
 * returns. setIcon only stores the icon in a protected field.
 */
package com.cytavel.mapbundle.cover.polyline;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.cytavel.mapbundle.cover.data.PositionData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class PolylineItem implements ICoverPolyline {

  private Object obj;
  protected String tag;
  protected PositionData[] positionData;
  protected Polyline polyline;
  /**
   * Private, unlike the map field in PolygonItem, so subclasses cannot reach the map through it.
   */
  private AMap aMap;
  protected BitmapDescriptor icon;
  protected boolean visible;

  public PolylineItem() {
    this.tag = "Polyline";
    this.visible = true;
  }

  /**
   * Null before draw and after removeFromMap.
   */
  @Override public List<LatLng> getPoints() {
    return this.polyline != null ? this.polyline.getPoints() : null;
  }

  @Override public void setWidth(float width) {
    if (this.polyline != null) {
      this.polyline.setWidth(width);
    }
  }

  @Override public void setColor(int color) {
    if (this.polyline != null) {
      this.polyline.setColor(color);
    }
  }

  @Override public void setIcon(BitmapDescriptor icon) {
    this.icon = icon;
  }

  @Override public void setDottedLine(boolean dottedLine) {
    if (this.polyline != null) {
      this.polyline.setDottedLine(dottedLine);
    }
  }

  @Override public void setVisible(boolean visible) {
    this.visible = visible;
    if (this.polyline != null) {
      this.polyline.setVisible(visible);
    }
  }

  @Override public boolean isVisible() {
    return this.visible;
  }

  public abstract PolylineOptions createPolylineOptions();

  /**
   * Converts each position to a LatLng in order; a null array throws with this message and an
   * empty array yields an empty list.
   */
  protected List<LatLng> getLatLngs() {
    Objects.requireNonNull(this.positionData, "polyline position data is null");
    List<LatLng> latLngList = new ArrayList();

    for (int i = 0; i < this.positionData.length; ++i) {
      PositionData data = this.positionData[i];
      LatLng latLng = new LatLng(data.lat, data.lng);
      latLngList.add(latLng);
    }

    return latLngList;
  }

  /**
   * Adds the line only once until removeFromMap clears it; the first call throws if init has not
   * been called.
   */
  @Override public void draw() {
    if (this.polyline == null) {
      if (this.aMap == null) {
        throw new RuntimeException("call draw before you need to call init");
      }

      PolylineOptions polylineOptions = this.createPolylineOptions();
      this.polyline = this.aMap.addPolyline(polylineOptions);
    }
  }

  @Override public Object getObject() {
    return this.obj;
  }

  @Override public String getTag() {
    return this.tag;
  }

  @Override public void init(AMap aMap) {
    this.aMap = aMap;
  }

  /**
   * Clears the reference so that a later draw builds a fresh line; returns false if no line was
   * drawn.
   */
  @Override public boolean removeFromMap() {
    if (this.polyline != null) {
      this.polyline.remove();
      this.polyline = null;
      return true;
    } else {
      return false;
    }
  }

  @Override public void setObject(Object object) {
    this.obj = object;
  }

  @Override public void setPosition(PositionData[] positionDatas) {
    this.positionData = positionDatas;
  }

  @Override public void setTag(String tag) {
    this.tag = tag;
  }
}
