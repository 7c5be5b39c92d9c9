/*
 * Binds one address cell: a rounded background, a name, an order count and a check icon. The cell
 * switches between a bold blue checked look and a plain grey unchecked look, based on isChecked.
 * showStatus is set by the owning adapter before data is supplied. It decides on each bind whether
 * the icon is visible at all; CityListAdapter sets it to false for its recommend grid.
 */
package com.cytavel.hitch.business.main.driver.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.utils.getContextDrawable
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

class HitchDriverAcrossAreaAdapter : BaseQuickAdapter<HitchDriverMainAddress, BaseViewHolder>(R.layout.hitch_item_driver_across_area) {

    /**
     * Read only during binding, so changing it affects cells already on screen only after they are
     * rebound.
     */
    var showStatus = false

    override fun convert(helper: BaseViewHolder?, item: HitchDriverMainAddress?) {
        convertAddress(helper, item)
    }

    private fun convertAddress(helper: BaseViewHolder?, item: HitchDriverMainAddress?) {
        if (helper == null) return
        val rlDriverAcrossAddress: RelativeLayout? = helper?.getView(R.id.llArea)
        val tvAreaName: TextView? = helper?.getView(R.id.tvAreaName)
        val tvAreaNum: TextView? = helper?.getView(R.id.tvAreaNum)
        val ivStatus: ImageView? = helper?.getView(R.id.ivStatus)
        if (showStatus) {
            ivStatus?.makeVisible()
        } else {
            ivStatus?.makeGone()
        }
        // A null item or a false flag both take the unchecked look.
        if (item?.isChecked == true) {
            rlDriverAcrossAddress?.background =
                mContext?.getDrawable(R.drawable.hitch_shape_radius_8dp_solid_f1f9ff)
            tvAreaName?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvAreaName?.setTextColor(Color.parseColor("#0C9CFF"))
            tvAreaNum?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvAreaNum?.setTextColor(Color.parseColor("#0C9CFF"))
            // The icon drawable is set even when showStatus hides it, so toggling visibility later
            // shows the right state.
            ivStatus?.setImageDrawable(mContext?.getContextDrawable(R.drawable.hitch_ic_arrow_check))
        } else {
            rlDriverAcrossAddress?.background =
                mContext?.getDrawable(R.drawable.hitch_shape_radius_8dp_solid_f6f6f9)
            tvAreaName?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tvAreaName?.setTextColor(Color.parseColor("#242729"))
            tvAreaNum?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tvAreaNum?.setTextColor(Color.parseColor("#879099"))
            ivStatus?.setImageDrawable(mContext?.getContextDrawable(R.drawable.hitch_ic_arrow_uncheck))
        }
        // A null item or null address shows an empty name.
        tvAreaName?.text = item?.address ?: ""
        // With a null item, the safe call yields null, and toString on it produces the text
        // "null".
        tvAreaNum?.text = item?.orderNum.toString()
    }
}
