package com.cytavel.hitch.business.publish.passenger.dialog

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff of a dialog list's rows (passenger counts, highway fee options): the adapter's current
 * items against the new list. Every position pair counts as the same row, so changes are decided
 * by equality of the rows.
 */
class PaxCountDiffCallback(val old: List<Any>, val new: List<Any>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = old.size

    override fun getNewListSize(): Int = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = true

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        old.getOrNull(oldItemPosition) == new.getOrNull(newItemPosition)
}

typealias PaxHighwayFeeDiffCallback = PaxCountDiffCallback
