/*
 * Entry point that validates the caller's arguments, stores the caller's callback and a new
 * PayLauncher in static fields, then starts either the web flow or the bank-app flow. Those two
 * static fields are the only link to BocEpaySchemeActivity and BocEpayWebViewActivity, which read
 * them when a result arrives and set both back to null. Because of this, only one payment can be
 * pending at a time, and a new call to pay replaces any earlier callback.
 */
package com.welmenix.epay;

import android.app.Activity;
import android.text.TextUtils;

/**
 * <br>
 * <strong>功能：提供静态的pay方法 跳转中国银行BOCSDK进行支付</strong><br>
 * <br>
 */
public class BocEpaySdkMain {

    public static BocEpayCallback callback = null;

    public static PayLauncher launcher = null;

    /**
     * <br>
     * <strong>功能：打开SDK界面提供支付</strong><br>
     * <strong>参数：</strong><br>
     * activity应用进程上下文; poatString：支付报文; callback：回调界面;<br>
     */
    public static void pay(Activity context, String poatString, BocEpayCallback callback) {

        // Uses the default address from PayConfig.URL; the four-argument overload lets the caller
        // post to another URL.
        startWebPay(context, poatString, callback);
    }

    public static void pay(Activity context, String poatString, String url, BocEpayCallback callback) {
        startWebPay(context, poatString, url, callback);
    }

    public static void payIfAppInstalled(Activity context, String poatString, BocEpayCallback callback) {
        // If no app handles the bank scheme, this returns quietly, with no exception and no
        // callback.
        if(PayUtils.isBocAppInstalled(context)) {
            startAppPay(context, poatString, callback);
        }
    }

    /**
     * <br>
     * <strong>功能：静态函数中国银行BOCWebSDK跳转</strong><br>
     * <strong>参数：</strong><br>
     * activity应用进程上下文; poatString：支付报文; callback：回调界面; <br>
     */
    private static void startWebPay(Activity context, String poatString, BocEpayCallback callback) {
        startWebPay(context, poatString, PayConfig.URL, callback);
    }

    private static void startWebPay(Activity context, String poatString, String url, BocEpayCallback callback) {

        // 参数校验
        if(context == null) {
            // Arguments are checked in the order context, callback, poatString, and the first one
            // that fails throws; a null or empty poatString is rejected.
            throw new IllegalArgumentException("context参数不能为空");
        }
        if(callback == null) {
            throw new IllegalArgumentException("Callback参数不能为空");
        }
        if(TextUtils.isEmpty(poatString)) {
            throw new IllegalArgumentException("poatString参数不能为空");
        }

        // The callback must be stored before the launcher starts, because the activities it opens
        // read BocEpaySdkMain.callback to report the result.
        BocEpaySdkMain.callback = callback;
        launcher = PayLauncherFactory.createLauncher(context, url, poatString);
        launcher.startPay();
    }

    private static void startAppPay(Activity context, String poatString, BocEpayCallback callback) {

        // 参数校验
        if(context == null) {
            throw new IllegalArgumentException("context参数不能为空");
        }
        if(callback == null) {
            throw new IllegalArgumentException("Callback参数不能为空");
        }
        if(TextUtils.isEmpty(poatString)) {
            throw new IllegalArgumentException("poatString参数不能为空");
        }

        BocEpaySdkMain.callback = callback;
        // PayConfig.URL is passed only to fill the launcher's constructor; startAppPay builds its
        // target from poatString alone.
        launcher = PayLauncherFactory.createLauncher(context, PayConfig.URL, poatString);
        launcher.startAppPay();
    }
}
