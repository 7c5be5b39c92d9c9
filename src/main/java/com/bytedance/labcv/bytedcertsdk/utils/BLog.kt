/*
 * Filters SDK log calls by level and routes them. A message passes only when its Android priority
 * is at or above logLevel. It then goes to the pluggable logger if one is set, otherwise to
 * android.util.Log.
 */
package com.bytedance.labcv.bytedcertsdk.utils

import android.util.Log

/**
 * 控制用户的日志输出
 */
internal object BLog {

    /**
     * With the default DEBUG (3), v calls (VERBOSE, 2) are dropped while d, i, w and e pass.
     * Setting this to Log.ERROR keeps only e.
     */
    var logLevel = Log.DEBUG

    /**
     * When non-null, this receives every message that passes the level check in place of the
     * system log.
     */
    var logger: ILog? = null

    @JvmStatic
    fun v(tag: String?, message: String) {
        if (logLevel <= Log.VERBOSE) {
            if (logger != null) {
                logger!!.v(tag, message)
            } else {
                Log.v(tag, message)
            }
        }
    }

    @JvmStatic
    fun d(tag: String?, message: String) {
        if (logLevel <= Log.DEBUG) {
            if (logger != null) {
                logger!!.d(tag, message)
            } else {
                Log.d(tag, message)
            }
        }
    }

    @JvmStatic
    fun w(tag: String?, message: String) {
        if (logLevel <= Log.WARN) {
            if (logger != null) {
                logger!!.w(tag, message)
            } else {
                Log.w(tag, message)
            }
        }
    }

    @JvmStatic
    fun e(tag: String?, message: String) {
        if (logLevel <= Log.ERROR) {
            if (logger != null) {
                // The two-argument e forwards a null throwable, so the logger handles both e
                // variants through one signature.
                logger!!.e(tag, message, null)
            } else {
                Log.e(tag, message)
            }
        }
    }

    @JvmStatic
    fun e(tag: String?, message: String, e: Throwable?) {
        if (logLevel <= Log.ERROR) {
            if (logger != null) {
                logger!!.e(tag, message, e)
            } else {
                Log.e(tag, message, e)
            }
        }
    }

    @JvmStatic
    fun i(tag: String?, message: String) {
        if (logLevel <= Log.INFO) {
            if (logger != null) {
                logger!!.i(tag, message)
            } else {
                Log.i(tag, message)
            }
        }
    }
}
