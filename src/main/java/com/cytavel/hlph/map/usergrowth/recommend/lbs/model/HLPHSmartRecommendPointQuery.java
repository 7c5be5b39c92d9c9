package com.cytavel.hlph.map.usergrowth.recommend.lbs.model;

import com.cytavel.map.model.base.HLLatLonPoint;

/**
 * What a smart recommend-point query asks for: the search center and radius, the platform keys, the
 * user's action features and location, and where the query comes from.
 */
public class HLPHSmartRecommendPointQuery {
    private int radius = 500;
    private HLLatLonPoint point;
    private String appKey = "";
    private String secretKey = "";
    private String userActionFeature = "";
    private String userGuid = "";
    private HLLatLonPoint userLocation;
    private String mapSessionId = "";
    private String pageId = "";
    private String businessIdentify = "";
    private int fromType = 1;
    private HLPHPoiInfo poiInfo;
    private Integer bizType;

    public int getRadius() { return radius; }

    public void setRadius(int radius) { this.radius = radius; }

    public HLLatLonPoint getPoint() { return point; }

    public void setPoint(HLLatLonPoint point) { this.point = point; }

    public String getAppKey() { return appKey; }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public String getSecretKey() { return secretKey; }

    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }

    public String getUserActionFeature() { return userActionFeature; }

    public void setUserActionFeature(String userActionFeature) { this.userActionFeature = userActionFeature; }

    public String getUserGuid() { return userGuid; }

    public void setUserGuid(String userGuid) { this.userGuid = userGuid; }

    public HLLatLonPoint getUserLocation() { return userLocation; }

    public void setUserLocation(HLLatLonPoint userLocation) { this.userLocation = userLocation; }

    public String getMapSessionId() { return mapSessionId; }

    public void setMapSessionId(String mapSessionId) { this.mapSessionId = mapSessionId; }

    public String getPageId() { return pageId; }

    public void setPageId(String pageId) { this.pageId = pageId; }

    public String getBusinessIdentify() { return businessIdentify; }

    public void setBusinessIdentify(String businessIdentify) { this.businessIdentify = businessIdentify; }

    public int getFromType() { return fromType; }

    public void setFromType(int fromType) { this.fromType = fromType; }

    public HLPHPoiInfo getPoiInfo() { return poiInfo; }

    public void setPoiInfo(HLPHPoiInfo poiInfo) { this.poiInfo = poiInfo; }

    public Integer getBizType() { return bizType; }

    public void setBizType(Integer bizType) { this.bizType = bizType; }
}
