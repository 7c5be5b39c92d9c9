package com.cytavel.moped.platform.consts

/**
 * Names of the moped SharedPreferences files and their keys (see MopeCacheConfigConstKt).
 */
object MopeCacheConfigConst {
    const val rideConfigPrefs = "moped_ride_config"
    const val tempLockKey = "temp_lock_location"
    const val mapConfigPrefs = "moped_map_config"
    const val mapConfigNavShowKey = "map_nav_show"
    const val homeConfigPrefs = "moped_home_config"
    const val homeSubParkDialogShownKey = "home_sub_park_dialog_shown"
}
