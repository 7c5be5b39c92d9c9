/*
 * Shows a titled, wrapping group of route option chips and refreshes it from a
 * HitchCommonRouteFlow. setData diffs the adapter's current items against the new ones on a
 * background dispatcher, then swaps the list in and dispatches the updates. Chip taps pass from
 * the adapter through this view to the registered callback.
 */
package com.cytavel.hitch.business.route.passenger.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.route.passenger.edit.ui.state.HitchCommonRouteFlow
import com.cytavel.hitch.business.route.passenger.edit.ui.state.HitchCommonRouteFlowItem
import com.cytavel.vehicle.ui.richtextview.RichTextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchCommonRouteFlowView(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val mAdapter by lazy { HitchCommonRouteFlowAdapter() }
    private var diffJob: Job? = null
    private var itemCheckCallback: ((HitchCommonRouteFlowItem) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_common_route_flow, this, true)
        // The XML title is only a starting value, since setData replaces it with the data's
        // rich-text title.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HitchCommonRouteFlowView)
        // first attribute of the styleable holds the title
        val title = typedArray.getString(0)
        typedArray.recycle()
        findViewById<RichTextView>(R.id.tvTitle)?.text = title
        // Row direction with wrapping lets chips run left to right and start a new line when a row
        // is full.
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.rcCheckContent)?.layoutManager = flexboxLayoutManager
        findViewById<RecyclerView>(R.id.rcCheckContent)?.itemAnimator = null
        findViewById<RecyclerView>(R.id.rcCheckContent)?.adapter = mAdapter
        // Forwarding through the field lets addItemCheckCallback be called at any time after
        // construction.
        mAdapter.itemCheckCallback = {
            itemCheckCallback?.invoke(it)
        }
    }

    /**
     * Only one callback is kept, and a later call replaces the earlier one.
     */
    fun addItemCheckCallback(itemCheckCallback: (HitchCommonRouteFlowItem) -> Unit) {
        this.itemCheckCallback = itemCheckCallback
    }

    fun setData(data: HitchCommonRouteFlow) {
        findViewById<RichTextView>(R.id.tvTitle)?.setRichText(data.title)
        // Cancelling the unfinished job keeps an older diff from being applied over a newer one.
        diffJob?.cancel()
        diffJob = CoroutineSupport().launch {
            val diffResult = withContext(Dispatchers.Default) {
                DiffUtil.calculateDiff(
                    HitchCRFlowItemDiffCallback(
                        mAdapter.data,
                        data.flowItems
                    )
                )
            }
            // The list is swapped in before dispatching because the notifications rebind rows from
            // the adapter's data. For example, old [A,B,C] and new [A,B',C,D] give a change at 1
            // and an insert at 3.
            mAdapter.setFlowData(data.flowItems)
            diffResult.dispatchUpdatesTo(mAdapter)
        }
    }

}
