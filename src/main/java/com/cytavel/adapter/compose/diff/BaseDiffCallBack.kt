/*
 * Tells DiffUtil how two nullable lists relate. A null list counts as empty, items match by
 * IDifference id when both implement it and by equals otherwise, and contents always compare by
 * equals.
 */
package com.cytavel.adapter.compose.diff

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil

internal class BaseDiffCallBack(
    private val oldData: List<*>?,
    private val newData: List<*>?
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldData?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newData?.size ?: 0
    }

    override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldEntity = oldData?.get(oldPos)
        val newEntity = newData?.get(newPos)
        // A null entry never matches. Two IDifference items that both have id "7" but different
        // fields match here and then fail areContentsTheSame, which yields onChanged instead of a
        // removal plus an insert.
        return if (null == oldEntity || null == newEntity) {
            false
        } else if (oldEntity is IDifference && newEntity is IDifference) {
            TextUtils.equals(oldEntity.getUniqueId(), newEntity.getUniqueId())
        } else {
            oldEntity == newEntity
        }
    }

    override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldEntity = oldData?.get(oldPos)
        val newEntity = newData?.get(newPos)
        return oldEntity == newEntity
    }
}
