/*
 * Binds address items into selectable zone rows. Checked rows get bold text in #088FEA, the
 * tvSelected view toggled and the hitch_color_f6f6f9 background. Unchecked rows go back to normal
 * text and the hitch_color_ffffff background.
 */
package com.cytavel.hitch.business.main.driver.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress

class HitchDriverNearPaxZoneAdapter: BaseQuickAdapter<HitchDriverMainAddress, BaseViewHolder>(R.layout.hitch_item_driver_main_near_pax_zone) {


    override fun convert(holder: BaseViewHolder, item: HitchDriverMainAddress) {
        bindAddress(holder, item)
    }

    protected fun bindAddress(holder: BaseViewHolder?, address: HitchDriverMainAddress?) {
        holder?.run {
            val tvAddress = getView<TextView>(R.id.tvAddress)
            val tvNum = getView<TextView>(R.id.tvNum)

            // Assigned exactly once in each branch and applied after it, so the row background is
            // always reset on rebind.
            val resId: Int
            if (address?.isChecked == true) {
                tvAddress?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvNum?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvAddress?.setTextColor(Color.parseColor("#088FEA"))
                tvNum?.setTextColor(Color.parseColor("#088FEA"))
                // setGone receives true for checked rows and false otherwise; both branches call
                // it, so a reused row never shows a stale selection marker.
                setGone(R.id.tvSelected, true)
                resId = R.color.hitch_color_f6f6f9
            } else {
                tvAddress?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvNum?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvAddress?.setTextColor(Color.parseColor("#242729"))
                tvNum?.setTextColor(Color.parseColor("#879099"))
                setGone(R.id.tvSelected, false)
                resId = R.color.hitch_color_ffffff
            }
            setBackgroundRes(R.id.itemRoot, resId)
            tvAddress?.text = address?.address ?: ""
            tvNum?.text = address?.orderNum.toString()
        }
    }
}
