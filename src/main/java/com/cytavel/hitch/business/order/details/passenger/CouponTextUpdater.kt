/*
 * Rewrites the tvCoupon label and the tvMain button for the selected or unselected coupon state,
 * then tracks two clicks unless newNewCouponGray is set. The selected state builds a two-part
 * Spanny button: bold 16sp white text, then a 12sp coupon-price line. The unselected state sets
 * plain text with a fallback price. In both states fusionDifference drops the price suffix, and
 * prices pass through fen2Yuan before showing.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.cytavel.express.common.ext.fen2Yuan
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hiubt.HiUBT

/**
 * 按是否选中优惠券更新优惠券与主按钮文案
 */
internal class CouponTextUpdater(
    private val activity: HitchOrderDetailPassengerConfirmActivity,
    private val orderDetail: PassengerOrderDetail,
    private val fusionDifference: Boolean,
    private val newNewCouponGray: Boolean,
    private val detail: PassengerOrderDetail
) {

    /**
     * Default button text depends on passiveReceived being exactly true; false or null picks the
     * second text.
     */
    operator fun invoke(couponSelected: Boolean) {
        // 优惠券信息
        var couponBtnText = if (orderDetail.passiveReceived == true) {
            "立即支付"
        } else {
            "确认同行，预付"
        }
        var couponBtnPrice = ""
        val couponTv = activity.findViewById<TextView>(R.id.tvCoupon)

        // 优惠券
        if (couponSelected) {
            // 已选中优惠券，展示可抵扣金额
            couponTv.text = activity.getCouponsSpan(
                orderDetail.couponInfo?.worth ?: 0, "券可抵扣"
            )
            // The first server-supplied button text, when present, replaces the default.
            couponBtnText = orderDetail.buttons?.getOrNull(0)?.text ?: couponBtnText
            // The price prefers selectCouponPayPrice and falls back to payAmount when
            // routeDetailWaitPayPrice or that field is null.
            couponBtnPrice = if (fusionDifference) {
                // 融合差异化时按钮上不展示价格
                ""
            } else {
                "${
                    (orderDetail.routeDetailWaitPayPrice?.selectCouponPayPrice
                        ?: orderDetail.payAmount).fen2Yuan()
                }元"
            }
            val btnText = couponBtnText + couponBtnPrice
            // 设置主按钮的富文本
            val couponPrice = orderDetail.couponInfo?.couponSalePrice?.fen2Yuan()
            // couponPrice is null when couponInfo or its sale price is missing, and is passed to
            // the format string as is.
            val couponTextString = activity.getString(R.string.hitch_passenger_pay_coupon, couponPrice)
            val spanny = Spanny()
            spanny.append(
                btnText, AbsoluteSizeSpan(16, true),
                ForegroundColorSpan(getContextColor(activity, R.color.hitch_color_ffffff)),
                StyleSpan(Typeface.BOLD)
            )
            spanny.append(
                couponTextString, AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(getContextColor(activity, R.color.hitch_color_ccffffff))
            )
            // Setting the text replaces any earlier button content, so each call fully redraws the
            // button.
            activity.findViewById<TextView>(R.id.tvMain).text = spanny

        } else {
            couponTv.text = "当前无可用优惠券"

            // 未选券时的默认展示价格
            val prerpayPrice =
                if (orderDetail.couponPackageProsAndCons == 1) {
                    if (orderDetail.prePayFlag) {
                        orderDetail.paxProPayPrice
                    } else {
                        orderDetail.priceInfo?.passengerProPayPrice
                    }
                } else {
                    orderDetail.priceInfo?.passengerProPayPrice
                }

            activity.findViewById<TextView>(R.id.tvMain).text = (orderDetail.buttons?.getOrNull(0)
                ?.text ?: couponBtnText) + if (fusionDifference) {
                ""
            } else {
                (orderDetail.routeDetailWaitPayPrice?.payPrice?.let {
                    // payPrice is used only when above zero. For example, payPrice 0 with
                    // prerpayPrice 3000 shows the converted 3000. If both are null, no price
                    // suffix is added.
                    if (it > 0) it else prerpayPrice
                } ?: prerpayPrice)?.let {
                    it.fen2Yuan() + "元"
                } ?: ""
            }
        }
        // The second event carries the selection as "1" or "0".
        if (!newNewCouponGray) {
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_COUPON.putAllBusinessInfo(
                activity.vmUbt.buildUbtParams()
            )?.also {
                HiUBT.getInstance().track(it)
            }

            DetailPassengerUbt.Click.CLICK_HITCH_PAX_COUPON_SELECT.putAllBusinessInfo(
                mapOf(
                    "coupon_package_id" to (detail.couponInfo?.spuId ?: ""),
                    "pay_coupon_select_status" to if (couponSelected) "1" else "0"
                )
            )?.also {
                HiUBT.getInstance().track(it)
            }
        }
    }
}
