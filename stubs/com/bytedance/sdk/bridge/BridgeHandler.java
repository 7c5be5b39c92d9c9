// Stand-in for the ByteDance JS-bridge SDK (not served): a handler that bridge calls of type T are passed to.
package com.bytedance.sdk.bridge;

public interface BridgeHandler<T> {
}
