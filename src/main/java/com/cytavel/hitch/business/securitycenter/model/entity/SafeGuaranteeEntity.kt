package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 安全保障
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SafeGuaranteeEntity(
    var guaranteeTitle: String? = "", //  安全保障
    var guaranteeItem: List<GuaranteeItem>? = null,
    var safeTipTitle: String? = "", // 安全须知
    var safeTips: List<String>? = null
)
