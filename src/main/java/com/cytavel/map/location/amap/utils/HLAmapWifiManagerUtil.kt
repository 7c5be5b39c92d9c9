package com.cytavel.map.location.amap.utils

import android.content.Context
import android.net.wifi.WifiManager

object HLAmapWifiManagerUtil {
    /** Whether Wi-Fi is on; false where the device has no Wi-Fi service. */
    fun isWifiEnabled(context: Context): Boolean {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return wifiManager?.isWifiEnabled ?: false
    }
}
