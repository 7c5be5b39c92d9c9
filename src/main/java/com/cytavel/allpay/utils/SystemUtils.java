package com.cytavel.allpay.utils;

import android.content.Context;

import com.cytavel.bundlelibrary.util.SysUtils;

/**
 * System helpers of the pay screens: whether the Alipay app is on the device, and the context the
 * pay activities attach (font scale kept at 1, as the app's other screens).
 */
public class SystemUtils {

    private static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    public static boolean isAlipayInstalled(Context context) {
        return com.cytavel.publicbundle.utils.SystemUtils.isAppInstalled(context, ALIPAY_PACKAGE_NAME);
    }

    public static Context wrapContext(Context base) {
        return SysUtils.wrapContext(base);
    }
}
