/*
 * Shows a fixed list of prebuilt views as RecyclerView items, one per view, in list order. The
 * item count is the list size, each holder wraps the view taken from the list, and binding does
 * nothing.
 */
package com.cytavel.adapter.compose.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class ViewAdapter(private val viewList: List<View>) : RecyclerView.Adapter<SimpleViewHolder>() {

    override fun onBindViewHolder(viewHolder: SimpleViewHolder, position: Int) {
        // nothing
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(viewList[viewType])
    }

    // 每个位置使用独立的 viewType，使 onCreateViewHolder 能按位置取出对应的 View
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return viewList.size
    }

}
