/*
 * Shows a coupon-package offer for a passenger order. The init block reads the first styleable
 * attribute to choose between a rounded and a sharp-cornered layout, then wires two tap targets.
 * setCouponInfo stores the callbacks, fills the price texts and up to three package entries from
 * the order's couponInfo, and syncs the checkbox to the server's selection flag. The check state
 * lives in isSelectCoupon and changes only through setChecked, which redraws the icon and reports
 * to checkCallback. Until setCouponInfo runs, both callbacks are null, so taps change state
 * without notifying anyone.
 */
package com.cytavel.hitch.business.order.details.passenger.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.getFormattedString
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick

class HitchPassengerOrderCouponView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle), IPassengerCouponView {

    companion object {
        // 圆角布局
        const val VIEW_TYPE_RECT_CORNER = 0

        // 直角布局
        const val VIEW_TYPE_SHARP_CORNER = 1
    }

    private var contentView: View? = null
    private var orderDetail: PassengerOrderDetail? = null
    /**
     * Read by the host and by isChecked, and written only through setChecked.
     */
    internal var isSelectCoupon = false
        private set
    private var checkCallback: ((Boolean) -> Unit)? = null
    /**
     * Replaced on every setCouponInfo call, including with null, which turns detail taps into
     * no-ops.
     */
    internal var showDetailCallback: (() -> Unit)? = null

    init {
        val typeArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.HitchPassengerOrderCouponView)
        // first attribute of the styleable selects the corner style
        val viewType = typeArray.getInt(0, 0)
        // Only 0 picks the rounded layout, so 1 and any other value get the sharp-cornered one.
        val layoutId = if (viewType == 0) {
            R.layout.hitch_view_order_coupon
        } else {
            R.layout.hitch_view_order_coupon_sharp_corner
        }
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // contentView is this view itself.
        contentView = LayoutInflater.from(context).inflate(layoutId, this)
        // Recycled once the value is read, and the array must not be touched afterwards.
        typeArray.recycle()
        initListener()
    }

    private fun initListener() {
        contentView?.findViewById<View>(R.id.clCouponInfo)?.setOnClickListener {
            runNoQuickClick {
                showDetailCallback?.invoke()
            }
        }
        contentView?.findViewById<View>(R.id.flCheckOut)?.setOnClickListener {
            runNoQuickClick {
                // Flips the current state, and setChecked then reports the new value to
                // checkCallback.
                setChecked(!isSelectCoupon)
            }
        }
    }

    override val isChecked: Boolean
        get() = isSelectCoupon

    /**
     * Fires checkCallback even when the value is unchanged, so the host also hears the initial
     * state pushed from setCouponInfo.
     */
    override fun setChecked(isChecked: Boolean) {
        isSelectCoupon = isChecked
        val ivCheckBox = contentView?.findViewById<ImageView>(R.id.ivSelectCoupon)
        ivCheckBox?.setImageResource(
            if (isSelectCoupon) {
                R.drawable.hitch_checkbox_coupon_selected
            } else {
                R.drawable.hitch_checkbox_coupon_unselected
            }
        )
        checkCallback?.invoke(isSelectCoupon)
    }

    override fun setCouponInfo(
        orderDetail: PassengerOrderDetail,
        checkCallBack: ((Boolean) -> Unit)?,
        showDetailCallback: (() -> Unit)?
    ) {
        this.orderDetail = orderDetail
        this.checkCallback = checkCallBack
        this.showDetailCallback = showDetailCallback
        val couponInfo = orderDetail.couponInfo
        // When couponInfo is null, the texts, rows and checkbox keep whatever they showed before,
        // while the callbacks and the enabled state below are still updated.
        couponInfo?.let { info ->
            contentView?.findViewById<TextView>(R.id.tvCurrOrderCouponMoney)?.text =
                getFormattedString(
                    R.string.coupon_minus_money, info.worth.formatMoney()
                )
            contentView?.findViewById<TextView>(R.id.tvCouponTime)?.text = getFormattedString(
                R.string.coupon_end_time, info.validEndTime
            )
            contentView?.findViewById<TextView>(R.id.tvOriginPrice)?.text = getFormattedString(
                R.string.money_with_unit, info.couponOriginalPrice.formatMoney()
            )
            contentView?.findViewById<TextView>(R.id.tvPrice)?.text =
                info.couponSalePrice.formatMoney()

            // Only the first three package entries are displayed. For example, two entries show
            // tvCoupon1 and tvCoupon2 and hide tvCoupon3, and five entries show three rows.
            val couponSize = info.couponBagDetailList.size
            val tv1 = contentView?.findViewById<TextView>(R.id.tvCoupon1)
            val tv2 = contentView?.findViewById<TextView>(R.id.tvCoupon2)
            val tv3 = contentView?.findViewById<TextView>(R.id.tvCoupon3)
            if (couponSize > 0) {
                tv1?.makeVisible()
            } else {
                tv1?.makeGone()
            }
            if (couponSize > 1) {
                tv2?.makeVisible()
            } else {
                tv2?.makeGone()
            }
            if (couponSize > 2) {
                tv3?.makeVisible()
            } else {
                tv3?.makeGone()
            }
            // The index guards match the visibility checks above, so no row is filled past the end
            // of the list.
            if (couponSize > 0) {
                info.couponBagDetailList[0].let { detail ->
                    tv1?.text = getFormattedString(
                        R.string.coupon_price_num_text,
                        detail.couponPartWorth.formatMoney(), detail.couponPartNum
                    )
                }
            }
            if (couponSize > 1) {
                info.couponBagDetailList[1].let { detail ->
                    tv2?.text = getFormattedString(
                        R.string.coupon_price_num_text,
                        detail.couponPartWorth.formatMoney(), detail.couponPartNum
                    )
                }
            }
            if (couponSize > 2) {
                info.couponBagDetailList[2].let { detail ->
                    tv3?.text = getFormattedString(
                        R.string.coupon_price_num_text,
                        detail.couponPartWorth.formatMoney(), detail.couponPartNum
                    )
                }
            }
            // Runs after the callbacks are stored, so the new checkCallback receives the server's
            // flag immediately.
            setChecked(info.couponIsSelectFlag)
        }
        // The toggle is enabled when couponPackageProsAndCons is 1 or the order is not prepaid.
        // For example, a prepaid order with value 0 disables it, and a disabled view does not run
        // its click listener, so the choice stays fixed.
        contentView?.findViewById<View>(R.id.flCheckOut)?.isEnabled = orderDetail.couponPackageProsAndCons == 1 || !orderDetail.prePayFlag
    }
}
