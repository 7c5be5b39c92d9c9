package com.cytavel.user.service.services.localcity.model;

import java.io.Serializable;

/**
 * A city as ILocalCityInfoService keeps it; sourceType 1 marks a city taken from the location, and
 * grayHit whether the local-city feature applied. Serializable: it travels in the save broadcast.
 */
public class LocalCityInfo implements Serializable {
    private String cityCode;
    private String adCode;
    private String cityName;
    private String adName;
    private String latitude;
    private String longitude;
    private int sourceType;
    private boolean grayHit;

    public LocalCityInfo() {
    }

    public LocalCityInfo(String cityCode, String adCode, String cityName, String adName, String latitude,
                         String longitude, int sourceType, boolean grayHit) {
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.cityName = cityName;
        this.adName = adName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.sourceType = sourceType;
        this.grayHit = grayHit;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /** A city the user chose (saved by a switch), not the one taken from the location. */
    public boolean isManualSwitchSource() {
        return sourceType != 1;
    }

    public boolean isGrayHit() {
        return grayHit;
    }

    public void setGrayHit(boolean grayHit) {
        this.grayHit = grayHit;
    }
}
