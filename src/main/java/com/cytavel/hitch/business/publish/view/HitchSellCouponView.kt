/*
 * Card that offers a coupon for purchase on the passenger publish screen. showSellCouponView
 * checks the coupon data, keeps the card hidden for the rest of the day after the user closed it,
 * fills the text through setData and reports an exposure. The close and buy handlers read the
 * coupon last accepted by showSellCouponView: close hides the card and records the time in shared
 * preferences, and buy reports the tap and opens the coupon's jump URL with from=sfc_co appended.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.model.entity.RecommendCouponDTO
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.ext.parseIntOrDefault
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class HitchSellCouponView : LinearLayout {

    companion object {
        /**
         * Holds the time in milliseconds of the last close; showSellCouponView compares it with
         * the current day.
         */
        private const val KEY_PUBLISH_HAS_CLOSED_COUPON_INFO = "key_closed_coupon_info"
        private const val PARAM_KEY = "from"
        private const val PARAM_VALUE = "sfc_co"
    }

    /**
     * Both shorter constructors chain to the three-argument one, so inflating and wiring listeners
     * happen once.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_publish_sell_coupon, this)
        initListener()
    }

    private var couponContent: String = ""

    /**
     * Called with jumpUrl and goodsId each time the card is shown and was not closed today.
     */
    var exposeUbtCallback: ((jumpUrl: String, goodsId: String) -> Unit)? = null
    /**
     * Called on close and buy; fields missing from the coupon are passed as empty strings.
     */
    var clickUbtCallback: ((click: HitchClickEvent, jumpUrl: String, goodsId: String) -> Unit)? =
        null

    private fun initListener() {
        findViewById<IconFontTextView>(R.id.imgClose).setOnClickListener {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_CREATE_JOURNEY_COUPON_CLOSE)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ECONOMIC_PAX_PUBLISH_CARD_CLOSE)
            clickUbtCallback?.invoke(
                HitchClickUbtLogValues.CLICK_PAX_MAP_POP_RESOURCE_CLOSE,
                mRecommendCouponDTO?.jumpUrl ?: "",
                mRecommendCouponDTO?.goodsId ?: "",
            )
            // The stored close time makes later showSellCouponView calls on the same day hide the
            // card.
            makeGone(this)
            HitchSPConfig.instance.getSpHandle(context)
                .putLong(KEY_PUBLISH_HAS_CLOSED_COUPON_INFO, System.currentTimeMillis())
        }

        findViewById<TextView>(R.id.tvBuy).setOnClickListener {

            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_CREATE_JOURNEY_COUPON_BUY)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ECONOMIC_PAX_PUBLISH_CARD_BUY)
            clickUbtCallback?.invoke(
                HitchClickUbtLogValues.CLICK_PAX_MAP_POP_RESOURCE_BUY,
                mRecommendCouponDTO?.jumpUrl ?: "",
                mRecommendCouponDTO?.goodsId ?: "",
            )
            // If no coupon was ever accepted, the query parameter is appended to an empty URL.
            HitchWebStarter.instance.startUrlForResult(
                context,
                (mRecommendCouponDTO?.jumpUrl ?: "")
                    .appendQueryParams(listOf(PARAM_KEY to PARAM_VALUE)),
                2184
            )
        }
    }

    /**
     * When goodsText is null or empty, tvContent keeps its previous text and only the button label
     * is updated. String.replace swaps every occurrence of each placeholder, and a price that does
     * not parse as an integer is formatted as 0.
     */
    private fun setData(recommendCouponDTO: RecommendCouponDTO) {
        val contentTemplate = recommendCouponDTO.goodsText ?: ""
        if (contentTemplate.isNotEmpty()) {
            val formatPrice =
                recommendCouponDTO.salePrice.parseIntOrDefault(0).formatMoney()
            val formatReduce =
                recommendCouponDTO.decreasePrice.parseIntOrDefault(0).formatMoney()
            // 更新金额展示
            findViewById<AppCompatTextView>(R.id.tvContent).text = Html.fromHtml(contentTemplate
                .replace("{price}", "<font color='#FD7E2C'>$formatPrice</font>")
                .replace("{reduce}",
                    "<font color='#FD7E2C'>$formatReduce</font>"))
            // Same substitution without the font markup.
            couponContent =
                contentTemplate.replace("{price}", formatPrice).replace("{reduce}", formatReduce)
        }
        // Falls back to the string resource when buttonName is null or empty.
        findViewById<TextView>(R.id.tvBuy).text =
            if (recommendCouponDTO.buttonName.isNullOrEmpty()) getStringRes(
                R.string.hitch_publish_coupon_buy) else recommendCouponDTO.buttonName
    }

    /**
     * Set only after all checks in showSellCouponView pass; read by the click handlers.
     */
    private var mRecommendCouponDTO: RecommendCouponDTO? = null

    /**
     * A null coupon or an empty jumpUrl, salePrice or decreasePrice hides the card and returns
     * early. The coupon stored earlier is kept, so the handlers still use it.
     */
    fun showSellCouponView(recommendCouponDTO: RecommendCouponDTO?) {
        if (recommendCouponDTO == null) {
            setVisibleOrGone(this, false)
            return
        }
        if (recommendCouponDTO.jumpUrl.isNullOrEmpty()) {
            setVisibleOrGone(this, false)
            return
        }
        if (recommendCouponDTO.salePrice.isNullOrEmpty()) {
            setVisibleOrGone(this, false)
            return
        }
        if (recommendCouponDTO.decreasePrice.isNullOrEmpty()) {
            setVisibleOrGone(this, false)
            return
        }
        // Reads -1 when the card has never been closed.
        val lastCloseDate =
            HitchSPConfig.instance.getSpHandle(context)
                .getLong(KEY_PUBLISH_HAS_CLOSED_COUPON_INFO, -1)
        val closeToday =
            HitchDateUtils.isSameDayByMillis(lastCloseDate, System.currentTimeMillis())
        // When the card was closed today it stays hidden, but the coupon is still stored and its
        // text filled. Exposure is reported only when the card is visible.
        setVisibleOrGone(this, !closeToday)
        mRecommendCouponDTO = recommendCouponDTO
        setData(recommendCouponDTO)
        if (!closeToday) {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAX_CREATE_JOURNEY_COUPON)
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_ECONOMIC_PAX_PUBLISH_BUY_CARD)
            exposeUbtCallback?.invoke(
                mRecommendCouponDTO?.jumpUrl ?: "",
                mRecommendCouponDTO?.goodsId ?: "",
            )
        }
    }
}
