/*
 * A DelegateAdapter that adds one footer row after all delegated items when footerEnabled is true
 * and footerView is set. getItemCount adds the extra slot, getItemViewType labels the trailing
 * position that no sub-adapter owns, and onCreateViewHolder wraps footerView for that type.
 */
package com.cytavel.adapter.compose

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.adapter.compose.widget.SimpleViewHolder

internal class ComposeAdapter(layoutManager: VirtualLayoutManager): DelegateAdapter(layoutManager, true) {

    companion object {
        /**
         * Any view type equal to this value gets footerView in onCreateViewHolder when it is set,
         * so sub-adapters must not use it.
         */
        const val FOOTER_VIEW_TYPE = 56789
    }

    var footerView: View? = null
    var footerEnabled = false

    override fun getItemCount(): Int {
        if (footerEnabled && footerView != null) {
            return super.getItemCount() + 1
        }
        return super.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        if (findAdapterByPosition(position) == null) {
            // Example: with three delegated items and the footer on, itemCount is 4, and position
            // 3 has no adapter and equals 4 − 1, so it gets the footer type.
            if (position == itemCount - 1) {
                return FOOTER_VIEW_TYPE
            }
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == FOOTER_VIEW_TYPE) {
            val footerView = footerView
            // If footerView was cleared after the type was assigned, creation falls through to the
            // delegate adapter.
            if(footerView != null) return SimpleViewHolder(footerView)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
