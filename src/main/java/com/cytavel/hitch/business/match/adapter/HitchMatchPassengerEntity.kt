/*
 * Passenger match list item for a multi-type adapter: the constructor called picks the payload it
 * carries (text, banner, share card or order), and matchType is returned as the item's view type.
 * Equality is by order content for order items and by identity otherwise.
 */
package com.cytavel.hitch.business.match.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.model.match.model.entity.MatchOrderShareCardEntity
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo

class HitchMatchPassengerEntity : MultiItemEntity {
    /**
     * getItemType returns this, so it chooses the view for the row; it defaults to an order item.
     */
    var matchType: Int = TYPE_MATCH_ORDER

    var bannerText: String? = ""

    var bannerInfo: MatchBannerEntity? = null

    var shareCard: MatchOrderShareCardEntity? = null

    var orderInfo: PassengerMatchOrderInfo? = null


    constructor(matchType: Int) {
        this.matchType = matchType
    }

    /**
     * The text goes to bannerText, not bannerInfo.
     */
    constructor(matchType: Int, bannerInfo: String?) {
        this.matchType = matchType
        bannerText = bannerInfo
    }

    constructor(matchType: Int, bannerInfo: MatchBannerEntity?) {
        this.matchType = matchType
        this.bannerInfo = bannerInfo
    }

    constructor(matchType: Int, order: PassengerMatchOrderInfo?) {
        this.matchType = matchType
        this.orderInfo = order
    }

    constructor(matchType: Int, order: MatchOrderShareCardEntity?) {
        this.matchType = matchType
        shareCard = order
    }

    override fun getItemType(): Int {
        return matchType
    }

    override fun equals(other: Any?): Boolean {
        // Only this item's type is checked: an order item equals any item holding an equal
        // non-null orderInfo. If either orderInfo is null, identity decides.
        if (other is HitchMatchPassengerEntity && matchType == TYPE_MATCH_ORDER && orderInfo != null && other.orderInfo != null) {
            return orderInfo == other.orderInfo
        }

        return super.equals(other)
    }

    companion object {
        const val TYPE_MATCH_ORDER = 2

        const val TYPE_BANNER = 3

        const val TYPE_SHARE_CARD = 4

        const val TYPE_TEXT = 5

        const val TYPE_OTHER = 6
    }
}
