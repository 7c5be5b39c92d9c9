/*
 * Binds each SimuSelectOption to a card in a RecyclerView, filling title, optional prepaid tag,
 * price, rich-text remark and checkbox state. It then sizes the card's root layout to a fixed
 * width so options sit side by side. Every view is rewritten on each bind, so a recycled card
 * never shows a previous option's data.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.dialog

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.state.SimuSelectOption
import com.cytavel.startupprotect.utils.isNotNullOrBlank
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.widget.HMUIPriceTextView

class HitchDriverSimuSelectAdapter : BaseQuickAdapter<SimuSelectOption, BaseViewHolder>(R.layout.hitch_item_driver_simu_select_dialog) {
    override fun convert(helper: BaseViewHolder?, item: SimuSelectOption?) {
        item?.run {
            helper?.getView<TextView>(R.id.tvTitle)?.text = optionTitle
            // Bolds the title through its paint rather than a bold typeface.
            helper?.getView<TextView>(R.id.tvTitle)?.paint?.apply { isFakeBoldText = true }
            helper?.getView<TextView>(R.id.tvPrePaidTag)?.run {
                // Null or blank text hides the tag with GONE, which also removes its space from
                // the layout.
                val hasPrePaid = hasPrePaidText.isNotNullOrBlank()
                visibility = if (hasPrePaid) View.VISIBLE else View.GONE
                if (hasPrePaid) {
                    text = hasPrePaidText
                }
            }
            helper?.getView<HMUIPriceTextView>(R.id.tvPrice)?.text = price
            helper?.getView<RichTextView>(R.id.tvExtra)?.setRichText(remark)

            // Set on every bind, to both true and false, because recycled checkboxes keep their
            // old state.
            helper?.getView<CheckBox>(R.id.checkBox)?.isChecked = select

            // Two options per row: screen width minus horizontal spacing, split in half
            val lp: Int = (mContext.resources.displayMetrics.widthPixels - DeviceUtil.a(mContext, 42f)) / 2
            helper?.getView<ConstraintLayout>(R.id.clOption)?.apply {
                // The cast holds only while clOption is the item root placed directly in the
                // RecyclerView; otherwise it throws ClassCastException.
                val lp = (this.layoutParams as RecyclerView.LayoutParams).apply {
                    width = lp
                    // -1 equals MATCH_PARENT, so the card fills the row height.
                    height = -1
                }
                // Reassigning the params makes the view lay out again with the new size.
                this.layoutParams = lp
            }
        }
    }
}
