/*
 * Callback telling whether Wi-Fi needs to be switched on.
 */
package com.cytavel.map.location.amap.inter

interface HLAmapOnNeedOpenWifiListener {
    fun onNeedOpenWifi(isNeedOpenWifi:Boolean)
}
