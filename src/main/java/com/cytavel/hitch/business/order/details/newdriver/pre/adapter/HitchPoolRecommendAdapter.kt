/*
 * Shows pool orders in a RecyclerView with a single row type, each row inflated into a
 * HitchPoolRecommendVH. refresh computes a DiffUtil diff on the given dispatcher, then swaps the
 * list and dispatches the updates in the caller's context, so it must be called from a coroutine
 * on the main thread. Binding hands each row to the bind callback and to the card. It also wires
 * taps on the row and on its select view to whichever listeners were set.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPrePoolListUIState
import com.cytavel.hitchplatform.utils.runNoQuickClick
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class HitchPoolRecommendAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null

    private var onItemSelectChangeListener: OnItemSelectChangeListener? = null

    private var onItemBindViewCallback: OnItemBindViewCallback? = null


    /**
     * Replaced only by refresh and empty until the first call, so the list starts with no rows.
     */
    private var items: List<HitchDriverPrePoolListUIState.PoolOrder> = emptyList()

    fun createPoolViewHolder(parent: ViewGroup, viewType: Int):HitchPoolRecommendVH{
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hitch_item_match_driver_pool_recommond_container, parent, false)
        return HitchPoolRecommendVH(view)
    }

    suspend fun refresh(
        newDatas: List<HitchDriverPrePoolListUIState.PoolOrder>,
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
    ) {
        // Captured before switching dispatcher so the diff runs against the list the adapter is
        // currently showing.
        val oldItems = this.items
        val diffResult = withContext(dispatcher) {
            // If the caller was cancelled, this throws before the diff and items is left
            // unchanged.
            ensureActive()
            // Moves are not detected, so a reordered row shows as a removal plus an insertion.
            DiffUtil.calculateDiff(DiffCallback(oldItems, newDatas), false)
        }
        // Assigned only just before dispatching, so getItemCount matches the notifications that
        // follow.
        items = newDatas
        diffResult.dispatchUpdatesTo(this@HitchPoolRecommendAdapter)
    }

    fun setOnItemBindViewCallback(itemBindViewCallback: OnItemBindViewCallback) {
        onItemBindViewCallback = itemBindViewCallback
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        onItemClickListener = itemClickListener
    }

    fun setOnItemSelectChangeListener(itemSelectListener: OnItemSelectChangeListener) {
        onItemSelectChangeListener = itemSelectListener
    }

    fun bindItem(holder: HitchPoolRecommendVH, position: Int){
        // An out-of-range position binds nothing. Recycled holders get their listeners replaced on
        // every bind.
        items.getOrNull(position)?.let { item ->
            onItemBindViewCallback?.onItemBind(position, item.sourceData)
            holder.clickView?.setOnClickListener {
                runNoQuickClick {
                    // Read at tap time because the bound position can be stale after later inserts
                    // or removals, and it is NO_POSITION once the holder is detached.
                    val currentPosition = holder.adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        onItemClickListener?.onItemClick(currentPosition, item.sourceData)
                    }
                }
            }
            holder.ivSelected?.setOnClickListener {
                runNoQuickClick {
                    val currentPosition = holder.adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        // Reports the checked state captured at bind time, with null passed as
                        // false.
                        onItemSelectChangeListener?.onItemSelectChanged(currentPosition, item.checked ?: false, item.sourceData)
                    }
                }
            }
            holder.hitchPoolRecommendCard?.refresh(item)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        bindItem(holder as HitchPoolRecommendVH, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createPoolViewHolder(parent, viewType)
    }



    interface OnItemClickListener {

        fun onItemClick(position: Int, item: RecommendPoolOrder?)
    }

    interface OnItemSelectChangeListener {

        fun onItemSelectChanged(
            position: Int,
            checked: Boolean,
            item: RecommendPoolOrder?
        )
    }

    interface OnItemBindViewCallback{
        fun onItemBind(position: Int, item: RecommendPoolOrder?)
    }
}
