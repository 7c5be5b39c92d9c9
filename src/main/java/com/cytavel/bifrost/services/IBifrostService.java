package com.cytavel.bifrost.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The H5 and tiny-app container as the rest of the app sees it (registered with the router as
 * "BiFrostServiceImpl").
 */
public interface IBifrostService {
    void addInitCallback(IBifrostInitCallback func);

    void addInterceptCloseAndBack(String appId, List<String> pages);

    void appendCustomUserAgent(String ua);

    void bindMPLogger(boolean isRelease, String bindId, Context context);

    void debugAppByScan(Activity activity, Bundle param);

    void debugAppByUri(Activity activity, Uri uri, Bundle bundle);

    void doAIPreload();

    boolean getInitStatus();

    Activity getLastActivity();

    boolean hasInit();

    void initMPaaS(Application app);

    void initMPaaS(Application app, boolean needSync);

    boolean isBifrostUrl(Context context, String url);

    boolean isBifrostUrl(Context context, String url, Integer requestCode, ActivityResultCallback callback, Bundle params);

    void launchIdeQRCode(String url, Bundle params);

    void loadJavaScript(String js);

    void logTomPaaS(String tag, Map<String, String> map);

    void notifyH5(String eventName, JSONObject json, Function1<? super JSONObject, Unit> callback);

    void notifyTinyApp(String appId, String eventName, JSONObject json, Function1<? super JSONObject, Unit> callback);

    View openH5(Activity activity, String url, String appId, Bundle params);

    void openH5Async(Activity activity, String url, String appId, Bundle params,
                     Function1<? super IBifrostWebViewDelegate, Unit> h5PageReadyListener,
                     Function1<? super Exception, Unit> h5PageErrorListener);

    void preload(String appId);

    void preloadForce(String appId);

    void removeInterceptCloseAndBack(String appId, List<String> pages);

    void setCustomUserAgent(String ua);

    void startHelloH5App(Context context, String appId);

    void startHelloH5App(Context context, String appId, Bundle params);

    void startHelloH5App(Context context, String appId, Bundle params, Integer requestCode, ActivityResultCallback callback);

    void startHelloH5Url(Context context, String url);

    void startHelloH5Url(Context context, String url, Bundle param);

    void startHelloH5Url(Context context, String url, Bundle params, Integer requestCode, ActivityResultCallback callback);

    void updateAll();
}
