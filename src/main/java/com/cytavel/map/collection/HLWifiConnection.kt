/*
 * Snapshot of the connected access point, with signal strength and link speed.
 */
package com.cytavel.map.collection

class HLWifiConnection(
    val isConnected: Boolean = false,
    val ssid: String? = null,
    val bssid: String? = null,
    val rssi: Int? = null,
    val linkSpeed: Int? = null
)
