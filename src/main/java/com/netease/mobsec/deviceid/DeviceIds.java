/*
 * Chooses where to read a device identifier from, based on manufacturer, brand, product, display
 * string, system properties and API level, with the build fields captured once in static fields.
 * getDeviceId first tries a bound IIdService on matching vendors with Android 10 or later. Next it
 * tries Settings.Global values when PackageChecker reports its service present. Unless certain
 * vendors or a property match, it then walks a chain of vendor checks that each delegate to a
 * SystemIdentifiers, DeviceIdService or DeviceIdFallback getter. Remaining devices use
 * DeviceIdHelper's cached settings or its direct query. The predicate helpers compare constants
 * from decodeString with the uppercased build fields, mostly through matchesVendor.
 */
package com.netease.mobsec.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceIds {

    static {
        // API 29 is Android 10 and API 28 is Android 9. Locale.ROOT keeps the uppercasing
        // independent of the device locale, so a Turkish locale cannot turn "i" into a dotted
        // capital and break later equality checks.
        int sdkInt = Build.VERSION.SDK_INT;
        IS_ANDROID_Q = sdkInt >= 29;
        IS_ANDROID_P = sdkInt >= 28;
        MANUFACTURER_UPPER = Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        BRAND_UPPER = Build.BRAND.toUpperCase(Locale.ROOT);
        PRODUCT_UPPER = Build.PRODUCT.toUpperCase(Locale.ROOT);
    }

    public static final boolean IS_ANDROID_Q;
    public static final boolean IS_ANDROID_P;

    public static final String MANUFACTURER_UPPER;
    public static final String BRAND_UPPER;
    public static final String PRODUCT_UPPER;

    public static String getDeviceId(Context context) {
        // On the main thread this throws instead of returning null, unlike
        // DeviceIdService.getServiceId.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException(decodeString(new char[]{}, ""));
        }
        if (matchesVendor(decodeString(new char[]{}, "")) && IS_ANDROID_Q) {
            BinderHolder holder;
            String id;
            try {
                // The result is discarded. If the package is absent, the thrown exception reaches
                // the outer catch and null is returned.
                context.getPackageManager().getPackageInfo(SystemIdentifiers.decode(new char[]{}, ""), 0);
                Intent intent = new Intent();
                intent.setAction(SystemIdentifiers.decode(new char[]{}, ""));
                intent.setComponent(new ComponentName(SystemIdentifiers.decode(new char[]{}, ""),
                        SystemIdentifiers.decode(new char[]{}, "")));
                holder = new BinderHolder();
                // Flag 1 is BIND_AUTO_CREATE. A failed bind returns null without unbinding.
                if (!context.bindService(intent, holder, 1)) {
                    return null;
                }
                try {
                    IBinder binder = holder.getBinder();
                    int transactionCode = IIdService.Stub.TRANSACTION_CODE;
                    IIdService service;
                    if (binder == null) {
                        service = null;
                    } else {
                        IInterface localInterface = binder.queryLocalInterface("");
                        service = localInterface != null && localInterface instanceof IIdService
                                ? (IIdService) localInterface : new IIdService.Stub.Proxy(binder);
                    }
                    // If the binder was null, service is null and this call throws
                    // NullPointerException. The catch below then unbinds and returns null.
                    id = service.getId();
                } catch (Exception e) {
                    context.unbindService(holder);
                    return null;
                } catch (Throwable t) {
                    try {
                        context.unbindService(holder);
                    } catch (Exception ignored) {
                    }
                    throw t;
                }
            } catch (Exception e) {
                return null;
            }
            // On success the binding is released, and the id is returned whether or not unbinding
            // throws.
            try {
                context.unbindService(holder);
                return id;
            } catch (Exception e) {
                return id;
            }
        }
        if ((matchesVendor(decodeString(new char[]{}, ""))
                || !TextUtils.isEmpty(SystemIdentifiers.getProperty(decodeString(new char[]{}, ""), "")))
                && IS_ANDROID_Q
                && PackageChecker.isServicePresent(context)) {
            DeviceIdHelper.IdResult info;
            // Below API 24 this branch returns null and makes no direct query. Both settings must
            // be non-empty, and the flag is parsed with Boolean.parseBoolean, so only "true" in
            // any case counts as true. Only the id is returned.
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    String id = Settings.Global.getString(context.getContentResolver(), PackageChecker.ID_SETTING_KEY);
                    String flag = Settings.Global.getString(context.getContentResolver(), PackageChecker.FLAG_SETTING_KEY);
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(flag)) {
                        info = new DeviceIdHelper.IdResult(id, Boolean.parseBoolean(flag));
                    } else {
                        info = null;
                    }
                } catch (Throwable t) {
                    info = null;
                }
            } else {
                info = null;
            }
            return info == null ? null : info.id;
        }
        // In this chain the first check that holds returns its getter's result even when that
        // result is null, so later checks are never tried and the order decides the source. Most
        // checks need API 29, the group D and manufacturer checks need 28, and hasVendorOrFlag
        // needs 32.
        if (!(matchesVendor(decodeString(new char[]{}, "")) || matchesVendor(decodeString(new char[]{}, "")))
                && TextUtils.isEmpty(SystemIdentifiers.getProperty(decodeString(new char[]{}, ""), ""))) {
            if (isVendorGroupA() && IS_ANDROID_Q) {
                return SystemIdentifiers.getVendorIdA(context);
            }
            if (isDisplayMatch() && IS_ANDROID_Q) {
                return SystemIdentifiers.getVendorIdB(context);
            }
            if (isBrandOnly() && IS_ANDROID_Q) {
                return SystemIdentifiers.getVendorIdC(context);
            }
            if (matchesProductGroup() && IS_ANDROID_Q) {
                return DeviceIdService.getServiceId(context);
            }
            if (isVendorGroupB() && IS_ANDROID_Q) {
                return SystemIdentifiers.getVendorIdD(context);
            }
            if (isVendorGroupD() && IS_ANDROID_P) {
                return DeviceIdFallback.getFallbackId(context);
            }
            if ((matchesManufacturerGroup() || hasPackageProperty()) && IS_ANDROID_P) {
                return SystemIdentifiers.getVendorIdM(context);
            }
            if (isVendorGroupE() && IS_ANDROID_Q) {
                String id = SystemIdentifiers.getVendorIdE(context);
                // The first source is accepted only if it has at least 32 characters. Otherwise
                // the method returns the second source's result, whatever it is.
                if (id != null && id.length() >= 32) {
                    return id;
                }
                return SystemIdentifiers.getVendorIdF(context);
            }
            if ((decodeString(new char[]{}, "").equals(MANUFACTURER_UPPER) || checkPackageVendor()) && IS_ANDROID_Q) {
                return SystemIdentifiers.getVendorIdL(context);
            }
            if (isVendorGroupC() && IS_ANDROID_Q) {
                return SystemIdentifiers.getVendorIdG(context);
            }
            if (isTargetVendor() && IS_ANDROID_Q) {
                return SystemIdentifiers.getVendorIdH(context);
            }
            if (decodeString(new char[]{}, "").equals(MANUFACTURER_UPPER) && IS_ANDROID_Q) {
                return SystemIdentifiers.getVendorIdI(context);
            }
            if (decodeString(new char[]{}, "").equals(MANUFACTURER_UPPER) && IS_ANDROID_Q) {
                return SystemIdentifiers.getVendorIdJ(context);
            }
            if (hasVendorOrFlag() && Build.VERSION.SDK_INT >= 32) {
                return SystemIdentifiers.getVendorIdK(context);
            }
            return null;
        }
        String idKey = DeviceIdHelper.ID_SETTING_KEY;
        DeviceIdHelper.IdResult info;
        // Prefer the values cached in the global settings, otherwise query them directly
        settings:
        {
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    String id = Settings.Global.getString(context.getContentResolver(), DeviceIdHelper.ID_SETTING_KEY);
                    String flag = Settings.Global.getString(context.getContentResolver(), DeviceIdHelper.FLAG_SETTING_KEY);
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(flag)) {
                        DeviceIdHelper.executor.execute(new IdRefreshTask(context));
                        info = new DeviceIdHelper.IdResult(id, Boolean.parseBoolean(flag));
                        break settings;
                    }
                } catch (Throwable t) {
                }
            }
            info = DeviceIdHelper.getIdResult(context);
        }
        return info == null ? null : info.id;
    }

    // Decodes the obfuscated characters in place using the given key
    public static String decodeString(char[] chars, String key) {
        // Same shape as DeviceIdService.decodeString but with different constant offsets (254 and
        // 2 instead of 35 and 221), so the two methods give different results for the same input.
        int keyLength = key.length();

        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            if (c > 255) {
                chars[i] = (char) ((c ^ key.charAt(i % keyLength) & 255) & '\uffff');
            } else {
                int value = (c << 7 | c >> 1 & 255) & 255;
                value = (value + i & 255 ^ i) & 255;
                value = (value + 254) & 255;
                value = (value << 7 & 255 ^ value >> 1 & 255) & 255;
                value = (value - 2) & 255;
                value = ((value << 5 & 255 | value >> 3 & 255) & 255 ^ key.charAt(i % keyLength) & 255) & 255;
                chars[i] = (char) value;
            }
        }

        return new String(chars);
    }

    public static boolean isTargetVendor() {
        return matchesVendor(decodeString(new char[]{}, ""));
    }

    /**
     * An empty value never matches, even when a build field is empty. Otherwise the value may
     * equal either the manufacturer or the brand.
     */
    public static boolean matchesVendor(String value) {
        if (value.isEmpty()) {
            return false;
        } else {
            return value.equals(MANUFACTURER_UPPER) || value.equals(BRAND_UPPER);
        }
    }

    public static boolean checkPackageVendor() {
        String value = SystemIdentifiers.getProperty(decodeString(new char[]{}, ""), decodeString(new char[]{}, ""));
        // Reads a property with a default value and requires it to be non-empty and equal to a
        // constant, ignoring case.
        return !TextUtils.isEmpty(value) && decodeString(new char[]{}, "").equalsIgnoreCase(value);
    }

    public static boolean isVendorGroupA() {
        return matchesVendor(decodeString(new char[]{}, "")) || matchesVendor(decodeString(new char[]{}, "")) || matchesVendor(decodeString(new char[]{}, ""));
    }

    public static boolean isDisplayMatch() {
        // Build.DISPLAY is uppercased on each call and checked for a substring rather than
        // equality.
        return matchesVendor(decodeString(new char[]{}, "")) || Build.DISPLAY.toUpperCase(Locale.ROOT).contains(decodeString(new char[]{}, ""));
    }

    public static boolean hasPackageProperty() {
        return !TextUtils.isEmpty(SystemIdentifiers.getProperty(decodeString(new char[]{}, ""), ""));
    }

    public static boolean hasVendorOrFlag() {
        return !TextUtils.isEmpty(SystemIdentifiers.getProperty(decodeString(new char[]{}, ""), "")) || decodeString(new char[]{}, "").equals(MANUFACTURER_UPPER);
    }

    public static boolean isBrandOnly() {
        return matchesVendor(decodeString(new char[]{}, ""));
    }

    /**
     * Compares only the manufacturer for equality, checks the product for a prefix, or accepts any
     * non-empty property value.
     */
    public static boolean matchesProductGroup() {
        return decodeString(new char[]{}, "").equals(MANUFACTURER_UPPER) || decodeString(new char[]{}, "").equals(MANUFACTURER_UPPER) || decodeString(new char[]{}, "").equals(MANUFACTURER_UPPER) || PRODUCT_UPPER.startsWith(decodeString(new char[]{}, "")) || !TextUtils.isEmpty(SystemIdentifiers.getProperty(decodeString(new char[]{}, ""), ""));
    }

    public static boolean isVendorGroupB() {
        return matchesVendor(decodeString(new char[]{}, ""));
    }

    public static boolean isVendorGroupC() {
        return matchesVendor(decodeString(new char[]{}, "")) || matchesVendor(decodeString(new char[]{}, ""));
    }

    public static boolean isVendorGroupD() {
        return matchesVendor(decodeString(new char[]{}, "")) || !TextUtils.isEmpty(SystemIdentifiers.getProperty(decodeString(new char[]{}, ""), ""));
    }

    public static boolean matchesManufacturerGroup() {
        // These are plain equality checks without matchesVendor's empty-value guard. Three compare
        // the manufacturer and one compares the brand.
        return decodeString(new char[]{}, "").equals(MANUFACTURER_UPPER) || decodeString(new char[]{}, "").equals(MANUFACTURER_UPPER) || decodeString(new char[]{}, "").equals(MANUFACTURER_UPPER) || decodeString(new char[]{}, "").equals(BRAND_UPPER);
    }

    public static boolean isVendorGroupE() {
        return matchesVendor(decodeString(new char[]{}, ""));
    }
}
