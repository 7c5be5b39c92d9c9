package com.cytavel.poi.business.search.poi.model

import android.graphics.drawable.Drawable
import com.cytavel.servicepoi.model.HLPHPOIAddress

/**
 * An address row: the address and how the row is drawn (highlighted name, background, spacing).
 */
class HLPHPOIItemAddressState(val poiAddress: HLPHPOIAddress) : IHLPHPOIAddressListItemBaseState {
    var displayShortAddress: CharSequence? = poiAddress.shortAddr
    var itemViewBackground: Drawable? = null
    var marginTop: Int? = null
    var paddingTop: Int? = null
    var paddingBottom: Int? = null

    // 在结果列表中的位置（从0起）及上报用的选中标识，如 "RESULT-1"
    var position: Int = 0
    var selectIndex: String = ""

    val logo get() = poiAddress.logo
    val longAddress get() = poiAddress.longAddr
    val distanceText get() = poiAddress.distanceText
    val statusBadge get() = poiAddress.statusBadge
    val subPois get() = poiAddress.subPois

    override fun getItemType() = 0
}
