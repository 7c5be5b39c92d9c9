/*
 * Turns network call outcomes into global success and failure notices and keeps the device's
 * public IP address current. It listens for both the HTTP client and the socket client. Each
 * response or exception posts a notify call to the main thread, which forwards it to the global
 * net action processor. Responses also go to the green channel service when one exists. Creating
 * the singleton fetches the IP in the background and registers a receiver that fetches it again on
 * each connectivity change.
 */
package com.cytavel.atlas.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talrelia.cknetworking.socketmanager.NetClient;
import com.talrelia.cknetworking.utils.NetworkUtil;
import com.cytavel.bundlelibrary.globalnetaction.GlobalNetActionProcessor;
import com.cytavel.networking.http.core.HttpCallListener;
import com.cytavel.routerprotocol.service.bike.BikeServiceManager;
import com.cytavel.routerprotocol.service.bike.IBikeGreenChannelService;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class GlobalNetClientListener implements HttpCallListener, NetClient.HttpCallListener {

    public static String ipInfoUrl = "https://ip.service.example/service/getIpInfo";

    /**
     * Double-checked singleton; volatile so other threads see a fully built instance.
     */
    public static volatile GlobalNetClientListener instance;
    /**
     * Written from a background thread by storeIp; empty after a failed fetch and null until the
     * first fetch ends.
     */
    public String ipAddress;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public class CONNECTIVITYReceiver extends BroadcastReceiver {
        private CONNECTIVITYReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                refreshIpOnConnect(context);
            }
        }
    }

    private GlobalNetClientListener(Context context) {
        refreshIpOnConnect(context);
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(new CONNECTIVITYReceiver(), intentFilter);
    }

    public static GlobalNetClientListener getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalNetClientListener.class) {
                if (instance == null) {
                    instance = new GlobalNetClientListener(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onResponse(Response response, String path, String host, String req, long roundTime) {
        // A response whose inner_call header is "true" is left out of the global success and
        // failure notices.
        String innerCall = response.header("inner_call");
        boolean innerResult = false;
        if (!TextUtils.isEmpty(innerCall) && innerCall.equals("true")) {
            innerResult = true;
        }

        if (response.isSuccessful()) {
            // Success is posted only for a response that is neither inner nor from cache, so a
            // cached 200 posts nothing. A failed response posts an error unless it is inner,
            // cached or not.
            boolean cacheResult = TextUtils.equals(response.header("cacheResponse"), "true");
            if (!innerResult && !cacheResult) {
                mainHandler.post(GlobalNetClientListener::notifyNetSuccess);
            }
        } else {
            if (!innerResult) {
                mainHandler.post(GlobalNetClientListener::notifyNetError);
            }

        }

        // Runs for every response, whether inner, cached or failed, on the calling thread.
        IBikeGreenChannelService service = BikeServiceManager.getGreenChannelService();
        if (service != null) {
            service.handleResponse(path, response);
        }

    }

    /**
     * A gateway call's outcome (the Fetch side) counts the same as a TCP-client call's.
     */
    @Override
    public void onResponse(Response response, String providerUrl, String apiValue, String code, String msg, long cost) {
        // Maps onto the other overload: apiValue becomes the path, providerUrl the host, and no
        // request text is passed.
        onResponse(response, apiValue, providerUrl, null, cost);
    }

    @Override
    public void onException(Request request, Response response, String providerUrl, String apiValue, long cost, Throwable exception) {
        onException(apiValue, cost, exception);
    }

    @Override
    public void onException(String path, long roundTime, Throwable e) {
        // Exceptions count as failures with no inner or cache check.
        mainHandler.post(GlobalNetClientListener::notifyNetException);
    }

    public static void notifyNetException() {
        GlobalNetActionProcessor.getInstance().onNetFailed();
    }

    public static void notifyNetSuccess() {
        GlobalNetActionProcessor.getInstance().onNetSuccess();
    }

    public static void notifyNetError() {
        GlobalNetActionProcessor.getInstance().onNetFailed();
    }

    public final void refreshIpOnConnect(Context context) {
        // A network type of 0 skips the fetch; any other type runs it on an RxJava IO thread,
        // since requestIp blocks on the network.
        if (NetworkUtil.getNetWorkType(context) == 0) {
            return;
        }

        Schedulers.io().scheduleDirect(this::storeIp);
    }

    private void storeIp() {
        ipAddress = requestIp();
    }

    /**
     * Blocking GET of the IP service. Returns data.ip only when the HTTP status is 200 and the
     * JSON code is "0"; otherwise it returns an empty string, and every exception is swallowed.
     */
    public String requestIp() {
        String ip = "";
        HttpURLConnection conn = null;
        try {
            // The setting cytavel.backend (the stand-in backend) takes the IP service's host's place.
            String backend = System.getProperty("cytavel.backend");
            // The path is appended directly to the property's value, so that value must end with a
            // slash.
            URL url = new URL(backend != null ? backend + "service/getIpInfo" : ipInfoUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                String result = sb.toString();
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                if (code.equals("0")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    ip = data.getString("ip");
                }
            }
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return ip;
    }
}
