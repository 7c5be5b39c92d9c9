/*
 * Fills a collapsible match-screen header with either driver trip data or passenger order data,
 * and lets the header be hidden or slid in. Construction inflates the layout and reads the styled
 * attribute that decides whether the amount row shows. Callers then call one of the two setters.
 * Both setters write the date, the start and end addresses and a seat or passenger count into the
 * same shared text views. Tapping the up arrow or the root hides the view; a root tap also runs
 * the callback given to rootClick, and startTranslation plays the entry animation.
 */
package com.cytavel.hitch.business.match.view

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.slideDownFromTop
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setCityAddress

/**
 * 匹配界面详情视图
 */
class HitchMatchHeaderDetailView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Runs once per construction, so the layout is inflated before any setter calls findViewById.
     */
    init {
        init(attrs, defStyleAttr)
    }

    /**
     * Builds an 11sp two-part line: a label in one colour resource, then the discount as
     * formatMoney output plus 元 in a second colour resource. It is used only when the discount is
     * positive.
     */
    private fun getPassengerMatchCouponPrice(context: Context, coupon: Int): Spanny {
        val couponMessage = Spanny()
        couponMessage.append("券已抵扣", AbsoluteSizeSpan(11, true),
            ForegroundColorSpan(getContextColor(context, R.color.hitch_color_999999)))
        couponMessage.append(coupon.formatMoney() + "元", AbsoluteSizeSpan(11, true),
            ForegroundColorSpan(getContextColor(context, R.color.hitch_color_ff5600)))
        return couponMessage
    }

    /**
     * Uses the same two-part styling as the coupon line, but the label and amount are for the
     * pooling refund.
     */
    private fun getPassengerMatchPoolPrice(context: Context, poolDiffencePrice: Int): Spanny {
        val couponMessage = Spanny()
        couponMessage.append("拼成返", AbsoluteSizeSpan(11, true),
            ForegroundColorSpan(getContextColor(context, R.color.hitch_color_999999)))
        couponMessage.append(poolDiffencePrice.formatMoney() + "元", AbsoluteSizeSpan(11, true),
            ForegroundColorSpan(getContextColor(context, R.color.hitch_color_ff5600)))
        return couponMessage
    }

    /**
     * 获取发车时间展示
     * */
    private fun getStartTimeShowGray(passengerOrderDetail: PassengerOrderDetail): String {
        // Chooses among three texts. If both window bounds are empty, it uses the single planned
        // time. If only the end bound is set, it shows that time plus the leave-any-time-before
        // suffix. Any case with a start bound, even with no end, goes to the range formatter.
        return if (passengerOrderDetail.endPlanStartTime.isEmpty() && passengerOrderDetail.startPlanStartTime.isEmpty()) {
            HitchDateUtils.formatRelativeDateString(passengerOrderDetail.planStartTime)
        } else {
            if (passengerOrderDetail.endPlanStartTime.isNotEmpty() && passengerOrderDetail.startPlanStartTime.isEmpty()) {
                HitchDateUtils.formatRelativeDateString(passengerOrderDetail.endPlanStartTime) + " 前随时可走"
            } else HitchDateUtils.formatTimeRangeFromStrings(
                passengerOrderDetail.startPlanStartTime,
                passengerOrderDetail.endPlanStartTime
            )
        }
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        // Passing this as the parent attaches the inflated views to the FrameLayout, so later
        // findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_match_header_detail, this)
        // Without attributes, as in code-only construction, the amount row keeps whatever
        // visibility the layout gives it.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.HitchMatchHeaderDetailView, defStyleAttr, 0)
            // 1: 展示金额栏, 2: 隐藏金额栏
            when (typedArray.getInteger(0, 1)) {
                1 -> {
                    findViewById<LinearLayout>(R.id.rlAmount).makeVisible()
                }
                2 -> {
                    findViewById<LinearLayout>(R.id.rlAmount).makeGone()
                }
            }
            // The TypedArray is recycled after its one read, as the API requires.
            typedArray.recycle()
        }
        findViewById<ImageView>(R.id.ivArrowUp).setOnClickListener { makeGone() }
    }

    fun rootClick(view: () -> Unit): HitchMatchHeaderDetailView {
        // Replaces any earlier root listener, and the view is hidden before the callback runs.
        setOnClickListener {
            makeGone()
            view()

        }
        // Returns this so the call can be chained after construction.
        return this
    }

    fun setDriverHeaderData(
            date: Long,
            startAddr: HitchRouteAddr?,
            endAddr: HitchRouteAddr?,
            freeSeat: Int,
            vehicleLicensePlateNum: String?,
            vehicleModelName: String?,
            vehicleColor: String?
    ) {
        findViewById<TextView>(R.id.tvDate).text = HitchDateUtils.formatDateTimeWithRelativeDay(date)
        // Compares city codes through safe calls. With both addresses null, null equals null and
        // the trip counts as same-city; with only one null, it counts as cross-city.
        val crossCity = startAddr?.cityCode != endAddr?.cityCode
        findViewById<TextView>(R.id.tvStartAddress).setCityAddress(crossCity, startAddr?.cityName, startAddr?.shortAddr)
        findViewById<TextView>(R.id.tvEndAddress).setCityAddress(crossCity, endAddr?.cityName, endAddr?.shortAddr)
        // Driver mode shows free seats here, and tvPoolingStatus is reused for plate, colour and
        // model, in that format-argument order.
        findViewById<TextView>(R.id.tvPeopleCount).text = context.getString(R.string.hitch_passenger_count, freeSeat)
        findViewById<TextView>(R.id.tvPoolingStatus).text = context.getString(R.string.hitch_match_header_car_info,
            vehicleLicensePlateNum, vehicleColor, vehicleModelName)
    }


    fun setPassengerHeaderData(info: PassengerOrderDetail) {
        findViewById<TextView>(R.id.tvDate).text = getStartTimeShowGray(info)
        val isCrossCity = info.startPosition?.cityCode != info.endPosition?.cityCode
        findViewById<TextView>(R.id.tvStartAddress).setCityAddress(isCrossCity, info.startPosition?.cityName, info.startPosition?.shortAddr)
        findViewById<TextView>(R.id.tvEndAddress).setCityAddress(isCrossCity, info.endPosition?.cityName, info.endPosition?.shortAddr)
        // Null price info gives null text, which leaves the amount view empty.
        findViewById<TextView>(R.id.tvAmount).text = info.priceInfo?.passengerProPayPrice?.formatMoney()
        findViewById<TextView>(R.id.tvPeopleCount).text = context.getString(R.string.hitch_driver_count, info.passengerCount)
        // Any poolStatus other than 1 counts as pooling, and only then is the refund line
        // considered.
        if (info.poolStatus != 1) {
            findViewById<TextView>(R.id.tvPoolingStatus).text = (context.getString(R.string.hitch_pooling_text))
            // 已支付拼座价格时不展示拼成返
            if (info.priceInfo?.payPoolPrice == true) {
                findViewById<TextView>(R.id.tvPooling).makeGone()
            } else {
                // A missing fee counts as 0. For example, a null or 0 poolDifferenceFee hides the
                // refund line, while 500 shows it.
                if ((info.priceInfo?.poolDifferenceFee ?: 0) > 0) {
                    findViewById<TextView>(R.id.tvPooling).makeVisible()
                    findViewById<TextView>(R.id.tvPooling).text = getPassengerMatchPoolPrice(context, info.priceInfo?.poolDifferenceFee ?: 0)
                } else {
                    findViewById<TextView>(R.id.tvPooling).makeGone()
                }
            }

        } else {
            findViewById<TextView>(R.id.tvPoolingStatus).text = (context.getString(R.string.hitch_no_pooling_text))
        }

        // A null discount counts as 0 and hides the coupon line.
        if ((info.priceInfo?.discount ?: 0) > 0) {
            findViewById<TextView>(R.id.tvCoupon).makeVisible()
            findViewById<TextView>(R.id.tvCoupon).text = getPassengerMatchCouponPrice(context, info.priceInfo?.discount ?: 0)
        } else {
            findViewById<TextView>(R.id.tvCoupon).makeGone()
        }

    }

    fun startTranslation() {
        // Animates only the inner header container; this view's own visibility is not changed
        // here.
        findViewById<RelativeLayout>(R.id.rlHeaderDetail).slideDownFromTop()
    }


}
