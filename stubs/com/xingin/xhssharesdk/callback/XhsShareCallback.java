// Stand-in for the Xiaohongshu (xhs) share SDK's callback (not served on Maven Central): only the
// member that the project calls.
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {
    void onError(String sessionId, int errorCode, String errorMessage, Throwable throwable);
}
