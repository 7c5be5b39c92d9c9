/*
 * Name, stack and message of one JavaScript error inside ErrorDetailInfo.
 */
package com.cytavel.react.monitor.crash

data class ErrorProperties(
    val type: String = "", // JS异常类型
    val stack: String = "",
    val errorMessage: String = ""
)
