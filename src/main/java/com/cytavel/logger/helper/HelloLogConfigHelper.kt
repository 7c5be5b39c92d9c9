/*
 * Reads boolean switches from the "Platform" module of the config center, falling back to false
 * when the module or key is missing.
 */
package com.cytavel.logger.helper

import com.cytavel.configcenterclient.ConfigCenterManager

object HelloLogConfigHelper {
    private val configAccessor = ConfigCenterManager.getInstance().getModuleConfig("Platform")
    private const val routeUploadDefault = false
    private const val mpassDefault = false

    fun isRouteNetworkLogUploadInTime(): Boolean {
        return configAccessor?.getValue("route_network_log_upload_in_time", routeUploadDefault) ?: routeUploadDefault
    }

    @Deprecated("")
    fun isMpassLogFetcherEnabled(): Boolean {
        return configAccessor?.getValue("mpass_log_fetcher_enable", mpassDefault) ?: mpassDefault
    }

    fun isMmapConfigEnabled() : Boolean{
        // Unlike the other switches, this looks up the module config on every call instead of
        // using the accessor cached at object initialisation.
        return ConfigCenterManager.getInstance().getModuleConfig("Platform")?.getValue("logfetcher_enable_mmap",false) ?: false
    }

    fun isMmapEnabled() : Boolean{
        return isMmapConfigEnabled()
    }
}
