/*
 * Holds the installed AdsBaseInstaller; until one is set, the debug flag and the tag fall back to
 * a fresh Builder's defaults.
 */
package com.cytavel.ads.library_ads_base.constants

import com.cytavel.ads.library_ads_base.AdsBaseInstaller

object AdsBaseConfig {
    internal var config : AdsBaseInstaller? = null
    fun debugble() = config?.hasDebug ?: AdsBaseInstaller.Builder().hasDebug
    fun tag() = config?.tag ?: AdsBaseInstaller.Builder().tag
}
