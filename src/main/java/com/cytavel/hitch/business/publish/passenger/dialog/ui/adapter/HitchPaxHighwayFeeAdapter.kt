/*
 * Binds list items to highway fee option rows showing a tag, a title and a subtitle. The row's
 * background and text colours follow the option's select flag. The convert method casts each item
 * to HighwayFeeOption and passes it to bindOption.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HighwayFeeOption
import com.cytavel.hitch.utils.getContextColor

class HitchPaxHighwayFeeAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.hitch_item_pax_highway_fee_dialog) {

    protected fun bindOption(helper: BaseViewHolder?, option: HighwayFeeOption?) {
        option?.let {
            helper?.getView<TextView>(R.id.tvExtra)?.run {
                text = it.optionTag
            }
            val clOption = helper?.getView<ConstraintLayout>(R.id.clOption)
            val tvTitle = helper?.getView<TextView>(R.id.tvTitle)
            val tvSubTitle = helper?.getView<TextView>(R.id.tvSubTitle)
            tvTitle?.text = it.optionTitle
            tvSubTitle?.text = it.optionSubTitle
            // A selected row gets the select background and the same colour on both texts. An
            // unselected row gets the plain background and two different colours. Both branches
            // set every style, so a recycled row never keeps a previous row's look.
            if (it.select) {
                clOption?.setBackgroundResource(R.drawable.hitch_item_bg_pax_highway_fee_select)
                tvTitle?.setTextColor(getContextColor(mContext, R.color.hitch_color_0098FE))
                tvSubTitle?.setTextColor(getContextColor(mContext, R.color.hitch_color_0098FE))
            } else {
                clOption?.setBackgroundResource(R.drawable.hitch_item_bg_pax_highway_fee)
                tvTitle?.setTextColor(getContextColor(mContext, R.color.hitch_color_242629))
                tvSubTitle?.setTextColor(getContextColor(mContext, R.color.hitch_color_879099))
            }
        }
    }

    /**
     * Any other item type throws ClassCastException, and a null item binds nothing.
     */
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindOption(helper, item as HighwayFeeOption?)
    }
}
