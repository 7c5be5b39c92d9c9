package com.cytavel.startupprotect.auto

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Keeps the app running through a crash once the home screen is up: a crash on another thread
 * ends only that thread, and the main thread's message loop is started again after a crash in it.
 * A main-thread crash before initToken (the home screen) is fatal.
 */
object AutoProtection {

    @Volatile
    private var homeReady = false
    private var installed = false

    @JvmStatic
    fun initToken(activity: Activity) {
        homeReady = true
    }

    fun install(context: Context, handler: ExceptionHandler) {
        if (installed) return
        installed = true
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            // Crashes on other threads end there; the main thread goes on.
            handler.onCrashWithFlag(t, e, false)
            handler.onCrash(t, e)
        }
        Handler(Looper.getMainLooper()).post {
            while (true) {
                try {
                    Looper.loop()
                    // The loop ended because the looper was quit.
                    return@post
                } catch (e: Throwable) {
                    if (!homeReady) {
                        handler.onFatal(e)
                        throw e
                    }
                    handler.onCrashWithFlag(Thread.currentThread(), e, true)
                    handler.onCrash(Thread.currentThread(), e)
                }
            }
        }
        handler.onStart()
    }
}
