/*
 * Exposes advert display, event subscription, vibration and web-opening calls to hybrid pages
 * under the "business/marketing" service. Each call arrives as a JsCallProto whose model is a JSON
 * string. The bridge handlers check the host activity, read fields with optString so that missing
 * keys become "", and forward them to the single AdvertTCPBridge created in onCreate. They reply
 * through the JS callback handler with the proto's callback id. Most advert handlers report
 * failure through callbackOk with failureCode, while blockEvent, marketingShake and
 * openMarketingWeb use callbackFail.
 */
package com.cytavel.advertbundle.hybrid.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.advertbundle.interact.bridges.AdvertTCPBridge;
import com.cytavel.advertbundle.interact.bridges.IOnBridgeAdvertShowCallback;
import com.cytavel.advertbundle.interact.bridges.IOnBridgeEventCallback;
import com.cytavel.advertbundle.interact.bridges.JSONObjectWrapper;
import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter;
import com.cytavel.advertbundle.model.ScheduleModel;
import com.cytavel.advertbundle.utils.LogKt;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.bundlelibrary.util.calendarreminder.model.entity.AddCalendarEventStatusEnum;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.router.DeepLinkHelper;
import com.cytavel.router.register.HelloRouterRegister;
import com.cytavel.router.register.RouterHost;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "business/marketing")
public class HybridMarketingService extends BaseHybridService {

    /**
     * Kept between calls. openWhitelistedUrl replaces it only when config returns a non-empty list
     * string, and it fills in defaults only while the field is null. A list loaded earlier from
     * config therefore stays in use if config later comes back empty.
     */
    private List<String> hostWhitelist = null;
    private AdvertTCPBridge tcpBridge = null;
    /**
     * These values go into the "code" field of callbackOk payloads: JS sees 0 for success and -1
     * for failure unless they are reassigned.
     */
    public int successCode = 0;
    public int failureCode = -1;

