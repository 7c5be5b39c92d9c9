/*
 * Top-level helpers that read the platform Bluetooth adapter through SystemUtils; BluetoothManager
 * uses them to decide whether the tips are still needed.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.content.Context

import com.cytavel.publicbundle.utils.SystemUtils
import com.syvoro.blelibrary.BleUtil

/**
 * 蓝牙相关工具函数
 */

/**
 * 检查设备是否支持蓝牙
 */
fun isBleSupported(context: Context?): Boolean {
    val bluetoothAdapter = SystemUtils.getBluetoothAdapter(context)
    // A null adapter makes the device count as unsupported.
    return BleUtil.a(context) && bluetoothAdapter != null
}

/**
 * 检查蓝牙是否已开启
 */
fun isBluetoothEnabled(context: Context?): Boolean {
    // A null adapter yields false instead of throwing.
    return SystemUtils.getBluetoothAdapter(context)?.isEnabled ?: return false
}

/**
 * 检查蓝牙是否可用（支持且已开启）
 */
fun isBluetoothReady(context: Context): Boolean {
    return isBleSupported(context) && isBluetoothEnabled(context)
}
