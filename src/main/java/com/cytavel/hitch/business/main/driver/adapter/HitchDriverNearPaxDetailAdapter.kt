/*
 * Binds each address item into a list row, showing its address and order number and styling both
 * by whether the item is checked.
 */
package com.cytavel.hitch.business.main.driver.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress

class HitchDriverNearPaxDetailAdapter: BaseQuickAdapter<HitchDriverMainAddress, BaseViewHolder>(R.layout.hitch_item_driver_main_near_pax_detail) {


    override fun convert(holder: BaseViewHolder, item: HitchDriverMainAddress) {
        bindAddress(holder, item)
    }

    protected fun bindAddress(holder: BaseViewHolder?, address: HitchDriverMainAddress?) {
        holder?.run {
            val tvAddress = getView<TextView>(R.id.tvAddress)
            val tvNum = getView<TextView>(R.id.tvNum)

            // Both branches set the typeface and color of both text views, so a recycled row never
            // keeps the previous item's checked styling.
            if (address?.isChecked == true) {
                tvAddress?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvNum?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvAddress?.setTextColor(Color.parseColor("#088FEA"))
                tvNum?.setTextColor(Color.parseColor("#088FEA"))
            } else {
                tvAddress?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvNum?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvAddress?.setTextColor(Color.parseColor("#242729"))
                tvNum?.setTextColor(Color.parseColor("#879099"))
            }

            // Falls back to an empty string when the item or its address is null, which clears any
            // text left from a recycled row.
            tvAddress?.text = address?.address ?: ""
            tvNum?.text = address?.orderNum.toString()
        }
    }
}
