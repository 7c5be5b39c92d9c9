/*
 * Compares an old and a new list of HitchDriverFilterCityCountyUIInfo for DiffUtil. Two entries
 * count as one item only when they are equal, so an edited entry shows up as a remove plus an
 * insert.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.main.driver.v2.model.entity.HitchDriverFilterCityCountyUIInfo

/**
 * The new list is the first argument; swapping the two reverses every computed insert and remove.
 */
class HitchDriverFilterDistrictAndCountyDiffCallback(private val newData: List<HitchDriverFilterCityCountyUIInfo>,
                                                   private val oldData: List<HitchDriverFilterCityCountyUIInfo>) : DiffUtil.Callback() {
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
