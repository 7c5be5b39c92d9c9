package com.cytavel.map.model.predictdest

/**
 * describe: 预测目的地请求的 arg1；timestamp 与 arg0 的 requestTime、签名用的是同一个时间
 */
data class PredictDestArg1(
    var timestamp: Long = 0L,
    var appKey: String = "",
    var src: String = "",
    var signature: String = ""
)
