/*
 * Binds address rows, each showing an address and a count, and highlights the row whose text
 * matches the selected item. The selection is held in the adapter and set through setItem. With
 * none set, the row whose text equals the hitch_match_discover_all string is highlighted. Text
 * size is adjusted after layout, since the line count is only known then.
 */
package com.cytavel.hitch.business.match.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem

class HitchMatchAddressAdapter(layoutResId: Int) : BaseQuickAdapter<HitchDiscoveryItem, BaseViewHolder>(layoutResId) {

    private var item: HitchDiscoveryItem? = null

    override fun convert(holder: BaseViewHolder?, item: HitchDiscoveryItem?) {
        item ?: return
        val tvAddress = holder?.getView<TextView>(R.id.tvAddress)
        tvAddress?.text = item.text
        // Posted so that lineCount reflects the laid-out text; before layout a TextView reports 0
        // lines.
        tvAddress?.post {
            adjustTextSize(tvAddress)
        }

        val tvPeople = holder?.getView<TextView>(R.id.tvPeople)
        tvPeople?.text = item.count.toString()

        val llAddress = holder?.getView<LinearLayout>(R.id.llAddress)
        var itemText = this.item?.text ?: mContext?.getString(R.string.hitch_match_discover_all)
        if (TextUtils.equals(itemText, item.text)) {
            tvAddress?.setTextColor(Color.parseColor("#0B82F1"))
            tvPeople?.setTextColor(Color.parseColor("#0B82F1"))
            llAddress?.setBackgroundResource(R.drawable.hitch_match_address_selected_bg)

        } else {
            tvAddress?.setTextColor(Color.parseColor("#666666"))
            tvPeople?.setTextColor(Color.parseColor("#666666"))
            llAddress?.setBackgroundResource(R.drawable.hitch_shape_radius_4dp_stroke_dddddd)
        }
    }

    private fun adjustTextSize(textView: TextView) {
        textView.textSize = if (textView.lineCount > 1) {
             11f
        } else {
            12f
        }
    }

    /**
     * Changes only the stored selection; rows already bound keep their colours until they are
     * bound again.
     */
    fun setItem(item: HitchDiscoveryItem?) {
        this.item = item
    }
}
