/*
 * Fills each banner item from a HitchRoute: the tag and start time text, the start and end
 * addresses, a width cap on both address views, and a checked or unchecked background. convert
 * hands every bind to renderRoute. Cross-city is judged by comparing the two city codes, and that
 * one result decides how setCityAddress shows both ends.
 */
package com.cytavel.hitch.business.home.adpter

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.publicbundle.utils.DeviceUtil
import android.widget.TextView

class CommonRoutesBannerAdapter(data: MutableList<HitchRoute>)
    : BaseQuickAdapter<HitchRoute, BaseViewHolder>(
        R.layout.hitch_banner_item_common_address,
        data
)
{
    override fun convert(holder: BaseViewHolder, item: HitchRoute?) {
        renderRoute(holder,item)
    }

    private fun renderRoute(holder: BaseViewHolder,item: HitchRoute?){
        holder.itemView.findViewById<TextView>(R.id.tvTag).text =
                item?.tag ?: ""

        holder.itemView.findViewById<TextView>(R.id.tvDate).text =
                item?.startTime ?: ""

        val cityCodeStart = item?.run { startAddress?.cityCode }
        val cityCodeEnd = item?.run { endAddress?.cityCode }//自行裁决是否是跨城,如果数据出现差异,显示全名称

        // Two null codes compare equal, so the route counts as same-city; a null on only one side
        // counts as different.
        val isDifferentCity = cityCodeStart != cityCodeEnd

        holder.itemView.findViewById<TextView>(R.id.tvStartAddress).setCityAddress(
                isDifferentCity,item?.startAddress?.cityName, item?.startAddress?.shortAddress)
        holder.itemView.findViewById<TextView>(R.id.tvEndAddress).setCityAddress(
                isDifferentCity,item?.endAddress?.cityName, item?.endAddress?.shortAddress)

        // Each address may take half the screen less 30dp. For example, a 1080px screen at density
        // 3 gives 540 - 90 = 450px. mContext must be an Activity or the cast throws
        // ClassCastException.
        val maxWidth = DeviceUtil.getScreenWidth(mContext as Activity) / 2 - dpToPxInt(30)
        // Cloning first keeps the layout's existing constraints, so only the two max widths change
        // when the set is applied back.
        ConstraintSet().apply {
            clone(holder.itemView.findViewById<ConstraintLayout>(R.id.addressConstraint))
            constrainMaxWidth(holder.itemView.findViewById<TextView>(R.id.tvStartAddress).id,maxWidth)
            constrainMaxWidth(holder.itemView.findViewById<TextView>(R.id.tvEndAddress).id,maxWidth)
            applyTo(holder.itemView.findViewById(R.id.addressConstraint))
        }
        // For a null item the background is left untouched, so a recycled view keeps its previous
        // background.
        if (item != null) {
            holder.itemView.setBackgroundResource(if(item.checked) R.drawable.hitch_bg_common_address_checked
            else R.drawable.hitch_bg_common_address_un_checked)
        }
    }

}
