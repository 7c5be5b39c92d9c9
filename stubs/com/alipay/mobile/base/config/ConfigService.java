// Stand-in for the mPaaS framework, which no registry serves: the members the app calls.
package com.alipay.mobile.base.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The container's switches, by key. */
public class ConfigService {
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    public void saveConfigs(Map<String, String> values) {
        configs.putAll(values);
    }
}
