/*
 * Per-error details; CrashReporter sets every field, with sequenceId from its shared counter.
 */
package com.cytavel.react.monitor.crash

data class ErrorDetailInfo(
    val categoryId: String = "default",
    val pageSessionId: String = "",
    val detailProperties: ErrorProperties = ErrorProperties(),
    val sequenceId: String = "",
    val pagePath: String = "",
)
