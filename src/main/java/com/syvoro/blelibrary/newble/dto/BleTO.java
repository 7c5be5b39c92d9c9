/*
 * Base parameter object for BLE calls, carrying an Android Context and an int timeout; until they
 * are set, the context is null and the timeout is 0. Subclasses add fields for their own calls.
 */
package com.syvoro.blelibrary.newble.dto;

import android.content.Context;

/**
 * transfer object 模式
 * 主要用于将方法内部所有的参数放在一个对象内部
 */

public class BleTO {
    private Context context;

    private int timeout;

    public Context getContext() {
        return context;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getTimeout() {
        return timeout;
    }
}
