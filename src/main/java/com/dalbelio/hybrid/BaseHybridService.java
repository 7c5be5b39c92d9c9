package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalbelio.hybrid.host.HybridHost;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A service that H5 pages call by its @HybridService name; its @HybridMethod methods take the call's
 * JsCallProto and answer through getJsCallbackHandler(). HybridControl creates one instance a page,
 * on the page's first call to it, and destroys it with the page.
 */
public class BaseHybridService {
    private static final String TAG = "BaseHybridService";

    private HybridHost hybridHost;
    private IWebView webView;
    private final JsCallbackHandler jsCallbackHandler = new JsCallbackHandler();

    /** Binds the service to the page that called it, then creates it (HybridControl does this). */
    public final void attach(HybridHost host, IWebView webView) {
        this.hybridHost = host;
        this.webView = webView;
        onCreate(host);
    }

    protected void onCreate(HybridHost hybridHost) {
    }

    public void onDestroy() {
    }

    /** The result of an activity that the page's host started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public IWebView getWebView() {
        return webView;
    }

    public Activity getActivity() {
        return hybridHost == null ? null : hybridHost.getActivity();
    }

    public JsCallbackHandler getJsCallbackHandler() {
        return jsCallbackHandler;
    }

    protected void traceException(Throwable e, String where) {
        Log.e(TAG, where, e);
    }

    /**
     * Answers a call: the page's window.hybridCallback receives {callbackId, code (0 ok, -1 failed),
     * msg, data}; data given as JSON text or a JSON object arrives as JSON.
     */
    public class JsCallbackHandler {

        public void callbackOk(Object data, String callbackId) {
            send(callbackId, 0, "", data);
        }

        public void callbackFail(String callbackId) {
            send(callbackId, -1, "", "");
        }

        public void callbackFail(Object data, String msg, String callbackId) {
            send(callbackId, -1, msg, data);
        }

        private void send(String callbackId, int code, String msg, Object data) {
            final IWebView target = webView;
            if (target == null) {
                return;
            }
            JSONObject answer = new JSONObject();
            try {
                answer.put("callbackId", callbackId);
                answer.put("code", code);
                answer.put("msg", msg == null ? "" : msg);
                answer.put("data", toJsonValue(data));
            } catch (JSONException e) {
                traceException(e, "callback");
                return;
            }
            final String script = "javascript:window.hybridCallback&&window.hybridCallback(" + answer + ")";
            if (Looper.myLooper() == Looper.getMainLooper()) {
                target.loadUrl(script);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> target.loadUrl(script));
            }
        }

        private Object toJsonValue(Object data) {
            if (data == null) {
                return JSONObject.NULL;
            }
            String text = data instanceof String ? (String) data : data.toString();
            if (text.isEmpty()) {
                return text;
            }
            try {
                return new JSONTokener(text).nextValue();
            } catch (JSONException e) {
                return text;
            }
        }
    }
}
