/*
 * Binds each row of a passenger-count picker: a title, an optional subtitle, the count, and add
 * and minus icons that turn grey at the ends of the range. setData swaps in the whole list of item
 * states, and convert casts each entry to that state and hands it to bindItem. Taps on the two
 * icons are only registered here as child clicks, so any change to the count happens outside this
 * adapter.
 */
package com.cytavel.hitch.business.route.passenger.dialog

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.route.passenger.dialog.ui.state.HitchCommonRoutePaxCountItemState
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitchplatform.utils.makeVisible

/**
 *dialog人数选择器
 */
class HitchCRPaxCountAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.hitch_item_pax_count_dialog) {
    private fun bindItem(helper: BaseViewHolder?, item: HitchCommonRoutePaxCountItemState?) {
        if (item != null) {
            val tvTitle = helper?.getView<TextView>(R.id.tvTitle)
            tvTitle?.text = item.peopleName
            val tvSubtitle = helper?.getView<TextView>(R.id.tvSubTitle)

            when {
                // An empty description leaves the subtitle view untouched.
                item.peopleDesc.isNotEmpty() -> {
                    tvSubtitle?.makeVisible()
                    tvSubtitle?.text = item.peopleDesc
                }
                else -> {
                }
            }

            val tvCount = helper?.getView<TextView>(R.id.tvCount)
            tvCount?.typeface = TypefacesTools.getDefaultTypeface(mContext)
            tvCount?.run {
                this.text = item.value.toString()
            }


            val ivAdd = helper?.getView<ImageView>(R.id.ivAdd)
            val ivMinus = helper?.getView<ImageView>(R.id.ivMinus)
            // the count is limited to the range 0..4
            when {
                // Only one branch runs: a value of 0 or less shows the greyed minus icon, 4 or
                // more the greyed add icon, and the other icon shows its normal state.
                item.value <= 0 -> {
                    ivMinus?.setImageResource(R.drawable.hitch_minus_pax_wait_time_null)
                    ivAdd?.setImageResource(R.drawable.hitch_add_pax_wait_time)
                }
                item.value >= 4 -> {
                    ivAdd?.setImageResource(R.drawable.hitch_add_pax_wait_time_null)
                    ivMinus?.setImageResource(R.drawable.hitch_minus_pax_wait_time)
                }
                else -> {
                    // For example, a value of 2 lands here and both icons show their normal state.
                    ivAdd?.setImageResource(R.drawable.hitch_add_pax_wait_time)
                    ivMinus?.setImageResource(R.drawable.hitch_minus_pax_wait_time)
                }
            }
            // Registering these ids sends taps on the icons to BaseQuickAdapter's item-child-click
            // listener.
            helper?.addOnClickListener(R.id.ivAdd)
            helper?.addOnClickListener(R.id.ivMinus)
        }
    }


    fun setData(list: List<HitchCommonRoutePaxCountItemState>) {
        // The given list becomes the backing data directly, with no copy made here.
        this.mData = list
    }


    /**
     * A null item passes the cast and is skipped by bindItem, while an item of another type makes
     * the cast throw.
     */
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindItem(helper, item as HitchCommonRoutePaxCountItemState?)
    }
}
