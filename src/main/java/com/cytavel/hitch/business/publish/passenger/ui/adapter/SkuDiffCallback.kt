/*
 * Compares two SKU row lists for DiffUtil using the data-class equality of SkuAdapterItemEntity.
 */
package com.cytavel.hitch.business.publish.passenger.ui.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * The constructor takes the new list first, then the old one.
 */
class SkuDiffCallback(
    private val newData: List<SkuAdapterItemEntity>,
    private val oldData: List<SkuAdapterItemEntity>
) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)

    /**
     * Identity uses full equality, so a row whose fields change is diffed as removed and inserted.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun getOldListSize(): Int {
        return oldData.size
    }

}
