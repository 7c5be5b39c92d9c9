/*
 * Compares two filter bar lists for DiffUtil. The new list comes first in the constructor. Both
 * checks use plain equality, so an entry whose fields change counts as a removal plus an insertion
 * and not as an update in place.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo

class HitchDriverFilterBarDiffCallback(private val newList :List<HitchFilterBarInfo>, private val oldList :List<HitchFilterBarInfo>) : DiffUtil.Callback(){
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newList.getOrNull(newItemPosition) == oldList.getOrNull(oldItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newList.getOrNull(newItemPosition) == oldList.getOrNull(oldItemPosition)
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }
}
