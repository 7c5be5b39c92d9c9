package com.cytavel.ads.config;

/** The app's location, read by the ad requests each time they are sent. */
public interface HBAdLocationImpl {
    String getAdCode();

    String getCityCode();

    double getLat();

    double getLng();
}
