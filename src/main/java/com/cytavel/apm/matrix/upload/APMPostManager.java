/*
 * Posts APM log payloads over HTTP with OkHttp, always asynchronously through enqueue. uploadHlog
 * sends protobuf bytes to the serverUrl chosen in init, through a client whose interceptor gzips
 * request bodies. uploadJsonLog sends JSON through a separate plain client, either to a fixed
 * gateway or to the cytavel.backend system property. Clients are built lazily in synchronized
 * getters, and init has to run before uploadHlog, since serverUrl starts out null.
 */
package com.cytavel.apm.matrix.upload;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class APMPostManager {

    static final String TAG = "APMPostManager";

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/protobuf");

    /**
     * Protobuf client. When init supplies a non-null client, it is used as is; the gzip
     * interceptor is only added when getClient builds the client itself.
     */
    private static OkHttpClient client;

    private static OkHttpClient jsonClient;

    /**
     * Set by init; uploadHlog posts here, but uploadJsonLog does not.
     */
    private static String serverUrl;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new GzipRequestInterceptor()).build();
        }
        return client;
    }

    private static synchronized OkHttpClient getJsonClient(){
        if (jsonClient == null){
            jsonClient = new OkHttpClient.Builder().build();
        }
        return jsonClient;
    }

    /**
     * Checks in this order: the cytavel.backend property plus "metrics" when set, then the
     * production gateway when disableSkyWalking is true, then the env. An empty env counts as
     * "dev". Any env other than "pro" (case-insensitive) becomes a host prefix, so "dev" gives a
     * dev- prefixed gateway, while "PRO" or "pro" gives production.
     */
    private static String getServerUrl(String env , boolean disableSkyWalking){
        // The stand-in backend, where one runs, takes the log host's place
        if (System.getProperty("cytavel.backend") != null){
            return System.getProperty("cytavel.backend") + "metrics";
        }
        final String prodUrl = "https://metrics-gateway.example/metrics";
        if (disableSkyWalking){
            return prodUrl;
        }
        String selectEnv = TextUtils.isEmpty(env) ? "dev" : env ;
        if (!"pro".equalsIgnoreCase(selectEnv)){
            return "https://" + selectEnv + "-metrics-gateway.example/metrics";
        }else{
            return prodUrl;
        }
    }

    public static void init(OkHttpClient client , String env , boolean disableSkyWalking){
        APMPostManager.client = client;
        APMPostManager.serverUrl = getServerUrl(env,disableSkyWalking);
    }

    /**
     * Returns without ever calling done when data is null or empty. The Content-Encoding header is
     * set here because the interceptor compresses the body but adds no header of its own. done
     * runs on an OkHttp worker thread.
     */
    public static void uploadHlog(byte[] data, okhttp3.Callback done) {
        if (data == null || data.length == 0)
            return;
        Request.Builder builder = new Request.Builder()
                .url(serverUrl)
                .post(RequestBody.create(MEDIA_TYPE, data))
                .header("connection", "keep-alive")
                .header("Content-Type", "application/protobuf")
                .header("Content-Encoding", "gzip")
                .header("Is-Content-Encoded", "true")
                .header("Accept-Charset", "utf-8");
        Request request = builder.build();
        getClient().newCall(request).enqueue(done);
    }

    /**
     * Returns without calling done when logJson is null. The target depends only on the
     * cytavel.backend property, never on serverUrl, and the body goes out uncompressed.
     */
    public static void uploadJsonLog(String logJson , okhttp3.Callback done){
        if (logJson == null)
            return;

        MediaType jsonMediaType = MediaType.parse("application/json");
        final String UploadUrl = System.getProperty("cytavel.backend") != null ? System.getProperty("cytavel.backend") + "metrics"
                : "https://metrics-gateway.example/metrics".replace("chaos=true","chaos=false");
        RequestBody requestBody = RequestBody.create(jsonMediaType,logJson);

        Request.Builder builder = new Request.Builder()
                .url(UploadUrl)
                .post(RequestBody.create(jsonMediaType,logJson))
                .header("Content-Type", "application/json");

        Request request = builder.build();

        getJsonClient().newCall(request).enqueue(done);
    }

    /**
     * Wraps each outgoing body so it is gzip-compressed while it is written; requests with no body
     * pass through unchanged.
     */
    static class GzipRequestInterceptor implements Interceptor {
        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                // Returning -1 makes OkHttp send the body with chunked transfer encoding.
                @Override
                public long contentLength() {
                    return -1; // We don't know the compressed length in advance!
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Closing the gzip sink writes the gzip trailer; without the close, the server
                    // would receive an incomplete stream.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    gzipSink.close();
                }
            };
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            if (originalRequest.body() == null) {
                return chain.proceed(originalRequest);
            }
            // Keeps the method and headers and only swaps in the compressing body.
            Request compressedRequest = originalRequest.newBuilder()
                    .method(originalRequest.method(), gzip(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }
    }
}
