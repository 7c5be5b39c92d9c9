package com.cytavel.adapter.compose.widget

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter written in list terms: its subclasses give the rows' count, types, holders and binding.
 */
abstract class HeaderBaseAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    abstract fun getListItemCount(): Int

    abstract fun getListViewType(position: Int): Int

    abstract fun onCreateListViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindListViewHolder(holder: VH, position: Int)

    override fun getItemCount(): Int = getListItemCount()

    override fun getItemViewType(position: Int): Int = getListViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateListViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = onBindListViewHolder(holder, position)
}
