/*
 * Binds each PassengerProcessingInfo to a list row, filling a journey type tag, a date label,
 * start and end addresses, a status text, an optional penalty line and a red dot. convert runs
 * once per bound row and reads the displayMode field, which updateDisplayMode sets. The status
 * text comes from the companion getStatusText, which code outside the adapter can also call with
 * any Context. On every bind, address widths are capped by a ConstraintSet applied to the row's
 * address layout.
 */
package com.cytavel.hitch.business.main.common.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.support.kotlin.extensions.visibleOrGone

class HitchProcessingOrderAdapter : BaseQuickAdapter<PassengerProcessingInfo, BaseViewHolder>(R.layout.hitch_item_processing_order_list) {

    /**
     * Read on every bind in convert. Any value other than 5 or 8, including the default 0,
     * restyles the journey type tag.
     */
    var displayMode: Int = 0

    /**
     * Both arguments are nullable. With a null helper every view is null, so each ?. call is
     * skipped. With a null item nothing is bound, and a reused row keeps what it last showed.
     */
    override fun convert(helper: BaseViewHolder?, item: PassengerProcessingInfo?) {
        val tvDate = helper?.getView<TextView>(R.id.tvDate)
        val tvStartAddress = helper?.getView<TextView>(R.id.tvStartAddress)
        val tvEndAddress = helper?.getView<TextView>(R.id.tvEndAddress)
        val tvOrderState = helper?.getView<TextView>(R.id.tvOrderState)
        val blamedAmount = helper?.getView<TextView>(R.id.tvBlamedAmount)
        val ivRedPoint = helper?.getView<ImageView>(R.id.ivRedPoint)
        val addressConstraint = helper?.getView<ConstraintLayout>(R.id.addressConstraint)
        val tvJourneyType = helper?.getView<TextView>(R.id.tvJourneyType)
        item?.let {
            // In display modes 5 and 8 the journey type tag is left untouched
            if (displayMode != 5 && displayMode != 8) {
                // Any journeyType other than 2, including 1 and 3, gets the second style. Both
                // branches call visible(), so a tag hidden by an earlier bind of a reused view
                // shows again.
                if (it.journeyType == 2) {
                    tvJourneyType?.visible()
                    tvJourneyType?.setBackgroundResource(R.drawable.hitch_shape_radius_2dp_fff6d9)
                    tvJourneyType?.text = mContext.getString(R.string.express_tag)
                    tvJourneyType?.setTextColor(mContext.getContextColor(R.color.hitch_color_e48f37))
                } else {
                    tvJourneyType?.visible()
                    tvJourneyType?.setBackgroundResource(R.drawable.hitch_shape_radius_2dp_1a0b82f1)
                    tvJourneyType?.text = "顺风车"
                    tvJourneyType?.setTextColor(mContext.getContextColor(R.color.hitch_color_3ea2ff))
                }
            }
            val lookingForDrivers = it.status == 10
            // For journey type 2 with instantType 4, a fixed label shows while status is below 50,
            // and onBoardTime shows after that. For example, status 40 gives the fixed text, while
            // 55 and 60 give the time.
            if (it.journeyType == 2
                    && it.instantType == 4) {
                if (it.status < 50) {
                    tvDate?.text = "立即取件"
                } else {
                    tvDate?.text = HitchDateUtils.formatTimeOfDayLabel(it.onBoardTime.toString())
                }
            } else {
                // Only status 10 can show a time range. It needs both startPlanStartTime and
                // endPlanStartTime above zero, with null counted as 0. If either is null or 0,
                // planStartTime is used instead.
                tvDate?.text = if (lookingForDrivers) {
                    if ((it.startPlanStartTime ?: 0) > 0 && (it.endPlanStartTime ?: 0) > 0) {
                        HitchDateUtils.formatTimeRange(it.startPlanStartTime ?: 0, it.endPlanStartTime
                                ?: 0)
                    } else {
                        HitchDateUtils.formatTimeOfDayLabel(it.planStartTime)
                    }
                } else {
                    HitchDateUtils.formatTimeOfDayLabel(it.planStartTime)
                }
            }

            // Cities are compared by code. If both positions are null, or both codes are null,
            // isCrossCity is false. The same flag goes to both address views.
            val isCrossCity = it.startPosition?.cityCode != it.endPosition?.cityCode
            tvStartAddress?.setCityAddress(isCrossCity, it.startPosition?.cityName, it.startPosition?.shortAddr)
            tvEndAddress?.setCityAddress(isCrossCity, it.endPosition?.cityName, it.endPosition?.shortAddr)

            // Cloning first keeps the layout's existing constraints in the set that applyTo writes
            // back, so only the two max widths change.
            val config = ConstraintSet()
            config.clone(addressConstraint)
            // Each address gets a max width of half the screen minus 60dp. For example, a 1080px
            // screen at density 3 gives 540 - 180 = 360px.
            val screenWidth = ScreenUtils.getScreenWidth(mContext) / 2 - 60.dp2px()
            tvStartAddress?.let { t ->
                config.constrainMaxWidth(t.id, screenWidth)
            }
            tvEndAddress?.let { t ->
                config.constrainMaxWidth(t.id, screenWidth)
            }
            config.applyTo(addressConstraint)

            // The default color is set before the penalty check so a reused row loses the penalty
            // color. A true needPayBlamed then overrides it.
            tvOrderState?.setTextColor(mContext.getContextColor(R.color.hitch_color_0b82f1))
            tvOrderState?.text = getStatusText(it, mContext)
            if (it.needPayBlamed) {
                blamedAmount?.visible()
                blamedAmount?.text = mContext.getString(R.string.hitch_penalty_tips, it.blameAmount.formatMoney())
                tvOrderState?.setTextColor(mContext.getContextColor(R.color.hitch_color_ff5600))
            } else {
                blamedAmount?.gone()
            }

            ivRedPoint?.visibleOrGone(it.showRedPoint)

        }
    }

