/*
 * Shared string constants: the scheme and result values passed to BocEpayCallback.onResult, order
 * field key names, a version string, and the broadcast action that BocEpaySchemeActivity sends so
 * an open BocEpayWebViewActivity finishes itself.
 */
package com.welmenix.epay;

/**
 * 
 * <br>
 * <strong>功能：常量类</strong><br>
 */
public class BocEpayConstants {

    // Callback方法解析scheme返回值
    public static final String BOC_SCHEME = "bocpay";

    /**
     * Reported only by BocEpayWebViewActivity when the Alipay SDK produced the outcome; page
     * outcomes and results coming back through BocEpaySchemeActivity use BOC_SCHEME.
     */
    public static final String ALIPAY_SCHEME = "bocalipay";

    // Callback方法解析result返回值
    public static final String SUCCESS = "success"; // 成功

    public static final String CANCEL = "cancel"; // 用户点击取消按钮

    public static final String FAIL = "fail"; // 支付失败

    // SDK版本
    public static final String VERSION = "1.0.3";

    public static final String APP_ID_KEY = "appId";

    public static final String PARTNER_ID_KEY = "partnerId";

    public static final String PREPAY_ID_KEY = "prepayId";

    public static final String PACKAGE_VALUE_KEY = "packageValue";

    public static final String NONCE_STR_KEY = "nonceStr";

    public static final String TIME_STAMP_KEY = "timeStamp";

    public static final String SIGN_KEY = "sign";

    // WEBVIEW CLOSE ACTION
    public static final String CLOSE_ACTION = "com.bocpay.close";
}
