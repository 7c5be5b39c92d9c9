/*
 * Shows a list of flow item states as checkable buttons and forwards taps to one optional
 * listener. The caller sets the list with setItems and installs the listener. Each bind reads the
 * item at its position, styles the title by selected and enable, and sets a container click that
 * passes the item's actionType and the item itself to the listener. setItems does not notify
 * RecyclerView, so callers must notify it or dispatch a diff afterwards.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARFlowItemState

class HitchDriverAutoReceiveFlowItemAdapter(
    var context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setItems is first called; until then the item count is 0 and binds return early.
     */
    private var items: List<HitchARFlowItemState>? = null

    private var onItemClickListener: ((Int, HitchARFlowItemState) -> Unit)? = null

    private fun onItemClick(
        adapter: HitchDriverAutoReceiveFlowItemAdapter,
        data: HitchARFlowItemState,
        state: HitchARFlowItemState,
        view: View
    ) {
        // The listener is looked up at click time, so one set after binding still receives taps;
        // with none set, the tap does nothing.
        adapter.getOnItemClickListener()?.invoke(data.actionType, state)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): HitchAutoReceiveFlowItemViewHolder {
        val itemViewHolder = HitchAutoReceiveFlowItemViewHolder(LayoutInflater.from(context).inflate(R.layout.hitch_layout_auto_receive_flow_item_button, parent, false))
        return itemViewHolder
    }

    fun bindItemViewHolder(holder: HitchAutoReceiveFlowItemViewHolder, position: Int) {
        // Skips binding when no list is set or the position is out of range, leaving the holder's
        // previous content as it is.
        val data = items?.getOrNull(position) ?: return
        holder.getTitleView()?.text = data.title
        holder.getTitleView()?.typeface = if (data.selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        holder.getTitleView()?.isChecked = data.selected
        holder.getTitleView()?.isEnabled = data.enable
        // The listener is replaced on every bind, so a recycled holder reports the data it was
        // last bound to.
        holder.getContainer()?.setOnClickListener {
            onItemClick(this, data, data, it)
        }
    }

    fun setItems(list: List<HitchARFlowItemState>) {
        this.items = list
    }

    fun setOnItemClickListener(block: ((Int, HitchARFlowItemState) -> Unit)?) {
        onItemClickListener = block
    }

    fun getOnItemClickListener() = onItemClickListener

    fun getItems(): List<HitchARFlowItemState> {
        return items.orEmpty()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        bindItemViewHolder(holder as HitchAutoReceiveFlowItemViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    inner class HitchAutoReceiveFlowItemViewHolder(
        private val rootView: View
    ) : RecyclerView.ViewHolder(rootView) {
        // 标题文本
        private var titleView: CheckedTextView? = rootView.findViewById(R.id.ctvFlowItem)

        // 容器
        private var container: ConstraintLayout? = rootView.findViewById(R.id.clContainer)

        fun getRootView(): View = rootView

        fun setTitleView(titleView: CheckedTextView?) {
            this.titleView = titleView
        }

        fun setContainer(container: ConstraintLayout?) {
            this.container = container
        }

        fun getTitleView(): CheckedTextView? = titleView

        fun getContainer(): ConstraintLayout? = container

    }

}
