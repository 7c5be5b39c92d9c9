/*
 * Binds the rows of an order-payment fee list inside a multi-type RecyclerView adapter: plain fee
 * rows, one promo-and-coupon row, and description rows. Each row's layout comes from the item's
 * reported type, but convert picks the bind method from the item's Kotlin class. The promo row
 * takes a clickable "selected" path or a non-clickable "description" path, and both can end in
 * bindPromoAmount. The caller sets listeners and the selectable flag through setters. View
 * callbacks read those fields only when they fire, so a listener set later also reaches rows
 * already bound.
 */
package com.cytavel.hlph.payment.dialog.orderpayment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.payment.dialog.orderpayment.model.BaseFeeItem
import com.cytavel.hlph.payment.dialog.orderpayment.model.CouponDetailInfo
import com.cytavel.hlph.payment.dialog.orderpayment.model.FeeDescriptionItem
import com.cytavel.hlph.payment.dialog.orderpayment.model.HBPromoRequest
import com.cytavel.hlph.payment.dialog.orderpayment.model.NormalFeeItem
import com.cytavel.hlph.payment.dialog.orderpayment.model.PromoAndCouponFeeItem
import com.cytavel.hlph.payment.dialog.orderpayment.tracker.OrderPaymentTrackerImpl
import com.cytavel.hlph.payment.dialog.orderpayment.view.CouponPackageView
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.vehicle.ui.utils.TypefacesTools
import com.cytavel.vehicle.ui.utils.parseColor

/**
 * A null data list is handed straight to the base adapter.
 */
class FeeDetailAdapter(data: List<BaseFeeItem>?) : BaseMultiItemQuickAdapter<BaseFeeItem, BaseViewHolder>(data) {

    /**
     * 优惠券包选择状态变化监听
     */
    private var couponCheckListener: ((Boolean) -> Unit)? = null

    /**
     * 优惠券包详情点击
     */
    private var couponInfoListener: ((CouponDetailInfo?) -> Unit)? = null

    /**
     * 优惠券能否选择
     */
    private var couponSelectable: Boolean = false

    /**
     * 是否选择优惠券处理
     */
    private var promoRequestListener: ((HBPromoRequest?) -> Unit)? = null

    /**
     * Created on first access, which is the first time a coupon package is bound.
     */
    val tracker: OrderPaymentTrackerImpl by lazy { OrderPaymentTrackerImpl() }

    init {
        // BaseMultiItemQuickAdapter inflates the layout registered for the value returned by each
        // item's getItemType. The item classes must report the number that matches the bind method
        // convert will choose, or the views looked up by id will not exist.
        addItemType(1, R.layout.hlph_payment_layout_item_fee)
        addItemType(2, R.layout.hlph_payment_layout_item_coupon_package)
        addItemType(3, R.layout.hlph_payment_layout_item_fee_description)
    }

    /**
     * In this adapter the flag is read only by the show-tracking call in bindPromoCouponItem. It
     * affects the next bind, not rows already on screen.
     */
    fun setCouponSelectable(selectable: Boolean) {
        couponSelectable = selectable
    }

    /**
     * The click handler reads this field when the click happens. Replacing or clearing it affects
     * existing rows without a rebind.
     */
    fun setPromoRequestListener(listener: ((HBPromoRequest?) -> Unit)?) {
        promoRequestListener = listener
    }

    fun setCouponCheckListener(listener: ((Boolean) -> Unit)?) {
        couponCheckListener = listener
    }

    fun setCouponInfoListener(listener: ((CouponDetailInfo?) -> Unit)?) {
        couponInfoListener = listener
    }

    override fun convert(helper: BaseViewHolder?, item: BaseFeeItem?) {
        // A null item, or one of any other class, binds nothing. A recycled view then keeps its
        // earlier contents.
        when (item) {
            is PromoAndCouponFeeItem -> bindPromoCouponItem(helper, item)
            is NormalFeeItem -> bindNormalFeeItem(helper, item)
            is FeeDescriptionItem -> bindDescriptionItem(helper, item)
        }
    }

    /**
     * 普通费用
     */
    fun bindNormalFeeItem(helper: BaseViewHolder?, item: NormalFeeItem?) {
        item ?: return
        helper?.getView<TextView>(R.id.tv_fee_title)?.text = item.title
        helper?.getView<TextView>(R.id.tv_fee_amount)?.run {
            text = item.amount
            // The typeface is set again on every bind, so a recycled view always uses the custom
            // font.
            typeface = TypefacesTools.get(mContext)
        }
        helper?.getView<TextView>(R.id.tv_fee_unit)?.text = item.amountUnit
        // When amountColor is null, the amount and unit colors are left as they already were on
        // the view.
        item.amountColor?.let {
            val color = it.parseColor()
            helper?.getView<TextView>(R.id.tv_fee_amount)?.setTextColor(color)
            helper?.getView<TextView>(R.id.tv_fee_unit)?.setTextColor(color)
        }
        helper?.getView<TextView>(R.id.tv_fee_tag)?.run {
            // 无标签或标签无颜色时隐藏
            item.tag?.let {
                visibility = View.VISIBLE
                text = it.text
                // A tag with text but no textColor is still shown, in its current text color.
                it.textColor?.let { textColor ->
                    setTextColor(textColor.parseColor())
                }
            } ?: run {
                visibility = View.GONE
            }
        }
    }

