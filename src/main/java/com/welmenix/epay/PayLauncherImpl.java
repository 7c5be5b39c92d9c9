/*
 * Runs a payment for one order in one of two ways. startPay opens BocEpayWebViewActivity with the
 * encoded order query and the URL to POST it to. startAppPay rewrites the order data into a deep
 * link and opens it. handleResult pulls the jsonData query value from a returning intent and
 * passes it to a ResultCallback.
 */
package com.welmenix.epay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * <br>
 * <strong>功能：发起支付具体实现类</strong><br>
 */
public final class PayLauncherImpl implements PayLauncher {

    private Activity activity = null;

    private String url = null;

    private String orderData = null;

    public PayLauncherImpl(Activity activity, String url, String orderData) {
        this.activity = activity;
        this.url = url;
        this.orderData = orderData;
    }

    @Override
    public final void startPay() {

        // An order that is not valid JSON gives an empty query, and the page is still opened with
        // an empty POST body.
        String postString = PayUtils.buildPayQuery(activity, orderData);

        // webview跳转
        Intent intent = new Intent(activity, BocEpayWebViewActivity.class);
        // 传入POST报文
        intent.putExtra("poststring", postString);
        // 传入支付地址
        intent.putExtra("url", url);
        activity.startActivity(intent);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void handleResult(Intent results, ResultCallback callback) {
        Uri uri = results.getData();
        String str = "";
        if(uri!=null) {
            // When the data URI is null the callback receives ""; when jsonData is missing,
            // getQueryParameter returns null and that null is passed on.
            str = uri.getQueryParameter("jsonData");
        }
        callback.onResult(str);
    }

    @Override
    public final void startAppPay() {
        // Every exception, including a failed launch, is swallowed, so the caller gets no callback
        // on this path.
        try {
            String scheme = PayUtils.convertPayScheme(orderData);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            activity.startActivity(intent);
        } catch(Exception e) {

        }
    }
}
