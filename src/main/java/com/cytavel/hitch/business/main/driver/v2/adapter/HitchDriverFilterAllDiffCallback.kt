/*
 * Gives DiffUtil the sizes of the two lists and compares items by equals. Note that the
 * constructor takes the new list first and the old list second.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.main.driver.v2.model.entity.HitchDriverFilterAllUIInfo

class HitchDriverFilterAllDiffCallback(
    private val newData: List<HitchDriverFilterAllUIInfo>,
    private val oldData: List<HitchDriverFilterAllUIInfo>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    /**
     * Identity and content use the same equals check. An edited item therefore fails this test and
     * is reported as a removal plus an insertion, not a change.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }
}
