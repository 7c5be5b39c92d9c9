package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * The one partner slot of a creative that a single third party (not "AdAlliance") fills.
 */
data class OutAdPlInfo(
    var thirdPartnerAppId: String? = null,
    var thirdPartnerAdUnitId: String? = null,
    var thirdPartnerMediaSecret: String? = null
) : Serializable {

    fun findSlotAppId(): String? = thirdPartnerAppId

    fun findSlotAdId(): String? = thirdPartnerAdUnitId

    fun findAppSecret(): String? = thirdPartnerMediaSecret
}
