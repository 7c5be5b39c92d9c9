/*
 * Binds coupon rows and keeps selectedProductIds, the set of product ids currently chosen, which
 * starts from each bean's select flag at construction. Tapping the row background flips isSelect,
 * swaps the check image and notifies checkedChangeListener. It then passes the id set to
 * couponChangeListener, and a false result from its callback undoes the toggle and rebinds the
 * row. The arrow view opens noticeUrl through WebStarter. The live flag is isSelect, while
 * restoreSelection reads the separate select field.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.unpaid.model.entity.CouponDetailBean

class PayCouponListAdapter(mContext: Context, mDatas: List<CouponDetailBean>?) : BaseQuickAdapter<CouponDetailBean, BaseViewHolder>(R.layout.unpaid_order_item_unpay_coupon, mDatas) {
    private var context: Context
    private var couponChangeListener: CouponChageListener? = null
    var checkedChangeListener: ((isSelect: Boolean, couponDetailBean: CouponDetailBean) -> Unit)? = null

    /**
     * 已选中的商品的id
     */
    val selectedProductIds: HashSet<String> = HashSet()

    /**
     * selectedProductIds is declared above this block, so it is already initialized when
     * restoreSelection runs.
     */
    init {
        restoreSelection(mDatas)
    }

    init {
        context = mContext
    }

    interface CouponChageListener {
        /**
         * Receives the adapter's own set instance, not a snapshot. The callback reports whether
         * the change is accepted, and false triggers a rollback.
         */
        fun onCouponSelectionChanged(ids: HashSet<String>, callback: (Boolean) -> Unit)
    }

    fun setCouponChageListener(couponChageListener: CouponChageListener) {
        couponChangeListener = couponChageListener
    }

    /**
     * The set holds one entry per productId, so if two coupons share an id, deselecting one
     * removes the id for both.
     */
    private fun toggleSelection(couponDetailBean: CouponDetailBean) {
        couponDetailBean.isSelect = !couponDetailBean.isSelect
        if (couponDetailBean.isSelect) {
            selectedProductIds.add(couponDetailBean.productId)
        } else {
            selectedProductIds.remove(couponDetailBean.productId)
        }
    }

    private fun restoreSelection(mDatas: List<CouponDetailBean>?) {
        // Null or empty input returns without clearing the set, which is still empty at
        // construction.
        if (mDatas == null || mDatas.isEmpty()) {
            return
        }
        selectedProductIds.clear()
        for (bean in mDatas) {
            // Reads the select field, not isSelect, so the set reflects each bean's initial state.
            if (bean.select) {
                selectedProductIds.add(bean.productId)
            }
        }
    }

    protected fun convertCoupon(helper: BaseViewHolder, item: CouponDetailBean?) {
        if (item == null) {
            return
        }
        val tvTitle = helper.getView<TextView>(R.id.tv_coupon_title)
        val name = helper.getView<TextView>(R.id.tv_name)
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        val tvPurchasePrice = helper.getView<TextView>(R.id.tv_purchase_yuan)
        val tvOrigin = helper.getView<TextView>(R.id.tv_origin_price)
        //选中状态
        val img_couboxn = helper.getView<ImageView>(R.id.img_coupon)
        val imgLaw = helper.getView<ImageView>(R.id.img_law)
        val imgGoto = helper.getView<View>(R.id.img_goto)
        val bgCouponLayout = helper.getView<RelativeLayout>(R.id.bg_counpon)
        val tvUseDesc = helper.getView<TextView>(R.id.tv_a_notice)


        tvPurchasePrice.text = item.purchasePrice
        tvTitle.text = item.tagName
        name.text = item.name
        tvContent.text = item.content

        // The original price is formatted with order_common_money and drawn struck through.
        tvOrigin.text = mContext.getString(R.string.order_common_money, item.originPrice)
        tvOrigin.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
        tvUseDesc.text = item.useCouponDesc
        Glide.with(context).load(if (item.isSelect) R.drawable.pay_coupon_check else R.drawable.pay_coupon_uncheck)
                .into(img_couboxn)

        bgCouponLayout.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                toggleSelection(item)
                Glide.with(context).load(if (item.isSelect) R.drawable.pay_coupon_check else R.drawable.pay_coupon_uncheck)
                        .into(img_couboxn)
                checkedChangeListener?.invoke(item.isSelect,item)

                // 如果改变选中状态失败，那么恢复初始状态
                couponChangeListener?.onCouponSelectionChanged(selectedProductIds, callback = {
                    if (!it) {
                        // A second toggle restores the previous flag and set membership. The check
                        // image was already swapped, so notifyItemChanged rebinds the row to
                        // redraw it.
                        toggleSelection(item)
                        val indexOf = data.indexOf(item)
                        // Skips the refresh when indexOf returns -1 because the item has left
                        // data.
                        if (indexOf in 0..(data.size - 1)) {
                            notifyItemChanged(indexOf)
                        }
                    }
                })

            }


        })

        // imgLaw shows only when noticeUrl is non-empty, but the imgGoto click handler is attached
        // regardless.
        imgLaw.visibility = if (!item.noticeUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
        imgGoto.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                WebStarter.from(context).setUrl(item.noticeUrl).start()
            }

        })
    }

    override fun convert(holder: BaseViewHolder, item: CouponDetailBean) {
        // Delegates to convertCoupon, which returns early for a null item.
        convertCoupon(holder, item)
    }

}
