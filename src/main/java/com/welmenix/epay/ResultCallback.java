/*
 * Receives the raw string that PayLauncher.handleResult extracts from a returning intent.
 */
package com.welmenix.epay;

/**
 * <br>
 * <strong>功能：跳转返回结果回调接口</strong><br>
 */
public interface ResultCallback {

    void onResult(String result);
}
