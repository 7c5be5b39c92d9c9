/*
 * Receives the intent that brings the user back from another app, passes it to the pending
 * launcher to extract the result, and reports it as BOC_SCHEME through the callback stored in
 * BocEpaySdkMain. After reporting, it broadcasts CLOSE_ACTION so the payment WebView closes, then
 * clears the shared static state.
 */
package com.welmenix.epay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 
 * <br>
 * <strong>功能：不同APP跳转回调界面</strong><br>
 * <br>
 */
public class BocEpaySchemeActivity extends Activity implements ResultCallback {

    /**
     * 
     * <br>
     * <strong>功能：获取跳转返回的字符串，用于回调支付结果</strong><br>
     * <br>
     */
    @Override
    public final void onResult(String result) {
        // If no payment is pending (the callback was already cleared), nothing is reported and no
        // close broadcast is sent.
        if(BocEpaySdkMain.callback != null) {
            BocEpaySdkMain.callback.onResult(BocEpayConstants.BOC_SCHEME, result);
            // 支付完成后通知关闭webview
            Intent intent = new Intent();
            intent.setAction(BocEpayConstants.CLOSE_ACTION);
            sendBroadcast(intent);

        }
        // Clearing both statics makes the result one-shot, so a later redirect or a duplicate
        // intent reports nothing.
        BocEpaySdkMain.callback = null;
        BocEpaySdkMain.launcher = null;
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(BocEpaySdkMain.launcher != null) {
            // handleResult calls back into onResult synchronously, so the result is delivered
            // before finish() runs.
            BocEpaySdkMain.launcher.handleResult(getIntent(), this);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new redirect, not the one that first created the
        // activity.
        setIntent(intent);
        if(BocEpaySdkMain.launcher != null) {
            BocEpaySdkMain.launcher.handleResult(getIntent(), this);
        }
    }
}
