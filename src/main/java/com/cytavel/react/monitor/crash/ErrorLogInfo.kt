/*
 * One log entry pairing error details with base params and a seconds-plus-nanos timestamp.
 */
package com.cytavel.react.monitor.crash

data class ErrorLogInfo(
    val logerType: String = "",
    val logid: String = "",
    val info: ErrorDetailInfo = ErrorDetailInfo(),
    val baseparams: BaseParams = BaseParams(),
    val timestamp: Timestamp = Timestamp()
)
