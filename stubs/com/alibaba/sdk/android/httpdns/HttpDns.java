// Stand-in for the Aliyun HttpDns SDK (not served). getService gives one service per account; it
// resolves each host with the system resolver on a background thread and keeps the first address
// it gets, so getIpByHostAsync answers null for a host until its resolution has finished. With
// the cached IP off, nothing is kept past the first answer. HTTPS and the re-resolve after a
// network change have no effect here.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpDns {

    private static final Map<String, HttpDnsService> SERVICES = new ConcurrentHashMap<>();

    private HttpDns() {
    }

    public static HttpDnsService getService(Context context, String accountId, String secretKey) {
        return SERVICES.computeIfAbsent(accountId, id -> new SystemResolverService());
    }

    private static final class SystemResolverService implements HttpDnsService {
        private final Map<String, String> resolved = new ConcurrentHashMap<>();
        private final Map<String, Boolean> resolving = new ConcurrentHashMap<>();
        private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "httpdns");
            thread.setDaemon(true);
            return thread;
        });
        private volatile boolean cachedIpEnabled;

        @Override
        public void setCachedIPEnabled(boolean enabled) {
            cachedIpEnabled = enabled;
        }

        @Override
        public void setHTTPSRequestEnabled(boolean enabled) {
        }

        @Override
        public void setPreResolveAfterNetworkChanged(boolean enabled) {
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
            for (String host : hosts) {
                resolve(host);
            }
        }

        @Override
        public String getIpByHostAsync(String host) {
            String ip = cachedIpEnabled ? resolved.get(host) : resolved.remove(host);
            if (ip == null) {
                resolve(host);
            }
            return ip;
        }

        private void resolve(String host) {
            if (resolving.putIfAbsent(host, Boolean.TRUE) != null) {
                return;
            }
            executor.execute(() -> {
                try {
                    resolved.put(host, InetAddress.getByName(host).getHostAddress());
                } catch (Exception unresolved) {
                    // stays unknown
                } finally {
                    resolving.remove(host);
                }
            });
        }
    }
}
