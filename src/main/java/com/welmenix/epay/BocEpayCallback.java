package com.welmenix.epay;

/**
 * 
 * <br>
 * <strong>功能：获取支付结果接口</strong><br>
 * <br>
 */
public interface BocEpayCallback {

    /**
     * 
     * <br>
     * <strong>功能：获取支付结果，内部回调</strong><br>
     * <strong>参数：</strong><br>
     * scheme:BocEpayConstants.BOC_SCHEME 表示web版中国银行APP支付回调;BocEpayConstants.ALIPAY_SCHEME
     * 表示支付宝APP支付回调;<br>
     * result：;BocEpayConstants.SUCCESS 表示支付成功;BocEpayConstants.CANCEL 表示支付取消;BocEpayConstants.FAIL
     * 表示支付失败;<br>
     */
    void onResult(String scheme, String result);
}
