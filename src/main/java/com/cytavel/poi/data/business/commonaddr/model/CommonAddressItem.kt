/*
 * List row of type ITEM_TYPE_ADDRESS_COMMON that shows one address string.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * description ： 常用地址类型 （动态可增加）
 */
class CommonAddressItem(var address: String? = null) : CommonAddressRvEntity() {
    /**
     * Keeps the source address object beside the display text; it stays null unless assigned after
     * construction.
     */
    var originModel:HLPHPOICommonAddress? = null
    override fun getItemType(): Int {
        return ITEM_TYPE_ADDRESS_COMMON
    }
}
