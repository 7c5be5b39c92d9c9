/*
 * List row with no data of its own that reports ITEM_TYPE_FAV_TITLE.
 */
package com.cytavel.poi.data.business.commonaddr.model

class FavTitleItem : CommonAddressRvEntity() {
    override fun getItemType(): Int {
        return ITEM_TYPE_FAV_TITLE
    }
}
