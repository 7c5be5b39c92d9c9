/*
 * Error-log record whose nested parts all default to empty instances, so it builds without
 * arguments.
 */
package com.cytavel.apm.matrix.bean

data class HRNErrorLogInfo(
    val logerType: String? = "",
    val logid: String? = "",
    val info: HRNErrorDetailInfo = HRNErrorDetailInfo(),
    val baseparams: HRNErrorBaseParams = HRNErrorBaseParams(),
    val timestamp: Timestamp = Timestamp()
)
