/*
 * Shared constants for map POI loading and business types. A map style id is chosen once, based on
 * the current environment.
 */
package com.cytavel.vehiclemap.component.config

import android.text.TextUtils
import com.cytavel.gateway.EnvironmentManger

const val ECO_PLATFORM_NAME = "eco_android_platform"
const val ECO_PLATFORM_KEY = "YOUR_ECO_PLATFORM_KEY"
const val HITCH_PLATFORM_NAME = "hitch_android_platform"
const val HITCH_PLATFORM_KEY = "YOUR_HITCH_PLATFORM_KEY"

const val DEFAULT_ZOOM_FLOAT = 100.0f
const val DEFAULT_SEARCH_RADIUS = 200
const val DEFAULT_PAGE_SIZE = 100
const val DEFAULT_TIMEOUT = 30
const val DEFAULT_MAP_ZOOM = 17.0f
const val DEFAULT_MIN_COUNT = 5
// Both environments currently share the same style id
val GD_MAP_STYLE_ID by lazy {
    // The lazy value is fixed at first access, and later environment changes are ignored. A null
    // or non-"pro" environment gives the test id.
    if (TextUtils.equals(EnvironmentManger.getInstance().getEnvironment(), "pro")) {
        GD_MAP_STYLE_ID_PRO
    } else {
        GD_MAP_STYLE_ID_TEST
    }
}
fun mapPoiStyleId(): String = GD_MAP_STYLE_ID

const val GD_MAP_STYLE_ID_PRO = "7c434ea8bee729d7e31331db9253f396"
const val GD_MAP_STYLE_ID_TEST = "7c434ea8bee729d7e31331db9253f396"

const val DEFAULT_MAX_COUNT = 5
const val DEFAULT_MIN_LEVEL = 2

const val BIZ_TYPE_ONE = "1"
const val BIZ_TYPE_TWO = "2"
