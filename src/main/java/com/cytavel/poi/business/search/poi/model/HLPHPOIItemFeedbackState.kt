package com.cytavel.poi.business.search.poi.model

/**
 * A feedback row of the address list; a tap opens url.
 */
class HLPHPOIItemFeedbackState(val url: String?) : IHLPHPOIAddressListItemBaseState {
    override fun getItemType() = 3
}
