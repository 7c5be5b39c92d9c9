/*
 * Connect parameters: the device, a Context, and the autoConnect flag, which defaults to false.
 */
package com.syvoro.blelibrary.newble.dto;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class ConnectTO extends BleTO{
    private BluetoothDevice device;

    /**
     * Shadows BleTO's context: the overridden accessors use this field, so getContext and
     * setContext agree whichever type they are called through, while BleTO's own field stays null.
     */
    private Context context;

    private boolean autoConnect;

    @Override
    public Context getContext() {
        return context;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }
}
