/*
 * Compares two HitchFilterDestItemInfo lists for DiffUtil by element equality; the constructor
 * takes the new list first and the old one second.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestItemInfo

class HitchDriverFilterDestinationItemDiffCallback(private val newData: List<HitchFilterDestItemInfo>,
                                               private val oldData: List<HitchFilterDestItemInfo>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldData.size
    override fun getNewListSize(): Int = newData.size
    /**
     * Both checks rely on equals, so a change to any compared field makes DiffUtil remove and
     * reinsert the row instead of rebinding it in place.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return  newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }

}
