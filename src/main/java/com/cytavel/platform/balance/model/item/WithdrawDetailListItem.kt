/*
 * Wraps a month label or one withdrawal record as one multi-type list row.
 */
package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.WithdrawRecord

class WithdrawDetailListItem: MultiItemEntity {

    companion object {
        const val HEAD_TYPE = 2
        const val ITEM_TYPE = 1
    }

    /**
     * A blank monthTime, not only a null one, yields ITEM_TYPE; any other monthTime yields
     * HEAD_TYPE.
     */
    override fun getItemType(): Int {
        if (monthTime.isNullOrBlank()) {
            return ITEM_TYPE
        }
        return HEAD_TYPE
    }

    var isFirstInSection: Boolean = false

    var monthTime: String? = null
    var withdrawRecord: WithdrawRecord? = null
}
