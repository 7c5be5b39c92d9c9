/*
 * Fills each coupon row of a RecyclerView list from a HitchCouponInfo. BaseQuickAdapter calls
 * convert for every bound row, and convert hands the item to bindCouponView. That method sets the
 * name, validity, amount, unit, tip and threshold texts, fixes the bottom margin, and applies an
 * optional background color. Rows share one cached margin value, which is filled from the first
 * row bound.
 */
package com.cytavel.hitch.business.main.redpacket.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchCouponInfo
import com.cytavel.hitch.utils.HitchDisplayUtils
import com.cytavel.hitch.utils.TypefacesTools

class HitchMainCouponAdapter : BaseQuickAdapter<Any, BaseViewHolder> {

    /**
     * These codes are compared against couponType; any other value, including the default -1,
     * leaves the amount and unit texts untouched.
     */
    companion object{
        const val TYPE_WORTH = 1//满减
        const val TYPE_DISCOUNT = 2//折扣
        const val TYPE_WORTH_THRESHOLD = 3//满减（有门槛）
    }

    constructor(resId: Int) : super(resId) {}

    /**
     * Bottom margin of the row layout, saved on the first bind, so that a recycled view that last
     * held the final row, with margin 0, gets its spacing back.
     */
    private var defaultBottomMargin: Int? = null


    protected fun bindCouponView(helper: BaseViewHolder, couponInfo: HitchCouponInfo?) {
        if (couponInfo != null) {
            val amountText = helper.getView<TextView>(R.id.tv_amount)
            val typeface = TypefacesTools.getDefaultTypeface(
                mContext)
            amountText.setTypeface(typeface)
            helper.setText(R.id.tv_coupon_name, couponInfo.propertyName ?:"")
            // A missing validTime becomes -1, so the validity line is hidden both when the value
            // is missing and when it is zero.
            val validTime = couponInfo.validTime ?: -1
            if (validTime > 0) {
                helper.setVisible(R.id.tv_validity_period, true)
                helper.setText(R.id.tv_validity_period, mContext.getString(R.string.hitch_valid_days, validTime.toString()))
            } else {
                helper.setVisible(R.id.tv_validity_period, false)
            }
            val couponType = couponInfo.couponType
            // Both full-reduction types show worth, while the discount type shows discount, so one
            // amount view serves all three types.
            if (couponType == TYPE_WORTH || couponType == TYPE_WORTH_THRESHOLD) {
                helper.setText(R.id.tv_amount, HitchDisplayUtils.formatRounded(couponInfo.worth))
                helper.setText(R.id.tv_amount_unit, mContext.getString(if (couponType == TYPE_WORTH) R.string.hitch_amount_unit else R.string.hitch_amount_unit))
            } else if (couponType == TYPE_DISCOUNT) {
                helper.setText(R.id.tv_amount, HitchDisplayUtils.formatRounded(couponInfo.discount))
                helper.setText(R.id.tv_amount_unit, mContext.getString(R.string.hitch_discount_unit))
            }
            helper.setText(R.id.tv_warn_tip, couponInfo.comments ?: "")
            // The threshold line appears only for type 3 with a positive threshold, for example
            // 20; type 1 never shows it.
            if (couponType ==  TYPE_WORTH_THRESHOLD && couponInfo.couponThreshold > 0) {
                helper.setVisible(R.id.tv_should_amount, true)
                helper.setText(R.id.tv_should_amount, mContext.getString(R.string.hitch_should_amount, couponInfo.couponThreshold))
            } else {
                helper.setVisible(R.id.tv_should_amount, false)
            }
            val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            // For example, if the first row bound has a 12px margin, 12 is cached; the last row
            // gets 0, and any other position gets 12 again.
            val bottomMargin = defaultBottomMargin ?: layoutParams.bottomMargin.also { defaultBottomMargin = it }
            if (helper.adapterPosition == data.size - 1) {
                layoutParams.bottomMargin = 0
            } else {
                layoutParams.bottomMargin = bottomMargin
            }
            helper.itemView.layoutParams = layoutParams
            val bgColor = couponInfo.bgColor

            // A non-null bgColor switches to the plain style: the top and bottom sections are
            // hidden and the content area takes the color.
            helper.setVisible(R.id.cl_top, bgColor == null)
            helper.setVisible(R.id.bottomLnly, bgColor == null)
            if (bgColor != null) {
                // bgColor must be a string that Color.parseColor accepts, such as #RRGGBB;
                // otherwise it throws IllegalArgumentException.
                helper.getView<View>(R.id.contentCl).setBackgroundColor(Color.parseColor(bgColor))
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Every item must be a HitchCouponInfo or null, or the cast fails.
        bindCouponView(helper, item as HitchCouponInfo?)
    }


}
