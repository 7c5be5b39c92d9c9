/*
 * Two-tab switcher for coupons and ride cards: it inflates a container, builds two item views, and
 * slides a shared background image under the selected tab. Selection goes through
 * checkAndShowCoupon or checkAndShowCard, which share tabState to ignore repeat selections, move
 * the indicator, restyle both labels and report analytics. A user tap also notifies the listener,
 * while setup through initTabWithIndex passes isCreate, so only the indicator, labels and exposure
 * tracking run.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.weiget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.coupon.ridecardv2.callback.CouponAndRideTopListener
import com.cytavel.userbundle.business.coupon.ridecardv2.track.NewCardTrackHelper
import com.cytavel.userbundle.utils.avoidFastClick

/**
 * @Description: 骑行卡tab view
 */
class CouponAndCardTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var couponTabView: CouponAndCardTabItemView? = null
    private var cardTabView: CouponAndCardTabItemView? = null
    /**
     * Internal so that the top-level animateBackground function can move it.
     */
    internal var selectedBackground: ImageView? = null
    private var tabsContainer: LinearLayout? = null

    companion object {
        private const val TAB_COUPON = 0
        private const val TAB_CARD = 1
    }

    private var listener: CouponAndRideTopListener? = null
    /**
     * -1 matches neither tab, so the first selection call always proceeds.
     */
    private var tabState = -1
    internal val animDuration = 200L // 动画持续时间

    private val moveSize: Float
        get() = moveSizeLazy.value

    // 选中背景移动到第二个tab的距离
    private val moveSizeLazy = lazy {
        context.resources.displayMetrics.widthPixels / 2f
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.user_coupon_and_card_tab, this, true)

        selectedBackground = findViewById(R.id.iv_selected_background)
        tabsContainer = findViewById(R.id.ll_tabs_container)

        initTab()
    }

    fun setListener(listener: CouponAndRideTopListener?) {
        this.listener = listener
    }

    fun checkAndShowCard(isCreate: Boolean = false) {
        // Re-selecting the current tab returns early, so the listener is not called again and no
        // tracking is repeated.
        if (tabState == TAB_CARD) return
        tabState = TAB_CARD
        updateIndicator()
        if (!isCreate) {
            NewCardTrackHelper.trackClickCardTab()
            listener?.showCardTab()
        }
        // After switching to cards, exposure is reported for the coupon tab, the one now
        // unselected; checkAndShowCoupon does the reverse.
        NewCardTrackHelper.trackExposeCouponTab()
        couponTabView?.setData(
            context.getString(R.string.user_coupon_and_card_tab_coupon),
            Typeface.DEFAULT
        )
        cardTabView?.setData(
            context.getString(R.string.user_coupon_and_card_tab_card_select),
            Typeface.DEFAULT_BOLD
        )
    }

    fun checkAndShowCoupon(isCreate: Boolean = false) {
        if (tabState == TAB_COUPON) return
        tabState = TAB_COUPON
        updateIndicator()
        if (!isCreate) {
            NewCardTrackHelper.trackClickCouponTab()
            listener?.showCouponTab()
        }
        NewCardTrackHelper.trackExposeCardTab()
        couponTabView?.setData(
            context.getString(R.string.user_coupon_and_card_tab_coupon_selected),
            Typeface.DEFAULT_BOLD
        )
        cardTabView?.setData(
            context.getString(R.string.user_coupon_and_card_tab_card),
            Typeface.DEFAULT
        )
    }

    private fun initTab() {
        // Coupon is added first and card second, matching translation 0 for coupon and moveSize
        // for card in updateIndicator.
        couponTabView =
            CouponAndCardTabItemView(context)
                .apply {
                    setData(context.getString(R.string.user_coupon_and_card_tab_coupon), Typeface.DEFAULT)
                    setOnClickListener {
                        onCouponTabClick(this@CouponAndCardTabView)
                    }
                }

        cardTabView =
            CouponAndCardTabItemView(context)
                .apply {
                    setData(context.getString(R.string.user_coupon_and_card_tab_card), Typeface.DEFAULT)
                    setOnClickListener {
                        onCardTabClick(this@CouponAndCardTabView)
                    }
                }

        tabsContainer?.apply {
            // Clears any children the inflated layout put in the container, so only these two
            // items remain.
            removeAllViews()
            addView(couponTabView)
            addView(cardTabView)
        }
    }

    private fun updateIndicator() {
        val targetTranslationX = when (tabState) {
            TAB_COUPON -> {
                0f
            }
            else -> {
                moveSize
            }
        }
        // The animation is deferred through post to a later main-thread pass instead of running
        // inside the selection call.
        post {
            animateBackground(this@CouponAndCardTabView, targetTranslationX)
        }
    }

    /**
     * 初始化tab，"1"选中骑行卡，否则选中优惠券
     */
    fun initTabWithIndex(tabType:String){
        // Any value other than "1", including an empty string, selects coupons.
        if (tabType == "1") {
            checkAndShowCard(true)
        } else {
            checkAndShowCoupon(true)
        }
    }
}

/**
 * Taps go through avoidFastClick and then the normal selection path with isCreate false, which
 * also notifies the listener.
 */
private fun onCouponTabClick(tabView: CouponAndCardTabView) {
    avoidFastClick { tabView.checkAndShowCoupon() }
}

private fun onCardTabClick(tabView: CouponAndCardTabView) {
    avoidFastClick { tabView.checkAndShowCard() }
}

private fun animateBackground(tabView: CouponAndCardTabView, targetTranslationX: Float) {
    tabView.selectedBackground?.animate()
        ?.translationX(targetTranslationX)
        ?.setDuration(tabView.animDuration)
        ?.start()
}
