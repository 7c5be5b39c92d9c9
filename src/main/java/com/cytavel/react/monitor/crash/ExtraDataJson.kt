package com.cytavel.react.monitor.crash

import java.io.Serializable

/**
 * 异常数据
 */
data class ExtraDataJson(
    val jsEngine: String = "",
    val rawStack: String = ""
):Serializable
