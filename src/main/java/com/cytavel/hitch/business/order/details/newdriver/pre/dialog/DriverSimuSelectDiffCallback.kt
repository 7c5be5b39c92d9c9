/*
 * Lets DiffUtil compare two option lists position by position, using data-class equality for both
 * the identity and the content checks.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.dialog

import androidx.recyclerview.widget.DiffUtil

import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.state.SimuSelectOption

class DriverSimuSelectDiffCallback(
    val old: List<SimuSelectOption>,
    val new: List<SimuSelectOption>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    /**
     * Because identity is full equality, toggling select makes DiffUtil treat the option as a
     * different item; getOrNull turns an out-of-range index into null.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old.getOrNull(oldItemPosition) == new.getOrNull(newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old.getOrNull(oldItemPosition) == new.getOrNull(newItemPosition)
    }
}
