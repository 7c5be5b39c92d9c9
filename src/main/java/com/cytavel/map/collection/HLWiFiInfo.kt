/*
 * Pairs an optional connected-network snapshot with optional nearby scan results.
 */
package com.cytavel.map.collection

class HLWiFiInfo(
    val wifiConnectionInfo: HLWifiConnection? = null,
    val wifiScanResults: List<HLWiFiScanResult>? = null
)
