/*
 * Shows a list of payment types in a RecyclerView capped at 60% of the screen height, with back
 * and cancel controls that both call onCancelListener. The adapter is supplied from outside:
 * setListAdapter stores it, load attaches it to the list, and setMorePayChannelView adds a footer
 * row. Tapping that footer removes it and passes the adapter to onMorePayChannelViewClickListener.
 * Call setListAdapter before load and setMorePayChannelView, since neither changes the list while
 * no adapter is stored.
 */
package com.cytavel.allpay.precashier.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.view.PayMaxHeightRecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.ScreenUtils

import kotlinx.android.synthetic.main.pre_pay_view_hellopay_dialog.view.*

class PreCashierView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    //点击更多优惠
    var onMorePayChannelViewClickListener: ((HelloPayTypeAdapter) -> Unit)? = null

    var onCancelListener: (() -> Unit)? = null

    //支付方式列表的Adapter
    private var mAdapter: HelloPayTypeAdapter? = null

    init {
        inflate(context, R.layout.pre_pay_view_hellopay_dialog, this)
        // The back icon and the cancel view share one listener, which stays null until the host
        // sets it.
        pre_pay_back_iv.setOnClickListener {
            onCancelListener?.invoke()
        }
        cancelView.setOnClickListener {
            onCancelListener?.invoke()
        }
        initRvAdapter()
        // Example: on a 2000 px tall screen the list grows to at most 1200 px and scrolls beyond
        // that.
        pre_pay_view_rv?.run {
            //limit recycleView height 60%
            setMaxHeight((ScreenUtils.getScreenHeight(context) * 0.6).toInt())
        }
    }

    /**
     * 创建“更多支付方式”的底部View
     */
    private fun getMoreView(mContext: Context, hasMoreDiscount: Boolean, moreDiscountTitle: String?, payChannelTag: String?): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.pay_view_hello_pay_more_item_view, null)?.apply {
            // A null or empty title falls back to the default string resource, and the red dot
            // shows only when hasMoreDiscount is true.
            findViewById<TextView>(R.id.pay_type_more_tv).text = if (moreDiscountTitle.isNullOrEmpty()) mContext.getString(
                    R.string.pay_type_defalut_more) else moreDiscountTitle
            findViewById<ImageView>(R.id.pay_type_more_red_point_iv).visibility = if (hasMoreDiscount) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.moreDiscountTv).let {
                // With no tag, the tag view is emptied and removed from layout rather than shown
                // blank.
                if (payChannelTag.isNullOrEmpty()) {
                    it.text = ""
                    it.visibility = View.GONE
                } else {
                    it.text = payChannelTag
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun initRvAdapter() {
        val linearLayoutManager = LinearLayoutManager(context)
        // Change animations are turned off next, so item changes redraw in place without the
        // default cross-fade.
        pre_pay_view_rv.layoutManager = linearLayoutManager
        (pre_pay_view_rv.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
    }


    fun load(selectedPosition: Int) {
        // Returns without attaching anything when setListAdapter has not run yet.
        val adapter = mAdapter ?: return
        pre_pay_view_rv.adapter = adapter
    }

    fun scrollToPosition(selectedPosition: Int) {
        // This is the last valid index: with 5 items the allowed range is 0..4, and an empty or
        // missing list gives 0..-1, so nothing scrolls.
        val listSize = (mAdapter?.data?.size ?: 0) - 1
        if (selectedPosition in 0..listSize) {
            pre_pay_view_rv.scrollToPosition(selectedPosition)
        }
    }


    /**
     * 设置支付方式列表的Adapter
     */
    fun setListAdapter(payTypeAdapter: HelloPayTypeAdapter) {
        this.mAdapter = payTypeAdapter
    }

    /**
     * 添加更多优惠的View
     */
    fun setMorePayChannelView(hasMoreDiscount: Boolean, moreDiscountTitle: String?, payChannelTag: String?) {
        val moreView = getMoreView(context, hasMoreDiscount, moreDiscountTitle, payChannelTag) ?: return
        mAdapter?.apply {
            addFooterView(moreView)
        }
        moreView.setOnClickListener {
            mAdapter?.run {
                // The listener runs only while the adapter reports at least one footer, and the
                // tapped footer is removed before the adapter is handed over.
                if (footerLayoutCount > 0) {
                    removeFooterView(it)
                    onMorePayChannelViewClickListener?.invoke(this)
                }
            }
        }
    }
}
