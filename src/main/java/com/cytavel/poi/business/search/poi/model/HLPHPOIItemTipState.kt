package com.cytavel.poi.business.search.poi.model

/**
 * A tip row above the results, drawn in the colours the search result sends.
 */
class HLPHPOIItemTipState(
    val logo: String?,
    val text: String?,
    val textColor: String?,
    val backgroundColor: String?
) : IHLPHPOIAddressListItemBaseState {
    override fun getItemType() = 2
}
