package com.welmenix.epay;

import android.content.Intent;

/**
 * <br>
 * <strong>功能：支付发起接口</strong><br>
 */
public interface PayLauncher {

    /**
     * 
     * <br>
     * <strong>功能：WebView界面WebSDK跳转</strong><br>
     * <br>
     */
    void startPay();

    /**
     * <br>
     * <strong>功能：处理跳转返回的结果</strong><br>
     * <br>
     */
    void handleResult(Intent results, ResultCallback callback);

    /**
     * 
     * <br>
     * <strong>功能：跳转APP对应客户端</strong><br>
     * <br>
     */
    void startAppPay();
}
