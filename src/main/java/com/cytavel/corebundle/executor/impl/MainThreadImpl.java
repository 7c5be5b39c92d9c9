package com.cytavel.corebundle.executor.impl;

import android.os.Handler;
import android.os.Looper;

import com.cytavel.corebundle.executor.MainThread;

/**
 * Posts to the main looper.
 */
public class MainThreadImpl implements MainThread {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
