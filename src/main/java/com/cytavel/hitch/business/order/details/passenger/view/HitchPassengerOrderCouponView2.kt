/*
 * Renders a coupon-package offer row with a rich-text title, original and sale price, a wrapping
 * row of coupon chips, an optional welfare tag and a selection checkbox. setCouponInfo stores the
 * callbacks that the click listeners from init read at click time, fills each field from
 * orderDetail.couponInfo, and then applies the initial selection through setChecked. Selection
 * lives only in isSelectCoupon. Each change updates the check icon and reports the new value to
 * checkCallback.
 */
package com.cytavel.hitch.business.order.details.passenger.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.CouponBagDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ui.drawable.DrawableViewGroup
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.widget.HitchFlowLayout

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class HitchPassengerOrderCouponView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IPassengerCouponView {
    private var orderDetail: PassengerOrderDetail? = null
    /**
     * These stay null until setCouponInfo runs, so an earlier toggle only changes the icon.
     */
    private var checkCallback: ((Boolean) -> Unit)? = null
    private var showDetailCallback: (() -> Unit)? = null

    private var isSelectCoupon: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_order_coupon2, this)
        init()
    }

    private fun init() {
        findViewById<ConstraintLayout>(R.id.clCouponInfo)?.run {
            setOnClickListener {
                // The callback is read when the click happens, so a callback set later by
                // setCouponInfo is the one that runs.
                runNoQuickClick {
                    showDetailCallback?.invoke()
                }
            }
        }
        findViewById<FrameLayout>(R.id.flCheckOut)?.run {
            setOnClickListener {
                runNoQuickClick {
                    // This flips the current selection. It only runs while flCheckOut is enabled,
                    // which setCouponInfo decides.
                    setChecked(!isSelectCoupon)
                }
            }
        }
    }

    override fun setCouponInfo(
        orderDetail: PassengerOrderDetail,
        checkCallBack: ((Boolean) -> Unit)?,
        showDetailCallback: (() -> Unit)?
    ) {
        this.orderDetail = orderDetail
        // The callback is assigned before the couponInfo block, so the setChecked call at the end
        // of that block already reaches the new callback.
        checkCallback = checkCallBack
        this.showDetailCallback = showDetailCallback
        // With no couponInfo, the fields keep their previous content and setChecked is not called.
        // Only the enabled state of flCheckOut is still updated.
        orderDetail.couponInfo?.run {
            //主标题
            findViewById<AppCompatTextView>(R.id.tvTitle)?.run {
                // Each segment keeps its own text and color, and its size is converted from sp to
                // px. For example, 14 sp becomes 28 px where 1 sp is 2 px. A null list gives empty
                // rich text.
                text = mainTitle?.map {
                    RichText.Content(it.text, it.color, DeviceUtil.spToPx(context, it.fontSize.toFloat()))
                }.let { list ->
                    RichText.buildRichText(list ?: emptyList())
                }
            }
            //原价
            findViewById<TextView>(R.id.tvOriginPrice)?.run {
                text = (context.getString(
                    R.string.money_with_unit,
                    formatMoney(couponOriginalPrice)
                ))
            }
            //需要支付价格
            TypefacesTools.getDefaultTypeface(context)?.run {
                findViewById<TextView>(R.id.tvRmb)?.typeface = this
                findViewById<TextView>(R.id.tvPrice)?.typeface = this
            }
            findViewById<TextView>(R.id.tvPrice)?.text = formatMoney(couponSalePrice)
            //券
            findViewById<HitchFlowLayout>(R.id.hflCoupon)?.removeAllViews()
            // The flow layout is cleared just above, so a repeat call replaces the chips instead
            // of appending them. Null chips are skipped below.
            val coupons = couponBagDetailList.map { couponBagDetail ->
                createCouponView(couponBagDetail)
            }
            coupons.forEach { view ->
                view ?: return@forEach
                findViewById<HitchFlowLayout>(R.id.hflCoupon)?.addView(view)
            }
            //价格说明、福利信息
            tag?.takeIf { it.isNotEmpty() }?.also { welfareStr ->
                findViewById<DrawableViewGroup?>(R.id.dvpPriceTag)?.run {
                    makeVisible()
                }
                findViewById<AppCompatTextView?>(R.id.tvPriceTag)?.apply {
                    // With an Activity context the tag is capped at the screen width minus 150 dp.
                    // For example, 1080 px minus 450 px at density 3 gives 630 px. Any other
                    // context gets 300 px.
                    maxWidth = (context as? Activity)?.let {
                        (DeviceUtil.getScreenWidth(it) - DeviceUtil.dpToPx(it, 150F))
                    } ?: 300

                    text = welfareStr
                }
            } ?: kotlin.run {
                // A null or empty tag hides the whole tag group, so an earlier tag does not
                // linger.
                findViewById<DrawableViewGroup?>(R.id.dvpPriceTag)?.run {
                    makeGone()
                }
            }
            // Qualifying the call makes it resolve to this view's setChecked inside the couponInfo
            // scope. The call also fires checkCallback with the server's flag.
            this@HitchPassengerOrderCouponView2.setChecked(couponIsSelectFlag)

        }

        // Toggling is allowed when couponPackageProsAndCons is 1 or prePayFlag is false. Otherwise
        // clicks on the checkbox area do nothing, while the selection already applied stays.
        findViewById<FrameLayout>(R.id.flCheckOut)?.isEnabled =
            orderDetail.couponPackageProsAndCons == 1 || !orderDetail.prePayFlag
    }

    override val isChecked: Boolean
        get() = isSelectCoupon

    /**
     * The callback runs on every call, even when the value is unchanged.
     */
    override fun setChecked(isChecked: Boolean) {
        isSelectCoupon = isChecked
        findViewById<ImageView>(R.id.ivSelectCoupon)?.setImageResource(
            if (isSelectCoupon) {
                R.drawable.hitch_checkbox_coupon_selected2
            } else {
                R.drawable.hitch_checkbox_coupon_unselected2
            }
        )
        checkCallback?.invoke(isSelectCoupon)
    }

    private fun createCouponView(couponBagDetail: CouponBagDetail): View? {
        // A couponPartType of 2 builds a discount chip. Every other value gets the fixed-value
        // chip.
        val couponView = when (couponBagDetail.couponPartType) {
            2 -> {
                val discountCoupon =
                    View.inflate(
                        context,
                        R.layout.hitch_layout_passenger_coupon_item_discount,
                        null
                    )
                        ?: return null
                discountCoupon.findViewById<TextView?>(R.id.tvDiscount)?.run {
                    TypefacesTools.getDefaultTypeface(discountCoupon.context)?.run {
                        typeface = this
                    }

                    try {
                        // The pattern "#.#" with RoundingMode.DOWN truncates to one decimal, so
                        // 8.75 shows as 8.7 and 9.0 shows as 9. Forcing '.' keeps the dot in comma
                        // locales. On any exception the layout's default text stays.
                        val decimalFormat = DecimalFormat("#.#", DecimalFormatSymbols.getInstance().apply {
                            decimalSeparator = '.'
                        })
                        decimalFormat.roundingMode = RoundingMode.DOWN
                        text = decimalFormat.format(couponBagDetail.couponPartDiscount.toDoubleOrDefault(0.0))
                    } catch (_: Exception) {
                    }
                }
                discountCoupon.findViewById<TextView?>(R.id.tvCouponNum)?.run {
                    TypefacesTools.getDefaultTypeface(discountCoupon.context)?.run {
                        typeface = this
                    }

                    text = "${couponBagDetail.couponPartNum}"
                }
                discountCoupon
            }

            else -> {
                val priceCoupon =
                    View.inflate(
                        context,
                        R.layout.hitch_layout_passenger_coupon_item_fixed_price,
                        null
                    )
                        ?: return null
                priceCoupon.findViewById<TextView?>(R.id.tvCouponPrice)?.run {
                    TypefacesTools.getDefaultTypeface(priceCoupon.context)?.run {
                        typeface = this
                    }

                    text = formatMoney(couponBagDetail.couponPartWorth)
                }
                priceCoupon.findViewById<TextView?>(R.id.tvCouponNum)?.run {
                    TypefacesTools.getDefaultTypeface(priceCoupon.context)?.run {
                        typeface = this
                    }

                    text = "${couponBagDetail.couponPartNum}"
                }
                priceCoupon
            }
        }
        return couponView
    }
}
