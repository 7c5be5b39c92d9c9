package com.cytavel.bundlelibrary.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.telephony.TelephonyManager

/**
 * Device facts that go with a request for risk control. Each is a string; "" when the system
 * gives nothing or refuses (the caller checks the privacy agreement and the phone permission).
 */
object DeviceInfoUtils {

    /** "1" while the phone roams on another network, else "0". */
    @JvmStatic
    fun getRoamState(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        return if (tm.isNetworkRoaming) "1" else "0"
    }

    /** The battery level in percent, from the sticky battery broadcast. */
    @JvmStatic
    fun getBatteryLevel(context: Context): String {
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return ""
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        return if (level < 0 || scale <= 0) "" else (level * 100 / scale).toString()
    }

    /** The radio's capability: the phone type and the data network type. */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getCapability(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        return try {
            "${tm.phoneType},${tm.dataNetworkType}"
        } catch (e: SecurityException) {
            ""
        }
    }

    /** The SIM's subscriber id; Android 10 and later refuse it to apps, which gives "". */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getIMSI(): String = ""

    /** The connected Wi-Fi network's name, without the quotes the system adds. */
    @JvmStatic
    fun getWifiSSID(context: Context): String {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return ""
        val ssid = wm.connectionInfo?.ssid ?: return ""
        return if (ssid == WifiManager.UNKNOWN_SSID) "" else ssid.trim('"')
    }
}
