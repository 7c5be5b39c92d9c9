/*
 * Renders a driver's preview of a delivery order before the driver accepts it, and forwards the
 * driver's taps to a callback, to action objects and to analytics tracking. setDetailFromMatch is
 * the entry point: it stores the MatchDriverInfo, fills both the older card and the redesigned
 * card (through setNewOrderModel), and copies order fields into private properties that
 * receiverOrder and the IM click later send as tracking parameters. Click listeners are wired once
 * in init, after the layout is inflated, and many redesigned-card views just forward their clicks
 * to the older card's views. When the order's pkConfig enables it, an onlooker counter starts at a
 * random value and is changed on a timer by a runnable that reposts itself on mHandler; the loop
 * runs until onDetachedFromWindow clears the handler.
 */
package com.cytavel.express.business.driver.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.ads.ext.visible
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.business.util.SimpleRichTextUtil
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.Expose
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.details.dialog.HitchPeerPassengerDialog
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.formatDistance
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicleplatform.utils.parseIntOrDefault
import com.cytavel.vehicle.ui.magicbanner.OnBannerLoadStateListener
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo
import com.cytavel.vehicle.ui.richtextview.FontWeightType
import com.cytavel.vehicle.ui.richtextview.ImageAlignType
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.alipay.mobile.antui.R as AntuiR
import java.math.BigDecimal
import kotlinx.android.synthetic.main.express_view_order_driver_pre.view.*
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.below
import java.util.Random

class ExpressDriverOrderPreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    companion object{
        // 超重提示的重量阈值
        const val LIMIT_WEIGHT_SIZE = 10
    }
    /**
     * Receives the confirm-order and pool-guide taps; while it is null those taps do nothing in
     * this view.
     */
    var callBack: ExpressDriverOrderCallBack? = null

    /**
     * Set at the start of setDetailFromMatch; the counter runnable, the goods-prompt click and
     * loadBanner read it at the time they run, so they always see the latest order.
     */
    internal var matchInfo: MatchDriverInfo? = null

    /**
     * Only the "source_before_reply" entry is read, and it is sent as confirm_order_source when
     * the order is confirmed.
     */
    var ubtParams: Map<String, String>? = null

    // UI 无关
    private var thanksFee = 0
    /**
     * Filled from the match's driverGuid and sent as driv_journey_guid in the confirm tracking.
     */
    private var drivJourneyGuid: String? = null
    private var senderJourneyGuid: String? = null
    /**
     * Overwritten with the order's passengerId on each setDetailFromMatch; onReceived uses it to
     * recheck unread IM messages.
     */
    private var mPassengerId: String? = ""
    /**
     * Filled from the order's journeyId (or empty when absent), and sent with the navigation
     * exposure in setPreNavigation.
     */
    internal var senderJourneyId = ""

    /**
     * This field and the ones below it hold a snapshot of order fields taken in
     * setDetailFromMatch, used only as tracking parameters.
     */
    private var sendCity: String? = null
    private var receiveCity: String? = null
    private var sendAddress: String? = null
    private var receiveAddress: String? = null
    private var cargoType: String? = null
    private var cargoQuality: String? = null
    private var cargoPhoto: String? = null
    private var couponPrice: String? = null

    /**
     * True when subBizType is 101 and false otherwise; it picks the tag text, the time layout, the
     * avatar click and the education ad listener.
     */
    private var hasSuperGoods = false
    /**
     * True when subBizType is 103; when the redesign switch is on, it swaps the first card for
     * specialExpressView and picks the special-delivery tag and ad listener.
     */
    private var hasSpecialDeliver = false
    /**
     * Copied from the order; receiverOrder tracks advance_payment as 1 when this is 2 and 0
     * otherwise.
     */
    private var orderPayType = 0 //订单支付类型，2：预付费

    /**
     * Created on first access with the no-argument Handler constructor, so it binds to the Looper
     * of the thread that first reads it.
     */
    private val mHandler by lazy { Handler() }
    /**
     * The onlooker count that is displayed. incrementNumber keeps it within the configured lower
     * and upper limits, and it is reported as driv_onlookers in several tracking events.
     */
    private var originalNumber = 0
    /**
     * Makes sure the counter is set up and its runnable posted only once per view, even when
     * setDetailFromMatch runs again for refreshed data.
     */
    private var hasSendPkMessage = false
    /**
     * Ensures the IM and phone exposure events are tracked only once per view instance.
     */
    private var hasUbtMustExpose = false
    /**
     * Re-reads pkConfig on every tick and falls back to a 3 s interval, a step limit of 1 each
     * way, and bounds 1..10 when the config is missing. Because incrementNumber posts this
     * runnable again, each run schedules the next one.
     */
    private val runnable = Runnable {
        val addCountTime = matchInfo?.matchOrder?.pkConfig?.addCountTime ?: 3
        val addCountLimit = matchInfo?.matchOrder?.pkConfig?.addCountLimit ?: 1
        val subtractCountLimit = matchInfo?.matchOrder?.pkConfig?.subtractCountLimit ?: 1
        val upperLimit = matchInfo?.matchOrder?.pkConfig?.upperLimit ?: 10
        val lowerLimit = matchInfo?.matchOrder?.pkConfig?.lowerLimit ?: 1
        incrementNumber(addCountTime, addCountLimit, subtractCountLimit, upperLimit, lowerLimit)
    }

    init {
        // The layout is inflated into this LinearLayout first, because the synthetic view
        // accessors used below and in initListener resolve children of the inflated tree.
        LayoutInflater.from(context).inflate(R.layout.express_view_order_driver_pre, this)
        initListener()
        tvPercent.typeface = TypefacesTools.getDefaultTypeface(context)
        tvAmount.typeface = TypefacesTools.getDefaultTypeface(context)
        // Gives the scroll container the top spacer view; what it does with that view is left to
        // setBlockView.
        nsvPaxMain?.setBlockView(topViewPre)
    }

    /**
     * Moves the count one random step and reschedules itself. randomMaxNum bounds an upward step
     * and randomMinNum a downward step; each step is uniform in 1..limit, or 0 when the limit is
     * not positive, and the result is clamped to [minNum, maxNum]. Example: count 9, max 10,
     * randomMaxNum 3, add chosen, step 3 gives 12, which is clamped to 10; on the next tick 10 >=
     * max forces a subtraction.
     */
    private fun incrementNumber(timeInterval: Int, randomMaxNum: Int, randomMinNum: Int, maxNum: Int, minNum: Int) {
        val random = Random()
        // 0 means subtract and 1 means add, each with equal chance unless a bound overrides the
        // choice below.
        var randomNum: Int = random.nextInt(2)
        // The bound checks win over the coin flip, so a count sitting at a limit always moves back
        // into the range.
        if (originalNumber >= maxNum) {//如果当前值超过可接受的最大值则随机到减法
            randomNum = 0
        } else if (originalNumber <= minNum) {//如果当前值小于可接受的最小值则随机到加法
            randomNum = 1
        }
        if (randomNum == 0) {
            // nextInt(n) + 1 gives 1..n; the guard avoids nextInt's IllegalArgumentException for a
            // non-positive bound.
            val randomUpdateMinNum = if (randomMinNum <= 0) 0 else Random().nextInt(randomMinNum) + 1
            originalNumber -= randomUpdateMinNum
            if (originalNumber < minNum) originalNumber = minNum
        } else {
            val randomUpdateMaxNum = if (randomMaxNum <= 0) 0 else Random().nextInt(randomMaxNum) + 1
            originalNumber += randomUpdateMaxNum
            if (originalNumber > maxNum) originalNumber = maxNum
        }
        // The count goes into the middle segment of the three-segment rich text, between the fixed
        // leading and trailing segments.
        tvOtherPeopleText?.setRichText(RichTextEntity(richTextDetailList = listOf(RichTextDetail(text = "", textColor = "", textFontSize = 14f), RichTextDetail(text = originalNumber.toString(), textColor = "", textFontSize = 14f), RichTextDetail(text = "", textColor = "", textFontSize = 14f))))
        // Converts seconds to milliseconds (for example 3 gives 3000 ms) and posts the runnable
        // again; only onDetachedFromWindow stops this loop.
        mHandler.postDelayed(runnable, (timeInterval * 1000).toLong())
    }

    private fun initListener() {
        // Each tap is passed through runNoQuickClick with an action object built around this view.
        tvButton?.setOnClickListener { runNoQuickClick(f = ReceiveOrderAction(this)) }
        // Forwards to tvButton, so both confirm buttons run the same handler; performClick calls
        // the listener even while tvButton is gone.
        tvSubTitleButton?.setOnClickListener { tvButton?.performClick() }
        curMapPos.setOnClickListener { runNoQuickClick(f = ClickCurMapAction(this)) }
        titleNavigation.setOnClickListener { runNoQuickClick(f = PreNavigationAction(this)) }
        llAmount.setOnClickListener { runNoQuickClick(f = PreCheckExpenseAction(this)) }
        ivCall.setOnClickListener { runNoQuickClick(f = PrePhoneCallAction(this)) }
        ivPriceArrow.setOnClickListener { runNoQuickClick(f = PreCheckExpenseFromArrowAction(this)) }
        llPoolGuide.setOnClickListener {
            // Goes straight to the callback, without runNoQuickClick.
            callBack?.ClickPrePoolGuide()
        }
        // Returning true consumes every touch on contentLayout, so the touches do not pass to the
        // views behind it.
        findViewById<LinearLayout>(AntuiR.id.contentLayout).setOnTouchListener { _, _ -> true }
        // One-shot listener: after the first layout pass, it sizes the top spacer so that the
        // header, the first card and the fixed 68 dp and 60 dp extras fill the screen, then
        // scrolls to the bottom.
        firstCardPre.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val topView = topViewPre
                val topLp = topViewPre.layoutParams
                val windowHeight = ScreenUtils.getScreenHeight(context)
                val orderDetailTopHeight = orderDetailTopPre.height
                val firstCardHeight = firstCardPre.height
                // Example at density 3: header 300 px plus card 500 px plus 204 and 180 px gives
                // 1184 px; on a 2000 px screen the spacer becomes 816 px, because 1184 is above
                // the 600 px that 200 dp comes to.
                val topHeight = orderDetailTopHeight + firstCardHeight + dpToPxInt(68) + dpToPxInt(60)
                // When the measured content is not taller than 200 dp, the spacer keeps the height
                // it already has.
                if (topHeight > dpToPxInt(200)) {
                    topLp.height = (windowHeight - topHeight)
                }
                // The scroll is delayed 150 ms so that it runs after the relayout caused by the
                // new spacer params set below.
                nsvPaxMain.postDelayed({ nsvPaxMain.fullScroll(View.FOCUS_DOWN) }, 150)
                topView.layoutParams = topLp
                // Removing the listener makes the resize happen once; otherwise every later layout
                // pass would recompute and reapply it.
                firstCardPre.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        goodsPic?.setOnClickListener {
            // The context is cast to Activity, so this click needs the view to be hosted with an
            // Activity context; goodsPhoto is the URL stored by setDetailFromMatch.
            context?.let { context ->
                HitchChatImgPreviewActivity.start(context as Activity, imageUrl = goodsPhoto)
            }
        }
        bubbleImTip.setOnClickListener { runNoQuickClick(f = ImPhotoTipsAction(this)) }
        goodsPrompt?.setOnClickListener {
            context?.let {
                val goodsTypeImgLink = this@ExpressDriverOrderPreView.matchInfo?.matchOrder?.goodsTypeView?.goodsTypeImgLink
                // The web page opens only when the order's goodsTypeView carries a non-empty link;
                // otherwise the tap does nothing.
                if (goodsTypeImgLink.isNullOrEmpty().not()) {
                    HitchWebStarter.startUrl(it, this@ExpressDriverOrderPreView.matchInfo?.matchOrder?.goodsTypeView?.goodsTypeImgLink ?: "")
                }
            }
        }
    }

    /**
     * Called by the confirm action. It notifies callBack first and then tracks the confirm click.
     * The time, comment and price values are read from the TextViews, so they match exactly what
     * was shown; the rest come from the snapshot fields filled in setDetailFromMatch.
     */
    internal fun receiverOrder() {
        callBack?.clickConfirmOrder()
        Click.drivSenderDetail
                .putBusinessInfo("confirm_order_source", ubtParams?.get("source_before_reply"))
                .putBusinessInfo("send_city", sendCity)
                .putBusinessInfo("receive_city", receiveCity)
                .putBusinessInfo("send_address", sendAddress)
                .putBusinessInfo("receive_address", receiveAddress)
                .putBusinessInfo("cargo_type", cargoType)
                .putBusinessInfo("cargo_quality", cargoQuality)
                .putBusinessInfo("cargo_photo", cargoPhoto)
                .putBusinessInfo("pickup_time", getGoodsTime.text?.toString())
                .putBusinessInfo("estimated_latest_time", arriveTime.text?.toString())
                .putBusinessInfo("comments", commentContent.text?.toString())
                .putBusinessInfo("price", tvAmount.text?.toString())
                .putBusinessInfo("thanks_fee", thanksFee)
                .putBusinessInfo("coupon_price", couponPrice)
                .putBusinessInfo("sender_journey_guid", senderJourneyGuid)
                .putBusinessInfo("driv_journey_guid", drivJourneyGuid)
                .putBusinessInfo("advance_payment", if (orderPayType == 2) 1 else 0)
                .putBusinessInfo("sub_biz_type", if (matchInfo?.matchOrder?.subBizType == 101) "2" else "1")
                .putBusinessInfo("driver_source_type", if (matchInfo?.type == 214) "2" else "1")
                .putBusinessInfo("driv_user_new_id", DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
                .putBusinessInfo("driv_onlookers", originalNumber.toString())
                .putBusinessInfo("home_delivery_or_not", matchInfo?.matchOrder?.homeDeliveryType ?: 0)
                ?.let { HiUBT.getInstance().track(it) }
    }

    /**
     * Shows or hides the navigation title and tracks an exposure when it is shown. senderJourneyId
     * is only filled by setDetailFromMatch, so calling this before that sends no order id.
     */
    fun setPreNavigation(mIsNeedShow: Boolean = false) {
        if (mIsNeedShow) {
            titleNavigation?.visible()
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_EXPRESS_SENDER_DETAIL_PRE_NAVI, hashMapOf("sender_journey_guid" to senderJourneyId))
        } else {
            titleNavigation?.gone()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passing null removes every pending post on mHandler, including the counter runnable,
        // which ends the self-rescheduling loop.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Populates the whole preview from a match. When matchOrder is null, the large block is
     * skipped and only the pool section, the IM photo tip and the one-time exposures run.
     */
    fun setDetailFromMatch(detail: MatchDriverInfo) {
        matchInfo = detail
        // Inside run, unqualified names resolve to the DriverMatchOrderInfo receiver first, so
        // view properties with the same names (orderPayType, hasSuperGoods, goodsInfo and others)
        // are reached through this@ExpressDriverOrderPreView.
        detail.matchOrder?.run {
            //Pk 规则满足
            if (pkConfig.openPk && !hasSendPkMessage) {
                hasSendPkMessage = true
                tvOtherPeopleText?.visible()
                //生成原始数字
                originalNumber = if (pkConfig.upperLimit > pkConfig.lowerLimit && pkConfig.upperLimit >= 0 && pkConfig.lowerLimit >= 0) (Random().nextInt(pkConfig.upperLimit - pkConfig.lowerLimit) + pkConfig.lowerLimit + 1) else if (pkConfig.lowerLimit <= 0) 1 else pkConfig.lowerLimit
                tvOtherPeopleText?.setRichText(RichTextEntity(richTextDetailList = listOf(RichTextDetail(text = "", textColor = "", textFontSize = 14f), RichTextDetail(text = originalNumber.toString(), textColor = "", textFontSize = 14f), RichTextDetail(text = "", textColor = "", textFontSize = 14f))))
                Expose.driv_sender_detail_onlooker
                        .putBusinessInfo("driv_user_new_id", DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
                        .putBusinessInfo("sender_journey_guid", journeyId ?: "")
                        .putBusinessInfo("driv_onlookers", originalNumber.toString())
                        .putBusinessInfo("up_random_onlookers", pkConfig.upperLimit.toString())
                        .putBusinessInfo("low_random_onlookers", pkConfig.lowerLimit.toString())
                        ?.let { HiUBT.getInstance().track(it) }

                // Schedules the first tick; after that the runnable re-reads pkConfig on each tick
                // for its interval and limits.
                mHandler.postDelayed(runnable, (pkConfig.addCountTime * 1000).toLong())
            }
            hasSuperGoods = subBizType == 101
            hasSpecialDeliver = subBizType == 103

            mPassengerId = passengerId
            senderJourneyGuid = detail.matchOrder?.passengerGuid
            senderJourneyId = detail.matchOrder?.journeyId ?: ""
            drivJourneyGuid = detail.driverGuid
            this@ExpressDriverOrderPreView.orderPayType = detail.matchOrder?.orderPayType ?: 0
            // 时间文案过长时缩小字号
            val detailStartTimeShow = getDetailStartTimeShow(startPlanStartTime, endPlanStartTime, startTime)
            // A formatted time of 18 or more characters drops the four time labels to 11sp;
            // shorter text uses 14sp.
            setTextSize(if (detailStartTimeShow.length >= 18) 11f else 14f)

            //填充广告位
            loadBanner()

            //特需订单切换卡片展示
            if (ConfigRepo.poolPreJourneyUISwitch2 && hasSpecialDeliver) {
                // The first card is replaced by the special layout only when the remote switch is
                // on and the order is subBizType 103.
                firstCardPre?.gone()
                specialExpressView?.visible()
            } else {
                firstCardPre?.visible()
                specialExpressView?.gone()
            }


            // When the switch is off, the call icons are only dimmed to 30% alpha; their click
            // listeners stay attached. The real-phone exposure is tracked only when it is on.
            if (preJourneyPhoneCallSwitch) {
                ivCall?.alpha = 1.0f
                newIvCall?.alpha = 1.0f
                Expose.driv_sender_detail_real_phone
                        .putBusinessInfo("driv_user_new_id", DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
                        .putBusinessInfo("sender_order_id", journeyId ?: "")
                        ?.let { HiUBT.getInstance().track(it) }
            } else {
                ivCall?.alpha = 0.3f
                newIvCall?.alpha = 0.3f
            }
            // Fills the redesigned card from the same order. It must run after hasSuperGoods and
            // hasSpecialDeliver are set above, because it reads them.
            setNewOrderModel(this)

            // 确认订单显示预付费文案
            if (orderPayType == 2 && !this@ExpressDriverOrderPreView.hasSuperGoods) {
                // Here orderPayType resolves to the order's own field, which was copied into the
                // view field just above, so both hold the same value.
                llPrePayTips.visible()
            } else {
                llPrePayTips.gone()
            }

            // 抢单按钮副标题文案
            if (receiveOrderButtonTip.isNotEmpty()) {
                // A non-empty tip replaces the plain confirm button with the subtitle button; both
                // lead to the same click handler.
                tvSubTitleButton?.visible()
                tvButton?.gone()
                tvSubTitleButtonTips?.text = receiveOrderButtonTip
            } else {
                tvSubTitleButton?.gone()
                tvButton?.visible()
            }

            if (this@ExpressDriverOrderPreView.hasSuperGoods) {
                // Picks one of three tag styles: super goods (101), then special delivery (103),
                // then everything else.
                lvOrderTag?.setRichText(RichTextEntity(richTextDetailList = listOf(RichTextDetail(imageUrlString = "express_super_goods_small_icon"), RichTextDetail(text = " 不可拼单，准时送达，超时必赔", textColor = "", textFontSize = 12f))))
            } else if (hasSpecialDeliver) {
                lvOrderTag?.setRichText(RichTextEntity(richTextDetailList = listOf(RichTextDetail(imageUrlString = "express_special_goods_small_icon"), RichTextDetail(text = "", textColor = "", textFontSize = 12f))))
            } else {
                lvOrderTag?.setRichText(RichTextEntity(richTextDetailList = listOf(RichTextDetail(imageUrlString = "express_goods_small_icon"), RichTextDetail(text = " 需及时取货，准时送达", textColor = "", textFontSize = 12f))))
            }
            // 超级订单与普通订单显示样式
            if (this@ExpressDriverOrderPreView.hasSuperGoods) {
                // Super goods hide the pickup time and divider and use 20/10/8 dp margins in place
                // of 10/0/15 dp. The casts require these views' parents to be LinearLayout or
                // RelativeLayout as written.
                superGoodsTime?.visible()
                getGoodsTime?.gone()
                getGoodsTips?.gone()
                divideLine?.gone()
                superGoodsDivide?.visible()
                llStartAddress?.let {
                    val params = it.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = dpToPxInt(20)
                    it.layoutParams = params
                }
                llAddress?.let {
                    val params = it.layoutParams as RelativeLayout.LayoutParams
                    params.bottomMargin = dpToPxInt(10)
                    it.layoutParams = params
                }
                arriveTime?.let {
                    val params = it.layoutParams as LinearLayout.LayoutParams
                    params.leftMargin = dpToPxInt(8)
                    it.layoutParams = params
                }
            } else {
                superGoodsTime?.gone()
                getGoodsTime?.visible()
                getGoodsTips?.visible()
                divideLine?.visible()
                superGoodsDivide?.gone()
                llStartAddress?.let {
                    val params = it.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = dpToPxInt(10)
                    it.layoutParams = params
                }
                llAddress?.let {
                    val params = it.layoutParams as RelativeLayout.LayoutParams
                    params.bottomMargin = dpToPxInt(0)
                    it.layoutParams = params
                }
                arriveTime?.let {
                    val params = it.layoutParams as LinearLayout.LayoutParams
                    params.leftMargin = dpToPxInt(15)
                    it.layoutParams = params
                }
            }
            // Set after setTextSize, so the text appears at the size chosen for its length.
            getGoodsTime.text = detailStartTimeShow

            if (this.channelCode.isNotEmpty()) {
                // A non-empty channelCode shows the disabled IM icon; the IM click listener below
                // is still attached in either case.
                imIcon.setImageResource(R.drawable.express_icon_im_disable)
            } else {
                imIcon.setImageResource(R.drawable.hitch_im_ic)

            }
            // Reassigned on every call, so the handler always captures the current order; the
            // redesigned card's IM button forwards here.
            ivIM.setOnClickListener {
                runNoQuickClick {
                    DriverImAction(this, this@ExpressDriverOrderPreView).invoke()
                    Click.driv_sender_detail_IM
                            .putBusinessInfo("driv_user_new_id", DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
                            .putBusinessInfo("sender_journey_guid", this@ExpressDriverOrderPreView.senderJourneyGuid ?: "")
                            .putBusinessInfo("send_city", this@ExpressDriverOrderPreView.sendCity)
                            .putBusinessInfo("receive_city", this@ExpressDriverOrderPreView.receiveCity)
                            .putBusinessInfo("send_address", this@ExpressDriverOrderPreView.sendAddress)
                            .putBusinessInfo("receive_address", this@ExpressDriverOrderPreView.receiveAddress)
                            .putBusinessInfo("driv_onlookers", originalNumber.toString())
                            ?.let { HiUBT.getInstance().track(it) }
                }
            }
            // The reserve-time block replaces the normal time block only for super goods with
            // instantType 5; its text combines the formatted endPlanStartTime and
            // goodsExpectReceiveTime.
            if(hasSuperGoods && this.instantType == 5){
                reserveTimeInformation?.visible()
                timeInformation?.gone()
                this.goodsInfo?.let { expressInfo ->
                    val goodsExpectReceiveTime = expressInfo.goodsExpectReceiveTime
                    val startPlanStartTimeText = HitchDateUtils.formatRelativeDateString(endPlanStartTime)
                    val expectReceiveTimeText = HitchDateUtils.formatDateTimeWithRelativeDay(goodsExpectReceiveTime)
                    val builder = StringBuffer().append("")
                            .append(startPlanStartTimeText).append("")
                            .append(expectReceiveTimeText).append("")
                    getReserveGoodsTime.text = builder.toString()
                }
            } else {
                reserveTimeInformation?.gone()
                timeInformation?.visible()
            }
            // With no bounty tips, arriveTime shows the expected receive time. With tips, normal
            // orders show the tip in timeBountyContent; super goods with instantType 5 do the
            // same, while other super goods render the tip into arriveTime itself.
            if (this.onTimeBountyContent == null || this.onTimeBountyContent?.onTimeBountyTips.isNullOrEmpty()) {
                timeBountyContent?.gone()
                arriveTime?.let {
                    val params = it.layoutParams as LinearLayout.LayoutParams
                    params.bottomMargin = dpToPxInt(0)
                    it.layoutParams = params
                }
                timeInformation?.let {
                    val params = it.layoutParams as LinearLayout.LayoutParams
                    params.bottomMargin = dpToPxInt(18)
                    params.topMargin = dpToPxInt(18)
                    it.layoutParams = params
                }
                this.goodsInfo?.let {
                    val arriveTimeText = it.goodsExpectReceiveTime
                    if (hasSuperGoods) {
                        arriveTimeTips?.gone()
                        arriveTime?.visible()
                        arriveTime.text = HitchDateUtils.formatDateTimeWithRelativeDay(arriveTimeText) + ""
                        // Super goods use a different text color for the arrival time than normal
                        // orders.
                        arriveTime?.setTextColor(this@ExpressDriverOrderPreView.getColorValue(R.color.express_color_242729))
                    } else {
                        arriveTimeTips.visible()
                        arriveTime?.visible()
                        arriveTime.text = HitchDateUtils.formatDateTimeWithRelativeDay(arriveTimeText)
                        arriveTime?.setTextColor(this@ExpressDriverOrderPreView.getColorValue(R.color.express_color_333333))
                    }
                }
            } else {
                arriveTimeTips.gone()
                if (hasSuperGoods) {
                    if (this.instantType == 5) {
                        timeBountyContent?.visible()
                        arriveTime?.gone()
                        this@ExpressDriverOrderPreView.context?.let {
                            SimpleRichTextUtil.formatSimpleRichText(
                                    it,
                                    onTimeBountyContent?.bountyIcon ?: "",
                                    onTimeBountyContent?.onTimeBountyTips!!,
                                    ""
                            ) { s -> timeBountyContent.text = s }
                        }
                        reserveTimeInformation?.let {
                            val params = it.layoutParams as LinearLayout.LayoutParams
                            params.topMargin = dpToPxInt(12)
                            params.bottomMargin = dpToPxInt(7)
                            it.layoutParams = params
                        }
                    } else {
                        timeBountyContent?.gone()
                        arriveTime?.visible()
                        this@ExpressDriverOrderPreView.context?.let {
                            SimpleRichTextUtil.formatSimpleRichText(
                                    it,
                                    onTimeBountyContent?.bountyIcon ?: "",
                                    onTimeBountyContent?.onTimeBountyTips!!,
                                    ""
                            ) { s -> arriveTime.text = s }
                        }
                        arriveTime?.let {
                            val params = it.layoutParams as LinearLayout.LayoutParams
                            params.bottomMargin = dpToPxInt(4)
                            it.layoutParams = params
                        }
                        timeInformation?.let {
                            val params = it.layoutParams as LinearLayout.LayoutParams
                            params.bottomMargin = dpToPxInt(18)
                            params.topMargin = dpToPxInt(18)
                            it.layoutParams = params
                        }
                    }
                } else {
                    timeBountyContent?.visible()
                    arriveTime?.gone()
                    this@ExpressDriverOrderPreView.context?.let {
                        SimpleRichTextUtil.formatSimpleRichText(
                                it,
                                onTimeBountyContent?.bountyIcon ?: "",
                                onTimeBountyContent?.onTimeBountyTips!!,
                                ""
                        ) { s -> timeBountyContent.text = s }
                    }
                    timeInformation?.let {
                        val params = it.layoutParams as LinearLayout.LayoutParams
                        params.bottomMargin = dpToPxInt(0)
                        params.topMargin = dpToPxInt(16)
                        it.layoutParams = params
                    }
                }
            }

            // The unread check is keyed by the passenger id, the same id onReceived uses later.
            resetRedot(HitchImManager.hasUnread(passengerId))
            this.goodsInfo?.let { mGoodsInfo ->
                this@ExpressDriverOrderPreView.cargoType = mGoodsInfo.goodsTypeName

                val goodsTypeName = mGoodsInfo.goodsTypeName
                val goodsWeight = mGoodsInfo.goodsWeight
                // Tracked as "1" when the order has any photo text and "0" otherwise.
                this@ExpressDriverOrderPreView.cargoPhoto = if (!TextUtils.isEmpty(mGoodsInfo.goodsPhotos)) ("1") else ("0")

                // The goods label is replaced only when a type name is present and the weight is
                // positive; otherwise the view keeps its previous text.
                if (!TextUtils.isEmpty(goodsTypeName) && goodsWeight > 0) {
                    val builder = StringBuffer()
                    builder.append(goodsTypeName).append("").append(goodsWeight).append(context.getString(R.string.express_unit_kg))
                    this@ExpressDriverOrderPreView.goodsInfo.text = builder
                }
                this@ExpressDriverOrderPreView.cargoQuality = goodsWeight.toString()
                //超重物品提示
                if (goodsWeight >= LIMIT_WEIGHT_SIZE) {
                    goodsTips.visible()
                } else {
                    goodsTips.gone()
                }
            }

            // Requirements are joined by getCommentContent; an empty list shows the
            // express_no_comment_content string.
            commentContent.text = if (requirement.isNotEmpty()) {
                val requirementContent = getCommentContent(requirement)
                 requirementContent
            } else ("${context.getString(R.string.express_no_comment_content)}")

            ivAvatar.loadAvatar(avatar, avatarIndex)

            // The avatar opens the user page only for orders that are not super goods.
            if(!hasSuperGoods){
                ivAvatar.setOnClickListener {
                    UserPageStarter.create(context)
                            .setUserType(1)
                            .setUserId(passengerId)
                            .setOrderGuid(journeyId)
                            .setSourceType(10)
                            .setUserGuid(passengerGuid)
                            .setChannelType(journeyType)
                            .openViewDetails()
                }
            }

            tvName.text = this.passengerName
            if (hitchPercent > 0 && !hasSuperGoods) {
                llPercent.visible()
                // hitchPercent is a fraction; movePointRight(2).toInt() truncates, so 0.856 shows
                // as 85.
                tvPercent.text = context.getString(R.string.hitch_match_passenger_percent_tips, BigDecimal.valueOf(hitchPercent).movePointRight(2).toInt().toString())
            } else {
                llPercent.gone()
            }
            // Compares city codes; the city name is prefixed only when the two differ, and two
            // null codes count as the same city.
            val isChangeCity = this.startAddr?.cityCode != this.endAddr?.cityCode
            tvStartAddress.setCityAddress(isChangeCity, this.startAddr?.cityName, this.startAddr?.shortAddr)
            tvEndAddress.setCityAddress(isChangeCity, this.endAddr?.cityName, this.endAddr?.shortAddr)

            this@ExpressDriverOrderPreView.sendCity = this.startAddr?.cityName
            this@ExpressDriverOrderPreView.receiveCity = this.endAddr?.cityName
            this@ExpressDriverOrderPreView.sendAddress = this.startAddr?.shortAddr
            this@ExpressDriverOrderPreView.receiveAddress = this.endAddr?.shortAddr
            this@ExpressDriverOrderPreView.couponPrice = totalBounty.toString()
            val price = this.price
            // The shown price adds totalBounty to the base price, which is also tracked as
            // coupon_price; setNewOrderModel sets tvAmount to the same sum.
            val priceLong = price + totalBounty
            tvAmount.text = priceLong.formatMoney()

            // 起点/终点距离为空时使用车主到乘客起点/终点的距离
            if (this.driverToPaxStartDistance.isNotEmpty() && this.driverToPaxStartDistance.parseIntOrDefault(0) > 0 && this.startDistance.isEmpty()) {
                // This writes into the order object held by matchInfo, so later readers of that
                // order also see the fallback distance.
                this.startDistance = this.driverToPaxStartDistance
            }
            if (this.driverToPaxEndDistance.isNotEmpty() && this.driverToPaxEndDistance.parseIntOrDefault(0) > 0 && this.endDistance.isEmpty()) {
                this.endDistance = this.driverToPaxEndDistance
            }

            if (this.startDistance.isNotEmpty()) {
                // Values up to 1000 show the express_distance_less_1km string; larger ones go
                // through formatDistance, so 1000 takes the first branch and 1001 the second.
                if (this.startDistance.parseIntOrDefault(0) <= 1000) {
                    tvStartDistance.text = context.getString(R.string.express_distance_less_1km)
                } else {
                    tvStartDistance.text = context.getString(R.string.express_distance_km, formatDistance(Integer.parseInt(this.startDistance)))
                }
            }
            tvEndDistance.visible()
            if (this.endDistance.isNotEmpty()) {
                val endDistanceValue = this.endDistance.parseIntOrDefault(0)
                tvEndDistance.text =
                        if (endDistanceValue <= 1000) {
                            context.getString(R.string.express_distance_less_1km)
                        } else {
                            context.getString(R.string.express_distance_km, formatDistance(Integer.parseInt(this.endDistance)))
                        }
            } else {
                tvEndDistance.gone()
            }

            // The education ad loads at most once per view instance, even across repeated
            // setDetailFromMatch calls.
            if (!mHasShowEducationDialog) {
                showEducationDialog()
                mHasShowEducationDialog = true
            }

            setGoodPic(this.goodsInfo?.goodsPhotos ?: "")
            // Kept for the goodsPic click, which opens this URL in the image preview.
            goodsPhoto = this.goodsInfo?.goodsPhotos ?: ""
            // The type prompt image appears whenever goodsTypeImg is present; when there is also a
            // photo, the prompt is placed below goodsPic with a 10 dp top margin.
            if (!matchInfo?.matchOrder?.goodsTypeView?.goodsTypeImg.isNullOrEmpty()) {
                if (!this.goodsInfo?.goodsPhotos.isNullOrEmpty()) {
                    goodsPrompt?.let {
                        val params = it.layoutParams as RelativeLayout.LayoutParams
                        goodsPic?.let { pic -> params.below(pic) }
                        params.topMargin = dpToPxInt(10)
                        it.layoutParams = params
                    }

                }
                goodsPrompt?.visible()
                goodsPrompt?.loadImageUrl(matchInfo?.matchOrder?.goodsTypeView?.goodsTypeImg ?: "")
            }
        }
        // Super goods hide the pooling guide. Other orders show up to two pooled passengers, and
        // only when the first one exists; a second without a first is ignored.
        if (detail.matchOrder?.subBizType == 101) {
            showPrePoolingEnter(false)
        } else {
            detail.firstPoolPaxDetail?.let {
                val peoplePassenger = ArrayList<DriverPaxJourney>()
                peoplePassenger.add(it)
                detail.secondPoolPaxDetail?.let {
                    peoplePassenger.add(it)
                }
                showPeerPassenger(peoplePassenger)
            }
        }

        checkIfShowImSendPicTip(detail)

        // These two exposures fire on the first populate only.
        if (!hasUbtMustExpose) {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SENDER_DETAIL_ORDER_IM)
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SENDER_DETAIL_ORDER_PHONE)
            hasUbtMustExpose = true
        }
    }

    /**
     * The decision happens in the A/B test callback. The bubble shows only when the returned
     * versionID matches the compared value, the tip's shared-preference flag is false and the
     * order has no goods photos; in every other case it is hidden.
     */
    private fun checkIfShowImSendPicTip(detail: MatchDriverInfo) {
        CytaVelAbTest.getInstance().getAbTestResult("", "") {
            Logger.d("ExpressDriverOrderPreView", "abtestResult.versionID=${it.versionID}")
            val previousShow = HitchSPConfig.getSpHandle(context).getBoolean(HitchSPConfig.driverSendExpressPicTipKey())
            val sendImageBefore = detail.matchOrder?.goodsInfo?.goodsPhotos.isNotNullOrEmpty()
            Logger.d("ExpressDriverOrderPreView", "previousShow=$previousShow")
            Logger.d("ExpressDriverOrderPreView", "sendImageBefore=$sendImageBefore")
            if ("" == it.versionID && !previousShow && !sendImageBefore) {
                bubbleImTip?.setVisibleOrGone(true)
                HitchUbt.trackExpose(HitchExposeUbtLogValues.IM_EXPOSE_DRIV_SENDER_DETAIL_IM_PHOTO_TIPS)
            } else {
                bubbleImTip?.setVisibleOrGone(false)
            }
        }
    }

    /**
     * INVISIBLE keeps the dot's space in the layout, so showing or hiding it does not shift
     * neighboring views.
     */
    internal fun resetRedot(visible: Boolean) {
        redDot.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        newRedDot?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The message content is ignored; any incoming message just rechecks unread state for the
     * stored passenger.
     */
    fun onReceived(msg: ImMessage) {
        mPassengerId?.let {
            resetRedot(HitchImManager.hasUnread(it))
        }
    }

    /**
     * Read and set only in setDetailFromMatch, around the call to showEducationDialog.
     */
    private var mHasShowEducationDialog = false

    /**
     * Chooses the ad listener by order kind, checking super goods before special delivery, so a
     * listener is always chosen; then starts loading the insert ad.
     */
    private fun showEducationDialog() {
        val hbAdInsertEducationDialog = when {
            hasSuperGoods -> HBInsertAdView(context).apply {
                this.setAdUnitId("")
                setOnAdInsertEventListener(EducationAdListener())
            }
            hasSpecialDeliver -> HBInsertAdView(context).apply {
                this.setAdUnitId("")
                setOnAdInsertEventListener(SpecialDeliverEducationAdListener())
            }
            else -> HBInsertAdView(context).apply {
                this.setAdUnitId("")
                setOnAdInsertEventListener(DefaultEducationAdListener())
            }
        }
        hbAdInsertEducationDialog.loadAd()
    }


    /**
     * With no planned window, the actual start time is shown. With only the end of the window,
     * that end is shown. Any case with a non-empty startPlanStartTime is formatted as a range.
     */
    private fun getDetailStartTimeShow(startPlanStartTime: String, endPlanStartTime: String, startTime: String): String {
        return if (endPlanStartTime.isEmpty() && startPlanStartTime.isEmpty()) {
            HitchDateUtils.formatRelativeDateString(startTime)
        } else if (endPlanStartTime.isNotEmpty() && startPlanStartTime.isEmpty()) {
            HitchDateUtils.formatRelativeDateString(endPlanStartTime)
        } else {
            HitchDateUtils.formatMillisRange(startPlanStartTime, endPlanStartTime)
        }
    }

    /**
     * Appends the separator literal between items but not after the last; a null or empty list
     * returns an empty string.
     */
    private fun getCommentContent(requirement: ArrayList<String>?): String {
        val builder = StringBuilder()
        requirement?.forEachIndexed { index, s ->
            builder.append(s)
            if (index != requirement.size - 1) {
                builder.append("")
            }
        }
        return builder.toString()
    }


    /**
     * Applies one size to both pickup and arrival labels, so the two rows stay matched.
     */
    private fun setTextSize(textSize: Float = 14f) {
        getGoodsTime.textSize = textSize
        getGoodsTips.textSize = textSize
        arriveTime.textSize = textSize
        arriveTimeTips.textSize = textSize
    }

    /**
     * Builds banner entries from deliverTips, keeping each list index as the entry's position. The
     * banner is hidden when there are no tips or no mbvBanner, and its final visibility is then
     * set by the load listener.
     */
    private fun loadBanner() {
        var isSuccess = false

        val deliverTips = matchInfo?.matchOrder?.deliverTips
        if (deliverTips.isNullOrEmpty().not()) {
            val magicBannerInfo = MagicBannerInfo()
            val magicBannerList = deliverTips?.mapIndexed { index, recommend ->
                MagicViewInfo(
                        recommend.businessType, recommend.dslUrl, recommend.dslData, null, null, index
                )
            }
            magicBannerInfo.magicBanners = magicBannerList

            mbvBanner?.apply {
                loadBanner(
                        magicBannerInfo, null, object : OnBannerLoadStateListener {
                    override fun onLoadFailed() {
                        vBackground?.gone()
                        mbvBanner?.gone()
                    }


                    // A partial load is treated like a failure, and the whole banner area is
                    // hidden.
                    override fun onLoadPartialSuccessOrFailed(successList: List<MagicViewInfo>, failedList: List<MagicViewInfo>) {
                        vBackground?.gone()
                        mbvBanner?.gone()

                    }

                    override fun onLoadSuccess() {
                        vBackground?.visible()
                        mbvBanner?.visible()

                    }
                })
                // This only marks that loading was started; whether the banner ends up shown is
                // decided by the listener callbacks above.
                isSuccess = true
            }
        }

        if (!isSuccess) {
            vBackground?.gone()
            mbvBanner?.gone()

        }

    }

    /**
     * With a photo, it shows goodsPic and lays out goodsInfo and goodsTips to its left, with the
     * tips under the info; an empty src only hides goodsPic.
     */
    private fun setGoodPic(src: String = "") {
        if (src.isNotEmpty()) {
            if (context != null) {
                goodsPic?.loadImageUrl(src)
            }
            goodsPic?.visible()

            goodsInfo?.let { infoView ->
                val params = infoView.layoutParams as RelativeLayout.LayoutParams
                goodsPic?.let { pic ->
                    val id = pic.id
                    // RelativeLayout rules refer to views by id, so a picture without an id raises
                    // AnkoException here.
                    if (id == View.NO_ID) throw AnkoException("Id is not set for $pic")
                    params.addRule(RelativeLayout.LEFT_OF, id)
                }
                infoView.layoutParams = params
            }

            goodsTips?.let { tipsView ->
                val params = tipsView.layoutParams as RelativeLayout.LayoutParams
                goodsPic?.let { pic ->
                    val id = pic.id
                    if (id == View.NO_ID) throw AnkoException("Id is not set for $pic")
                    params.addRule(RelativeLayout.LEFT_OF, id)
                }
                goodsInfo?.let { params.below(it) }
                params.topMargin = dpToPxInt(6)
                params.marginEnd = dpToPxInt(9)
                // The tips view is no longer pinned to the parent's right edge, so that it can sit
                // left of the picture.
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                tipsView.layoutParams = params
            }

        } else {
            goodsPic?.gone()
        }
    }

    private var goodsPhoto: String = ""

    /**
     * An empty list changes nothing. One entry shows its avatar, status and name (or a goods type
     * for journeyType 2); two entries show both avatars and fixed texts. The guide is hidden in
     * both cases.
     */
    fun showPeerPassenger(paxArray: ArrayList<DriverPaxJourney>) {

        if (paxArray.isEmpty()) return
        llPoolGuide.gone()
        llPoolPax.visible()
        if (paxArray.size == 1) {
            if (paxArray.first().journeyType == 2) {//是否是顺风说
                ivPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs)
                // orderStatus 10 picks the first of the two status texts, and any other value
                // picks the second.
                tvPoolOrderStatus.text = if (paxArray.first().orderStatus == 10) "" else ""
                tvPooLPaxName.text = paxArray.first().goodsInfo?.goodsTypeName
            } else {
                ivPoolAvatar.loadAvatar(paxArray.first().avatar, paxArray.first().avatarIndex)
                tvPoolOrderStatus.text = if (paxArray.first().orderStatus == 10) "" else ""
                tvPooLPaxName.text = paxArray.first().name
            }
        } else if (paxArray.size == 2) {
            //如果第一个是顺风说
            if (paxArray[0].journeyType == 2) {
                ivPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs)
            } else {
                ivPoolAvatar.loadAvatar(paxArray[0].avatar, paxArray[0].avatarIndex)
            }
            ivOtherPoolAvatar.visible()
            if (paxArray[1].journeyType == 2) {
                ivOtherPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs)
            } else {
                ivOtherPoolAvatar.loadAvatar(paxArray[1].avatar, paxArray[1].avatarIndex)
            }
            tvPoolOrderStatus.text = ""
            tvPooLPaxName.text = ""
        }

        llPoolPax.setOnClickListener {
            // The list is passed to the dialog as given; the context must be a HitchBaseActivity
            // to get its fragment manager.
            HitchPeerPassengerDialog.newInstance(2, paxArray)
                    .show((context as HitchBaseActivity).supportFragmentManager)
        }
    }

    fun showPrePoolingEnter(show: Boolean) {
        // Used with false for super goods; the guide is also hidden whenever pooled passengers are
        // shown.
        llPoolGuide.setVisibleOrGone(show)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 确认订单信息改版 logic
    ///////////////////////////////////////////////////////////////////////////

    private fun setNewOrderModel(order: DriverMatchOrderInfo) {
        //时间
        val startTime = getDetailStartTimeShow(order.startPlanStartTime, order.endPlanStartTime, order.startTime)
        // 确认订单显示预付费文案
        if (order.orderPayType == 2 && !this@ExpressDriverOrderPreView.hasSuperGoods) {
            // Same prepaid rule as the older card: payment type 2 and not super goods.
            llNewPrePayTips.visible()
        } else {
            llNewPrePayTips.gone()
        }

        if (this@ExpressDriverOrderPreView.hasSuperGoods) {
            lvSpecialOrderTag?.setRichText(RichTextEntity(richTextDetailList = listOf(RichTextDetail(imageUrlString = "express_super_goods_small_icon"), RichTextDetail(text = " 不可拼单，准时送达，超时必赔", textColor = "", textFontSize = 12f))))
        } else if (hasSpecialDeliver) {
            lvSpecialOrderTag?.setRichText(RichTextEntity(richTextDetailList = listOf(RichTextDetail(imageUrlString = "express_special_goods_small_icon"), RichTextDetail(text = "", textColor = "", textFontSize = 12f))))
        } else {
            lvSpecialOrderTag?.setRichText(RichTextEntity(richTextDetailList = listOf(RichTextDetail(imageUrlString = "express_goods_small_icon"), RichTextDetail(text = " 需及时取货，准时送达", textColor = "", textFontSize = 12f))))
        }

        // The formatted start time goes first in medium weight at 16sp, followed by a fixed second
        // segment.
        tvNewGetGoodsTime.setRichText(RichTextEntity(richTextDetailList = listOf(RichTextDetail(text = startTime, textColor = "", textFontSize = 16f, textFontWeight = FontWeightType.MEDIUM.type), RichTextDetail(text = "", textColor = "", textFontSize = 16f))))
        val isExternalIm = order.channelCode.isNotEmpty()
        newImIcon.setImageResource(if (isExternalIm) R.drawable.express_icon_im_disable else R.drawable.hitch_im_ic)
        // The redesigned IM and call buttons forward to the older card's views, so their listeners
        // and the tracking attached there run for both cards.
        newIvIM?.setOnClickListener { ivIM?.performClick() }
        newIvCall?.setOnClickListener { ivCall?.performClick() }
        if (order.hitchPercent > 0 && !hasSuperGoods) {
            tvSpecialPercent?.visible()
            // Computes the percentage as (100 * fraction).toInt(), which truncates; 0.856 gives
            // 85, the same as the older card.
            tvSpecialPercent?.setRichText(RichTextEntity(richTextDetailList = listOf(RichTextDetail(text = "${(100 * order.hitchPercent).toInt()}", textColor = "", textFontSize = 16f, textFontWeight = FontWeightType.MEDIUM.type))))
        } else {
            tvSpecialPercent?.gone()
        }

        val isChangeCity = order.startAddr?.cityCode != order.endAddr?.cityCode
        tvNewStartAddress.setCityAddress(isChangeCity, order.startAddr?.cityName, order.startAddr?.shortAddr)
        tvNewEndAddress.setCityAddress(isChangeCity, order.endAddr?.cityName, order.endAddr?.shortAddr)

        // An empty avatar string uses the bundled default drawable and is not sent to the loader.
        val isDefaultAvatar = order.avatar.isEmpty()
        if (isDefaultAvatar) {
            ivNewAvatar?.setImageResource(R.drawable.express_pre_default_avatar)
        } else {
            ivNewAvatar?.loadAvatar(order.avatar, order.avatarIndex)
        }
        tvNewName?.text = order.passengerName
        // Forwards to the older avatar, so the tap opens the user page only when that avatar has a
        // listener, which super goods do not get.
        ivNewAvatar?.setOnClickListener {
            ivAvatar?.performClick()
        }
        val price = order.price + order.totalBounty
        tvAmount.text = price.formatMoney()
        tvNewPrice?.setRichText(RichTextEntity(richTextDetailList = listOf(RichTextDetail(text = price.formatMoney(), textColor = "", textFontSize = 23f, textFontWeight = FontWeightType.BOLD.type), RichTextDetail(text = "", textColor = "", textFontSize = 12f), RichTextDetail(imageUrlString = "express_more_info", imageWidth = 12f, imageHeight = 12f, imageAlign = ImageAlignType.CENTER.type))))
        // A price tap runs the older card's price-arrow action.
        tvNewPrice?.setOnClickListener { ivPriceArrow?.performClick() }
        //显示起点距离
        if (order.startDistance.isNotEmpty()) {
            // Unlike the older card's start distance, an empty value here hides the label; 1000 or
            // less uses the under-1-km string.
            tvNewStartDistance?.visible()
            val startDistanceValue = order.startDistance.parseIntOrDefault(0)
            if (startDistanceValue <= 1000) {
                tvNewStartDistance?.run { text = context.getString(R.string.express_distance_less_1km) }
            } else {
                tvNewStartDistance?.run { text = context.getString(R.string.express_distance_km, formatDistance(Integer.parseInt(order.startDistance))) }
            }
        } else {
            tvNewStartDistance?.gone()
        }
        //显示搭乘距离
        if (order.endDistance.isNotEmpty()) {
            tvNewEndDistance?.visible()
            val endDistanceValue = order.endDistance.parseIntOrDefault(0)
            if (endDistanceValue <= 1000) {
                tvNewEndDistance?.text = context.getString(R.string.express_distance_less_1km)
            } else {
                tvNewEndDistance?.text = context.getString(R.string.express_distance_km, formatDistance(Integer.parseInt(order.endDistance)))
            }
        } else {
            tvNewEndDistance?.gone()
        }
    }

}
