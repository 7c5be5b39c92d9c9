/*
 * Receives the outcome of one BleLockSearcher search on the main looper: either the matched device
 * or an error code.
 */
package com.syvoro.blelibrary;

import android.bluetooth.BluetoothDevice;

public interface SearchBikeCallback {

    int ERROR_FAILED = 10;
    int ERROR_TIMEOUT = 11;

    void onFound(String bikeNo, BluetoothDevice device);
    void onError(int code);
}
