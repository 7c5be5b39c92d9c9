/*
 * Tells DiffUtil how two possibly null lists relate: a null list counts as size 0, items match by
 * unique id when both implement IDifference and by equality otherwise, and contents are compared
 * only between IEqualsAdapter items.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.diff

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.cytavel.adapter.compose.diff.IDifference

/**
 * 差异对比
 */
class BaseDiffCallBack(private val oldData: List<*>?, private val newData: List<*>?) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldData?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newData?.size ?: 0
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldObject = oldData?.get(oldItemPosition)
        val newObject = newData?.get(newItemPosition)
        // A null item on either side never matches, so DiffUtil reports it as a removal plus an
        // insertion.
        if (oldObject != null && newObject != null) {
            return if (oldObject is IDifference && newObject is IDifference) {
                TextUtils.equals(oldObject.getUniqueId(), newObject.getUniqueId())
            } else oldObject == newObject
        }
        return false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData?.get(oldItemPosition)
        val newItem = newData?.get(newItemPosition)
        // Pairs that are not both IEqualsAdapter always count as unchanged, so no change is
        // reported for them.
        return if (oldItem is IEqualsAdapter && newItem is IEqualsAdapter) {
            oldItem == newItem
        } else true
    }
}
