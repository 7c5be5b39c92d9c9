/*
 * Renders a list of CancleReason items, starting from an empty list, as rows of
 * hitch_item_unified_cancel_reasons that show each reason's content text and checked state.
 */
package com.cytavel.hitch.business.order.cancel.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.CancleReason

class HitchUnifiedCancelReasonListAdapter : BaseQuickAdapter<CancleReason, BaseViewHolder>(
    R.layout.hitch_item_unified_cancel_reasons,
    ArrayList()
) {

    protected fun bindReason(holder: BaseViewHolder?, reason: CancleReason?) {
        holder?.let {
            holder.setText(R.id.hitch_item_cancel_reason_content, reason?.content)
        }
        holder?.let {
            // A null reason or a null checked flag shows as unchecked, and a null holder binds
            // nothing.
            holder.setChecked(R.id.hitch_item_cancel_reason_checked, reason?.checked ?: false)
        }
    }

    override fun convert(holder: BaseViewHolder, o: CancleReason?) {
        bindReason(holder, o)
    }
}
