package com.cytavel.hlph.map.order.driver

import android.content.Context
import com.blankj.utilcode.util.Utils

/** The preferences file of the hitch map switches. */
const val HITCH_API_ENABLE = "hitch_api_enable"

/** Whether the driver order map draws its routes through the hello map route service. */
const val HITCH_ENABLE_HELLO_MAP_ROUTE = "hitch_enable_hello_map_route"

/**
 * Reads the hitch map's switches from the app's shared preferences.
 */
object HitchPhBaseSp {

    fun getBoolean(name: String, key: String, defaultValue: Boolean): Boolean =
        Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defaultValue)
}
