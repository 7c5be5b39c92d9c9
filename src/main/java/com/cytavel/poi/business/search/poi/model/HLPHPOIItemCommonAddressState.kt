package com.cytavel.poi.business.search.poi.model

/**
 * The common-address bar row: home, company and collected addresses in display order.
 */
class HLPHPOIItemCommonAddressState(val data: List<HLPHPOICommonAddressDisplayItemModel>) : IHLPHPOIAddressListItemBaseState {
    override fun getItemType() = 1
}
