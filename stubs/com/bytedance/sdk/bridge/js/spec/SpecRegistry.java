// Stand-in for the ByteDance JS-bridge SDK (not served): the registry of bridge protocols; held, not read.
package com.bytedance.sdk.bridge.js.spec;

public class SpecRegistry {
}