    /**
     * Only stores the mode and triggers no rebind, so rows already on screen keep their tags until
     * they are bound again.
     */
    fun updateDisplayMode(displayMode: Int) {
        this.displayMode = displayMode
    }

    companion object {
        /**
         * Journey types 1 and 3 share one status table, and type 2 has its own with an extra
         * status 55. Any other journey type or unlisted status returns an empty string. For types
         * 1 and 3, status 60 returns text only when hasPostPay is 1.
         */
        fun getStatusText(inputData: PassengerProcessingInfo, context: Context): String {
            return when (inputData.journeyType) {
                1, 3 -> {
                    when (inputData.status) {
                        10 -> context.getString(R.string.hitch_looking_for_driver)
                        20 -> context.getString(R.string.hitch_passenger_wait_pay)
                        30 -> context.getString(R.string.hitch_passenger_wait_driver)
                        40 -> context.getString(R.string.hitch_passenger_driver_arrived)
                        50 -> context.getString(R.string.hitch_order_progress)
                        60 -> {
                            if (inputData.hasPostPay == 1) {
                                context.getString(R.string.hitch_passenger_finish_not_pay)
                            } else {
                                ""
                            }
                        }
                        -1 -> context.getString(R.string.hitch_order_has_cancel)
                        else -> ""
                    }
                }
                2 -> {
                    when (inputData.status) {
                        10 -> context.getString(R.string.hitch_looking_for_driver)
                        20 -> "订单待支付"
                        30 -> context.getString(R.string.hitch_passenger_wait_driver)
                        40 -> context.getString(R.string.hitch_passenger_driver_arrived)
                        55 -> "车主到达收件点"
                        50 -> "正在送件"
                        60 -> "订单已完成"
                        -1 -> context.getString(R.string.hitch_order_has_cancel)
                        else -> ""
                    }
                }
                else -> ""
            }
        }
    }


}
