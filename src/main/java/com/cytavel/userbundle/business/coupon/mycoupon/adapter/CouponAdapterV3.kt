/*
 * Binds each business group of coupons into a list row: a title with the business name and a
 * count, at most three CouponAllItemView children in a LinearLayout, and a show-more link when the
 * group has more coupons. convert delegates to bindItem, which clears the container, adds the
 * capped views through addCouponViews and wires the link to onShowMoreClick. A tap is reported to
 * AllCouponHelper and then, if setTabCallback has supplied a ToTabCallback, passed on as the
 * group's business name.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.coupon.mycoupon.helper.AllCouponHelper
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllListResultItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.myinterface.ToTabCallback
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponAllItemView

class CouponAdapterV3(context: Context, couponTabItem: CouponTabItem) :
    BaseQuickAdapter<CouponAllListResultItem, BaseViewHolder>(R.layout.user_item_coupon_v3_level1) {

    private var tabCallback: ToTabCallback? = null
    private var couponTabItem: CouponTabItem = couponTabItem
    private val context: Context = context
    private val maxVisibleCount = 3

    private fun onShowMoreClick(couponAllListResultItem: CouponAllListResultItem?) {
        AllCouponHelper.clickShowMore(couponAllListResultItem?.businessName)
        val toTabCallback = tabCallback
        if (toTabCallback != null) {
            // A null item or a null business name sends an empty string to the callback.
            var str = ""
            if (couponAllListResultItem != null) {
                val businessName = couponAllListResultItem.businessName
                if (businessName != null) {
                    str = businessName
                }
            }
            toTabCallback.onClickToTab(str)
        }
    }

    fun getCouponContext(): Context {
        return this.context
    }

    private fun addCouponViews(linearLayout: LinearLayout?, arrayList: ArrayList<CouponItem>?, count: Int) {
        // count must not exceed the list size, since items are read by index; bindItem passes
        // min(size, 3).
        if (arrayList.isNullOrEmpty() || count < 0) {
            return
        }
        for (index in 0 until count) {
            val couponAllItemView = CouponAllItemView(this.context)
            couponAllItemView.setupData(arrayList[index], this.couponTabItem, index)
            // Only the last view gets setBottom(0), for example index 2 when count is 3.
            if (index == count - 1) {
                couponAllItemView.setBottom(0)
            }
            linearLayout?.addView(couponAllItemView)
        }
    }

    protected fun bindItem(baseViewHolder: BaseViewHolder?, couponAllListResultItem: CouponAllListResultItem?) {
        val view: View = baseViewHolder?.itemView ?: return
        val textView = view.findViewById<TextView>(R.id.allCouponTitleTv)
        val sb = StringBuilder()
        sb.append(couponAllListResultItem?.businessName)
        sb.append(" (")
        // The count comes from the item's size field, not from the coupons list, so the title ends
        // in " (5)" when size is 5.
        sb.append(couponAllListResultItem?.size?.toString() ?: "")
        sb.append(')')
        textView.setText(sb.toString())
        val linearLayout = view.findViewById<LinearLayout>(R.id.couponV3ContentLayout)
        // Recycled rows still hold the views from an earlier bind, so they are cleared first.
        linearLayout.removeAllViews()
        val size = couponAllListResultItem?.coupons?.size ?: 0
        // For example, 5 coupons give 3 views and a visible link, 2 coupons give 2 views and no
        // link, and null coupons give none.
        val min = Math.min(size, this.maxVisibleCount)
        addCouponViews(linearLayout, couponAllListResultItem?.coupons, min)
        val textView2 = view.findViewById<TextView>(R.id.showMoreTv)
        if (size > this.maxVisibleCount) {
            // The listener is reset on each bind so it refers to this row's item.
            textView2.setVisibility(View.VISIBLE)
            textView2.setOnClickListener { onShowMoreClick(couponAllListResultItem) }
            return
        }
        // A recycled row that showed the link earlier needs it hidden again.
        textView2.setVisibility(View.GONE)
    }

    fun setTabCallback(toTabCallback: ToTabCallback?) {
        this.tabCallback = toTabCallback
    }

    public override fun convert(holder: BaseViewHolder, item: CouponAllListResultItem?) {
        bindItem(holder, item)
    }
}
