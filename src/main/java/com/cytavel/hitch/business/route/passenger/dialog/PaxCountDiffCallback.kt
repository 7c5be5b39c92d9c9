/*
 * Supplies DiffUtil with old and new lists of pax count item states. Every position pair counts as
 * the same item, so content changes become updates by position.
 */
package com.cytavel.hitch.business.route.passenger.dialog

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.route.passenger.dialog.ui.state.HitchCommonRoutePaxCountItemState

class PaxCountDiffCallback(val old: List<HitchCommonRoutePaxCountItemState>,
                           val new: List<HitchCommonRoutePaxCountItemState>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // getOrNull gives null past either list's end, so two missing entries compare equal;
        // otherwise data equality decides.
        return old.getOrNull(oldItemPosition) == new.getOrNull(newItemPosition)
    }
}
