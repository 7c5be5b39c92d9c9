/*
 * Result of a connect call: the BluetoothGatt handle and a SUCCESS, FAILURE or TIMEOUT status,
 * both null until set.
 */
package com.syvoro.blelibrary.newble.dto;

import android.bluetooth.BluetoothGatt;

public class ConnectRetTO {
    private BluetoothGatt gatt;
    private Status status;

    public BluetoothGatt getGatt() {
        return gatt;
    }

    /**
     * Maps GATT_SUCCESS to SUCCESS and any other code to FAILURE; it never yields TIMEOUT and
     * leaves the stored status unchanged.
     */
    public Status toStatus(int gattStatus) {
        if (gattStatus == BluetoothGatt.GATT_SUCCESS) {
            return Status.SUCCESS;
        } else {
            return Status.FAILURE;
        }
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        SUCCESS,
        FAILURE,
        TIMEOUT
    }
}
