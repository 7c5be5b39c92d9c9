/*
 * DiffUtil callback over page states with the same shape as the flow-item callback: the new list
 * comes first in the constructor, and positions are compared with equals.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.adapter

import androidx.recyclerview.widget.DiffUtil

import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARState

internal class HitchDriverAROPageItemDiffCallback(
    private val newData: List<HitchARState>,
    private val oldData: List<HitchARState>
) : DiffUtil.Callback() {
    /**
     * With no separate key, an edited state is reported as a removal plus an insertion, never as a
     * content change.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }

    override fun getOldListSize(): Int = oldData.size

    override fun getNewListSize(): Int = newData.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }
}
