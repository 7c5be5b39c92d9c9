/*
 * Compares new and old route label string lists for DiffUtil, taking the new list first; contents
 * match when the strings at both positions are equal, and a position out of range reads as null.
 */
package com.cytavel.hitch.business.route.passenger.detail.adpter

import androidx.recyclerview.widget.DiffUtil

class RouteLabelDiffCallback(private val newData: List<String>, private val oldData: List<String>) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }

    override fun getNewListSize(): Int = newData.size

    override fun getOldListSize(): Int = oldData.size

}
