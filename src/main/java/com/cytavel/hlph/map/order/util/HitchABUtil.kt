package com.cytavel.hlph.map.order.util

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager

object HitchABUtil {
    /** Whether the driver's order map uses its reworked look; off when the setting can't be read. */
    fun isMapUIReform(context: Context): Boolean = runCatching {
        ConfigCenterManager.getInstance().getModuleConfig("hitch").getBoolean("map_ui_reform", false) ?: false
    }.getOrDefault(false)
}
