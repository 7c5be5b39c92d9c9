// Stand-in for the NetEase mobsec SDK's SystemIdentifiers (not served): the string routines hand the
// characters back as they stand (the SDK's decoding is not rebuilt), property and package look-ups go to
// the in-tree DeviceIdUtils, and the vendor id services of a phone's system are not on this host (null).
package com.netease.mobsec.deviceid;

import android.content.Context;

import com.netease.mobsec.xs.DeviceIdUtils;

import java.io.Closeable;

public class SystemIdentifiers {
    public static String decode(char[] chars, String key) {
        return new String(chars);
    }

    public static String decodeInterfaceToken(char[] chars, String key) {
        return new String(chars);
    }

    public static String getTargetPackageName(Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }

    public static void closeQuietly(Closeable closeable) {
        DeviceIdUtils.closeQuietly(closeable);
    }

    public static String getProperty(String key, String defaultValue) {
        return DeviceIdUtils.getSystemProperty(key, defaultValue);
    }

    public static String getVendorIdA(Context context) { return null; }
    public static String getVendorIdB(Context context) { return null; }
    public static String getVendorIdC(Context context) { return null; }
    public static String getVendorIdD(Context context) { return null; }
    public static String getVendorIdE(Context context) { return null; }
    public static String getVendorIdF(Context context) { return null; }
    public static String getVendorIdG(Context context) { return null; }
    public static String getVendorIdH(Context context) { return null; }
    public static String getVendorIdI(Context context) { return null; }
    public static String getVendorIdJ(Context context) { return null; }
    public static String getVendorIdK(Context context) { return null; }
    public static String getVendorIdL(Context context) { return null; }
    public static String getVendorIdM(Context context) { return null; }
}
