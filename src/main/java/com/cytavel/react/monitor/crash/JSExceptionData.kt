package com.cytavel.react.monitor.crash

/**
 * What JSExceptionDataCollector gathers from one JS exception, for the APM and the self-built
 * report channels. Times are epoch milliseconds as text.
 */
data class JSExceptionData(
    val type: String = "",
    val errorName: String = "",
    val message: String = "",
    val stack: String = "",
    val componentStack: String = "",
    val isFatal: Boolean = false,
    val bundleName: String = "",
    val bundleVersion: String = "",
    val appVersion: String = "",
    val pageUrl: String = "",
    val pageName: String = "",
    val pagePath: String = "",
    val componentName: String = "",
    val extraInfo: String = "",
    val exceptionId: String = "",
    val sessionId: String = "",
    val eventId: String = "",
    val logTime: String = "",
    val snapshot: String = "",
)
