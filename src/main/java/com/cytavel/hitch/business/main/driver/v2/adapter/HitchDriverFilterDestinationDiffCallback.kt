/*
 * Compares two HitchFilterDestInfo lists for DiffUtil by element equality; note that the
 * constructor takes the new list first and the old one second.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestInfo

class HitchDriverFilterDestinationDiffCallback(private val newData: List<HitchFilterDestInfo>,
    private val oldData: List<HitchFilterDestInfo>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldData.size
    override fun getNewListSize(): Int = newData.size
    /**
     * Item identity and content use the same equals test, so an edited item appears as a removal
     * plus an insertion rather than a change.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return  newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }

}
