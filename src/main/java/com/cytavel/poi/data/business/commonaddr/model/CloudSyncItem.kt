/*
 * List row reporting ITEM_TYPE_CLOUD_SYNC, with cloudSyncOn holding the toggle state, off by
 * default.
 */
package com.cytavel.poi.data.business.commonaddr.model

/**
 * description ： 云端同步item
 */
data class CloudSyncItem(val cloudSyncOn: Boolean = false) : CommonAddressRvEntity() {
    override fun getItemType(): Int {
        return ITEM_TYPE_CLOUD_SYNC
    }
}
