/*
 * Compares two snapshots of pool orders for DiffUtil: rows count as the same item when their
 * journeyId matches, and as unchanged only when the whole PoolOrder values are equal.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPrePoolListUIState

class DiffCallback(
    private val old: List<HitchDriverPrePoolListUIState.PoolOrder>,
    private val new: List<HitchDriverPrePoolListUIState.PoolOrder>,
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Two null journeyIds compare equal, so such rows are treated as the same item.
        return old.getOrNull(oldItemPosition)?.sourceData?.journeyId == new.getOrNull(newItemPosition)?.sourceData?.journeyId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old.getOrNull(oldItemPosition) == new.getOrNull(newItemPosition)
    }

    override fun getOldListSize(): Int = old.size

    override fun getNewListSize(): Int = new.size
}
