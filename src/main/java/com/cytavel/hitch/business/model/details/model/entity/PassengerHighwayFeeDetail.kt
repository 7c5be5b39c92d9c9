/*
 * Pairs a highway-fee card template URL with the data that fills it.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.vehicle.ui.magicbanner.model.DslData

import java.io.Serializable

data class PassengerHighwayFeeDetail(
    var businessType: String? = null,
    var msgType: String? = null,
    //卡通用模版
    var dslUrl: String? = null,
    //卡通用模版填充数据
    var dslInfo: DslData? = null,
    //富文本模版填充数据
    var richTextDslInfo: DslData? = null
) : Serializable {

    /**
     * True only when dslUrl is non-null and non-empty and dslInfo is non-null and non-empty;
     * richTextDslInfo is not checked.
     */
    fun isNotEmpty() =
        ! dslUrl.isNullOrEmpty() && dslInfo?.isNotEmpty() == true

}
