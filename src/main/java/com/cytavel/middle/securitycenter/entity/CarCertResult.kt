package com.cytavel.middle.securitycenter.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 车辆认证结果: result true is a pass; code "1002" means still being checked, "2001"/"2002" a
 * failure whose msg says why.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CarCertResult(
    var result: Boolean = false,
    var code: String? = null,
    var msg: String? = null
)
