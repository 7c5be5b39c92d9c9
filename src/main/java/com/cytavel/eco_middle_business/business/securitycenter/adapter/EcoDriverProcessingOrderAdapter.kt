/*
 * Binds one driver-side in-progress order into a row of the processing-order list layout. convert
 * looks up the row's views and does the rest only for a non-null item: it fills the date and both
 * addresses, caps the address widths through a ConstraintSet, sets a status text chosen from
 * orderStatus and hides the amount view.
 */
package com.cytavel.eco_middle_business.business.securitycenter.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.eco_middle_business.data.business.driver.model.DriverProcessingInfo
import com.cytavel.eco_middle_business.util.bindAddress
import com.cytavel.eco_middle_business.util.getContextColor
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.vehicleplatform.utils.VehicleDateUtils
import com.cytavel.vehicleplatform.utils.dpToPx

/**
 * 司机进行中订单列表适配器
 */
class EcoDriverProcessingOrderAdapter : BaseQuickAdapter<DriverProcessingInfo, BaseViewHolder>(R.layout.eco_item_processing_order_list) {

    override fun convert(helper: BaseViewHolder?, item: DriverProcessingInfo?) {
        // 日期
        val tvDate = helper?.getView<TextView>(R.id.tvDate)

        // 起始地
        val tvStartAddress = helper?.getView<TextView>(R.id.tvStartAddress)

        // 终点地
        val tvEndAddress = helper?.getView<TextView>(R.id.tvEndAddress)

        // 状态
        val tvOrderState = helper?.getView<TextView>(R.id.tvOrderState)

        // 扣款金额
        val tvBlamedAmount = helper?.getView<TextView>(R.id.tvBlamedAmount)

        // 订单地址约束布局
        val addressConstraint = helper?.getView<ConstraintLayout>(R.id.addressConstraint)

        if (item != null) {
            // 设置时间
            tvDate?.text = VehicleDateUtils.formatDisplayTime(item.planStartTime)

            // The trip counts as cross-city whenever the two city codes differ, and this one flag
            // goes to bindAddress for both the start and the end view.
            val isCrossCity = item.startCityCode != item.endCityCode
            // 设置起始地
            tvStartAddress?.bindAddress(isCrossCity, item.startCityName, item.startShortAddr)
            // 设置终点地
            tvEndAddress?.bindAddress(isCrossCity, item.endCityName, item.endShortAddr)

            // Each address view is capped at half the screen width minus 60 dp. For example, a
            // width of 1080 with 60.dpToPx() returning 180 gives 540 - 180 = 360.
            val maxWidth = (ScreenUtils.getScreenWidth(mContext) / 2) - 60.dpToPx()
            // The layout's current constraints are copied, both caps are added, and applyTo writes
            // them back. This is repeated on every bind of a recycled row.
            val set = ConstraintSet()
            set.clone(addressConstraint)
            tvStartAddress?.let {
                set.constrainMaxWidth(it.id, maxWidth)
            }
            tvEndAddress?.let {
                set.constrainMaxWidth(it.id, maxWidth)
            }
            set.applyTo(addressConstraint)

            // 设置订单状态文本
            tvOrderState?.setTextColor(mContext.getContextColor(R.color.eco_common_color_0b82f1))
            // Each code maps to one string resource, for example 10 to eco_looking_for_passenger
            // and -1 to eco_order_has_cancel. An unlisted code gives empty text, but the color set
            // just above is still applied.
            tvOrderState?.text = when (item.orderStatus) {
                10 -> mContext.getString(R.string.eco_looking_for_passenger)
                20 -> mContext.getString(R.string.eco_wait_pay)
                30 -> mContext.getString(R.string.eco_passenger_has_confirm)
                40 -> mContext.getString(R.string.eco_wait_passenger_goon)
                50 -> mContext.getString(R.string.eco_order_progress)
                60 -> mContext.getString(R.string.eco_order_completed)
                -1 -> mContext.getString(R.string.eco_order_has_cancel)
                else -> ""
            }

            // 隐藏金额
            tvBlamedAmount?.gone()
        }
    }
}
