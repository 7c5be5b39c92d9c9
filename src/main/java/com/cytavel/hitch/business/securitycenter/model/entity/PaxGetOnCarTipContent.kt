package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 页面 - 上车提示 - 内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PaxGetOnCarTipContent(
    var pic: String? = "",
    var text: String? = "",
    @JsonIgnore
    var localIconId: Int = 0
)
