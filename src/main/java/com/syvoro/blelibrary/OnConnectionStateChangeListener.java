package com.syvoro.blelibrary;

import android.bluetooth.BluetoothGatt;

/**
 * 更具当前连接的状态通知
 */
public interface OnConnectionStateChangeListener {
    /**
     * @param gatt     当前
     * @param status   {@link android.bluetooth.BluetoothGatt}
     * @param newState {@link android.bluetooth.BluetoothGatt}
     */
    void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState);
}
