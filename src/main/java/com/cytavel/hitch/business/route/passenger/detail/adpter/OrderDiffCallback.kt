/*
 * Compares new and old driver order state lists for RecyclerView DiffUtil, taking the new list
 * first and the old second; contents match when the entries at both positions are equal.
 */
package com.cytavel.hitch.business.route.passenger.detail.adpter

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.route.passenger.detail.ui.state.HitchThroughDriverOrderState

class OrderDiffCallback(private val newData: List<HitchThroughDriverOrderState>, private val oldData: List<HitchThroughDriverOrderState>) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }

    /**
     * Every old and new position pair is reported as the same item.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }

    override fun getNewListSize(): Int = newData.size

    override fun getOldListSize(): Int = oldData.size

}
