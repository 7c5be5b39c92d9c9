package com.welmenix.epay;

/**
 * <br>
 * <strong>功能：中国银行WebSDK支付页面地址，支付报文以POST方式提交到此地址</strong><br>
 * 地址由系统属性 bocepay.url 给出，默认指向本机。
 */
public class PayConfig {

    public static final String URL = System.getProperty("bocepay.url", "http://127.0.0.1:8080/PGWPortal/B2CMobileRecvOrder.do");
}
