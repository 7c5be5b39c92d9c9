/*
 * Holds the passenger home top popup: popupType selects the kind of popup and popupInfo carries
 * its content. Missing fields leave 0 and null.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.complain.model.entity.RecoverPopInfoEntity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 乘客主页-顶部弹窗
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GetPaxJourneyPopInfo(
    /**
     * 弹窗类型：客服结单：20
     */
    var popupType: Int = 0,

    /**
     * 弹窗中使用的对象
     */
    var popupInfo: RecoverPopInfoEntity? = null
){
    /**
     * Equals 20, the same number as PAX_CUSTOMER_DOING in GetPaxJourneyPopDetail.
     */
    companion object {
        /**
         * 客服结单
         */
        const val POPUP_PAX_CANCEL = 20
    }
}
