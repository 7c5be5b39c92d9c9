// Stand-in for the ByteDance JS-bridge SDK (not served): the bridge's protocol description; held, not read.
package com.bytedance.sdk.bridge.js.spec;

public class BridgeSpec {
}
