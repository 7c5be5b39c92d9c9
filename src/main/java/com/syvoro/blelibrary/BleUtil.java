package com.syvoro.blelibrary;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 蓝牙能力检查
 */
public class BleUtil {
    /**
     * Whether the device has Bluetooth Low Energy; false for a null context.
     */
    public static boolean a(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
