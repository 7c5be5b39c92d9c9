/*
 * Thin helpers over android.util.Log. Each level function passes the message through unchanged
 * under a caller-chosen tag. The default tag is "HBAndroidDSLSDK" for the plain functions and
 * "WUKONG" for the Alias variants. The alias functions do not call Log themselves. They delegate
 * to logDebug, logWarn or logError, which means any change to those three also changes the
 * aliases. logBox writes three debug lines under one fixed tag: a fixed line, the receiver string,
 * then another fixed line.
 */
package com.cytavel.magiccube.v2.ext

import android.util.Log

/**
 * Logs at debug level only. The tag is hard-coded here, unlike the other helpers, so it cannot be
 * overridden.
 */
fun String.logBox() {
    Log.d(
        "HBAndroidDSLSDK",
        "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"
    )
    // The receiver text is the middle of the three lines. Other logging on the same tag can appear
    // between them.
    Log.d("HBAndroidDSLSDK", "║ $this")
    Log.d(
        "HBAndroidDSLSDK",
        "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"
    )
}

/**
 * Verbose level; the tag defaults to "HBAndroidDSLSDK" when omitted.
 */
fun logVerbose(message: String, tag: String = "HBAndroidDSLSDK") {
    Log.v(tag, message)
}

fun logDebug(message: String, tag: String = "HBAndroidDSLSDK") {
    Log.d(tag, message)
}

/**
 * Only the default tag differs from logDebug; the message and level are the same.
 */
fun logDebugAlias(message: String, tag: String = "WUKONG") {
    logDebug(message, tag)
}

fun logWarnAlias(message: String, tag: String = "WUKONG") {
    logWarn(message, tag)
}

/**
 * Delegates to logError, so output is error level under "WUKONG" unless a tag is given.
 */
fun logErrorAlias(message: String, tag: String = "WUKONG") {
    logError(message, tag)
}

fun logInfo(message: String, tag: String = "HBAndroidDSLSDK") {
    Log.i(tag, message)
}

fun logWarn(message: String, tag: String = "HBAndroidDSLSDK") {
    Log.w(tag, message)
}

/**
 * Error level. logErrorAlias also ends here.
 */
fun logError(message: String, tag: String = "HBAndroidDSLSDK") {
    Log.e(tag, message)
}
