/*
 * Tells DiffUtil how an old and a new list of route states differ, matching rows by radiusType and
 * treating equal states as unchanged content.
 */
package com.cytavel.hitch.business.route.passenger.manager.adapter

import androidx.recyclerview.widget.DiffUtil

import com.cytavel.hitch.business.route.passenger.manager.ui.state.HitchCommonRouteState

class CommonRouteDiffCallback(
    private val newStates: List<HitchCommonRouteState>,
    private val oldStates: List<HitchCommonRouteState>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldStates.size
    }

    override fun getNewListSize(): Int {
        return newStates.size
    }

    /**
     * Rows match when their radiusType values are equal; an out-of-range position gives null, so
     * two missing rows also match.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        newStates.getOrNull(newItemPosition)?.radiusType == oldStates.getOrNull(oldItemPosition)?.radiusType

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        newStates.getOrNull(newItemPosition) == oldStates.getOrNull(oldItemPosition)
}
