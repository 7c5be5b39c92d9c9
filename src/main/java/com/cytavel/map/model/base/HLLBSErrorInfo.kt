package com.cytavel.map.model.base

import java.io.Serializable

/**
 * lbs 错误类
 */
data class HLLBSErrorInfo(
    var errorCode: Int = 0, //错误码
    var errorMsg: String = "", //错误信息
) : Serializable
