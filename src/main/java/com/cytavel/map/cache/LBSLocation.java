/*
 * Extends AMapLocation with the reverse-geocode result for this fix, the level it was produced at,
 * and flags for whether it came from the cache and whether reverse geocoding has finished. The
 * fields are independent properties, so callers set them together.
 */
package com.cytavel.map.cache;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.cytavel.map.model.regeo.HLReGeoCodeResult;

/**
 * LBSLocation扩展了AMapLocation，附带逆地址结果及其来源信息
 */
public class LBSLocation extends AMapLocation {
  //逆地址结果
  HLReGeoCodeResult result;
  //逆地址结果的级别
  private int reGeocodeLevel = -1;
  //结果是否来自缓存
  private boolean isCache;
  //是否已完成逆地址
  private boolean isReGeocoded;

  public LBSLocation(Location l) {
    super(l);
  }

  public LBSLocation(String provider) {
    super(provider);
  }

  public HLReGeoCodeResult getReGeoCodeResult() {
    return result;
  }

  /**
   * 逆地址瓦片级别
   */
  public int getReGeocodeLevel() {
    // Returns -1 until setReGeocodeLevel is called.
    return reGeocodeLevel;
  }

  public boolean isCache() {
    return isCache;
  }

  public boolean isReGeocoded() {
    return isReGeocoded;
  }

  public void setCache(boolean cache) {
    isCache = cache;
  }

  public void setReGeoCodeResult(HLReGeoCodeResult result) {
    this.result = result;
  }

  /**
   * 逆地址瓦片级别
   */
  public void setReGeocodeLevel(int reGeocodeLevel) {
    this.reGeocodeLevel = reGeocodeLevel;
  }

  public void setReGeocoded(boolean regeocoded) {
    isReGeocoded = regeocoded;
  }
}
