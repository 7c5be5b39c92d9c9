/*
 * Shows the pay button with an optional signing prompt that takes one of two forms: an inline
 * guide row with a switch (old style), or a separate sign button inflated into the root layout
 * (new style). setSignState is the entry point. It inflates the sign button on first use, then
 * uses the channel and pay-type flags to choose between hiding the prompt, the old guide and the
 * new button. Each path restyles the pay button and reapplies the stored discount tip. The getters
 * read the current view state, so they reflect the most recent setSignState or hideSignLayer call.
 */
package com.cytavel.unpaid.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.allpay.base.helper.CashierStyleHelper
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.utils.DeviceUtils
import com.cytavel.hellobikeatlas.R

/**
 * The layout is inflated into the view itself during construction. Both listeners are read when a
 * tap happens, so the host can assign them after construction.
 */
class PaySignView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * This is null until initNewSignLayer runs, and it guards that method so the inflation happens
     * only once. When true, the sign button is added after the pay button; otherwise it is
     * inserted before it.
     */
    private var isNewDoubleBtnDetailStyle: Boolean? = null

    /**
     * True means the new sign button, false means the old guide row, and null means hidden or not
     * yet decided. getSignStyle maps these values to the SIGN_STYLE constants.
     */
    private var isNewSignLayout: Boolean? = null

    /**
     * Holds the last tip passed to setPayBtnDiscountText, so updatePayBtnStyle can reapply it
     * after each restyle.
     */
    private var payButtonTipText: String? = null

    var onPaySubmitListener: (() -> Unit)? = null

    var signBtnClickListener: (() -> Unit)? = null

    /**
     * Inflated once by initNewSignLayer and null before that, which is why every use goes through
     * a safe call.
     */
    private var btnSignAllLayer: View? = null

    init {

        LayoutInflater.from(context).inflate(R.layout.unpaid_pay_and_sign_layer, this)
        // Pay taps pass through NoDoubleClickListener. If onPaySubmitListener is null, a tap does
        // nothing.
        findViewById<RelativeLayout>(R.id.pay_layer).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                onPaySubmitListener?.invoke()
            }
        })
    }

    private fun initNewSignLayer(payProjectGuid: String?) {
        // Only the first call gets past this check, because the flag is non-null afterwards.
        if (isNewDoubleBtnDetailStyle != null) return

        isNewDoubleBtnDetailStyle = CashierStyleHelper.a.a(context, payProjectGuid)

        // Inflated with no parent so it can be added to pay_sign_root_layer with the explicit
        // LinearLayout params below.
        btnSignAllLayer = LayoutInflater.from(context).inflate(R.layout.unpaid_view_new_sign_layer, null)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // When true, the button is appended after every child of the root layer with a top margin.
        // Otherwise it is inserted near the pay button with a bottom margin.
        if (isNewDoubleBtnDetailStyle == true) {
            layoutParams.topMargin = DeviceUtils.a(context, 3f)
            findViewById<LinearLayout>(R.id.pay_sign_root_layer).addView(btnSignAllLayer, layoutParams)
        } else {
            var index = -1
            // The search runs only when there are at least two children, and it skips the last
            // child. If pay_layer is not found, index stays -1.
            if (findViewById<LinearLayout>(R.id.pay_sign_root_layer).childCount > 0 &&
                findViewById<LinearLayout>(R.id.pay_sign_root_layer).childCount -1 > 0){
                for (i in 0 until (findViewById<LinearLayout>(R.id.pay_sign_root_layer).childCount -1)){
                    if (findViewById<RelativeLayout>(R.id.pay_layer) ==  findViewById<LinearLayout>(R.id.pay_sign_root_layer).getChildAt(i)){
                        index = i
                        break
                    }
                }
            }
            // The insert position is index - 1, or 0 if that is negative. For example, pay_layer
            // at child 2 gives position 1, while pay_layer at child 0 or 1, or not found, gives
            // position 0.
            layoutParams.bottomMargin = DeviceUtils.a(context, 8f)
            //添加到支付按钮之前
            findViewById<LinearLayout>(R.id.pay_sign_root_layer).addView(
                btnSignAllLayer,
                if (index - 1 >= 0) index - 1 else 0,
                layoutParams
            )
        }
        // Sign button taps call signBtnClickListener, which is read at tap time.
        btnSignAllLayer?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                signBtnClickListener?.invoke()
            }
        })
    }

    private fun setSignIcon(item: PayTypeBean?, iconIv: ImageView) {
        // A null item or null icon becomes empty, which hides the image view.
        val icon = item?.icon ?: ""
        if (!TextUtils.isEmpty(icon) && context != null) {
            iconIv.visibility = View.VISIBLE
            // If this InitDataHolder chain yields null, the image view stays visible but this
            // method sets no image.
            val iconListener =  InitDataHolder.a.a()?.n()
            iconListener?.a(context, icon, iconIv)
        } else {
            iconIv.visibility = View.GONE
        }
    }

    /**
     * 设置开关状态
     */
    private fun setSwitchState(defaultAutoPaySwitch: Boolean) {
        findViewById<ImageView>(R.id.guide_switch).setImageResource(
            if (defaultAutoPaySwitch)
                R.drawable.auth_openstatus_btn
            else
                R.drawable.auth_closestatus_btn
        )
        // isSelected mirrors the drawn state, and getSignSwitch reads it to report ON or OFF.
        findViewById<ImageView>(R.id.guide_switch).isSelected = defaultAutoPaySwitch
    }

    /**
     * 显示支付宝签约引导
     */
    private fun showGuideAliSignView(payChannelItem: PayTypeBean) {
        // Marks the old style, hides the new sign button and uses the single pay button look.
        isNewSignLayout = false
        btnSignAllLayer?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.guide_sign_layout).visibility = View.VISIBLE
        updatePayBtnStyle(false)
        findViewById<TextView>(R.id.guide_auth_tv).text = payChannelItem!!.agreementText
        setSwitchState(payChannelItem.switchStates)
        // Each tap flips both the image and the bean's switchStates, so the bean carries the
        // user's choice. The listener is replaced on every call.
        findViewById<ImageView>(R.id.guide_switch).setOnClickListener {
            setSwitchState(!payChannelItem.switchStates)
            payChannelItem.switchStates = !payChannelItem.switchStates
        }
        if (findViewById<ImageView>(R.id.guide_sign_logo) != null) {
            setSignIcon(payChannelItem,findViewById(R.id.guide_sign_logo))
        }
        // Null takes the same branch as payAboveSign true, so it uses the 12f top padding.
        updatRootLayerPadding(null)
    }

    private fun showNewStyle(agreementGuideText: String?, payChannelItem: PayTypeBean) {
        isNewSignLayout = true
        btnSignAllLayer?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.guide_sign_layout).visibility = View.GONE
        //签约按钮样式 -----start
        updateSignBtnStyle(agreementGuideText, payChannelItem)
        //签约按钮样式 -------end
        updatePayBtnStyle(true)

        // Passes true when the sign button was appended after the pay button, which gives the 12f
        // top padding. Otherwise the top padding is the 7f value.
        updatRootLayerPadding(isNewDoubleBtnDetailStyle == true)
    }

    /**
     * 更新根布局边距
     */
    private fun updatRootLayerPadding(payAboveSign: Boolean?) {
        val lPadding = DeviceUtils.a(context, 12f)
        val tPadding = DeviceUtils.a(context, 7f)
        val bPadding = DeviceUtils.a(context, 20f)
        // Left, right and bottom padding never change. Only the top changes, and it uses the 7f
        // value only when payAboveSign is false.
        if ((payAboveSign == null) || (payAboveSign == true)) {
            findViewById<LinearLayout>(R.id.pay_sign_root_layer)
                .setPadding(lPadding, lPadding, lPadding, bPadding)
        } else {
            findViewById<LinearLayout>(R.id.pay_sign_root_layer)
                .setPadding(lPadding, tPadding, lPadding, bPadding)
        }
    }

    /**
     * 更新支付按钮样式；
     * @isDoubleBtn true:双按钮样式，否则为单个支付按钮
     */
    private fun updatePayBtnStyle(isDoubleBtn: Boolean) {
        // The double-button look gives the pay button the direct-pay text in regular weight. The
        // single look uses the go-to-pay text in bold.
        if (isDoubleBtn) {
            findViewById<RelativeLayout>(R.id.pay_layer)
                .setBackgroundResource(R.drawable.unpaid_selector_e1e6eb_radius_8)
            findViewById<TextView>(R.id.pay_submit_tv).setTextColor(context.resources.getColor(R.color.color_5A6066))
            findViewById<TextView>(R.id.pay_submit_tv).text = context.getString(R.string.unpaid_direct_pay)
            findViewById<TextView>(R.id.pay_submit_tv).typeface = Typeface.DEFAULT
        } else {
            findViewById<RelativeLayout>(R.id.pay_layer)
                .setBackgroundResource(R.drawable.unpaid_selector_0b82f1_radius_8)
            findViewById<TextView>(R.id.pay_submit_tv).setTextColor(context.resources.getColor(R.color.color_W))
            findViewById<TextView>(R.id.pay_submit_tv).text = context.getString(R.string.unpaid_go_to_pay)
            findViewById<TextView>(R.id.pay_submit_tv).typeface = Typeface.DEFAULT_BOLD
        }
        // Reapplied here because the sign button's visibility may have just changed, and that
        // visibility decides whether the tip can show.
        setPayBtnDiscountText(payButtonTipText)
    }

    /**
     * 设置支付按钮的优惠提示文案
     */
    fun setPayBtnDiscountText(text: String?) {
        payButtonTipText = text
        // While the new sign button is visible, the tip is hidden but still stored. It shows again
        // on a later restyle that runs with the button hidden.
        if (btnSignAllLayer?.visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.youhui_tag_tv).text = ""
            findViewById<TextView>(R.id.youhui_tag_tv).visibility = View.GONE
            return
        }
        if (text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.youhui_tag_tv).text = ""
            findViewById<TextView>(R.id.youhui_tag_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.youhui_tag_tv).text = payButtonTipText
            findViewById<TextView>(R.id.youhui_tag_tv).visibility = View.VISIBLE
        }


    }

    /**
     * Only pay_layer's enabled state changes; the sign button is not affected.
     */
    fun setPayBtnEnable(enable: Boolean) {
        findViewById<RelativeLayout>(R.id.pay_layer).isEnabled = enable
    }

    /**
     * 更新签约按钮样式
     */
    private fun updateSignBtnStyle(agreementGuideText: String?, payChannelItem: PayTypeBean?) {
        // A null bean leaves the sign button unchanged.
        payChannelItem?.let {
            // The else branch is reached only from the supportWxpayScore path without
            // supportAgreement, because setSignState reaches showNewStyle in no other way when
            // supportAgreement is false.
            if (payChannelItem.supportAgreement) {
                findViewById<LinearLayout>(R.id.btn_sign_layer)
                    .setBackgroundResource(R.drawable.unpaid_selector_0b82f1_radius_8)

                findViewById<ImageView>(R.id.signIconIv)
                    .setImageResource(R.drawable.channel_sign_alipay_icon)
            } else {
                findViewById<LinearLayout>(R.id.btn_sign_layer)
                    .setBackgroundResource(R.drawable.unpaid_selector_btn_green_radius_8)

                findViewById<ImageView>(R.id.signIconIv)
                    .setImageResource(R.drawable.channel_sign_wechat_score_icon)
            }
            if (payChannelItem.signButtonTitle.isNullOrEmpty()) {
                findViewById<TextView>(R.id.signTitleTv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.signTitleTv).text = payChannelItem.signButtonTitle
                findViewById<TextView>(R.id.signTitleTv).visibility = View.VISIBLE
            }
            if (payChannelItem.agreementText.isNullOrEmpty()) {
                findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.signDescTv).text = payChannelItem.agreementText
                findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.VISIBLE
            }

            if (agreementGuideText.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the guide line's space in the layout.
                findViewById<TextView>(R.id.sign_guide_tv).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.sign_guide_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.sign_guide_tv).text = agreementGuideText
            }
        }
    }


    /**
     * 获取签约方式：NEW新的隐藏引导样式；OLD：老的引导样式
     */
    fun getSignStyle(): String {
        return if (isNewSignLayout == true) {
            PaySignView.SIGN_STYLE_NEW
        } else if (isNewSignLayout == false) {
            PaySignView.SIGN_STYLE_OLD
        } else {
            PaySignView.SIGN_STYLE_UN_KNOW
        }
    }


    fun getSignSwitch(): String {
        val noBtnLayout = findViewById<View>(R.id.guide_sign_layout)
        // Returns NONE whenever the old guide row is hidden, including while the new sign button
        // is shown. Otherwise the result follows the switch's isSelected.
        if (noBtnLayout != null && noBtnLayout.visibility == GONE) {
            return "NONE"
        }

        val oldBtnSwitch = findViewById<ImageView>(R.id.guide_switch)
        if (oldBtnSwitch != null && oldBtnSwitch.isSelected) {
            return "ON"
        }

        return "OFF"
    }

    /**
     * 获取展示的签约文案
     */
    fun getSignTextString(): String {
        // The new style returns the title followed by the description in brackets; for example,
        // title A and description B give "A[B]". The old style returns the guide text only while
        // its row is visible, and otherwise returns an empty string.
        return if (btnSignAllLayer?.visibility == View.VISIBLE){
            "${findViewById<TextView>(R.id.signTitleTv).text?.toString() ?: ""}[${findViewById<TextView>(R.id.signDescTv).text?.toString() ?: ""}]"
        } else {
            findViewById<RelativeLayout>(R.id.guide_sign_layout)?.let {
                if (it.visibility == View.VISIBLE){
                    findViewById<TextView>(R.id.guide_auth_tv).text?.toString() ?: ""
                } else {
                    ""
                }
            } ?: ""
        }
    }

    /**
     * 更新签约状态
     */
    fun setSignState(
        payChannelInfo: PayTypeData?,
        payTypeBean: PayTypeBean?,
    ) {
        // Called first so the sign button exists before any show or hide step uses it.
        initNewSignLayer(payChannelInfo?.payProjectGuid)
        // Missing data or a channel that is already signed hides the whole prompt.
        if (payTypeBean == null || payChannelInfo == null || payChannelInfo.signState) {
            hideSignLayer()
            return
        }
        // A pay type that supports neither agreement nor WeChat pay score gets no prompt.
        val isShowSignLayer = payTypeBean.supportAgreement || payTypeBean.supportWxpayScore
        if (!isShowSignLayer) {
            hideSignLayer()
            return
        } else {
            // WeChat pay score always uses the new button. For agreement-only pay types,
            // agreementButtonModel 2 picks the new button. Otherwise, defaultOpenAgreement hides
            // the prompt, and in every other case the old guide is shown.
            if (payTypeBean.supportWxpayScore) {
                //微信支付分
                showNewStyle(payTypeBean.agreementGuideText, payTypeBean)
            } else {
                if (payTypeBean.agreementButtonModel == 2) {
                    showNewStyle(payTypeBean.agreementGuideText, payTypeBean)
                } else {
                    if (payChannelInfo.defaultOpenAgreement) {
                        //默认隐藏引导框
                        hideSignLayer()
                    } else {
                        showGuideAliSignView(payTypeBean)
                    }
                }
            }
        }
    }

    /**
     * 隐藏签约布局
     */
    fun hideSignLayer() {
        // Resetting to null makes getSignStyle return UN_KNOW, and the hidden guide row makes
        // getSignSwitch return NONE.
        isNewSignLayout = null
        findViewById<RelativeLayout>(R.id.guide_sign_layout).visibility = View.GONE
        btnSignAllLayer?.visibility = View.GONE
        updatePayBtnStyle(false)
        updatRootLayerPadding(null)
    }

    fun isNewDoubleBtnDetailStyle(): Boolean?{
        return isNewDoubleBtnDetailStyle
    }

    /**
     * Overrides the flag that guards initNewSignLayer. A non-null value set before the first
     * setSignState skips inflating the sign button, so btnSignAllLayer stays null.
     */
    fun setNewDoubleBtnDetailStyle(isNewDoubleBtnDetailStyle: Boolean?) {
        this.isNewDoubleBtnDetailStyle = isNewDoubleBtnDetailStyle
    }

    companion object {
        const val SIGN_STYLE_NEW = "NEW"
        const val SIGN_STYLE_OLD = "OLD"
        const val SIGN_STYLE_UN_KNOW = "UN_KNOW"
    }
}
