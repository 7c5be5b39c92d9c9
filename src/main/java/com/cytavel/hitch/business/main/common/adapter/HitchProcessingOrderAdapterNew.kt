/*
 * Fills one row of an in-progress order list from a PassengerProcessingInfo: the journey type tag,
 * the date label, start and end city and address, the status text, the penalty amount and the red
 * dot. convert looks up the views first, then writes each one from the item's fields. The
 * companion's buildStatusText turns journeyType and status codes into the status text and needs
 * only a Context, so it can be called without an adapter. The mode field is set from outside and
 * only controls whether the journey type tag block runs.
 */
package com.cytavel.hitch.business.main.common.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.support.kotlin.extensions.visibleIf
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.utils.sp

/**
 * Function: 进行中订单列表adapter
 */
class HitchProcessingOrderAdapterNew :
    BaseQuickAdapter<PassengerProcessingInfo, BaseViewHolder>(R.layout.hitch_item_processing_order_list_new) {

    /**
     * Only the values 5 and 8 change behaviour, and both skip the journey type tag block; the
     * default 0 runs it.
     */
    var mode = 0

    override fun convert(helper: BaseViewHolder?, item: PassengerProcessingInfo?) {
        val tvDate = helper?.getView<TextView>(R.id.tvDate)
        val tvStartCity = helper?.getView<TextView>(R.id.tvStartCity)
        val tvStartAddress = helper?.getView<TextView>(R.id.tvStartAddress)
        val tvEndCity = helper?.getView<TextView>(R.id.tvEndCity)
        val tvEndAddress = helper?.getView<TextView>(R.id.tvEndAddress)
        val tvOrderState = helper?.getView<TextView>(R.id.tvOrderState)
        val tvBlamedAmount = helper?.getView<TextView>(R.id.tvBlamedAmount)
        val ivRedPoint = helper?.getView<ImageView>(R.id.ivRedPoint)
        val tvJourneyType = helper?.getView<TextView>(R.id.tvJourneyType)

        // The views are looked up before this check, but a null item returns before any view is
        // written.
        if (item == null) return

        // modes 5 and 8 do not show the journey type tag
        if (mode != 5 && mode != 8) {
            // Type 2 gets the orange background and the express_tag string. Every other type gets
            // the blue background, but its text is set only when the type is 1 or 3.
            if (item.journeyType == 2) {
                tvJourneyType?.visible()
                tvJourneyType?.setBackgroundResource(R.drawable.hitch_shape_radis_8_orange_gradient_bg)
                tvJourneyType?.text = mContext.getString(R.string.express_tag)
            } else {
                tvJourneyType?.visible()
                tvJourneyType?.setBackgroundResource(R.drawable.hitch_shape_radis_8_blue_gradient_bg)
                if (item.journeyType == 1 || item.journeyType == 3) {
                    tvJourneyType?.text = "顺风车"
                }
            }
        }

        val isWaitingDriver = item.status == 10
        // For type 2 with instantType 4, a status below 50 shows a fixed label instead of a time.
        // For example, status 40 shows the label and status 50 shows planStartTimeStr.
        if (item.journeyType == 2 && item.instantType == 4) {
            if (item.status < 50) {
                tvDate?.text = "立即取件"
            } else {
                tvDate?.text = item.planStartTimeStr
            }

        } else {
            // The leave-soon label appears only when status is 10, both plan times are above 0
            // (null counts as 0) and departureSoon is true. Every other case falls back to
            // planStartTimeStr.
            tvDate?.text =
                if (isWaitingDriver && (item.startPlanStartTime
                        ?: 0L) > 0 && (item.endPlanStartTime ?: 0L) > 0
                ) {
                    if (item.departureSoon) {
                        "今天 尽快出发"
                    } else {
                        item.planStartTimeStr
                    }
                } else {
                    item.planStartTimeStr
                }
        }

        // Two null city codes count as the same city, while a null on only one side counts as
        // different cities.
        val diffCityName = item.startPosition?.cityCode != item.endPosition?.cityCode

        if (diffCityName) {
            val startCityName = item.startPosition?.cityName ?: ""
            // The separator dot is added only after a non-empty name, so a missing city name
            // leaves no stray dot before the address.
            tvStartCity?.text = if (startCityName.isNotEmpty()) "${startCityName}·" else ""
        } else {
            tvStartCity?.text = ""
        }

        // A null position or a null shortAddr gives an empty string, so the field is always
        // overwritten.
        tvStartAddress?.text = (item.startPosition?.shortAddr?.trim() ?: "").toString()
        if (diffCityName) {
            val endCityName = item.endPosition?.cityName ?: ""
            tvEndCity?.text = if (endCityName.isNotEmpty()) "${endCityName}·" else ""
        } else {
            tvEndCity?.text = ""
        }
        tvEndAddress?.text = (item.endPosition?.shortAddr?.trim() ?: "").toString()

        // For highway orders, a non-empty titleText replaces the mapped status text and is shown
        // in orange.
        if (item.highwayOrder && !item.titleText.isNullOrEmpty()) {
            tvOrderState?.text = item.titleText
            tvOrderState?.setTextColor(mContext.getContextColor(R.color.hitch_color_ff9b1c))
        } else {
            tvOrderState?.text = buildStatusText(item, mContext)
            tvOrderState?.setTextColor(mContext.getContextColor(R.color.hitch_color_0b82f1))
        }

        // This runs after the colour branch above, so a pending penalty makes the state text
        // orange whichever branch ran.
        if (item.needPayBlamed) {
            tvBlamedAmount?.visible()
            tvBlamedAmount?.text = mContext.getString(R.string.hitch_penalty_tips, item.blameAmount.formatMoney())
            tvOrderState?.setTextColor(mContext.getContextColor(R.color.hitch_color_ff9b1c))
        } else {
            tvBlamedAmount?.gone()
        }
        ivRedPoint?.visibleIf(item.showRedPoint)
    }

    companion object {
        /**
         * A non-empty fusionDiffPayDetailText takes priority over everything else and is rendered
         * as orange rich text at 14sp. Otherwise the text comes from journeyType and then status,
         * and any unlisted type or status gives an empty string.
         */
        fun buildStatusText(item: PassengerProcessingInfo, context: Context): CharSequence {
            return if (item.fusionDiffPayDetailText?.isNotEmpty() == true) {
                RichText.create(
                        listOf(
                                RichText.Content(
                                        item.fusionDiffPayDetailText!!,
                                        "#FF9B1C",
                                        14.sp
                                )
                        )
                )
            } else {
                when (item.journeyType) {
                    1, 3 ->
                        when (item.status) {
                            -1 -> {
                                context.getString(R.string.hitch_order_has_cancel)
                            }
                            10 -> {
                                // A non-empty titleText replaces the looking-for-driver string; a
                                // null or empty one falls back to it.
                                item.titleText?.takeIf { it.isNotEmpty() }
                                    ?: context.getString(R.string.hitch_looking_for_driver)
                            }
                            20 -> context.getString(R.string.hitch_passenger_wait_pay)
                            30 -> context.getString(R.string.hitch_passenger_wait_driver)
                            40 -> context.getString(R.string.hitch_passenger_driver_arrived)
                            50 -> context.getString(R.string.hitch_order_progress)
                            // Status 60 shows the finished-not-paid string only when hasPostPay
                            // equals 1. For example, hasPostPay 0 gives an empty status.
                            60 -> if (item.hasPostPay == 1) context.getString(R.string.hitch_passenger_finish_not_pay) else ""
                            else -> ""
                        }
                    //快送
                    2 ->
                        when (item.status) {
                            -1 -> {
                                context.getString(R.string.hitch_order_has_cancel)
                            }
                            10 -> {
                                context.getString(R.string.hitch_looking_for_driver)
                            }
                            20 -> {
                                "订单待支付"
                            }
                            30 -> {
                                context.getString(R.string.hitch_passenger_wait_driver)
                            }
                            40 -> {
                                context.getString(R.string.hitch_passenger_driver_arrived)
                            }
                            50 -> {
                                "正在送件"
                            }
                            // Status 55 is mapped only for type 2; types 1 and 3 give an empty
                            // string for it. Several type 2 labels are literal strings rather than
                            // resources.
                            55 -> {
                                "车主到达收件点"
                            }
                            60 -> {
                                "订单已完成"
                            }
                            else -> ""
                        }
                    else -> {
                        ""
                    }
                }
            }
        }
    }

}
