/*
 * Holds the app key for the Tencent map location service as a compile-time constant.
 */
package com.cytavel.map.location.tencent.config

internal object TencentKey {
   const val APP_KEY = "YOUR_TENCENT_MAP_KEY"
}
