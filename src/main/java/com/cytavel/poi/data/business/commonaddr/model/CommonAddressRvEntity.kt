/*
 * Abstract base for the address list rows; each subclass returns one of these four constants from
 * getItemType, so the multi-type adapter can choose the row layout.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * description ： 常用地址页面列表项base
 */
abstract class CommonAddressRvEntity : MultiItemEntity {
    companion object {
        const val ITEM_TYPE_CLOUD_SYNC = 0
        const val ITEM_TYPE_ADDRESS_HOME_COMPANY = 1
        const val ITEM_TYPE_ADDRESS_COMMON = 2
        const val ITEM_TYPE_FAV_TITLE = 3
    }
}
