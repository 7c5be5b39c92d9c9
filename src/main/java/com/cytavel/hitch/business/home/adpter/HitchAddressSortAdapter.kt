/*
 * Binds a HitchDiscoveryItem into a row showing an address and a count. The background and both
 * text colors switch between a blue checked style and a gray unchecked style. The address text
 * size is chosen only after layout, through a posted call, because lineCount is not known until
 * the TextView has been measured.
 */
package com.cytavel.hitch.business.home.adpter

import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.utils.getContextColor

class HitchAddressSortAdapter(@LayoutRes layoutResId: Int) :BaseQuickAdapter<HitchDiscoveryItem, BaseViewHolder>(layoutResId){

    override fun convert(holder: BaseViewHolder?, item: HitchDiscoveryItem?) {
        // A null item leaves the recycled row showing whatever it was last bound to.
        if(item == null) return
        holder?.getView<TextView>(R.id.tvAddress)?.apply {
            text = item.text
            post { adjustTextSize(this) }
        }

        // The count is converted to a string so it is shown as text and not taken as a string
        // resource id.
        holder?.setText(R.id.tvPeople,item.count.toString())
        if(item.isChecked){//选中
            holder?.itemView?.setBackgroundResource(R.drawable.hitch_shape_gray_match_address_bk_checked)
            holder?.setTextColor(R.id.tvAddress,
                    mContext.getContextColor(R.color.hitch_color_0b82f1))
            holder?.setTextColor(R.id.tvPeople,
                    mContext.getContextColor(R.color.hitch_color_0b82f1))
        }else{
            holder?.itemView?.setBackgroundResource(R.drawable.hitch_shape_gray_match_address_bk)
            holder?.setTextColor(R.id.tvAddress,
                    mContext.getContextColor(R.color.hitch_color_666666))
            holder?.setTextColor(R.id.tvPeople,
                    mContext.getContextColor(R.color.hitch_color_666666))
        }
    }

    /**
     * Uses 11sp when the address wraps onto more than one line and 12sp otherwise. The line count
     * is not checked again after the size changes.
     */
    private fun adjustTextSize(tv:TextView) {
        if(tv.lineCount > 1){
            tv.textSize = 11f
        }else{
            tv.textSize = 12f
        }
    }

}
