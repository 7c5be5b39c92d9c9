/*
 * Wraps a month header or one balance record as one row of a multi-type list adapter.
 */
package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.BalanceRecord

class BalanceDetailListItem: MultiItemEntity {

    companion object {
        const val HEAD_TYPE = 2
        const val ITEM_TYPE = 1
    }

    /**
     * Any non-null headData makes the row HEAD_TYPE (2), even if balanceRecord is also set.
     */
    override fun getItemType(): Int {
        if (headData == null) {
            return ITEM_TYPE
        }
        return HEAD_TYPE
    }

    var isFirstInSection: Boolean = false

    var headData: BalanceHeadData? = null
    var balanceRecord: BalanceRecord? = null

}
