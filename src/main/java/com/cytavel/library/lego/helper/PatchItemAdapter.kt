/*
 * Shows at most one item, a "patch", whose presence follows a 0/1 visibility flag, unless the
 * binder is an AbstractLayoutBinder reporting a custom item count; then the binder supplies the
 * count and the visibility methods do nothing. Creating and binding views is left to the base
 * class helpers. Their exceptions are reported through layoutBinder.perf and not rethrown. When
 * poorNotify is true, visibility changes send insert or remove notices at position 0; otherwise
 * the count changes silently.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.core.ILayoutBinder
import com.cytavel.library.lego.core.ItemViewAdapter
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.engine.LayoutConfig

class PatchItemAdapter(
    layoutBinder: ILayoutBinder,
    cardId: Int,
    adapterId: Int,
    poorNotify: Boolean,
    layoutEngine: LayoutConfig.LayoutEngine?,
    layoutModel: LayoutModel,
    cardKey: String
) : ItemViewAdapter(cardId, adapterId, layoutBinder, layoutModel, layoutEngine, cardKey) {

    /**
     * Holds only 0 or 1, and is the item count whenever the binder does not supply its own.
     */
    private var visibility = 0
    private val isDoubleLayout: Boolean = poorNotify

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return try {
            createItemViewHolder(parent, layoutBinder, viewType)
        } catch (e: Exception) {
            layoutBinder.perf?.reportException(e, "cratePatchView")
            // A failed create still returns a holder, wrapping a bare View, so the list keeps its
            // slot.
            ExceptionViewHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Fallback holders have no real content view, so binding them is skipped.
        if (holder is ExceptionViewHolder) {
            return
        }
        try {
            bindItemViewHolder(holder, layoutBinder, position)
        } catch (e: Exception) {
            layoutBinder.perf?.reportException(e, "bindPatchView")
        }
    }

    override fun getItemCount(): Int {
        // A binder with its own count overrides the visibility flag entirely.
        if (layoutBinder is AbstractLayoutBinder && (layoutBinder as AbstractLayoutBinder).isCustomItemCount()) {
            return layoutBinder.getItemCount()
        }
        return visibility
    }

    /**
     * 初始化可见性
     */
    fun setPatchVisible(curVisibility: Int) {
        // Any positive input becomes 1, zero or negative becomes 0. No notification is sent, so
        // the list only reflects this on its next full refresh.
        visibility = if (curVisibility > 0) 1 else 0
    }

    /**
     * 修改可见性
     */
    fun updatePatchVisible(curVisibility: Int) {
        // When the binder owns the count, visibility tracking is bypassed.
        if (layoutBinder is AbstractLayoutBinder && (layoutBinder as AbstractLayoutBinder).isCustomItemCount()) {
            return
        }
        if (curVisibility > 0) {
            // Acts only on a real change. With visibility 0 and curVisibility 5, it sets 1 and may
            // insert at 0. A second positive call returns here, so no duplicate insert is sent.
            if (visibility > 0) {
                return
            }
            visibility = 1
            if (isDoubleLayout) {
                notifyItemInserted(0)
            }
        } else {
            // Same guard for hiding: if already 0, no remove is sent.
            if (visibility <= 0) {
                return
            }
            visibility = 0
            if (isDoubleLayout) {
                notifyItemRemoved(0)
            }
        }
    }

    fun removePatch() {
        if (layoutBinder is AbstractLayoutBinder && (layoutBinder as AbstractLayoutBinder).isCustomItemCount()) {
            return
        }
        if (visibility <= 0) {
            return
        }
        // Visibility is left as is; this only asks the list to redraw the existing item.
        if (!isDoubleLayout) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(0)
        }
    }
}
