/*
 * Binds each PassengerProcessingInfo to one row of the processing-order list: a journey-type tag,
 * a time label, start and end addresses, a status line and an optional penalty amount. convert
 * looks up the row's views and fills them from the item. It calls the companion getStatusText to
 * turn the journey type and status codes into text. viewMode is set from outside and decides
 * whether the tag is restyled. getStatusText needs only an item and a Context, so it can also be
 * called without an adapter.
 */
package com.cytavel.hitch.security.business.main.common.adapter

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
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.setAddressText
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.support.kotlin.extensions.visibleIf

class HitchProcessingOrderAdapter :
    BaseQuickAdapter<PassengerProcessingInfo, BaseViewHolder>(R.layout.hitch_item_processing_order_list) {
    /**
     * firstModeValue (5) and secondModeValue (8) are the viewMode values in which convert does not
     * touch the journey type tag.
     */
    @JvmField
    val firstModeValue = 5
    @JvmField
    val secondModeValue = 8
    /**
     * The default 0 matches neither special value, so the tag is styled until a caller changes
     * viewMode.
     */
    @JvmField
    var viewMode = 0

    companion object {
        @Suppress("CyclomaticComplexMethod")

        fun getStatusText(item: PassengerProcessingInfo, context: Context): String {


            // Journey types 1 and 3 share one status table and type 2 has its own. Any other type,
            // or any status not listed, falls through to the empty string at the end.
            when (item.journeyType) {
                1, 3 ->
                    when (item.status) {
                        -1 ->
                            return context.getString(R.string.hitch_order_has_cancel)
                        10 ->
                            return context.getString(R.string.hitch_looking_for_driver)
                        20 ->
                            return context.getString(R.string.hitch_passenger_wait_pay)
                        30 ->
                            return context.getString(R.string.hitch_passenger_wait_driver)
                        50 ->
                            return context.getString(R.string.hitch_order_progress)
                        // Status 60 gives text only when hasPostPay is 1. Otherwise it drops out
                        // of the when and ends with an empty string, so hasPostPay 0 shows no
                        // status.
                        60 -> {
                            if (item.hasPostPay == 1) {
                                return context.getString(R.string.hitch_passenger_finish_not_pay)
                            }
                        }
                        40 ->
                            return context.getString(R.string.hitch_passenger_driver_arrived)
                    }
                // Type 2 uses literal texts for 20, 50, 60 and 55, and status 55 appears only in
                // this table.
                2 -> {
                    when (item.status) {
                        -1 ->
                            return context.getString(R.string.hitch_order_has_cancel)
                        10 ->
                            return context.getString(R.string.hitch_looking_for_driver)
                        20 ->
                            return "订单待支付"
                        30 ->
                            return context.getString(R.string.hitch_passenger_wait_driver)
                        50 ->
                            return "正在送件"
                        60 -> {
                            return "订单已完成"
                        }
                        40 ->
                            return context.getString(R.string.hitch_passenger_driver_arrived)
                        55 ->
                            return "车主到达收件点"
                    }
                }
            }
            // An empty result leaves the status view blank rather than failing.
            return ""
        }
    }

    override fun convert(helper: BaseViewHolder?, item: PassengerProcessingInfo?) {
        // helper is nullable, so every view here may be null and each later use goes through a
        // safe call.
        val tvDate = helper?.getView<TextView>(R.id.tvDate)
        val tvStartAddress = helper?.getView<TextView>(R.id.tvStartAddress)
        val tvEndAddress = helper?.getView<TextView>(R.id.tvEndAddress)
        val tvOrderState = helper?.getView<TextView>(R.id.tvOrderState)
        val tvBlamedAmount = helper?.getView<TextView>(R.id.tvBlamedAmount)
        val ivRedPoint = helper?.getView<ImageView>(R.id.ivRedPoint)
        val addressConstraint = helper?.getView<ConstraintLayout>(R.id.addressConstraint)
        val tvJourneyType = helper?.getView<TextView>(R.id.tvJourneyType)
        if (item != null) {
            // The journey type tag is left untouched in these two view modes
            if (viewMode != firstModeValue && viewMode != secondModeValue) {
                // Both branches call visible(), so in this mode a tag that was hidden on a
                // recycled row is shown again.
                if (item.journeyType == 2) {
                    tvJourneyType?.visible()
                    tvJourneyType?.setBackgroundResource(R.drawable.hitch_shape_radius_2dp_fff6d9)
                    tvJourneyType?.text = mContext.getString(R.string.express_tag)
                    tvJourneyType?.setTextColor(
                        mContext.getContextColor(
                            R.color.hitch_color_e48f37
                        ))
                } else {
                    tvJourneyType?.visible()
                    tvJourneyType?.setBackgroundResource(R.drawable.hitch_shape_radius_2dp_1a0b82f1)
                    tvJourneyType?.text = "顺风车"
                    tvJourneyType?.setTextColor(
                        mContext.getContextColor(
                            R.color.hitch_color_3ea2ff
                        ))
                }
            }
            val isWaitingMatching = (item.status == 10)
            // For type 2 with instantType 4, any status below 50 shows a fixed pickup label
            // instead of a time. From 50 on, onBoardTime is formatted, so status 40 gives the
            // label and 55 gives the time.
            if (item.journeyType == 2 && item.instantType == 4) {
                if (item.status < 50) {
                    tvDate?.text = "立即取件"
                } else {
                    tvDate?.text = HitchDateUtils.formatDateTimeLabel(item.onBoardTime.toString())
                }
            } else {
                // Orders still waiting for a match show their planned time window when both ends are set
                tvDate?.text = if (isWaitingMatching) {
                    // A null end counts as 0, so a single missing end falls back to planStartTime.
                    if ((item.startPlanStartTime ?: 0L) > 0L && (item.endPlanStartTime ?: 0L) > 0L) {
                        HitchDateUtils.formatTimeRange(
                            item.startPlanStartTime ?: 0L,
                            item.endPlanStartTime ?: 0L
                        )
                    } else {
                        HitchDateUtils.formatDateTimeLabel(item.planStartTime)
                    }
                } else {
                    HitchDateUtils.formatDateTimeLabel(item.planStartTime)
                }
            }
            // Only city codes are compared. If both positions are null the codes are equal, and
            // the addresses are shown as same-city.
            val isCrossCity = item.startPosition?.cityCode != item.endPosition?.cityCode
            tvStartAddress?.setAddressText(
                isCrossCity,
                item.startPosition?.cityName,
                item.startPosition?.shortAddr
            )
            tvEndAddress?.setAddressText(isCrossCity, item.endPosition?.cityName, item.endPosition?.shortAddr)
            // Caps each address at half the screen width minus 60 dp. For example, if
            // dpToPxInt(60) is 180, a 1080 px screen gives 540 - 180 = 360 px.
            val maxWidth = ScreenUtils.getScreenWidth(mContext) / 2 - dpToPxInt(60)
            // The set is cloned from the current layout, so applying it back changes only the two
            // max widths.
            val set = ConstraintSet()
            set.clone(addressConstraint)
            tvStartAddress?.let {
                set.constrainMaxWidth(tvStartAddress.id, maxWidth)
            }
            tvEndAddress?.let {
                set.constrainMaxWidth(tvEndAddress.id, maxWidth)
            }
            set.applyTo(addressConstraint)
            // The default color is set first because a recycled row may still carry the penalty
            // color applied below.
            tvOrderState?.setTextColor(mContext.getContextColor(R.color.hitch_color_0b82f1))
            tvOrderState?.text = getStatusText(item, mContext)
            // A pending penalty shows the formatted blameAmount and turns the status text
            // orange-red. Otherwise the amount view is hidden, so a recycled row does not keep an
            // old amount.
            if (item.needPayBlamed) {
                tvBlamedAmount?.visible()
                tvBlamedAmount?.text = mContext.getString(
                    R.string.hitch_penalty_tips,
                    item.blameAmount.formatMoney()
                )
                tvOrderState?.setTextColor(mContext.getContextColor(R.color.hitch_color_ff5600))
            } else {
                tvBlamedAmount?.gone()
            }
            // Set on every bind, in both directions, so a reused row never keeps a stale red dot.
            ivRedPoint?.visibleIf(item.showRedPoint)
        }
    }


}
