// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served 7.2.8 AAR lacks members
// the app calls and its classes are final): one fix, with only the readings the app reads.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    float getSpeed();

    String getProvider();

    long getTime();

    double getDirection();

    float getBearing();

    long getElapsedRealtime();

    int getIndoorLocationType();

    String getAddress();

    String getCity();

    String getCityCode();

    String getadCode();

    String getDistrict();

    String getProvince();

    String getNation();

    String getStreet();

    String getStreetNo();
}
