package com.cytavel.apm.matrix.listener;

import com.cytavel.apm.matrix.HuskyAPM;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Protocol;

/**
 * Times the phases of each OkHttp call (dns, connect, whole call) and records them, with the
 * failure if there is one, as the host's network diagnosis.
 */
public class ProbeEventListener extends EventListener {

    private final Map<Call, long[]> times = new ConcurrentHashMap<>();

    private static final int START = 0;
    private static final int DNS_START = 1;
    private static final int DNS = 2;
    private static final int CONNECT_START = 3;
    private static final int CONNECT = 4;

    public static ProbeEventListener create() {
        return new ProbeEventListener();
    }

    private static long now() {
        return System.nanoTime() / 1_000_000;
    }

    @Override
    public void callStart(Call call) {
        long[] t = new long[5];
        t[START] = now();
        times.put(call, t);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        long[] t = times.get(call);
        if (t != null) {
            t[DNS_START] = now();
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        long[] t = times.get(call);
        if (t != null) {
            t[DNS] = now() - t[DNS_START];
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        long[] t = times.get(call);
        if (t != null) {
            t[CONNECT_START] = now();
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        long[] t = times.get(call);
        if (t != null) {
            t[CONNECT] = now() - t[CONNECT_START];
        }
    }

    @Override
    public void callEnd(Call call) {
        finish(call, null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        finish(call, ioe);
    }

    private void finish(Call call, IOException failure) {
        long[] t = times.remove(call);
        if (t == null) {
            return;
        }
        HttpUrl url = call.request().url();
        String diagnose = "dns=" + t[DNS] + "ms connect=" + t[CONNECT] + "ms total=" + (now() - t[START]) + "ms"
                + (failure == null ? "" : " error=" + failure);
        HuskyAPM.recordNetDiagnose(url.host(), url.encodedPath(), diagnose);
    }
}
