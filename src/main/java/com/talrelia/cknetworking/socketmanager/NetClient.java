package com.talrelia.cknetworking.socketmanager;

import com.talrelia.cknetworking.http.OkHttpFactory;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The kit's HTTP side: posts an API request's JSON over the app's OkHttp client and tells every
 * {@link HttpCallListener} how each call went.
 */
public class NetClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Told of each call: its answer (whatever the status) or the exception that ended it. */
    public interface HttpCallListener {
        void onResponse(Response response, String path, String host, String req, long roundTime);

        void onException(String path, long roundTime, Throwable e);
    }

    private final List<HttpCallListener> listeners = new CopyOnWriteArrayList<>();
    private volatile OkHttpClient okHttpClient;

    void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public void addHttpCallListener(HttpCallListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeHttpCallListener(HttpCallListener listener) {
        listeners.remove(listener);
    }

    /** Posts json to url and gives the answer's body, whatever its status; blocks. */
    public String post(String url, String json) throws IOException {
        OkHttpClient client = okHttpClient != null ? okHttpClient : OkHttpFactory.createClient();
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        String path = request.url().encodedPath();
        long start = System.currentTimeMillis();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            String answer = body == null ? "" : body.string();
            long roundTime = System.currentTimeMillis() - start;
            for (HttpCallListener listener : listeners) {
                listener.onResponse(response, path, request.url().host(), json, roundTime);
            }
            return answer;
        } catch (IOException e) {
            long roundTime = System.currentTimeMillis() - start;
            for (HttpCallListener listener : listeners) {
                listener.onException(path, roundTime, e);
            }
            throw e;
        }
    }
}
