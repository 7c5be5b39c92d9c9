/*
 * Compares an old and a new list of HitchFilterSortInfo for DiffUtil. Two entries count as one
 * item only when they are equal, so any changed field turns into a remove plus an insert.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo

/**
 * The new list is the first argument; swapping the two reverses every computed change.
 */
class HitchDriverFilterSortDiffCallback(private val newData: List<HitchFilterSortInfo>,
                                            private val oldData: List<HitchFilterSortInfo>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }
}
