/*
 * Lets DiffUtil compare two lists of route flow items, deciding for each pair of positions whether
 * their contents are equal.
 */
package com.cytavel.hitch.business.route.passenger.edit.view

import androidx.recyclerview.widget.DiffUtil

import com.cytavel.hitch.business.route.passenger.edit.ui.state.HitchCommonRouteFlowItem

class HitchCRFlowItemDiffCallback(val old: List<HitchCommonRouteFlowItem>, val new: List<HitchCommonRouteFlowItem>) :
    DiffUtil.Callback() {
    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    /**
     * Every pair counts as the same item, so entries line up by position and unequal contents are
     * reported as changes.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old.getOrNull(oldItemPosition) == new.getOrNull(newItemPosition)
    }
}
