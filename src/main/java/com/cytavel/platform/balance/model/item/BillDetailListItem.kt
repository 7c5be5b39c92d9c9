/*
 * Wraps a month header or one bill record as one row of a multi-type list adapter.
 */
package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.BillRecord

class BillDetailListItem: MultiItemEntity {

    companion object {
        const val HEAD_TYPE = 2
        const val ITEM_TYPE = 1
    }

    /**
     * Non-null headData yields HEAD_TYPE (2), even if billRecord is also set; otherwise ITEM_TYPE
     * (1).
     */
    override fun getItemType(): Int {
        if (headData == null) {
            return ITEM_TYPE
        }
        return HEAD_TYPE
    }

    var isFirstInSection: Boolean = false

    var headData: BillHeadData? = null
    var billRecord: BillRecord? = null

}
