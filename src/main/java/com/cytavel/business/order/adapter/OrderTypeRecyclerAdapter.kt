package com.cytavel.business.order.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.business.order.adapter.viewholder.BaseOrderViewHolder
import com.cytavel.business.order.adapter.viewholder.CommonOrderViewHolder
import com.cytavel.business.order.adapter.viewholder.StandardOrderViewHolder
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.widget.NoDataFooterView

/**
 * The rows of one order type's list: "oldList" cards as CommonOrderViewHolder, "standard" cards as
 * StandardOrderViewHolder (NewOrderEntity.getViewType), and, once the list has ended, one footer
 * row with the end text. The adapter shares the presenter's list, so a loaded page shows on
 * onLoadMoreFinished.
 */
class OrderTypeRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<NewOrderEntity> = emptyList()
    private var bizType: String = ""
    private var event: String? = null
    private var showEndDesc = false
    private var endDesc: String? = null

    fun setBizType(bizType: String) {
        this.bizType = bizType
    }

    fun setEvent(event: String?) {
        this.event = event
    }

    fun setShowEndDesc(show: Boolean) {
        showEndDesc = show
    }

    fun setEndDesc(desc: String?) {
        endDesc = desc
    }

    fun updateData(list: ArrayList<NewOrderEntity>) {
        items = list
        notifyDataSetChanged()
    }

    fun onLoadMoreFinished() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size + if (showEndDesc) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (position < items.size) items[position].getViewType() else VIEW_TYPE_END

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_END -> object : RecyclerView.ViewHolder(NoDataFooterView(parent.context, footText = endDesc)) {}
            1 -> StandardOrderViewHolder(parent)
            else -> CommonOrderViewHolder(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is BaseOrderViewHolder) {
            endDesc?.let { (holder.itemView as NoDataFooterView).text = it }
            return
        }
        val data = items[position]
        // The row's place in the list, counted from 1, is tracked with its clicks.
        data.mOrderSort = position + 1
        holder.businessType = bizType
        holder.tag = event
        holder.bind(data)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? BaseOrderViewHolder)?.cancelCoroutine()
    }

    private companion object {
        const val VIEW_TYPE_END = -1
    }
}