    @Override
    protected void onCreate(HybridHost hybridHost) {
        super.onCreate(hybridHost);
        // The bridge exists only after onCreate. Every bridge-using handler returns without any
        // reply while it is null.
        tcpBridge = new AdvertTCPBridge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any throwable, including one caused by a null bridge, is printed so that teardown
        // continues.
        try {
            tcpBridge.releaseActivity(getActivity());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @HybridMethod
    public void showAdvert(final JsCallProto proto) {


        // If the activity is missing, finishing or destroyed, the call returns without a callback,
        // so the page gets no answer.
        final Activity curActivity = getActivity();
        if (curActivity == null || curActivity.isFinishing() || curActivity.isDestroyed()) {
            return;
        }

        if (tcpBridge == null) {
            return;
        }

        String pageId = "";
        String advertId = "";

        try {
            logDebug("showAdvert: " + proto.getModel());

            // A model that is not valid JSON throws JSONException and is answered by the catch
            // below. Missing keys just pass "" to the bridge.
            JSONObject root = new JSONObject(proto.getModel());
            pageId = root.optString("pageId");
            advertId = root.optString("advertId");
            // Final copies are made for the anonymous callback, because pageId and advertId are
            // reassigned locals.
            final String pageIdCopy = pageId;
            final String advertIdCopy = advertId;

            tcpBridge.showAdvert(curActivity, pageId, advertId, new IOnBridgeAdvertShowCallback() {

                // The bridge's own error code is dropped. JS always receives failureCode together
                // with the bridge's message.
                @Override
                public void onError(int code, String msg) {
                    JSONObjectWrapper obj = new JSONObjectWrapper();
                    obj.put("pageId", pageIdCopy);
                    obj.put("advertId", advertIdCopy);
                    obj.put("code", failureCode);
                    obj.put("msg", msg);
                    getJsCallbackHandler().callbackOk(obj, proto.getCallbackId());
                }

                @Override
                public void onDismiss(IDialogDismissResultAdapter iDialogDismissResultAdapter) {
                    JSONObjectWrapper obj = new JSONObjectWrapper();
                    obj.put("pageId", pageIdCopy);
                    obj.put("advertId", advertIdCopy);
                    obj.put("code", successCode);
                    obj.put("msg", "成功");
                    // The field names differ from the adapter getters: hasRoute carries
                    // isConfirmed and hasRequestSuccess carries isAutoDismiss, next to the result
                    // type.
                    obj.put("hasRoute", iDialogDismissResultAdapter.isConfirmed());
                    obj.put("hasRequestSuccess", iDialogDismissResultAdapter.isAutoDismiss());
                    obj.put("eventType", iDialogDismissResultAdapter.getResultType());
                    getJsCallbackHandler().callbackOk(obj, proto.getCallbackId());
                }
            });


        } catch (JSONException e) {
            // This error payload has no advertId, unlike the payload sent from the bridge's
            // onError.
            e.printStackTrace();
            JSONObjectWrapper obj = new JSONObjectWrapper();
            obj.put("pageId", pageId);
            obj.put("code", failureCode);
            obj.put("msg", e.toString());
            getJsCallbackHandler().callbackOk(obj, proto.getCallbackId());
        }
    }

    @HybridMethod
    public void subscribeTCP(final JsCallProto proto) {


        final Activity curActivity = getActivity();
        if (curActivity == null || curActivity.isFinishing() || curActivity.isDestroyed()) {
            return;
        }

        if (tcpBridge == null) {
            return;
        }

        String pageId = "";

        try {
            logDebug("subscribeTCP: " + proto.getModel());

            JSONObject root = new JSONObject(proto.getModel());
            pageId = root.optString("pageId");
            String busInfoStr = root.optString("busInfo");
            HashMap busInfo = null;
            // A blank busInfo and one that fastjson cannot parse both leave busInfo null. A parse
            // error is printed and does not fail the call.
            if (busInfoStr.trim().length() > 0) {
                try {
                    busInfo = com.alibaba.fastjson.JSONObject.parseObject(busInfoStr, HashMap.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            tcpBridge.subscribeTCP(curActivity, pageId, busInfo);

            // Success is reported as soon as subscribeTCP returns; it does not wait for any event
            // from the bridge.
            JSONObjectWrapper obj = new JSONObjectWrapper();
            obj.put("code", successCode);
            obj.put("msg", "成功");
            obj.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(obj, proto.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
            JSONObjectWrapper obj = new JSONObjectWrapper();
            obj.put("code", failureCode);
            obj.put("msg", e.toString());
            obj.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(obj, proto.getCallbackId());
        }
    }

    @HybridMethod
    public void unsubscribeTCP(final JsCallProto proto) {


        final Activity curActivity = getActivity();
        if (curActivity == null || curActivity.isFinishing() || curActivity.isDestroyed()) {
            return;
        }

        if (tcpBridge == null) {
            return;
        }

        String pageId = "";

        try {
            logDebug("unsubscribeTCP: " + proto.getModel());

            JSONObject root = new JSONObject(proto.getModel());
            pageId = root.optString("pageId");

            // The reply is sent right after the bridge closes the page's subscription, as in
            // subscribeTCP.
            tcpBridge.closePage(curActivity, pageId);

            JSONObjectWrapper obj = new JSONObjectWrapper();
            obj.put("code", successCode);
            obj.put("msg", "成功");
            obj.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(obj, proto.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
            JSONObjectWrapper obj = new JSONObjectWrapper();
            obj.put("code", failureCode);
            obj.put("msg", e.toString());
            obj.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(obj, proto.getCallbackId());
        }
    }

    @HybridMethod
    public void queryEvent(final JsCallProto proto) {
        final Activity curActivity = getActivity();
        if (curActivity == null || curActivity.isFinishing() || curActivity.isDestroyed()) {
            return;
        }

        if (tcpBridge == null) {
            return;
        }

        String pageId = "";
        // Unlike the other bridge handlers, this catch takes any Throwable. A runtime failure
        // thrown out of fetchFirstEvent is therefore also answered with failureCode.
        try {

            JSONObject root = new JSONObject(proto.getModel());
            pageId = root.optString("pageId");
            final String pageIdCopy = pageId;

            // The reply comes from whichever callback the bridge invokes. On success it carries
            // the advertId of the page's first event.
            tcpBridge.fetchFirstEvent(curActivity, pageId, new IOnBridgeEventCallback() {
                @Override
                public void onSuccess(String advertId) {
                    JSONObjectWrapper obj = new JSONObjectWrapper();
                    obj.put("pageId", pageIdCopy);
                    obj.put("advertId", advertId);
                    obj.put("code", successCode);
                    obj.put("msg", "成功");
                    getJsCallbackHandler().callbackOk(obj, proto.getCallbackId());
                }

                @Override
                public void onError(int code, String msg) {
                    JSONObjectWrapper obj = new JSONObjectWrapper();
                    obj.put("pageId", pageIdCopy);
                    obj.put("code", failureCode);
                    obj.put("msg", msg);
                    getJsCallbackHandler().callbackOk(obj, proto.getCallbackId());
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            JSONObjectWrapper obj = new JSONObjectWrapper();
            obj.put("pageId", pageId);
            obj.put("code", failureCode);
            obj.put("msg", e.toString());
            getJsCallbackHandler().callbackOk(obj, proto.getCallbackId());
        }
    }

    @HybridMethod
    public void blockEvent(final JsCallProto proto) {
        final Activity curActivity = getActivity();
        if (curActivity == null || curActivity.isFinishing() || curActivity.isDestroyed()) {
            return;
        }

        if (tcpBridge == null) {
            return;
        }

        try {
            logDebug("showAdvert: " + proto.getModel());

            JSONObject root = new JSONObject(proto.getModel());
            final String pageId = root.optString("pageId");
            final String eventType = root.optString("eventType");
            // A missing or non-numeric timeoutInterval reads as 0.
            long timeoutInterval = root.optLong("timeoutInterval");

            // Unlike the other methods, failure goes through callbackFail. A model that does not
            // parse is also answered with callbackFail.
            tcpBridge.subscribeBlockEvent(curActivity, pageId, eventType, timeoutInterval, new IOnBridgeEventCallback() {

                @Override
                public void onSuccess(String advertId) {
                    // The success payload carries no code or msg, only the page, the advert and
                    // the event type.
                    JSONObjectWrapper obj = new JSONObjectWrapper();
                    obj.put("pageId", pageId);
                    obj.put("advertId", advertId);
                    obj.put("eventType", eventType);
                    getJsCallbackHandler().callbackOk(obj, proto.getCallbackId());
                }

                @Override
                public void onError(int code, String msg) {
                    JSONObjectWrapper obj = new JSONObjectWrapper();
                    obj.put("pageId", pageId);
                    obj.put("eventType", eventType);
                    getJsCallbackHandler().callbackFail(obj, msg, proto.getCallbackId());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(new JSONObjectWrapper(), e.toString(), proto.getCallbackId());
        }
    }

    @HybridMethod
    public void marketingShake(JsCallProto proto) {


        Activity curActivity = getActivity();
        if (curActivity == null || curActivity.isFinishing() || curActivity.isDestroyed()) {
            return;
        }

        try {
            // Vibrates for 200 milliseconds and replies with an empty string. A missing vibrator
            // service or a permission error lands in the catch and is answered with callbackFail.
            // This handler does not depend on tcpBridge.
            Vibrator vibrator = (Vibrator) curActivity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
            getJsCallbackHandler().callbackOk("", proto.getCallbackId());
        } catch (Throwable e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    @HybridMethod
    public void openMarketingWeb(final JsCallProto proto) {

        try {
            final String model = proto.getModel();
            JSONObject jsonObj = new JSONObject(model);
            // getString throws when url is absent, and the outer catch then reports code 1004. An
            // empty url fails here with the same code.
            String url = jsonObj.getString("url");
            if (TextUtils.isEmpty(url)) {
                callbackFailure(proto, 1004, "无法识别该url");
                return;
            }

            // getQueryParameter throws for non-hierarchical URIs. The catch treats that like an
            // absent parameter, which becomes "".
            String encode = null;
            try {
                final Uri uri = Uri.parse(url);
                encode = uri.getQueryParameter("encode");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (encode == null) {
                encode = "";
            }
            Log.d("HybridMarketingService", "openMarketingWeb >> encode=" + encode);
            // With encode=2 the whole URL is decoded once here. The openWeb branch below then
            // skips its own decoding, so the inner URL is not decoded twice.
            if ("2".equals(encode)) {
                // 对url进行解码
                url = URLDecoder.decode(url, "UTF-8");
            }
            // After trimming, this removes every space in the URL, not just leading and trailing
            // ones.
            url = url.trim().replaceAll(" ", "");

            Activity activity = getActivity();
            if (url.startsWith("http") || url.startsWith("https")) {
                // openWhitelistedUrl checks the host and sends the reply itself, whether the page
                // opens or not.
                openWhitelistedUrl(activity, proto, url);
            } else if (url.startsWith(getRouterScheme() + "://")) {
                if (url.contains("openWeb?webUrl=")) {
                    String[] elements = url.split("webUrl=");
                    if (elements.length <= 1) {
                        callbackFailure(proto, 1004, "无法识别该url");
                        return;
                    }

                    url = elements[1];
                    if (TextUtils.isEmpty(url)) {
                        callbackFailure(proto, 1004, "无法识别该url");
                        return;
                    }
                    if (!"2".equals(encode)) {
                        // 对url进行解码
                        url = URLDecoder.decode(url, "UTF-8").trim().replaceAll(" ", "");
                    }
                    openWhitelistedUrl(activity, proto, url);
                } else {
                    // Other in-app scheme links are opened in a new task through the web starter.
                    // They are still reported with callbackFail code 1002 even though navigation
                    // has started.
                    WebStarter.with(activity).setUrl(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                    callbackFailure(proto, 1002, "已经跳转哈啰对应scheme页面");
                }
            } else if (DeepLinkHelper.INSTANCE.isExtraScheme(url)) {
                // Links whose scheme DeepLinkHelper accepts as extra are opened the same way and
                // reported with code 1003.
                WebStarter.with(activity).setUrl(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                callbackFailure(proto, 1003, "已外部跳转");
            } else {
                callbackFailure(proto, 1004, "无法识别该url");
            }
        } catch (Exception e) {
            // Any exception, including decoding errors from URLDecoder, ends with code 1004.
            callbackFailure(proto, 1004, "无法识别该url");
        }
    }

    private void openWhitelistedUrl(Activity activity, JsCallProto proto, String url) {
        // Reads the whitelist from the Platform module config on every call. The value is a JSON
        // list of host suffixes, with spaces stripped before parsing.
        String whiteListStr = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("MarketingWebUrlWhiteHost", "");
        if (!TextUtils.isEmpty(whiteListStr)) {
            whiteListStr = whiteListStr.replaceAll(" ", "");
            hostWhitelist = JsonUtils.parseList(whiteListStr, String.class);
        }
        // The built-in suffixes are used only when no list has been loaded so far or parsing
        // returned null.
        if (hostWhitelist == null) {
            hostWhitelist = new ArrayList<>();
            hostWhitelist.add(".ttbike.com.cn");
            hostWhitelist.add(".cytavel.cn");
            hostWhitelist.add(".cytavel.com");
            hostWhitelist.add(".c3x.me");
        }

        String host = "";
        try {
            // Relative or malformed URLs throw here and leave host empty, which is answered with
            // 1004.
            URL urlObj = new URL(url);
            host = urlObj.getHost();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(host)) {
            callbackFailure(proto, 1004, "无法识别该url");
            return;
        }

        // Matching is by suffix. With an entry ".x.cn", host "m.x.cn" passes but "x.cn" and
        // "mx.cn" do not. The loop stops at the first match, so the URL is started and answered
        // once.
        boolean flag = false;
        for (String item : hostWhitelist) {
            if (host.endsWith(item)) {
                WebStarter.with(activity).setUrl(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                flag = true;
                getJsCallbackHandler().callbackOk("", proto.getCallbackId());
                break;
            }
        }

        if (!flag) {
            callbackFailure(proto, 1001, "暂不支持打开该域名url");
        }
    }

    /**
     * Failures carry a JSON string such as {"stateCode":1004} as data, with the message passed
     * separately.
     */
    private void callbackFailure(JsCallProto proto, int stateCode, String message) {
        StringBuilder sb = new StringBuilder().append("{\"stateCode\":").append(stateCode).append("}");
        getJsCallbackHandler().callbackFail(sb.toString(), message, proto.getCallbackId());
    }

    /**
     * Falls back to a fixed default scheme when the router config has no host or throws.
     */
    private String getRouterScheme() {
        try {
            RouterHost server = HelloRouterRegister.INSTANCE.getConfig().getRouterHost();
            if (server != null) {
                return server.getScheme();
            }
        } catch (Throwable ignore) {

        }

        return "cytavel";
    }

    private void logDebug(String msg) {
        msg = "HybridMarketingService >> " + msg;
        LogKt.printLog(msg, "CommonAdvertBundle");
    }

    /**
     * Appends one entry per list element to the caller's jsonArray, each with the same code and
     * name from statusEnum; the elements themselves are not read. The array goes under "results"
     * in the caller's object, which is sent with callbackOk. Any exception skips the reply.
     */
    private void reportCalendarStatus(List<ScheduleModel> list, AddCalendarEventStatusEnum statusEnum, JSONArray jsonArray, JSONObject results, JsCallProto proto) {
        try {
            for (ScheduleModel ignored : list) {
                JSONObject stateModel = new JSONObject();
                stateModel.put("stateCode", statusEnum.getStateCode());
                stateModel.put("stateMsg", statusEnum.getEventStatusName());
                jsonArray.put(stateModel);
            }
            results.put("results", jsonArray);

            getJsCallbackHandler().callbackOk(results.toString(), proto.getCallbackId());
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns -1 for null, empty, non-numeric or out-of-range input, so a failed parse cannot be
     * told apart from a parsed "-1".
     */
    private long parseLongOrDefault(String src) {
        long data = -1;

        try {
            data = Long.parseLong(src);
        } catch (Exception ignore) {
        }

        return data;
    }
}
