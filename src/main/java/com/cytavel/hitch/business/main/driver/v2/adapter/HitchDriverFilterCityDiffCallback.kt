/*
 * Tells DiffUtil how two snapshots of filter entries differ, comparing positions by equality of
 * whole entries. The constructor takes the new list first and the old list second.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import androidx.recyclerview.widget.DiffUtil

import com.cytavel.hitch.business.main.driver.v2.model.entity.HitchDriverFilterInterCityUIInfo

/**
 * 数据项适配器:行程筛选-地址数据的差异判定
 */
class HitchDriverFilterCityDiffCallback(
    private val newData: List<HitchDriverFilterInterCityUIInfo>,
    private val oldData: List<HitchDriverFilterInterCityUIInfo>
) : DiffUtil.Callback() {
    
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Both checks rely on the entries' equals, so an edited entry counts as removed and
        // re-added, not changed.
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }
    
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }
    
    override fun getNewListSize(): Int {
        return newData.size
    }
    
    override fun getOldListSize(): Int {
        return oldData.size
    }
}
