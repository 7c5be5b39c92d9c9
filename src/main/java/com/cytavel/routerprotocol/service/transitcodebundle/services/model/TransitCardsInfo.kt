/*
 * The serializable result of the transit card query. Each card carries display text, a coupon, an
 * expiration value, an spu id and a list of benefits. Each benefit has a name, a description and a
 * remaining count.
 */
package com.cytavel.routerprotocol.service.transitcodebundle.services.model

data class TransitCardsInfo(
    var cards: ArrayList<CardInfo> = arrayListOf()
) : java.io.Serializable {

    data class CardInfo(

        var name: String? = null,

        var title: String? = null,

        var coupon: String? = null,

        var expiration: Long = 0,

        var spuId: String? = null,

        var benefits: ArrayList<BenefitInfo> = arrayListOf()
    ) : java.io.Serializable

    data class BenefitInfo(
        var name: String? = null,
        var remaining: Int = 0,
        var desc: String? = null
    ) : java.io.Serializable
}
