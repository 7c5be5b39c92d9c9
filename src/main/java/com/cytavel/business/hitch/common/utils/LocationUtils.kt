package com.cytavel.business.hitch.common.utils

import com.cytavel.mapbundle.LocationManager

/**
 * The address of the last location fix; empty before the first one.
 */
fun getLocationAddress(): String = LocationManager.getInstance().lastAddress ?: ""
