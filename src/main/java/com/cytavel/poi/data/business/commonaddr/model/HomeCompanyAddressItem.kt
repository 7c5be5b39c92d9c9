/*
 * Row for the list's ITEM_TYPE_ADDRESS_HOME_COMPANY slot. It carries display fields (icon and
 * text-colour resource ids, label, address text, and a more-actions flag that defaults to true)
 * plus commonAddressType and the source model originModel.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.hellobikeatlas.R
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * description ：家和公司地址实体
 */
data class HomeCompanyAddressItem(var iconId: Int = 0,
                                  var label: String? = null,
                                  var address: String? = null,
                                  var addressTextColor: Int = R.color.poi_color_242629,
                                  var showMoreAction: Boolean = true,
                                  var commonAddressType:Int = 0,
                                  var originModel:HLPHPOICommonAddress? = null) : CommonAddressRvEntity() {
    override fun getItemType(): Int {
        return ITEM_TYPE_ADDRESS_HOME_COMPANY
    }
}
