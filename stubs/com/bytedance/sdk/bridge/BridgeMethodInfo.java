// Stand-in for the ByteDance JS-bridge SDK (not served): one bridge method of a module, by name.
package com.bytedance.sdk.bridge;

import java.lang.reflect.Method;

public class BridgeMethodInfo {

    private final Method method;

    public BridgeMethodInfo(Method method) {
        this.method = method;
    }

    public String getName() {
        return method.getName();
    }

    public Method getMethod() {
        return method;
    }
}
