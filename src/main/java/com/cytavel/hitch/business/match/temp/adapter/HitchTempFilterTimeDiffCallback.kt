/*
 * Gives DiffUtil the old and new filter row lists, taking the new list first in its constructor.
 */
package com.cytavel.hitch.business.match.temp.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.main.driver.v2.model.entity.HitchDriverFilterAllUIInfo

class HitchTempFilterTimeDiffCallback(private val newData: List<HitchDriverFilterAllUIInfo>, private val oldData: List<HitchDriverFilterAllUIInfo>) : DiffUtil.Callback() {

    /**
     * Both checks use plain equality, so an edited row is reported as a removal plus an insertion
     * rather than a change. An index past either list's end compares as null.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }


    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun getOldListSize(): Int {
        return oldData.size
    }
}
