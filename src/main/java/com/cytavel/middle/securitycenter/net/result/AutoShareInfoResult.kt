package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 自动授权分享信息: per journey kind (inner 同城, cross 跨城) a status (1 on) and an HH:mm window.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoShareInfoResult(
    var innerStatus: Int = 0,
    var innerStartTime: String = "",
    var innerEndTime: String = "",
    var crossStatus: Int = 0,
    var crossStartTime: String = "",
    var crossEndTime: String = ""
)
