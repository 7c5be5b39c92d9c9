package com.cytavel.apm.matrix.battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.TrafficStats
import android.os.BatteryManager
import android.os.Process

/** The app's network traffic since boot, in KB; negative where the device does not count it. */
fun getNetFlow(context: Context): Long {
    val uid = Process.myUid()
    return (TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid)) / 1024
}

/** The battery's current draw, in mA. */
internal fun BatteryMetricManager.getElectricityNow(): Int =
    mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000

/** The battery's temperature, in tenths of a degree Celsius. */
internal fun BatteryMetricManager.getBatteryTemp(): Int =
    context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        ?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0

/** The charge left, in percent. */
fun getBatteryLeft(batteryManager: BatteryManager): Int =
    batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
