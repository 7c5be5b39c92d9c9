/*
 * Binds one passenger-side address row with the address and its order count. The row is bold in
 * 088FEA when the item is checked. Otherwise it is regular, with the address in 242729 and the
 * count in 879099.
 */
package com.cytavel.hitch.business.main.driver.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress

class HitchDriverAcrossPaxAdapter :
        BaseQuickAdapter<HitchDriverMainAddress, BaseViewHolder>(R.layout.hitch_item_driver_main_across_pax_detail) {

    override fun convert(helper: BaseViewHolder?, item: HitchDriverMainAddress?) {
        convertAddress(helper, item)
    }

    private fun convertAddress(helper: BaseViewHolder?, item: HitchDriverMainAddress?) {
        val tvAddress: TextView? = helper?.getView(R.id.tvAddress)
        val tvNum: TextView? = helper?.getView(R.id.tvNum)
        // A null item or null flag falls through to the unchecked branch via the false default.
        if (item?.isChecked ?: false) {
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
        // A missing address shows as empty text.
        tvAddress?.text = item?.address ?: ""
        // String templating prints "null" when the item is null.
        tvNum?.text = "${item?.orderNum}"
    }
}
