package com.welmenix.epay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cytavel.atlas.utils.DoubleTapCheck;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

/**
 * <br>
 * <strong>功能：WebView以Post方式跳转</strong><br>
 */
public class BocEpayWebViewActivity extends Activity {

    private WebView webView;

    private ImageView backButton;

    TextView titleView;

    /**
     * Kept so the inner broadcast receiver can finish this activity.
     */
    private BocEpayWebViewActivity self;

    IWXAPI wxApi = null;

    // 加载H5页面是否跳转成功
    boolean isRedirected = false;

    private BroadcastReceiver closeReceiver;

    /**
     * Created during field initialisation on the main thread, so messages sent from the payment
     * thread are handled on the main thread. Any status other than "9000" or "6001", including a
     * null one, counts as FAIL.
     */
    Handler resultHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.resultStatus;
                    // 判断resultStatus 为“9000”则代表 支付成功
                    if(TextUtils.equals(resultStatus, "9000")) {
                        // "支付成功";
                        finishWithResult(BocEpayConstants.ALIPAY_SCHEME, BocEpayConstants.SUCCESS);
                    } else if(TextUtils.equals(resultStatus, "6001")) {
                        // "支付取消"
                        finishWithResult(BocEpayConstants.ALIPAY_SCHEME, BocEpayConstants.CANCEL);
                    } else {
                        // 其他resultStatus视为支付失败
                        finishWithResult(BocEpayConstants.ALIPAY_SCHEME, BocEpayConstants.FAIL);
                    }
                    break;
            }
        }
    };

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isRedirected = false;
        }

        /**
         * Any page load error ends the flow with FAIL under BOC_SCHEME.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isRedirected = true;
            finishWithResult(BocEpayConstants.BOC_SCHEME, BocEpayConstants.FAIL);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            isRedirected = true;
            if(url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return false;
            }

            // 用户点击返回掉起前页面时，取消按钮
            if(!url.startsWith("alipay://")) {
                finishWithResult(BocEpayConstants.BOC_SCHEME, BocEpayConstants.CANCEL);
                return true;
            }

            // Only exceptions thrown while starting the payment, such as cutting the URL, map to
            // FAIL; errors on the payment thread are not caught here.
            try {
                // 支付宝wap跳转到APP支付界面
                payByAlipay(url);
            } catch(Exception e) {
                finishWithResult(BocEpayConstants.BOC_SCHEME, BocEpayConstants.FAIL);
            }
            return true;
        }
    }

    class MyChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            titleView.setText(title);
        }
    }

    /**
     * Reports an empty string, which is none of SUCCESS, CANCEL or FAIL, so callers must treat it
     * as the user leaving the page.
     */
    final void closePage() {
        finishWithResult(BocEpayConstants.BOC_SCHEME, "");
    }

    /**
     * 截取url中order_str之后的订单信息，在子线程中发起支付宝支付
     */
    void payByAlipay(String url) {
        final String orderInfo = url.substring(url.indexOf("order_str=") + 10);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until Alipay returns, which is why it runs on a new thread and
                // sends its result map back through resultHandler with what = 1.
                PayTask payTask = new PayTask(BocEpayWebViewActivity.this);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * The callback is cleared after the first report, so later events such as a load error after
     * cancelling notify no one.
     */
    public final void finishWithResult(String scheme, String result) {
        if(BocEpaySdkMain.callback != null) {
            BocEpaySdkMain.callback.onResult(scheme, result);
        }
        BocEpaySdkMain.callback = null;
        BocEpaySdkMain.launcher = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cytavel.hellobikeatlas.R.layout.bocepay_web_main);
        self = this;
        webView = (WebView) findViewById(com.cytavel.hellobikeatlas.R.id.wv_bocepay_pay);
        backButton = (ImageView) findViewById(com.cytavel.hellobikeatlas.R.id.leftIconIv);
        titleView = (TextView) findViewById(com.cytavel.hellobikeatlas.R.id.titleValueTv);
        // JavaScript must be enabled for the page and for its call to jsCallWebview through the
        // "CallWebview" bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // 允许DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        // 供H5页面调用关闭当前界面
        webView.addJavascriptInterface(this, "CallWebview");
        webView.setWebChromeClient(new MyChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        backButton.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                // Clicks that the double-tap check rejects are ignored, so a fast double click
                // reports only once.
                if(!doubleTapCheck.isNotDoubleTap()) {
                    return;
                }
                closePage();
            }
        });
        String poststring = getIntent().getStringExtra("poststring");
        // Both extras are set by PayLauncherImpl.startPay; the URL-encoded query is sent as the
        // POST body in the platform's default charset.
        webView.postUrl(getIntent().getStringExtra("url"), poststring.getBytes());
        closeReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BocEpayConstants.CLOSE_ACTION);
        // The receiver stays registered for the activity's whole life and is removed in onDestroy.
        registerReceiver(closeReceiver, filter);
    }

    /**
     * 该方法提供给H5调用
     */
    @JavascriptInterface
    public void jsCallWebview() {
        closePage();
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    /**
     * Finishes without calling finishWithResult, because the activity that sent the broadcast has
     * already reported the result and cleared the statics.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(self != null) {
                self.finish();
            }
        }
    }
}
