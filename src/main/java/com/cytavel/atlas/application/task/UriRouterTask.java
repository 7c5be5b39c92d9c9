/*
 * Sets up the URI router at startup. It reads the route scheme and host from app metadata and
 * builds a list of seven interceptors that block or rewrite incoming URIs. It registers that list
 * with HelloRouterRegister, turns on router logging for non-release builds, initializes AppModule
 * with envTag, and then calls Router.lazyInit. Each interceptor either ends the request with
 * onComplete or hands it on with onNext. Whenever a legacy route is rewritten and envTag is not
 * "pro", a toast is shown and a debug log is written.
 */
package com.cytavel.atlas.application.task;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.atlas.AppModule;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriInterceptor;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.register.HelloRegisterConfig;
import com.cytavel.router.register.HelloRouterRegister;
import com.cytavel.router.register.RouterHost;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.ui.widget.HMUIToast;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.components.DefaultLogger;
import com.sankuai.waimai.router.core.Debugger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UriRouterTask extends Task {

    /**
     * Environment tag: the value "pro" suppresses the developer toasts and logs in the
     * interceptors, and the tag is passed to AppModule under the key "envTag".
     */
    private final String envTag;
    /**
     * When false, router debug logging is enabled after registration.
     */
    private final boolean isRelease;

    public UriRouterTask(boolean isRelease, String envTag) {
        this.envTag = envTag;
        this.isRelease = isRelease;
    }

    /**
     * The prerequisite depends on the TaskManager mode: DatabaseTask when v2 is enabled, otherwise
     * NetTask, so routing is configured only after that task.
     */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        if (TaskManager.getInstance().isV2Enable()) {
            list.add(DatabaseTask.class);
        } else {
            list.add(NetTask.class);
        }
        return list;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        initUriRouter();
    }

    private void initUriRouter() {
        HelloRegisterConfig registerConfig = new HelloRegisterConfig();
        // Both metadata values are read once here and captured by the RouterHost and by the
        // scheme-rewriting interceptor, which uses them as the replacement scheme and authority.
        final String scheme = MetaDataUtils.getMetaDataInApp("ROUTE_SCHEME_KEY");
        final String host = MetaDataUtils.getMetaDataInApp("ROUTE_HOST_KEY");
        registerConfig.setRouterHost(new RouterHost() {
            @NotNull
            @Override
            public String getScheme() {
                return scheme;
            }

            @NotNull
            @Override
            public String getHost() {
                return host;
            }
        });

        // Interceptors are added in this order, so the coupon block below comes before the
        // interceptor that turns /hitch into /app/home.
        List<HelloUriInterceptor> interceptorList = new ArrayList<>(6);
        // Blocks channel-exclusive coupon jumps and shows a hint instead
        interceptorList.add(new HelloUriInterceptor() {
            @Override
            public void intercept(@NonNull HelloUriRequest request, @NonNull HelloUriCallback callback) {
                Uri uri = request.getUri();
                String usePortKey = uri.getQueryParameter("usePort");
                String path = uri.getPath();
                // Blocks only when usePort is exactly "1" and the path is exactly /hitch or
                // /app/home; any other combination passes through untouched.
                if (TextUtils.equals("1", usePortKey) && (TextUtils.equals("/hitch", path) || TextUtils.equals("/app/home", path))) {
                    // The toast is shown directly on the main thread; from any other thread it is
                    // posted to the main looper.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        HMUIToast.toast(mContext, "此券为骑行APP渠道专享");
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            showToast();
                        });
                    }
                    // Ends the chain with code 0 without calling onNext, so none of the later
                    // interceptors handle this request.
                    callback.onComplete(0);
                    return;
                }
                callback.onNext();
            }

            private void showToast() {
                HMUIToast.toast(mContext, "此券为骑行APP渠道专享");
            }
        });
        // Rewrites legacy scheme and host to the configured ones
        interceptorList.add(new HelloUriInterceptor() {
            @Override
            public void intercept(@NonNull HelloUriRequest request, @NonNull HelloUriCallback callback) {
                Uri uri = request.getUri();
                final String uriScheme = uri.getScheme();
                // Only the "cytavel" scheme is rewritten. The host is replaced only when it is
                // "rideapp.example"; other hosts keep their authority under the new scheme.
                // buildUpon keeps the path and query.
                if (TextUtils.equals("cytavel", uriScheme)) {
                    Uri.Builder builder = request.getUri().buildUpon().scheme(scheme);
                    String uriHost = uri.getHost();
                    if (TextUtils.equals("rideapp.example", uriHost)) {
                        builder.authority(host);
                    }
                    request.setUri(builder.build());
                    // The warning shows the original uri captured before setUri, so the developer
                    // sees the wrong scheme or host and not the corrected one.
                    if (!TextUtils.equals(envTag, "pro")) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            showSchemeError(uri);
                        });
                        Logger.debug("路由的scheme或者host错误，请尽快修复 == " + uri);
                    }
                }
                // onNext is called whether or not the URI was rewritten, so URIs with other
                // schemes pass through unchanged.
                callback.onNext();
            }

            private void showSchemeError(Uri uri) {
                Toast.makeText(mContext, "路由的scheme或者host错误，请尽快修复 == " + uri, Toast.LENGTH_SHORT).show();
            }
        });
        interceptorList.add(new HelloUriInterceptor() {
            @Override
            public void intercept(@NonNull HelloUriRequest request, @NonNull HelloUriCallback callback) {
                Uri uri = request.getUri();
                String path = uri.getPath();
                // /coupon and /user/myCoupon both become /hitch/my/coupon; buildUpon keeps the
                // scheme, authority and query of the current URI.
                if (TextUtils.equals(path, "/coupon") || TextUtils.equals(path, "/user/myCoupon")) {
                    if (!TextUtils.equals("pro", envTag)) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            showPathError(path);
                        });
                        Logger.debug("Path为【" + path + "】路由不存在，请使用正确路由跳转！");
                    }
                    request.setUri(request.getUri().buildUpon().path("/hitch/my/coupon").build());
                }
                callback.onNext();
            }

            private void showPathError(String path) {
                Toast.makeText(mContext, "Path为【" + path + "】路由不存在，请使用正确路由跳转！", Toast.LENGTH_SHORT).show();
            }
        });
        interceptorList.add(new HelloUriInterceptor() {
            @Override
            public void intercept(@NonNull HelloUriRequest request, @NonNull HelloUriCallback callback) {
                Uri uri = request.getUri();
                final String path = uri.getPath();
                // A URI with no path is passed on unchanged.
                if (path == null) {
                    callback.onNext();
                    return;
                }
                // Only the exact path /hlph_home is mapped to /app/home; the query is kept.
                if (TextUtils.equals(path, "/hlph_home")) {
                    request.setUri(request.getUri().buildUpon().path("/app/home").build());
                }
                callback.onNext();
            }
        });
        interceptorList.add(new HelloUriInterceptor() {
            @Override
            public void intercept(@NonNull HelloUriRequest request, @NonNull HelloUriCallback callback) {
                Uri uri = request.getUri();
                String path = uri.getPath();
                // Example: a URI with path /hitch and query tab=2 becomes path /app/home with
                // query tab=2&bottomTab=HitchDriver.
                if (TextUtils.equals(path, "/hitch")) {
                    if (!TextUtils.equals("pro", envTag)) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            showPathError(path);
                        });
                        Logger.debug("Path为【" + path + "】路由不存在，请使用正确路由跳转！");
                    }
                    // A tab of "2" selects HitchDriver; any other value, including a missing tab,
                    // selects HitchHome. appendQueryParameter adds to the existing query rather
                    // than replacing it.
                    String tab = uri.getQueryParameter("tab");
                    request.setUri(request.getUri().buildUpon().path("/app/home")
                            .appendQueryParameter("bottomTab", TextUtils.equals(tab, "2") ? "HitchDriver" : "HitchHome").build());
                }
                callback.onNext();
            }

            private void showPathError(String path) {
                Toast.makeText(mContext, "Path为【" + path + "】路由不存在，请使用正确路由跳转！", Toast.LENGTH_SHORT).show();
            }
        });
        interceptorList.add(new HelloUriInterceptor() {
            @Override
            public void intercept(@NonNull HelloUriRequest request, @NonNull HelloUriCallback callback) {
                Uri uri = request.getUri();
                String path = uri.getPath();
                // /order_list and /ride_list both become /hitch/my/order, with the same non-"pro"
                // warning as the other legacy paths.
                if (TextUtils.equals(path, "/order_list") || TextUtils.equals(path, "/ride_list")) {
                    if (!TextUtils.equals("pro", envTag)) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            showPathError(path);
                        });
                        Logger.debug("Path为【" + path + "】路由不存在，请使用正确路由跳转！");
                    }
                    request.setUri(request.getUri().buildUpon().path("/hitch/my/order").build());
                }
                callback.onNext();
            }

            private void showPathError(String path) {
                Toast.makeText(mContext, "Path为【" + path + "】路由不存在，请使用正确路由跳转！", Toast.LENGTH_SHORT).show();
            }
        });
        interceptorList.add(new HelloUriInterceptor() {
            @Override
            public void intercept(@NonNull HelloUriRequest request, @NonNull HelloUriCallback callback) {
                Uri uri = request.getUri();
                String path = uri.getPath();
                // Matching is exact, so a URI already at /wallet_balance/v2 is not rewritten
                // again.
                if (TextUtils.equals(path, "/wallet_balance")) {
                    request.setUri(request.getUri().buildUpon().path("/wallet_balance/v2").build());
                }
                callback.onNext();
            }
        });
        registerConfig.setInterceptors(interceptorList);
        HelloRouterRegister register = HelloRouterRegister.INSTANCE;
        // The interceptor list and the router host reach the router only through this call, so
        // changes to the list must be made before it.
        register.register(mContext, registerConfig);
        if (!isRelease) {
            com.sankuai.waimai.router.core.Debugger.setLogger(DefaultLogger.INSTANCE);
            com.sankuai.waimai.router.core.Debugger.setEnableLog(true);
        }
        // AppModule receives envTag in a Bundle under the key "envTag".
        Bundle bundle = new Bundle();
        bundle.putString("envTag", this.envTag);
        new AppModule().initialize(mContext, bundle);
        // Called last, after registration and the AppModule setup.
        Router.lazyInit();
    }
}
