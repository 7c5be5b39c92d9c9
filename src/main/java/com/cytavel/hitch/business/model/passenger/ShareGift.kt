/*
 * Plain holder for share-gift data: activity fields, image URLs, and lists of gift texts and
 * buttons.
 */
package com.cytavel.hitch.business.model.passenger

class ShareGift {
    var giftBackUrl: String? = null
    val guid: String? = null
    var amount: String? = null
    var componentKey: String? = null
    var activityUri: String? = null
    var activityCode: String? = null
    /**
     * Both lists are nullable, so readers must handle null as well as empty.
     */
    var giftTexts: List<GiftText>? = null
    var giftButtons: List<GiftButton>? = null
    var bargainBannerUrl: String? = null
    var bargainPopupUrl: String? = null
}
