/*
 * One row in the bottom button list of the coupon or card page. setupData stores the item, the
 * last-row flag and the type, sends the exposure event, then binds the row. A click sends a click
 * event. It then either starts a card exchange through a presenter made on first use, or opens
 * targetUrl as a web page. The view is also the presenter's view and callback, and shows its
 * errors and messages as toasts.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.helper.NewCouponHelper
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.ridecardv2.track.NewCardTrackHelper
import com.cytavel.userbundle.business.exchange.presenter.ExchangeCardPresenter
import com.cytavel.userbundle.business.exchange.presenter.ExchangeCardPresenterImpl

/**
 * 优惠券底部位置按钮
 */
class CouponAndCardBottomItemView : FrameLayout,ExchangeCardPresenter.View,ExchangeCardPresenter.ExchangeCardPresenterCallback{

    /**
     * Null until setupData runs.
     */
    private var data: CACBottomButtonItem? = null
    /**
     * When true, the divider below this row is hidden.
     */
    private var isLastFlag: Boolean = false
    /**
     * Chooses the tracking helper; any value other than CARD_TYPE is tracked as a coupon.
     */
    private var curType = COUPON_TYPE
    /**
     * Created on the first exchange click and reused for later clicks.
     */
    private var exchangeCardPresenter : ExchangeCardPresenter? = null


    companion object {
        private const val CARD_EXCHANGE = "card_exchange"
        const val COUPON_TYPE = "coupon_type"
        const val CARD_TYPE = "card_type"
    }

    /**
     * The layout is inflated here, so the child views exist before setupData binds them.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0) : super(context, attrs, defStyleAttr) {
        setupView(context)
    }

    private fun clickTrack() {
        if (curType == CARD_TYPE) {
            NewCardTrackHelper.trackClickButton(data?.id)
        } else {
            NewCouponHelper.trackClickButton(data?.id)
        }
    }

    /**
     * Only card rows send an exposure event; coupon rows send none.
     */
    private fun exposeTrack() {
        if (curType == CARD_TYPE) {
            NewCardTrackHelper.trackExposeButton(data?.id)
        }
    }

    private fun refreshData() {
        val imgButton = findViewById<ImageView>(R.id.imgButton)
        val tvButton = findViewById<TextView>(R.id.tvButton)
        val newBottomLine: View? = findViewById<TextView>(R.id.newBottomLine)
        val bottomButtonLayout: View? = findViewById<RelativeLayout>(R.id.bottomButtonLayout)
        ImageLoaderManager.loadImage(data?.icon,imgButton)
        tvButton.text = data?.text
        if (isLastFlag) {
            newBottomLine?.visibility = View.GONE
        } else {
            newBottomLine?.visibility = View.VISIBLE
        }
        // The listener reads data at click time, so it sees whatever setupData stored last.
        bottomButtonLayout?.setOnClickListener {
            clickTrack()
            val targetUrl = data?.targetUrl
            // A null targetUrl does not match and goes to the web branch.
            if (CARD_EXCHANGE.equals(targetUrl)) {
                //兑换权益卡
                if (exchangeCardPresenter == null) {
                    exchangeCardPresenter = ExchangeCardPresenterImpl(context,this,this)
                }
                exchangeCardPresenter?.startExchange()
            } else {
                WebStarter.from(context)
                    .url(targetUrl)
                    .start()
            }
        }
    }

    private fun setupView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.user_item_new_coupon_bottom, this, true)
    }
    override fun showError(error: String?) {
        HMUIToast.toast(context, error)
    }

    override fun showMessage(msg: String?) {
        HMUIToast.toast(context, msg)
    }

    override fun onExchangeSuccess() {

    }

    /**
     * Each call sends exposure again before binding; a null type is treated as COUPON_TYPE.
     */
    fun setupData(data: CACBottomButtonItem,isLastFlag : Boolean,type : String? = COUPON_TYPE) {
        this.data = data
        this.isLastFlag = isLastFlag
        curType = type?: COUPON_TYPE
        exposeTrack()
        refreshData()
    }

}
