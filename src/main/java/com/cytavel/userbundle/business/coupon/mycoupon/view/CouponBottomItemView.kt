/*
 * Inflates one bottom-button row for the coupon page. setupData stores the item and whether it is
 * last, then binds the icon, text, divider and click handler. A click reports the button id to
 * NewCouponHelper. It then starts a card exchange through a lazily created presenter when
 * targetUrl begins with the card_exchange prefix, or else opens the URL in WebStarter. The view
 * serves as the presenter's callback and view, showing its errors and messages as toasts.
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

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.drawable.DrawableTransitionOptions
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.helper.NewCouponHelper
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButtonItem
import com.cytavel.userbundle.business.exchange.presenter.ExchangeCardPresenter
import com.cytavel.userbundle.business.exchange.presenter.ExchangeCardPresenterImpl

class CouponBottomItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ExchangeCardPresenter.ExchangeCardPresenterCallback,
    ExchangeCardPresenter.View {

    /**
     * Stays null until setupData runs, so every read goes through safe calls.
     */
    private var data: CouponBottomButtonItem? = null
    private var isLastFlag = false
    /**
     * Built on the first exchange click and reused for later clicks.
     */
    private var exchangeCardPresenter: ExchangeCardPresenter? = null

    /**
     * Inflation must happen here, before refreshData looks up child views by id.
     */
    init {
        setupView(context)
    }

    private fun refreshData() {
        val imgButton = findViewById<ImageView>(R.id.imgButton)
        val tvButton = findViewById<TextView>(R.id.tvButton)
        val bottomLine = findViewById<TextView>(R.id.newBottomLine)
        val layout = findViewById<RelativeLayout>(R.id.bottomButtonLayout)
        Glide.with(context)
            .load(data?.icon).transition(DrawableTransitionOptions.withCrossFade())
            .into(imgButton)
        tvButton.text = data?.text
        // The last row hides its divider, so no line appears below the final button.
        if (isLastFlag) {
            bottomLine?.visibility = View.GONE
        } else {
            bottomLine?.visibility = View.VISIBLE
        }
        // The listener reads data at click time and is replaced on each bind, so a recycled row
        // acts on its newest item.
        layout?.setOnClickListener {
            NewCouponHelper.onBottomButtonClick(data?.id)
            val url = data?.targetUrl
            // A null url fails this check and takes the web branch.
            if (url?.startsWith(CARD_EXCHANGE) == true) {
                if (exchangeCardPresenter == null) {
                    // The same view is passed twice, as the presenter's callback and as its view.
                    exchangeCardPresenter =
                        ExchangeCardPresenterImpl(
                            context,
                            this,
                            this
                        )
                }
                exchangeCardPresenter?.startExchange()
            } else {
                WebStarter.with(context)
                    .setUrl(url)
                    .start()
            }
        }
    }

    private fun setupView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.user_item_new_coupon_bottom, this, true)
    }

    companion object {
        private const val CARD_EXCHANGE = "card_exchange"
    }

    /**
     * A successful exchange needs no change to this row.
     */
    override fun onExchangeSuccess() {
        // 不做处理
    }

    /**
     * Sole entry point for binding. Call it after construction and again whenever the row shows a
     * different item.
     */
    fun setupData(data: CouponBottomButtonItem, isLastFlag: Boolean) {
        this.data = data
        this.isLastFlag = isLastFlag
        refreshData()
    }

    override fun showError(error: String?) {
        HMUIToast.toast(context, error)
    }

    override fun showMessage(msg: String?) {
        HMUIToast.toast(context, msg)
    }
}
