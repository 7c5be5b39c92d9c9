/*
 * Builds H5 page URLs from whatever environment DriverAuthComponent holds at the time of the call.
 * It can also swap the hitch base path for one of two other H5 base paths.
 */
package com.alnovel.business.helper

import com.alnovel.business.environment.h5.DriverAuthH5Config.HELLO_BIKE_HITCH_H5_URL
import com.alnovel.business.environment.h5.DriverAuthH5Config.HITCH_DRIVER_APPLY_H5_URL
import com.alnovel.business.environment.h5.DriverAuthH5Config.HITCH_MAIN_H5_URL
import com.alnovel.business.environment.server.DriverAuthComponent

object DriverAuthH5Helper {

    fun resolveUrl(page: String): String {
        return DriverAuthComponent.h5Environment.getUrl(page)
    }

    fun toHitchMainUrl(page: String): String {
        // replace changes nothing unless the resolved URL contains the hitch base path. A URL from
        // any other base comes back unchanged, and the same holds for toDriverApplyUrl.
        return resolveUrl(page).replace(HELLO_BIKE_HITCH_H5_URL, HITCH_MAIN_H5_URL)
    }

    fun toDriverApplyUrl(page: String): String {
        return resolveUrl(page).replace(HELLO_BIKE_HITCH_H5_URL, HITCH_DRIVER_APPLY_H5_URL)
    }
}
