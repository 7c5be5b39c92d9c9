/*
 * An activity that shows one URL in a BifrostWebView, read from the "url" key of the "extra"
 * bundle in its intent. It finishes at once when no URL is given. Otherwise it loads the page and
 * hides the title bar when the URL's hiddenNavBar parameter is "1". It closes when the view
 * reports a back press with no history left, and it forwards pause and resume to the view,
 * wrapping lifecycle steps in page-tracing calls.
 */
package com.cytavel.bifrost.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bifrost.utils.NetUtils;
import com.cytavel.hellobikeatlas.R;
import com.umeng.pagesdk.PageManger;

public class BrifrostBrowser extends Activity {

    BifrostWebView webView;
    Bundle extraData;
    String loadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        extraData = intent.getBundleExtra("extra");
        String url = "";
        if (extraData != null) {
            url = extraData.getString("url", "");
        }
        if (TextUtils.isEmpty(url)) {
            // Finishing inside onCreate makes the system skip onStart, onResume and onPause, so
            // webView staying null on this path never reaches them.
            finish();
        } else {
            setContentView(R.layout.cytavel_bifrost_browser);
            webView = findViewById(R.id.bifrost_webview);
            webView.loadUrl(url);
            loadUrl = url;
            initView();
            webView.setCallbacks(new BifrostWebView.BifrostWebViewCallbacks() {
                @Override
                public void onLoadingProgress(int loadProgress) {

                }

                @Override
                public void onBackPressed() {
                    // Reached only when the web view has no history to go back to, so the activity
                    // closes.
                    finish();
                }

                @Override
                public void onInitReady(boolean success) {

                }
            });
        }
        // Closes the trace begun before super.onCreate, on both the finishing and the loading
        // path.
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    private void initView() {
        try {
            // A URL carrying hiddenNavBar=1 hides the title bar, while any other value or a
            // missing parameter leaves it shown. Any exception during parsing is swallowed and
            // also leaves the bar shown.
            String hiddenNavBar = NetUtils.INSTANCE.getUrlParams(loadUrl).get("hiddenNavBar");
            if (hiddenNavBar != null && hiddenNavBar.equals("1")) {
                webView.showTitleBar(false);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        webView.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        webView.onResume();
        LaunchManager.onTracePage(this, "page_onResume", false);
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
