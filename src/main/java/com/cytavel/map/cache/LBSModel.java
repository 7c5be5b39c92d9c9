/*
 * Serializable pair of a location and a reverse-geocode result. Both start null and are set
 * separately; the location's own result field is not kept in step with this one.
 */
package com.cytavel.map.cache;

import com.cytavel.map.model.regeo.HLReGeoCodeResult;

import java.io.Serializable;

/**
 * 定位结果与逆地址结果
 */
public class LBSModel implements Serializable {
  private LBSLocation mLBSLocation;
  private HLReGeoCodeResult mReGeocodeResult;

  public LBSLocation getLocation() {
    return mLBSLocation;
  }

  public void setLBSLocation(LBSLocation location) {
    mLBSLocation = location;
  }

  public HLReGeoCodeResult getReGeocodeResult() {
    return mReGeocodeResult;
  }

  public void setReGeocodeResult(HLReGeoCodeResult reGeocodeResult) {
    mReGeocodeResult = reGeocodeResult;
  }
}
