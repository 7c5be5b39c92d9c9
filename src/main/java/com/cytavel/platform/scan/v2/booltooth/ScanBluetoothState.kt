package com.cytavel.platform.scan.v2.booltooth

import android.bluetooth.BluetoothAdapter

/**
 * The adapter states that BluetoothAdapter.ACTION_STATE_CHANGED carries in EXTRA_STATE.
 */
enum class ScanBluetoothState(val value: Int) {
    STATE_OFF(BluetoothAdapter.STATE_OFF),
    STATE_TURNING_ON(BluetoothAdapter.STATE_TURNING_ON),
    STATE_ON(BluetoothAdapter.STATE_ON),
    STATE_TURNING_OFF(BluetoothAdapter.STATE_TURNING_OFF),
    STATE_UNKNOWN(-1);

    companion object {
        /** Any value that is not an adapter state, such as the -1 of a missing extra, is STATE_UNKNOWN. */
        @JvmStatic
        fun fromValue(value: Int): ScanBluetoothState = values().firstOrNull { it.value == value } ?: STATE_UNKNOWN
    }
}