    /**
     * 优惠券
     */
    fun bindPromoCouponItem(helper: BaseViewHolder?, item: PromoAndCouponFeeItem?) {
        item ?: return
        helper?.getView<TextView>(R.id.tv_promo_title)?.text = item.title
        // A non-null promoRequest means the user has a promotion to open, so the row becomes
        // clickable. Otherwise it only shows a description or an amount.
        if (item.promoRequest != null) {
            bindSelectedPromo(helper, item)
        } else {
            bindPromoDescription(helper, item)
        }

        // The package view is bound even when the promo part took either path above. It is hidden
        // when couponPackage is null.
        helper?.getView<CouponPackageView>(R.id.coupon_package_view)?.run {
            val packageInfo = item.couponPackage
            if (packageInfo != null) {
                bindData(packageInfo)
                // These lambdas forward to the adapter fields at call time. Re-registering them on
                // each bind avoids keeping an older row's handler.
                setOnCheckChangeListener {
                    couponCheckListener?.invoke(it)
                }
                setOnInfoClickListener {
                    couponInfoListener?.invoke(it)
                }
                visibility = View.VISIBLE
                // The show event fires on every bind of a row with a package. Scrolling back or
                // notifying the adapter fires it again.
                tracker.trackCouponPackageShow(packageInfo.selected, packageInfo.couponPackageId, couponSelectable)
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * 提示文字
     */
    fun bindDescriptionItem(helper: BaseViewHolder?, item: FeeDescriptionItem?) {
        item ?: return
        helper?.getView<TextView>(R.id.tv_desc_title)?.text = item.title
        helper?.getView<TextView>(R.id.tv_desc_text)?.run {
            text = item.descText
            item.descTextColor?.let {
                setTextColor(it.parseColor())
            }
        }
    }

    /**
     * 绑定"无可用活动"
     */
    fun bindPromoDescription(helper: BaseViewHolder?, item: PromoAndCouponFeeItem) {
        // 隐藏箭头且不能点击
        helper?.getView<ImageView>(R.id.iv_arrow)?.setVisible(false)
        // The click is cleared explicitly, because a recycled view may still hold the handler set
        // in bindSelectedPromo.
        helper?.getView<ConstraintLayout>(R.id.promo_container)?.setOnClickListener(null)

        // Non-empty promoDesc takes priority, and the amount is then not bound at all. An empty or
        // null promoDesc falls through to the amount.
        if (item.promoDesc.isNotNullOrEmpty()) {
            // 隐藏已选惠划算和未选优惠券标签
            helper?.getView<Group>(R.id.group_selected_coupon)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.tv_unselect_tag)?.visibility = View.GONE

            // 仅展示提示信息文字
            helper?.getView<TextView>(R.id.tv_promo_desc)?.run {
                visibility = View.VISIBLE
                text = item.promoDesc
            }

            item.promoDescColor?.let { promoDescColor ->
                helper?.getView<TextView>(R.id.tv_promo_desc)?.apply {
                    setTextColor(promoDescColor.parseColor())
                }
            }
        } else {
            // 隐藏文字提示信息
            helper?.getView<TextView>(R.id.tv_promo_desc)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.tv_unselect_tag)?.visibility = View.GONE

            // 结餘
            bindPromoAmount(helper, item)
        }
    }

    /**
     * 用户有选择惠划算/优惠券
     */
    fun bindSelectedPromo(helper: BaseViewHolder?, item: PromoAndCouponFeeItem) {
        // 隐藏提示信息
        helper?.getView<TextView>(R.id.tv_promo_desc)?.setVisible(false)
        // 展示箭头并点击
        helper?.getView<ImageView>(R.id.iv_arrow)?.setVisible(true)
        // The item is captured per bind, so a click always reports the request of the row's
        // current item.
        helper?.getView<ConstraintLayout>(R.id.promo_container)?.setOnClickListener { onPromoClick(item, it) }

        // 判断是否不使用优惠券显示逻辑(提示文字和空字符串互斥)
        val notUseTips = item.unselectTip?.tipText?.isNotNullOrEmpty() ?: false

        helper?.getView<Group>(R.id.group_selected_coupon)?.setVisible(!notUseTips)
        helper?.getView<TextView>(R.id.tv_unselect_tag)?.setVisible(notUseTips)

        if (notUseTips) {
            // 展示文字和样式
            helper?.getView<TextView>(R.id.tv_unselect_tag)?.run {
                val unselectTip = item.unselectTip
                unselectTip?.let {
                    setText(it.tipText)
                }
                val tipTextColor = unselectTip?.tipTextColor
                // Even with text set, the tag is hidden when no tipTextColor is given.
                if (tipTextColor != null) {
                    setTextColor(tipTextColor.parseColor())
                } else {
                    visibility = View.GONE
                }
            }
        } else {
            bindPromoAmount(helper, item)
        }
    }

    /**
     * 绑定结余字段
     */
    fun bindPromoAmount(helper: BaseViewHolder?, item: PromoAndCouponFeeItem) {
        // The group holding the amount and unit is shown only when amount is non-empty. The text
        // views are still filled either way.
        helper?.getView<Group>(R.id.group_selected_coupon)?.setVisible(item.amount.isNotNullOrEmpty())
        helper?.getView<TextView>(R.id.tv_promo_amount)?.run {
            text = item.amount
            typeface = TypefacesTools.get(mContext)
        }
        helper?.getView<TextView>(R.id.tv_promo_unit)?.text = item.amountUnit
        item.amountColor?.let {
            val color = it.parseColor()
            helper?.getView<TextView>(R.id.tv_promo_amount)?.setTextColor(color)
            helper?.getView<TextView>(R.id.tv_promo_unit)?.setTextColor(color)
        }
    }

    /**
     * (未选择/已选择)惠划算/优惠券
     */
    private fun onPromoClick(item: PromoAndCouponFeeItem, view: View) {
        // 点击回调
        promoRequestListener?.invoke(item.promoRequest)
    }
}
