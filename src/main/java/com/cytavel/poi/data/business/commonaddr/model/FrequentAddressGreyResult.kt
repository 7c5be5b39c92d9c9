/*
 * Response with two flags, both false by default; Jackson ignores unknown JSON fields.
 */
package com.cytavel.poi.data.business.commonaddr.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * description ： 常用地址灰度配置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FrequentAddressGreyResult(var isUploadAddress:Boolean = false,
                                     var showSynchronize:Boolean = false) {
    /**
     * Adds a getIsUploadAddress accessor alongside Kotlin's own isUploadAddress getter, and it
     * returns the same field.
     */
    fun getIsUploadAddress(): Boolean = isUploadAddress
}
