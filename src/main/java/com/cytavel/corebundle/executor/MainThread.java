package com.cytavel.corebundle.executor;

/**
 * Runs work on the app's main thread.
 */
public interface MainThread {

    void post(Runnable runnable);
}
