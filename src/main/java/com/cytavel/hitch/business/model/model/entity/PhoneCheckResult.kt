/*
 * Carries a phone-check code and description from JSON, ignoring unknown keys.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PhoneCheckResult(
        var code: Int = 0,
        var desc: String = ""
) {
    /**
     * Named status values; a missing code stays 0, matching none.
     */
    companion object{
        const val STATUS_END = 1// 即时结束
        const val STATUS_CHANGE = 2
        const val STATUS_CHANNEL = 3// 虚拟号码暂时无法正常拨打，请重拨一次
    }
}
