/*
 * Holds one map polygon that is created only when it is first drawn. init stores the map,
 * setPosition stores the vertices, and draw adds the polygon built by the subclass's
 * createPolygonOptions. contains and getPoints answer from the live polygon and return false or
 * null before draw or after removeFromMap. isVisible reports the stored flag, not the state of the
 * drawn polygon.
 */
package com.cytavel.mapbundle.cover.polygon;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.cytavel.mapbundle.cover.IShowListener;
import com.cytavel.mapbundle.cover.data.PositionData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class PolygonItem implements ICoverPolygon {
  protected IShowListener showListener;
  protected String tag;
  protected Polygon polygon;
  protected PositionData[] positionData;
  protected AMap aMap;
  private Object obj;
  protected boolean visible;

  public PolygonItem() {
    this.tag = "Polygon";
    this.visible = true;
  }

  /**
   * Only clears the listener; nothing is drawn or displayed here.
   */
  @Override public void show() {
    showListener = null;
  }

  @Override public void setShowListener(IShowListener showListener) {
    this.showListener = showListener;
  }

  @Override public void setVisible(boolean visible) {
    this.visible = visible;
    if (this.polygon != null) {
      this.polygon.setVisible(visible);
    }
  }

  @Override public boolean contains(LatLng latLng) {
    return this.polygon != null && this.polygon.contains(latLng);
  }

  @Override public boolean isVisible() {
    return this.visible;
  }

  @Override public List<LatLng> getPoints() {
    return this.polygon != null ? this.polygon.getPoints() : null;
  }

  public abstract PolygonOptions createPolygonOptions();

  /**
   * Later calls do nothing while a polygon exists, and the first call throws if init has not been
   * called.
   */
  @Override public void draw() {
    if (this.polygon == null) {
      if (this.aMap == null) {
        throw new RuntimeException("call draw before you need to call init");
      }

      PolygonOptions polylineOptions = this.createPolygonOptions();
      this.polygon = this.aMap.addPolygon(polylineOptions);
    }
  }

  /**
   * Converts the positions to LatLngs in order; a null array throws with this message and an empty
   * array yields an empty list.
   */
  protected List<LatLng> getLatLngs() {
    Objects.requireNonNull(this.positionData, "polygon position data is null");
    List<LatLng> latLngList = new ArrayList();

    for (int i = 0; i < this.positionData.length; ++i) {
      PositionData data = this.positionData[i];
      LatLng latLng = new LatLng(data.lat, data.lng);
      latLngList.add(latLng);
    }

    return latLngList;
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
   * Returns false when nothing was drawn; after it returns true, the next draw builds a new
   * polygon.
   */
  @Override public boolean removeFromMap() {
    if (this.polygon != null) {
      this.polygon.remove();
      this.polygon = null;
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
