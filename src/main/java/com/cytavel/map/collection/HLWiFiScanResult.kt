/*
 * One nearby access point, with signal level and an epoch-millisecond timestamp.
 */
package com.cytavel.map.collection

class HLWiFiScanResult(
    val ssid: String? = null,
    val bssid: String? = null,
    val level: Int? = null,
    val timestamp: Long? = null
)
