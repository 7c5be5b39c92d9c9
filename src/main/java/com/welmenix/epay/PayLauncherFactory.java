/*
 * Builds the PayLauncher for BocEpaySdkMain; each call returns a new PayLauncherImpl holding the
 * activity, URL and order data.
 */
package com.welmenix.epay;

import android.app.Activity;

/**
 * 由Factory对象来创建一个PayLauncher对象
 * <br>
 * <strong>功能：Launcher的工厂</strong><br>
 * <br>
 */
public final class PayLauncherFactory {

    public static PayLauncher createLauncher(Activity activity, String url, String orderData) {
        return new PayLauncherImpl(activity, url, orderData);
    }
}
