package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey

/**
 * The platform driver home's stored values, per user.
 */
interface PlatformSp {

    /** The container key of the driver home's top tab that was left last. */
    @get:SpKey(isUserKey = true, key = "key_platform_driver_home_tab")
    @set:SpKey(isUserKey = true, key = "key_platform_driver_home_tab")
    var platformDriverHomeTab: String
}
