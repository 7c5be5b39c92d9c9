/*
 * Reads A/B experiment results and turns their version arguments into settings, falling back to
 * hard-coded defaults when an argument is missing or unparsable.
 */
package com.cytavel.map.utils

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.map.cache.GeoCodeCacheConfig

object LbsABUtil {

  /**
   * Caching is on only when isOpen parses to exactly 1; geoCode defaults to 6, and cacheSize is
   * fixed at 30 whatever the experiment says.
   */
  fun getGeoCodeCacheConfig(context: Context): GeoCodeCacheConfig {
    CytaVelAbTest.getInstance().getAbTestResult(
      context, "202312111542146624",
      "202312111542228799"
    ).apply {
      return GeoCodeCacheConfig(
        isOpens = versionArgs?.get("isOpen")?.toIntOrNull() == 1,
        geoCode = versionArgs?.get("geoCode")?.toIntOrNull() ?: 6,
        cacheSize = 30
      )
    }
  }

  /**
   * Unlike getGeoCodeCacheConfig, geoCode defaults to 9 here, and cacheSize comes from the
   * experiment, falling back to 30.
   */
  fun getCacheConfig(context: Context): GeoCodeCacheConfig {
    CytaVelAbTest.getInstance().getAbTestResult(
      context, "202208191505580557",
      "202208191505586019"
    ).apply {
      return GeoCodeCacheConfig(
        isOpens = versionArgs?.get("isOpen")?.toIntOrNull() == 1,
        geoCode = versionArgs?.get("geoCode")?.toIntOrNull() ?: 9,
        cacheSize = versionArgs?.get("cacheSize")?.toIntOrNull() ?: 30
      )
    }
  }

  fun isFeatureOpen(context: Context): Boolean {
    CytaVelAbTest.getInstance().getAbTestResult(
      context, "202312111632091497",
      "202312111632101633"
    ).apply {
      return versionArgs?.get("isOpen")?.toIntOrNull() == 1
    }
  }


  fun getAbType(context: Context): String {
    CytaVelAbTest.getInstance().getAbTestResult(
      context, "202210081111118970",
      "202210081117493929"
    ).apply {
      // Any abType string passes through unchecked; only a missing value gives "v5".
      return versionArgs?.get("abType") ?: "v5"
    }
  }

}
