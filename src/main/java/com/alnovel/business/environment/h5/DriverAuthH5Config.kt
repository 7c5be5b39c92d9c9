package com.alnovel.business.environment.h5

/**
 * DriverAuthH5Helper swaps the first base for the other two, so each must stay a full prefix
 * ending in a slash.
 */
object DriverAuthH5Config {

    /**
     * h5 base path
     */
    const val HELLO_BIKE_HITCH_H5_URL = "https://m.rides.example/AppRidesHitchH5/"

    /**
     * h5 base path
     */
    const val HITCH_MAIN_H5_URL = "https://m.rides.example/AppHitchMainH5/"

    /**
     * h5 base path
     */
    const val HITCH_DRIVER_APPLY_H5_URL = "https://m.rides.example/AppHitchDriverApplyH5/"

    /**
     * condition tag
     */
    const val DRIVER_APPLY_SIMPLIFIED_TAG = "driver-apply-simplified"
}
