/*
 * Reads module settings and A/B tweak flags from the config center. Any exception thrown during a
 * lookup is turned into a fallback value instead of reaching the caller.
 */
package com.cytavel.vehiclemap.config

import com.cytavel.configcenterclient.AbTweaks
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ModuleConfigAccessor

object VehicleTangramConfig {

    private const val hitchModule = "hitch"
    private const val ecoExpressModule = "eco_express"

    /**
     * Defaults to the eco_express module; the hotspot distance getter passes hitchModule
     * explicitly.
     */
    private fun getModuleAccessor(name: String = ecoExpressModule): ModuleConfigAccessor? {
        return try {
            ConfigCenterManager.getInstance().getModuleConfig(name)
        } catch (e: Exception) {
            null
        }
    }

    private fun getAbTweaks(): AbTweaks? {
        return try {
            ConfigCenterManager.getInstance().getAbTweaks()
        } catch (e: Exception) {
            null
        }
    }

    private const val hotSpotAdsorptionDistanceKey = "economic_hot_spot_adsorption_distance"
    /**
     * The distance is stored as a string, so a missing module, a missing key, or non-numeric text
     * such as "30m" all yield 30.
     */
    fun getHotSpotAdsorptionDistance(): Int {
        return getModuleAccessor(hitchModule)
            ?.getString(hotSpotAdsorptionDistanceKey, "30")
            ?.toIntOrNull() ?: 30
    }


    // 默认关闭
    fun getBooleanConfig(key: String, default: Boolean = false): Boolean {
        // Any exception from the config center yields false whatever default is; default only
        // applies inside the cached tweak lookup.
        return try {
            ConfigCenterManager.getInstance().getAbTweaks().getCachedBooleanTweak(key, default).getValue()
        } catch (e: Exception) {
            false
        }
    }
}
