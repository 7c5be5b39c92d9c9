/*
 * Binds list items to pax-count rows showing a title, an optional subtitle, the count, and plus
 * and minus icons. The convert method casts each item to PaxPublishChoosePaxCountItemState and
 * passes it to bindState. A null state or null holder skips all binding.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.PaxPublishChoosePaxCountItemState
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

class HitchPaxCountAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.hitch_item_pax_count_dialog) {

    protected fun bindState(viewHolder: BaseViewHolder?, pax: PaxPublishChoosePaxCountItemState?) {
        pax?.let {
            val ivMinus = viewHolder?.getView<ImageView>(R.id.ivMinus)
            viewHolder?.getView<TextView>(R.id.tvTitle)?.run {
                text = pax.paxStyleString
            }
            viewHolder?.getView<TextView>(R.id.tvSubTitle)?.apply {
                val describeString = pax.describeString
                // Only a non-empty describe string is shown; otherwise the subtitle is hidden and cleared.
                if (describeString.isNotEmpty()) {
                    makeVisible()
                    text = describeString
                } else {
                    makeGone()
                    text = ""
                }
            }
            viewHolder?.getView<TextView>(R.id.tvCount)?.run {
                typeface =
                    TypefacesTools.getDefaultTypeface(mContext)
                text = pax.count.toString()
            }
            val ivAdd = viewHolder?.getView<ImageView>(R.id.ivAdd)
            // The branches are checked in order, so a count at or below 0 is handled before the
            // upper bound. Every branch sets both icons, so a recycled row never keeps the icons
            // from its previous binding.
            when {
                pax.count <= 0 -> {
                    ivMinus?.setImageResource(R.drawable.hitch_minus_pax_wait_time_null)
                    ivAdd?.setImageResource(R.drawable.hitch_add_pax_wait_time)
                }
                pax.count >= 4 -> {
                    ivAdd?.setImageResource(R.drawable.hitch_add_pax_wait_time_null)
                    ivMinus?.setImageResource(R.drawable.hitch_minus_pax_wait_time)
                }
                else -> {
                    ivAdd?.setImageResource(R.drawable.hitch_add_pax_wait_time)
                    ivMinus?.setImageResource(R.drawable.hitch_minus_pax_wait_time)
                }
            }
            // Both icons are registered as child clicks on every bind, whatever the count. This
            // adapter does not block taps at either bound, so count limits must be enforced where
            // these child clicks are received.
            viewHolder?.addOnClickListener(R.id.ivAdd)
            viewHolder?.addOnClickListener(R.id.ivMinus)
        }
    }

    /**
     * An item of any other type throws ClassCastException here, while a null item passes through
     * and binds nothing.
     */
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindState(helper, item as PaxPublishChoosePaxCountItemState?)
    }


}
