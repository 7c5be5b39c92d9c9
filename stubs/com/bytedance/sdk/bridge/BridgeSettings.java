// Stand-in for the ByteDance JS-bridge SDK (not served): the bridge's settings; this stand-in has none to load.
package com.bytedance.sdk.bridge;

public final class BridgeSettings {

    private BridgeSettings() {
    }

    public static void prepare() {
    }
}
