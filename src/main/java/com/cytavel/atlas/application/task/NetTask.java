/*
 * Builds the app's HTTP stack at startup, after UbtTask has run. One OkHttpClient from
 * createClient goes to two stacks: CKNetworking, set up through CKNetworkingHelper, and Fetch, set
 * up through a Config. Both stacks share that client's dispatcher and the same
 * GlobalNetClientListener. envTag picks the secret-key URL that both stacks receive, and isRelease
 * switches CKNetworking logging and Fetch HTTPS. Fetch also gets an application interceptor that
 * rewrites request bodies for three actions and edits coupon-list responses. After
 * Fetch.INSTANCE.init, FetchManager supplies the Retrofit instances for the user-info,
 * swipe-captcha and security-kit clients.
 */
package com.cytavel.atlas.application.task;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.MetaDataUtils;
import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.efs.sdk.net.OkHttpInterceptor;
import com.efs.sdk.net.OkHttpListener;
import com.cytavel.atlas.utils.ApkSignInfoInterceptor;
import com.cytavel.atlas.utils.GlobalNetClientListener;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.RequestInterceptor;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.bundlelibrary.environment.h5.LibH5Environment;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.InitData;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.doraemonkitnoop.HbDoraemonKitService;
import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.logger.interceptor.LoggerNetInterceptor;
import com.cytavel.networking.http.core.AuthInfoProvider;
import com.cytavel.networking.http.core.Config;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.networking.http.core.RequestBodyProxy;
import com.cytavel.platform.accountinfo.net.UserInfoNetClient;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.VersionUtils;
import com.cytavel.securitykit.net.SecurityKitNetClient;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient;
import com.cytavel.thread.pool.HelloIOThreadExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTask extends MainTask {

    /**
     * When false, InitData enables logging. When true, HTTPS is enabled in the Fetch Config.
     */
    private final boolean isRelease;
    /**
     * Environment key such as "dev", "fat", "uat" or "pro". It is read by getSecretUrl and passed
     * on to LibH5Environment.
     */
    private final String envTag;

    public NetTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    /**
     * Builds the single client shared by both stacks. Calls run on the shared
     * HelloIOThreadExecutor. RequestInterceptor and ApkSignInfoInterceptor run once per call as
     * application interceptors. OkHttpInterceptor runs as a network interceptor on each network
     * attempt.
     */
    private OkHttpClient createClient() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        Dispatcher dispatcher = new Dispatcher(HelloIOThreadExecutor.Companion.getInstance());
        // The per-host cap scales with CPU cores. With 8 cores, one host may have 32 requests in
        // flight instead of OkHttp's default of 5.
        dispatcher.setMaxRequestsPerHost(Runtime.getRuntime().availableProcessors() * 4);
        okHttpBuilder.dispatcher(dispatcher);
        okHttpBuilder.addInterceptor(new RequestInterceptor(mContext));
        okHttpBuilder.addInterceptor(new ApkSignInfoInterceptor(mContext));
        okHttpBuilder.addNetworkInterceptor(new OkHttpInterceptor());
        return okHttpBuilder.build();
    }

    /**
     * Maps envTag to the secret-key endpoint. equals is called on the literal, so a null tag does
     * not throw. A null or unknown tag, such as "pre", falls through to the fat URL.
     */
    @NonNull
    private String getSecretUrl() {

        String secretUrl;
        if ("dev".equals(envTag)) {
            secretUrl = "https://newdev-api.service.example/secretkey";
        } else if ("fat".equals(envTag)) {
            secretUrl = "https://fat-api.service.example/secretkey";
        } else if ("uat".equals(envTag)) {
            secretUrl = "https://uat-api.service.example/secretkey";
        } else if ("pro".equals(envTag)) {
            secretUrl = "https://api.service.example/secretkey";
        } else {
            secretUrl = "https://fat-api.service.example/secretkey";
        }
        return secretUrl;
    }

    private void initNet() {
        String systemCode = MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY");
        // Fingerprinting is on when the privacy terms were accepted or when consent is not
        // required at all. UbtTask uses the same rule for HiUBT.
        DeviceFingerprint.setEnabled(PrivacyUtils.isPrivacyAgreed(mContext) || !UserConfigUtils.isConsentRequired(mContext));
        // Null when nothing was stored. InitData receives it as is, while the Fetch base URL below
        // turns null into an empty string.
        String __sysTag = SPHandle.getInstance(mContext).getString("__sysTag", null);
        String secretUrl = getSecretUrl();

        LibH5Environment.getInstance().setEnvTag(envTag);
        OkHttpClient httpClient = createClient();

        InitData data = new InitData();
        data.setHasEnableLog(!isRelease);
        data.setChannel(AppUtils.getChannel(mContext));
        data.setVersionName(AppUtils.getVersionName(mContext));
        data.setVersionCode(VersionUtils.getVersionCode(mContext));
        data.setSystemCode(systemCode);
        data.setRelease(isRelease);
        data.set__sysTag(__sysTag);
        data.setTcpReceiverPermission(mContext.getPackageName() + ".cknetworking.permission.tcpreceiver");
        try {

            // If APP_ID_KEY is missing or not numeric, parseInt throws. The exception is only
            // printed and appid stays unset, so startup continues.
            data.setAppid(Integer.parseInt(MetaDataUtils.getMetaDataInApp("APP_ID_KEY")));
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        // This same httpClient object is later passed to Fetch.
        CKNetworking.getInstance().buildClient(httpClient);
        CKNetworking.getInstance().enableDynamicCrypto(true, secretUrl);
        CKNetworkingHelper.init(mContext, data);
        CKNetworking.client().addHttpCallListener(GlobalNetClientListener.getInstance(mContext));
        HbDoraemonKitService.onNetClientReady();

        Config config = new Config();
        // Supplies credentials to Fetch on demand. Token and ticket are read from the user
        // database on each call, so they follow login and logout without a new init. The client id
        // is always an empty string.
        config.setAuthInfoProvider(new AuthInfoProvider() {
            @Override
            public String getClientId() {
                return "";
            }

            @Nullable
            @Override
            public String getToken() {
                return DBAccessor.getInstance().getUserAccessor().getUserToken();
            }

            @Nullable
            @Override
            public String getTicket() {
                return DBAccessor.getInstance().getUserAccessor().getUserTicket();
            }
        });
        // Tracing follows the "NetCacheControl" preference and stays on when that key was never
        // written.
        config.setTracingEnabled(SPHandle.getInstance(mContext).getBoolean("NetCacheControl", true));
        config.setPlatformCode(systemCode);
        config.setBaseUrl(__sysTag == null ? "" : __sysTag);
        config.setHttpsEnabled(isRelease);
        config.setCallListener(GlobalNetClientListener.getInstance(mContext));
        List<Interceptor> interceptors = new ArrayList<>(2);
        // Application interceptor for Fetch calls. Only RequestBodyProxy bodies are inspected. Any
        // other body, or an action with no matching branch, reaches the final proceed call
        // unchanged.
        interceptors.add(new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                RequestBody requestBody = chain.request().body();
                try {
                    if (requestBody instanceof RequestBodyProxy) {
                        RequestBodyProxy body = (RequestBodyProxy) requestBody;

                        String apiName = body.getAction();
                        // For these two actions the request is resent with a copy of the proxy.
                        // Every field is copied over, but the JSON value gains an "innerApp"
                        // entry. For example, {"page":1} comes out with the same page plus
                        // innerApp set to helloHitchApp.
                        if (TextUtils.equals(apiName, "use.msg.tab.getMessageList")
                                || TextUtils.equals(apiName, "msg.user.has")) {
                            return chain.proceed(chain.request().newBuilder()
                                    .post(new RequestBodyProxy(
                                            body.getProvider(), body.getToken(), body.getClientId(),
                                            body.getTicket(), body.getSystemCode(),
                                            new JSONObject(body.getValue()).put("innerApp", "helloHitchApp").toString(),
                                            body.getAction(), body.getNeedLogin()
                                    )).build());
                        } else if (TextUtils.equals(apiName, "user.account.exit")) {
                            // Same copy pattern, but the account-exit value gets an "appName"
                            // entry instead.
                            return chain.proceed(chain.request().newBuilder()
                                    .post(new RequestBodyProxy(
                                            body.getProvider(), body.getToken(), body.getClientId(),
                                            body.getTicket(), body.getSystemCode(),
                                            new JSONObject(body.getValue()).put("appName", "hello_shunfeng").toString(),
                                            body.getAction(), body.getNeedLogin()
                                    )).build());
                        } else if (TextUtils.equals(apiName, "user.property.coupon.list")) {
                            // The request is sent unchanged, and only a successful response with a
                            // body is rewritten.
                            Response response = chain.proceed(chain.request());
                            if (response.isSuccessful()) {
                                ResponseBody responseBody = response.body();
                                if (responseBody != null) {
                                    // string() consumes the body. From here the response must be
                                    // rebuilt with a new ResponseBody holding the text on every
                                    // path, or callers would get an empty stream.
                                    String bodyString = responseBody.string();
                                    JSONObject resultJson;
                                    try {
                                        resultJson = new JSONObject(bodyString);
                                    } catch (JSONException parseError) {
                                        // Text that is not a JSON object is returned unchanged,
                                        // with its original content type.
                                        return response.newBuilder().body(ResponseBody.create(responseBody.contentType(), bodyString)).build();
                                    }
                                    // Coupons are edited only when "code" is 0. A missing code
                                    // counts as -1, and the JSON is then returned re-serialized
                                    // but otherwise as parsed.
                                    if (resultJson.optInt("code", -1) == 0) {
                                        JSONObject data = resultJson.optJSONObject("data");
                                        if (data != null) {
                                            JSONArray filterCoupons = new JSONArray();
                                            JSONArray coupons = data.optJSONArray("coupons");
                                            if (coupons != null) {
                                                // Rebuilds the list keeping only entries that are
                                                // JSON objects. Strings, numbers and nulls in the
                                                // array are dropped.
                                                for (int i = 0; i < coupons.length(); i++) {
                                                    JSONObject coupon = coupons.optJSONObject(i);
                                                    if (coupon != null) {
                                                        if (1 == coupon.optInt("usePort")) {
                                                            try {
                                                                coupon.put("targetUrl", Uri.parse(coupon.optString("targetUrl"))
                                                                        .buildUpon()
                                                                        .appendQueryParameter("usePort", "1")
                                                                        .build()
                                                                        .toString());
                                                            } catch (Exception ignore) {
                                                            }
                                                        }
                                                        filterCoupons.put(coupon);
                                                    }
                                                }
                                                // Replaces the original array. When data has no
                                                // coupons array, data is left untouched.
                                                data.put("coupons", filterCoupons);
                                            }
                                            resultJson.put("data", data);
                                        }
                                    }
                                    response = response.newBuilder().body(ResponseBody.create(responseBody.contentType(), resultJson.toString())).build();
                                }
                            }
                            return response;
                        }

                    }
                } catch (Exception e) {
                    // I/O errors are rethrown so OkHttp reports them to the caller. Any other
                    // error is printed and the request then proceeds unchanged below. One example
                    // is a body value that is not valid JSON.
                    if (e instanceof IOException) {
                        throw (IOException) e;
                    }
                    e.printStackTrace();
                }
                return chain.proceed(chain.request());
            }
        });

        interceptors.add(new LoggerNetInterceptor(mContext));
        config.setApplicationInterceptors(interceptors);
        config.setNetworkInterceptors(Collections.<Interceptor>singletonList(new OkHttpInterceptor()));
        config.setOkHttpClient(httpClient);
        config.setLogEnabled(true);
        config.setSecretUrl(secretUrl);
        Fetch.addEventListener(new OkHttpListener());
        Fetch.INSTANCE.init(mContext, config);
        HbDoraemonKitService.onFetchReady();
        // These clients query FetchManager, so they must run after Fetch.INSTANCE.init.
        UserInfoNetClient.INSTANCE.setRetrofit(FetchManager.getInstance().loadBizType("platform"));
        SwipeCaptchaNetClient.INSTANCE.init(FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.getBizType()));
        SecurityKitNetClient.INSTANCE.initEnv(FetchManager.getInstance().loadBizType(BizTypeEnum.RISKCONTROL.getBizType()));
    }

    /**
     * UbtTask must finish before this task runs.
     */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(UbtTask.class);
        return tasks;
    }

    @Override
    public void run() {
        initNet();
    }
}
