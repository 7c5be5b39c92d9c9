/*
 * Renders the driver's in-progress orders in the security center list. bindOrder fills in the time
 * and both addresses, caps each address width relative to the screen and maps orderStatus to a
 * label. When needPayBlamed is set, it also shows a penalty line and turns the status orange.
 * Color and penalty visibility are set on every bind, in both branches, because rows are recycled
 * and would otherwise keep the previous order's look.
 */
package com.cytavel.hitch.business.securitycenter.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

/**
 *  @description 安全中心进行中订单
 */
class HitchDriverProcessingOrderAdapter : BaseQuickAdapter<DriverProcessingInfo, BaseViewHolder>(R.layout.hitch_item_processing_order_list_sec) {

    override fun convert(helper: BaseViewHolder?, item: DriverProcessingInfo?) {
        bindOrder(helper, item)
    }

    /**
     * With a null orderInfo the apply block is skipped and the row's views are left as they were.
     */
    private fun bindOrder(helper: BaseViewHolder?, orderInfo: DriverProcessingInfo?) {
        val tvTime = helper?.getView<TextView>(R.id.tvDate)
        val tvStartAddress = helper?.getView<TextView>(R.id.tvStartAddress)
        val tvEndAddress = helper?.getView<TextView>(R.id.tvEndAddress)
        val tvStatus = helper?.getView<TextView>(R.id.tvOrderState)
        val tvBlamedValue = helper?.getView<TextView>(R.id.tvBlamedAmount)
        val mConstraintLayout = helper?.getView<ConstraintLayout>(R.id.addressConstraint)
        orderInfo?.apply {
            tvTime?.text = HitchDateUtils.formatTimeOfDayLabel(orderInfo.planStartTime)
            // Cities are compared by code, not by name, and the same flag goes to setCityAddress
            // for both ends.
            val isAcrossCity = orderInfo.startCityCode != orderInfo.endCityCode
            tvStartAddress?.setCityAddress(isAcrossCity, orderInfo.startCityName, orderInfo.startShortAddr)
            tvEndAddress?.setCityAddress(isAcrossCity, orderInfo.endCityName, orderInfo.endShortAddr)
            // This is integer math in pixels: a 1080 px screen at density 3 gives 1080/2 - 180 =
            // 360 px per address.
            val maxWidth = ScreenUtils.getScreenWidth(mContext)/2 - 60.dpToPxInt()
            val constraintSet = ConstraintSet()
            // Cloning copies the layout's current constraints, so applyTo below changes only the
            // two max widths.
            constraintSet.clone(mConstraintLayout)
            tvStartAddress?.let { constraintSet.constrainMaxWidth(it.id, maxWidth) }
            tvEndAddress?.let { constraintSet.constrainMaxWidth(it.id, maxWidth) }
            constraintSet.applyTo(mConstraintLayout)
            // Blue is the default on every bind; the penalty branch below overrides it, so this
            // line must run first.
            tvStatus?.setTextColor(mContext.getContextColor(R.color.hitch_color_0b82f1))
            // Any code outside the seven listed gives an empty label rather than leaving the
            // previous row's text.
            tvStatus?.text = when (orderStatus) {
                -1 -> mContext.getString(R.string.hitch_order_has_cancel)//订单已取消
                10 -> mContext.getString(R.string.hitch_looking_for_passenger)//正在寻找乘客
                20 -> mContext.getString(R.string.hitch_wait_pay)//等待支付
                30 -> mContext.getString(R.string.hitch_passenger_has_confirm)
                40 -> mContext.getString(R.string.hitch_wait_passenger_goon)//等待乘客继续拼车
                50 -> mContext.getString(R.string.hitch_order_progress)//订单进行中
                60 -> mContext.getString(R.string.hitch_order_completed)//已完成
                else -> ""
            }
            if (needPayBlamed) {
                tvBlamedValue?.show()
                // blameAmount is formatted with formatMoney and inserted into the
                // hitch_penalty_tips template.
                tvBlamedValue?.text = mContext.getString(R.string.hitch_penalty_tips, blameAmount.formatMoney())//需要赔偿x元
                tvStatus?.setTextColor(mContext.getContextColor(R.color.hitch_color_ff5600))
            } else {
                tvBlamedValue?.hide()
            }
        }
    }
}
