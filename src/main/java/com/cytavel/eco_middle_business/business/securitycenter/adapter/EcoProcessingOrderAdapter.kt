/*
 * Binds one passenger-side in-progress order into the same row layout the driver list uses, and
 * adds a journey-type tag and a red-dot flag. For a non-null item, convert shows the fixed tag,
 * the date, both addresses and the width caps applied through a ConstraintSet. It hides the amount
 * and takes the status text from getOrderStatusText. getOrderStatusText chooses first by
 * journeyType and then by status, and reads every string through the adapter's mContext.
 */
package com.cytavel.eco_middle_business.business.securitycenter.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.eco_middle_business.data.business.security.model.PaxProcessingInfo
import com.cytavel.eco_middle_business.util.bindAddress
import com.cytavel.eco_middle_business.util.getContextColor
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.vehicleplatform.utils.VehicleDateUtils
import com.cytavel.vehicleplatform.utils.dpToPx

/**
 * 乘客进行中订单列表适配器
 */
class EcoProcessingOrderAdapter : BaseQuickAdapter<PaxProcessingInfo, BaseViewHolder>(R.layout.eco_item_processing_order_list) {

    override fun convert(helper: BaseViewHolder?, item: PaxProcessingInfo?) {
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

        // 红点
        val ivRedPoint = helper?.getView<ImageView>(R.id.ivRedPoint)

        // 地址约束布局
        val addressConstraint = helper?.getView<ConstraintLayout>(R.id.addressConstraint)

        // 行程类型标签
        val tvJourneyType = helper?.getView<TextView>(R.id.tvJourneyType)

        if (item != null) {
            // 显示行程类型
            tvJourneyType?.visible()
            // The tag's visibility, background, text and color are all set on every bind, so every
            // row shows the same fixed label whatever it showed before.
            tvJourneyType?.setBackgroundResource(R.drawable.eco_shape_radius_2dp_1a0b82f1)
            tvJourneyType?.text = "顺风车"
            tvJourneyType?.setTextColor(mContext.getContextColor(R.color.eco_common_color_3ea2ff))

            // 设置时间
            tvDate?.text = VehicleDateUtils.formatDisplayTime(item.planStartTime)

            // Either position may be null. If both are null the codes compare equal and the trip
            // is not cross-city. A null on only one side makes it cross-city.
            val isCrossCity = item.startPosition?.cityCode != item.endPosition?.cityCode

            // 设置起始地
            tvStartAddress?.bindAddress(isCrossCity, item.startPosition?.cityName, item.startPosition?.shortAddr)
            // 设置终点地
            tvEndAddress?.bindAddress(isCrossCity, item.endPosition?.cityName, item.endPosition?.shortAddr)

            // This is the same cap as in the driver list, for example 1080 / 2 - 180 = 360 when
            // 60.dpToPx() returns 180. The constraints are then copied, capped and written back on
            // each bind.
            val maxWidth = (ScreenUtils.getScreenWidth(mContext) / 2) - 60.dpToPx()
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
            tvOrderState?.text = getOrderStatusText(item)

            // 隐藏金额
            tvBlamedAmount?.gone()

            // 显示/隐藏红点
            ivRedPoint?.setVisible(item.showRedPoint)
        }
    }

    /**
     * 获取订单状态文本
     */
    fun getOrderStatusText(item: PaxProcessingInfo): String {
        // Only journey types 1, 3 and 4 get a status text, and any other type returns empty
        // whatever its status. For example, type 3 with status 40 yields
        // eco_passenger_driver_arrived, while type 2 with status 40 yields "".
        return when (item.journeyType) {
            1, 3, 4 -> {
                when (item.status) {
                    10 -> mContext.getString(R.string.eco_looking_for_driver)
                    20 -> mContext.getString(R.string.eco_passenger_wait_pay)
                    30 -> mContext.getString(R.string.eco_passenger_wait_driver)
                    40 -> mContext.getString(R.string.eco_passenger_driver_arrived)
                    50 -> mContext.getString(R.string.eco_order_progress)
                    // Status 60 shows eco_passenger_finish_not_pay only when hasPostPay equals 1.
                    // Any other value, such as 0, leaves the text empty.
                    60 -> {
                        // 仅后付费订单显示状态
                        if (item.hasPostPay == 1) {
                           mContext.getString(R.string.eco_passenger_finish_not_pay)
                        } else {
                            ""
                        }
                    }
                    -1 -> mContext.getString(R.string.eco_order_has_cancel)
                    else -> ""
                }
            }
            else -> ""
        }
    }
}
