/*
 * Top-level upload body; CrashReporter always sends it with exactly one entry.
 */
package com.cytavel.react.monitor.crash

data class CrashRequest(
    val info: List<ErrorLogInfo>
)
