/*
 * Binds each route flow item to a checkable text chip, showing its title, bold and checked when
 * selected, and its enabled state. Chip taps go to an optional callback.
 */
package com.cytavel.hitch.business.route.passenger.edit.view

import android.graphics.Typeface
import android.widget.CheckedTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.route.passenger.edit.ui.state.HitchCommonRouteFlowItem

class HitchCommonRouteFlowAdapter : BaseQuickAdapter<HitchCommonRouteFlowItem, BaseViewHolder>(R.layout.hitch_layout_common_route_flow_item) {

    var itemCheckCallback: ((HitchCommonRouteFlowItem) -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: HitchCommonRouteFlowItem?) {
        val checkedTextView = helper?.getView<CheckedTextView>(R.id.ctvFlowItem)
        if (item != null && checkedTextView != null) {
            checkedTextView.text = item.title
            checkedTextView.typeface = if (item.selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            checkedTextView.isChecked = item.selected
            checkedTextView.isEnabled = item.enable
            // A new listener is set on every bind, so a recycled chip reports the item it
            // currently shows.
            checkedTextView.setOnClickListener {
                itemCheckCallback?.invoke(item)
            }
        }
    }

    fun setFlowData(list: List<HitchCommonRouteFlowItem>) {
        // Swaps the backing list without any notify call, so the caller must dispatch the changes
        // itself right after, as the flow view does with its diff result.
        mData = list
    }
}
