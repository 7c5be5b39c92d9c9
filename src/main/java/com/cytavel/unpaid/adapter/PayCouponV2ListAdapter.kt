/*
 * Shows a list of coupons, each with a check icon the user can tap, and keeps a set of the product
 * ids that are currently selected. The set is filled once at construction from the beans whose
 * `select` flag is set. After that, `toggleCoupon` keeps each bean's `isSelect` and the set in
 * step. A tap flips the coupon, redraws its icon and tells `selectCallback`. It then passes the
 * set to `changeListener`, whose callback can undo the flip if it reports failure.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.cytavel.unpaid.model.entity.CouponDetailBean

class PayCouponV2ListAdapter(mContext: Context, mDatas: List<CouponDetailBean>) :
    BaseQuickAdapter<CouponDetailBean, BaseViewHolder>(R.layout.unpaid_order_item_unpay_coupon_v2, mDatas) {

    /**
     * Keyed by productId, so two beans with the same id share one entry, and deselecting either
     * one removes it.
     */
    private val selectedProductIds = HashSet<String>()

    private val context: Context

    init {
        initSelectedIds(mDatas)
        context = mContext
    }

    /**
     * Returns early on a null or empty list, leaving the set as it was. Otherwise it rebuilds the
     * set from the beans' `select` flags.
     */
    private fun initSelectedIds(list: List<CouponDetailBean>?) {
        if (list.isNullOrEmpty()) return
        selectedProductIds.clear()
        list.forEach {
            if (it.select) {
                selectedProductIds.add(it.productId)
            }
        }
    }

    var selectCallback: ((Boolean, CouponDetailBean) -> Unit)? = null

    var changeListener: CouponChangeListener? = null

    private fun renderItem(helper: BaseViewHolder, bean: CouponDetailBean?) {
        if (bean == null) return
        val iconIv: ImageView = helper.getView(R.id.icon_iv)
        val contentTv: TextView = helper.getView(R.id.content_tv)
        val descTv: TextView = helper.getView(R.id.desc_tv)
        val priceTv: TextView = helper.getView(R.id.price_tv)
        val originPriceTv: TextView = helper.getView(R.id.origin_price_tv)
        val guideTv: TextView = helper.getView(R.id.guide_tv)
        val guideLayout: View = helper.getView(R.id.guide_layer)
        val guideTrilIv: ImageView = helper.getView(R.id.guide_tril_iv)
        val checkIv: ImageView = helper.getView(R.id.check_iv)
        val marketingTv: TextView = helper.getView(R.id.marketing_tv)

        Glide.with(context)
            .load("https://static.example/unpaid_coupon_icon_3x.png")
            .into(iconIv)

        contentTv.text = bean.name
        descTv.text = bean.content
        priceTv.text = bean.purchasePrice
        // If the typeface cannot be loaded, the error is swallowed and the price keeps its default
        // typeface.
        try {
            val typeface = HMUITypefacesTool.getTypeface(context, TypefacesType.DIN_ALTERNATE)
            priceTv.typeface = typeface
        } catch (ignored: Throwable) {
        }

        originPriceTv.text = if (bean.originPrice.isNullOrEmpty()) "" else mContext.getString(R.string.order_common_money,bean.originPrice)
        // Assigning the flags replaces any earlier paint flags, so the struck-through style
        // applies even when the text is blank.
        originPriceTv.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        // The guide row appears only when there is a tag name and businessType is not "13". For
        // example, a non-empty tag with businessType "13" still gives GONE.
        if (!bean.tagName.isNullOrEmpty() && "13" != bean.businessType) {
            guideLayout.visibility = View.VISIBLE
            guideTv.text = bean.tagName
            Glide.with(context)
                .load("https://static.example/unpaid_tril_icon_3x.png")
                .into(guideTrilIv)
        } else {
            guideLayout.visibility = View.GONE
        }
        Glide.with(context)
            .load(if (bean.isSelect) R.drawable.pay_coupon_check else R.drawable.pay_coupon_uncheck)
            .into(checkIv)
        // The bean is toggled before the listener is asked. The listener therefore sees the set
        // with the new choice already applied.
        checkIv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                toggleCoupon(bean)
                Glide.with(context)
                    .load(if (bean.isSelect) R.drawable.pay_coupon_check else R.drawable.pay_coupon_uncheck)
                    .into(checkIv)
                selectCallback?.invoke(bean.isSelect, bean)
                // The live set is passed, not a copy. On failure the bean is toggled back, and the
                // row is rebound so `renderItem` redraws the old icon. `selectCallback` is not
                // told about the revert.
                changeListener?.onSelectionChanged(selectedProductIds) { success ->
                    // Revert the selection when the change is rejected
                    if (!success) {
                        toggleCoupon(bean)
                        val index = data.indexOf(bean)
                        // indexOf gives -1 once the bean has left the list, so that case skips the
                        // refresh.
                        if (index in 0..data.size - 1) notifyItemChanged(index)
                    }
                }
            }
        })

        // Uses the first marketing word whose wordsType is "5". A missing cardInfo, a missing word
        // list or no match all hide the view.
        val displayText = bean.cardInfo?.marketingWords?.find { it.wordsType == "5" }?.wordsValue
        if (displayText.isNullOrEmpty()) {
            marketingTv.visibility = View.GONE
        } else {
            marketingTv.visibility = View.VISIBLE
            marketingTv.text = displayText
        }
    }

    private fun toggleCoupon(bean: CouponDetailBean) {
        bean.isSelect = !bean.isSelect
        if (bean.isSelect) selectedProductIds.add(bean.productId) else selectedProductIds.remove(bean.productId)
    }

    /**
     * Returns the adapter's own mutable set, so changes made by callers alter the selection state.
     */
    public fun getSelectedIds(): HashSet<String> = selectedProductIds

    interface CouponChangeListener {
        fun onSelectionChanged(selectedIds: HashSet<String>, callback: (Boolean) -> Unit)
    }

    override fun convert(helper: BaseViewHolder, item: CouponDetailBean?) {
        renderItem(helper, item)
    }

}
