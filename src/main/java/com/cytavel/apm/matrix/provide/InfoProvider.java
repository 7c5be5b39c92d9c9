package com.cytavel.apm.matrix.provide;

/**
 * The app's user, location and build values that APM records carry, asked for at record time.
 */
public interface InfoProvider {
    String adCode();

    String appKey();

    String buildCode();

    String channelId();

    String cityCode();

    String cityName();

    double latitude();

    double longtitude();

    String userId();

    String userNewId();

    String fingerprint();
}
