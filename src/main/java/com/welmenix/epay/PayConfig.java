package com.welmenix.epay;

/**
 * <br>
 * <strong>功能：中国银行WebSDK支付页面地址，支付报文以POST方式提交到此地址</strong><br>
 */
public class PayConfig {

    public static final String URL = "https://ebspay.boc.cn/PGWPortal/B2CMobileRecvOrder.do";
}
