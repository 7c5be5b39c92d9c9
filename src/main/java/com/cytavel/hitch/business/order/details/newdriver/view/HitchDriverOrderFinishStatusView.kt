/*
 * Shows a completed trip to the driver inside a draggable bottom sheet, with the fare, date,
 * route, pooled co-riders, titles, a rating entry, operation items, ads, awards and multi-task
 * progress. The constructor inflates the layout, wires listeners, starts the operation-config
 * request and the banner ad, and attaches a BottomSheetBehavior. Its slide and state callbacks
 * cross-fade two menu rows and keep orderIsExpand in step, while a global-layout listener,
 * registered only while attached, sizes the collapsed peek height. The host must call
 * setDriverFinishData before anything reads paxJourney, including showMoreDialog and the star and
 * small-comment handlers. User actions go outward through the callback given to setCallBack, and
 * onClick hands the remaining clicks to ClickAction.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.animation.AnimatorSet
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.order.details.dialog.HitchDetailModifyPhoneDialog
import com.cytavel.hitch.business.order.details.dialog.HitchMoreOperationDialog
import com.cytavel.hitch.business.order.evaluate.cache.TagCacheMgr
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.setAvatar
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.getPoolingText
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.android.synthetic.main.hitch_view_driver_order_finish.view.*
import kotlinx.coroutines.launch
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Serves as the shared OnClickListener for the operation, IM, call, safety-center, more and amount
 * views registered in initListener.
 */
class HitchDriverOrderFinishStatusView : LinearLayout, View.OnClickListener {

    /**
     * Taken from llDrag in the constructor; BottomSheetBehavior.from throws unless llDrag's layout
     * params carry a BottomSheetBehavior, so the layout must place llDrag as a bottom-sheet child
     * of a CoordinatorLayout.
     */
    private val bsBehavior: BottomSheetBehavior<View>
    /**
     * Every use goes through a safe call, so while this is null the taps that forward to it do
     * nothing.
     */
    internal var callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack? = null

    /**
     * First of the two debounce layers applied in onClick; runNoQuickClick is the second.
     */
    private var doubleTap = DoubleTapCheck()

    private var driverOrderDetail: DriverOrderDetail? = null
    /**
     * Set only by setDriverFinishData; any read before that call throws, which covers
     * showMoreDialog, gotoEvaluate and the small-comment click.
     */
    internal lateinit var paxJourney: DriverPaxJourney
    /**
     * Starts true even though setDriverFinishData posts a collapse; flTriangle toggles from this
     * value and setContentViewStatus overwrites it with each requested state.
     */
    private var orderIsExpand = true

    private var redPacketAnimatorSet:AnimatorSet? = null

    private var driverOrderId = ""
    /**
     * Handed unchanged to the more-operation dialog through setExtraParams after the dialog is
     * shown.
     */
    var ubtParams = hashMapOf<String, String>()

    internal var phoneCallSubTitle = ""

    /**
     * Captured on first read, which happens in setTitle's fallback branch before any setTextColor
     * call, so it holds the layout's own colors and lets later calls undo the orange warning
     * color.
     */
    private val defaultSubTitleColors by lazy { tvTipsSubTitle.textColors }

    /**
     * Assigned at the end of the constructor, so it already exists when onAttachedToWindow
     * registers it.
     */
    private lateinit var layoutListener: ViewTreeObserver.OnGlobalLayoutListener

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Must run first because every view property used below is looked up among the children
        // this call inflates.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_driver_order_finish, this)
        initListener()
        findViewById<TextView>(R.id.tvAmount).typeface = TypefacesTools.getDefaultTypeface(context)
        findViewById<TextView>(R.id.tvMenuAmount).typeface = TypefacesTools.getDefaultTypeface(context)

        // Both start before the view is attached; the config coroutine drops its result if the
        // view is still unattached when the request returns.
        requestOperationConfigData()
        showAdBanner()

        bsBehavior = BottomSheetBehavior.from(llDrag)
        bsBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Returns early on a NaN offset so it never reaches the collapse offset or the
                // alpha values.
                if (slideOffset.isNaN()) return
                llCollapsing.setCollapseOffset(slideOffset)
                // Maps the slide offset to a fade that runs only between about 0.17 and 0.5: 0.1
                // gives -0.2, clamped to 0; 0.3 gives 0.4; 0.6 gives 1.3, clamped to 1. rlMenu1
                // fades in as rlMenu2 fades out by the same amount.
                var offset = 3 * slideOffset - 0.5f
                offset = when {
                    offset > 1 -> 1f
                    offset < 0 -> 0f
                    else -> offset
                }
                llOrderDetail.alpha = offset
                rlMenu1.makeVisible()
                rlMenu1.alpha = offset
                rlMenu2.makeVisible()
                rlMenu2.alpha = 1 - offset
            }

            // Runs when a drag or setState settles, calling setContentViewStatus so orderIsExpand
            // and the arrow icon follow the user's drags as well as taps; intermediate states are
            // ignored.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> setContentViewStatus(false)
                    BottomSheetBehavior.STATE_EXPANDED -> setContentViewStatus(true)
                }
            }
        })
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val displayMetrics = context.resources.displayMetrics
            val screenHeight = displayMetrics.heightPixels
            // Peek height is the smaller of the main layout height less the collapsing header's
            // collapsed height, and 60% of the screen; for example, a 2000 px screen with a 1500
            // px layout and a 300 px collapsed header gives min(1200, 1200) = 1200.
            val minHeight = min(layoutMain.height - llCollapsing.collapsedHeight,
                (screenHeight * 0.6f).roundToInt())
            // Applies only positive, changed values; requestLayout fires another global layout
            // pass, and the equality check stops it from repeating endlessly.
            if (minHeight > 0 && minHeight != bsBehavior.peekHeight) {
                bsBehavior.peekHeight = minHeight
                // Bottom padding equal to the peek height reserves the band the collapsed sheet
                // occupies at the bottom.
                rlTop.setPadding(0, 0, 0, minHeight)
                rlTop.requestLayout()
            }
        }
    }

    /**
     * Registered here and removed in onDetachedFromWindow so the listener lives only while the
     * view is attached to a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }

    /**
     * Called again after each change to the review view, the star container or the small-comment
     * entry, since the space's visibility depends on all three.
     */
    private fun calculateSpaceVisible() {
        // The middle space shows only when the review view and one of the comment entries are visible
        hitchCommentViewDriver.isVisible().apply {
            val contentVisible = if (frameStarContainer.isVisible()) true else llSmallComment.isVisible()
            space_middle.setVisibleOrGone(this && contentVisible )
        }
    }

    /**
     * Uses driverFarePrice when it is above 0; otherwise falls back to the pro price, taking the
     * pool variant when poolStatus is 4. For example, a fare of 0, a pro price of 30 and a
     * totalBounty of 5 format as 35.
     */
    private fun getDriverAmount(paxJourney: DriverPaxJourney): String {
        val amount = if (paxJourney.poolStatus == 4) {
            if ((paxJourney.priceInfo?.driverFarePrice ?: 0) <= 0) paxJourney.priceInfo?.driverProPoolFarePrice
            else paxJourney.priceInfo?.driverFarePrice
        } else {
            if ((paxJourney.priceInfo?.driverFarePrice ?: 0) <= 0) paxJourney.priceInfo?.driverProFarePrice
            else paxJourney.priceInfo?.driverFarePrice
        }
        // Returns an empty text when the chosen price is null, so the bounty alone is never
        // displayed.
        return if (amount == null) "" else (amount + (paxJourney.priceInfo?.totalBounty ?: 0)).formatMoney()
    }

    /**
     * Forwards only while the journey has no comment, so star taps after rating do nothing.
     */
    private fun gotoEvaluate(score: Int) {
        if (paxJourney.comment == null) {
            callBack?.gotoEvaluate(score)
        }
    }

    private fun initListener() {
        // Toggles from orderIsExpand rather than reading the sheet state.
        flTriangle.setOnClickListener { setContentViewStatus(!orderIsExpand) }
        flOperationOne.setOnClickListener(this)
        flOperationTwo.setOnClickListener(this)
        flOperationThree.setOnClickListener(this)
        rlOperationFour.setOnClickListener(this)
        tvIm.setOnClickListener(this)
        tvCall.setOnClickListener(this)
        tvSafeCenter.setOnClickListener(this)
        rlMore.setOnClickListener(this)
        llAmount.setOnClickListener(this)
        rlMenuAmount.setOnClickListener(this)
        // The casts expect the journeys stored as tags by setFirstPoolPaxView and
        // setSecondPoolPaxView.
        llPoolPax.setOnClickListener { callBack?.clickFirstPoolPax(llPoolPax.tag as DriverPaxJourney) }
        llSecondPoolPax.setOnClickListener { callBack?.clickSecondPoolPax(llSecondPoolPax.tag as DriverPaxJourney) }

        // Forwards the award id and position; the third argument is ignored.
        awardBanner.setRedpacketTake { awardId, position, _ ->
            callBack?.takeAward(awardId, position)
        }

        // Calls the callback directly instead of through gotoEvaluate, so it opens evaluation even
        // when a comment already exists.
        tvCommentDetail.setOnClickListener { _ ->
            runNoQuickClick {callBack?.gotoEvaluate(0)}
        }

        initStarCommentBlock()

    }

    /**
     * Star container starts hidden; the public-review result in setDriverFinishData decides
     * whether it or the small-comment entry is shown.
     */
    private fun initStarCommentBlock(){
        frameStarContainer.makeGone()
        llComment.setOnClickListener { gotoEvaluate(0) }
        // Each star's layout tag must parse as an integer; the parsed value becomes the score
        // passed to gotoEvaluate.
        ivStarOne.setOnClickListener { gotoEvaluate(it.tag.toString().toInt()) }
        ivStarTwo.setOnClickListener { gotoEvaluate(it.tag.toString().toInt()) }
        ivStarThree.setOnClickListener { gotoEvaluate(it.tag.toString().toInt()) }
        ivStarFour.setOnClickListener { gotoEvaluate(it.tag.toString().toInt()) }
        ivStarFive.setOnClickListener { gotoEvaluate(it.tag.toString().toInt()) }

        calculateSpaceVisible()
    }

    /**
     * Fills operationContainer with one tappable item per configured operation, each opening its
     * link in the web page starter.
     */
    private fun requestOperationConfigData() {
        CoroutineSupport().launch {
            val config = HitchMarketRepo.getOperationJourneyConfig("", 2)
            // The request suspends, so the view may have been detached meanwhile; the result is
            // discarded then.
            if (!isAttachedToWindow) {
                return@launch
            }
            if (config.isSuccess) {
                config.data?.let { data ->
                    operationContainer?.also {
                        // Cleared first so repeated results replace the old items instead of
                        // adding to them.
                        it.removeAllViews()
                        // Hidden when the list is null or empty.
                        it.setVisibleOrGone(!data.operationConfigList.isNullOrEmpty())
                        data.operationConfigList?.forEach { config ->
                            LayoutInflater.from(context).inflate(R.layout.hitch_view_operation_item, it, false).also { view ->
                                view.findViewById<TextView>(R.id.content).text = config.content
                                config.iconUrl?.apply { view.findViewById<ImageView>(R.id.icon).loadImage(this) }
                                view.setOnClickListener { HitchWebStarter.startUrl(view.context, config.link ?: "") }
                                it.addView(view)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts the sheet, arrow icon and menu rows into the final state that onSlide fades toward.
     */
    private fun setContentViewStatus(expand: Boolean) {
        orderIsExpand = expand
        // Resets the scroll position so each expand or collapse starts with the content at its
        // top.
        scrollView.scrollTo(0, 0)
        // Setting the state also fires onStateChanged once the sheet settles, which calls back
        // here with the same value.
        bsBehavior.state =
            if (expand) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
        if (expand) {
            ivTriangle.setImageResource(R.drawable.hitch_ic_order_down)
            llOrderDetail.alpha = 1f
            rlMenu1.makeVisible()
            // INVISIBLE instead of GONE keeps the row's layout space, so onSlide can fade it back
            // in place.
            rlMenu2.makeInvisible()
        } else {
            ivTriangle.setImageResource(R.drawable.hitch_ic_order_up)
            llOrderDetail.alpha = 1f
            rlMenu1.makeInvisible()
            rlMenu2.makeVisible()
        }
    }

    /**
     * Stores the journey as the row tag for its click handler, then fills status, name and avatar.
     */
    private fun setFirstPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        llPoolPax.tag = poolPaxJourney
        ivPoolIcon.setImageResource(R.drawable.hitch_driver_pool_exchange)
        // For journeyType 2 the status comes from fixed literal texts and the row shows the goods
        // type name and a fixed icon; other types use string resources, the passenger name and the
        // avatar.
        if (poolPaxJourney.journeyType == 2) {
            // Only this branch maps code 55; any unmapped orderStatus clears the text.
            tvPoolOrderStatus.text = when (poolPaxJourney.orderStatus) {
                20 -> "待支付"
                30 -> "已支付"
                40 -> "待取件"
                50 -> "送件中"
                55 -> "待送达"
                60 -> "已送达"
                else -> ""
            }
            tvPooLPaxName.text = poolPaxJourney.goodsInfo?.goodsTypeName
            ivPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
        } else {
            tvPoolOrderStatus.text = when (poolPaxJourney.orderStatus) {
                20 -> getStringRes(R.string.hitch_wait_pay)
                30 -> getStringRes(R.string.hitch_passenger_has_confirm)
                40 -> getStringRes(R.string.hitch_wait_passenger_goon)
                50 -> getStringRes(R.string.hitch_order_progress)
                60 -> getStringRes(R.string.hitch_order_finish)
                else -> ""
            }
            tvPooLPaxName.text = poolPaxJourney.name
            ivPoolAvatar.setAvatar(poolPaxJourney.avatar, poolPaxJourney.avatarIndex)
        }
    }

    /**
     * Only switches stars to the checked image and never back: 3 checks the first three, 0 or
     * below checks none, above 5 checks all five.
     */
    private fun setPassengerFinishScore(score: Int) {
        if (score >= 1) ivStarOne.setImageResource(R.drawable.hitch_icon_star_check)
        if (score >= 2) ivStarTwo.setImageResource(R.drawable.hitch_icon_star_check)
        if (score >= 3) ivStarThree.setImageResource(R.drawable.hitch_icon_star_check)
        if (score >= 4) ivStarFour.setImageResource(R.drawable.hitch_icon_star_check)
        if (score >= 5) ivStarFive.setImageResource(R.drawable.hitch_icon_star_check)
    }

    /**
     * Same structure as setFirstPoolPaxView, but for the second row and with its own literal
     * wording for journeyType 2.
     */
    private fun setSecondPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        llSecondPoolPax.tag = poolPaxJourney
        ivSecondPoolIcon.setImageResource(R.drawable.hitch_driver_pool_exchange)
        if (poolPaxJourney.journeyType == 2) {
            tvSecondPoolOrderStatus.text = when (poolPaxJourney.orderStatus) {
                20 -> "待发件人支付"
                30 -> "发件人已支付"
                40 -> "待取件"
                50 -> "正在送件"
                55 -> "待收件"
                60 -> "订单已完成"
                else -> ""
            }

            tvSecondPooLPaxName.text = poolPaxJourney.goodsInfo?.goodsTypeName
            ivSecondPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
        } else {
            tvSecondPoolOrderStatus.text = when (poolPaxJourney.orderStatus) {
                20 -> getStringRes(R.string.hitch_wait_pay)
                30 -> getStringRes(R.string.hitch_passenger_has_confirm)
                40 -> getStringRes(R.string.hitch_wait_passenger_goon)
                50 -> getStringRes(R.string.hitch_order_progress)
                60 -> getStringRes(R.string.hitch_order_finish)
                else -> ""
            }
            tvSecondPooLPaxName.text = poolPaxJourney.name
            ivSecondPoolAvatar.setAvatar(poolPaxJourney.avatar, poolPaxJourney.avatarIndex)
        }
    }

    /**
     * The rich-text titles are read from paxJourney, while the fallbacks read pax;
     * setDriverFinishData assigns paxJourney before calling this, so both refer to the same
     * journey there.
     */
    private fun setTitle(pax: DriverPaxJourney) {
        //主标题
        var newUI = false
        // A non-empty server main title wins; each segment keeps its own text and color at 16 dp
        // with style 1.
        paxJourney.detailTitle?.mainTitle?.takeIf { it.isNotEmpty() }?.let { list ->
            newUI = true
            tvTipsTitle?.apply {
                text = RichText.build(list.map {
                    RichText.Content(it.text, it.color, DeviceUtil.dip2px(context, 16f), style = 1)
                })
            }
        }
        // Without a server main title the generic finished-order string is shown.
        if (!newUI) {
            tvTipsTitle?.also {
                it.text = context.getString(R.string.hitch_order_finish)
            }
        }

        //副标题
        newUI = false
        // Server subtitle segments are rendered at 12 dp, and this path leaves the text color
        // alone.
        paxJourney.detailTitle?.subTitle?.takeIf { it.isNotEmpty() }?.let { list ->
            newUI = true
            tvTipsSubTitle?.apply {
                text = RichText.build(list.map {
                    RichText.Content(it.text, it.color, DeviceUtil.dip2px(context, 12f))
                })
            }
        }

        // Fallback subtitle priority: fraudTransferDelayText when non-empty, in orange; then the
        // pool tip when poolStatus is 2; then the oil-fee string when hasTransferOilFee; otherwise
        // transferDelayIntervaltip.
        if (!newUI) {
            // Reset first so an orange color from an earlier call does not carry over to the other
            // fallback texts.
            tvTipsSubTitle.setTextColor(defaultSubTitleColors)
            when {
                (pax.fraudTransferDelayText.isNotEmpty()) -> {
                    tvTipsSubTitle.text = pax.fraudTransferDelayText
                    tvTipsSubTitle.setTextColor(context.getContextColor(R.color.hitch_color_ff5600))
                }
                (pax.poolStatus == 2) -> tvTipsSubTitle.text =
                    getStringRes(R.string.hitch_detail_driver_finish_pool_now_top_tips)
                else -> tvTipsSubTitle.text = if (pax.hasTransferOilFee) {
                    getStringRes(R.string.hitch_detail_driver_oil_fee)
                } else
                    pax.transferDelayIntervaltip
            }
        }
    }

    /**
     * The banner's container is shown only after an ad loads and hidden on failure; clicks are
     * left to the banner itself.
     */
    private fun showAdBanner(){
        val hbBannerAdView = findViewById<HBBannerAdView>(R.id.adBannerFinishDriver)

        hbBannerAdView.setOnAdEventListener(object: HBBannerAdView.OnAdBannerEventListener() {


            override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {

            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                constraintLayoutDriver.makeGone()
            }

            override fun onAdLoaded() {
                constraintLayoutDriver.makeVisible()
            }
        }).loadAd()
    }

    /**
     * Same load-then-show pattern, applied to the floating view itself; callers decide when to
     * start it.
     */
    fun showFloatAdvert() {
        shareRedPacketFloatView.setOnAdEventListener(object : HBBannerAdView.OnAdBannerEventListener() {
            override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {

            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                shareRedPacketFloatView.makeGone()
            }

            override fun onAdLoaded() {
                shareRedPacketFloatView.makeVisible()
            }
        }).loadAd()
    }

    override fun onClick(v: View?) {
        // Two debounce layers apply. After them, views whose tag is an Int go to gotoEvaluate and
        // the rest to ClickAction by id.
        if (!doubleTap.isNotDoubleTap()) return
        runNoQuickClick {
            val tag = v?.tag
            if (tag is Int) gotoEvaluate(tag) else ClickAction(v, this)()
        }
    }

    /**
     * A null result hides the banner; otherwise it is filled with the fixed arguments 2 and 1 and
     * a 12 dp value.
     */
    fun setAwardResult(awardResult: AwardResult?) {
        awardBanner.setVisibleOrGone(awardResult != null)
        if (awardResult != null) {
            awardBanner.setAwardData(2, awardResult, 1, 12.dpToPxInt())
        }
    }

    fun getCallBack() = callBack

    fun setCallBack(callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack?) {
        this.callBack = callBack
    }

    /**
     * Binds one finished journey to every section, and it can be called again with new data.
     * Fields are stored first because setTitle, showMoreDialog and the click handlers read them
     * later.
     */
    fun setDriverFinishData(
        pax: DriverPaxJourney,
        driverOrderDetail: DriverOrderDetail?,
        poolPaxArray: ArrayList<DriverPaxJourney>,
        driverOrderId: String = "",
        phoneCallSubTitle: String = ""
    ) {
        this.paxJourney = pax
        this.phoneCallSubTitle = phoneCallSubTitle
        this.driverOrderId = driverOrderId
        this.driverOrderDetail = driverOrderDetail

        // One pool journey fills only the first row, two fill both, and any other count, including
        // zero, hides both rows.
        if (poolPaxArray.size == 1) {
            llPoolPax.makeVisible()
            llSecondPoolPax.makeGone()
            setFirstPoolPaxView(poolPaxArray[0])
        } else if (poolPaxArray.size == 2) {
            llPoolPax.makeVisible()
            llSecondPoolPax.makeVisible()
            setFirstPoolPaxView(poolPaxArray[0])
            setSecondPoolPaxView(poolPaxArray[1])
        } else {
            llPoolPax.makeGone()
            llSecondPoolPax.makeGone()
        }
        setTitle(pax)
        if (!TextUtils.isEmpty(pax.deputyText)) {
            tipsText?.text = pax.deputyText
            tipsText?.makeVisible()
        } else {
            tipsText?.makeGone()
        }
        tvDate.text = HitchDateUtils.formatDateTimeWithRelativeDay(paxJourney.planStartTime.toLong())
        // Left unchanged when passengerCount is 0 or less, so an earlier value stays on screen.
        if (paxJourney.passengerCount > 0)
            tvPeopleCount.text =
                context.getString(R.string.hitch_driver_count_new, paxJourney.passengerCount)
        tvPoolingStatus.text = getPoolingText(context, paxJourney.poolStatus)
        // The same fare goes to both the expanded and the collapsed menu rows.
        tvAmount.text = getDriverAmount(paxJourney)
        tvMenuAmount.text = getDriverAmount(paxJourney)
        // Two null city codes compare equal, so a journey with no codes is treated as same-city.
        val isDiffCity = paxJourney.startPosition?.cityCode != paxJourney.endPosition?.cityCode
        tvStartAddress.setCityAddress(
            isDiffCity,
            paxJourney.startPosition?.cityName,
            paxJourney.startPosition?.shortAddr
        )
        tvEndAddress.setCityAddress(
            isDiffCity,
            paxJourney.endPosition?.cityName,
            paxJourney.endPosition?.shortAddr
        )

        // Without a comment a rating prompt is shown and the detail link hidden; with one, the
        // score's title and checked stars are shown.
        if (paxJourney.comment == null) {
            tvComment.text = context.getString(R.string.hitch_driver_comment_tips)
            tvCommentDetail.makeGone()
        } else {
            tvComment.text =
                TagCacheMgr.getScoreTitle(context, paxJourney.comment?.commentScore ?: 0)
            tvCommentDetail.makeVisible()
            setPassengerFinishScore(paxJourney.comment?.commentScore ?: 0)
        }

        // Shown only when driverPunishPrice is above 0, with null counted as 0.
        tvError.setVisibleOrGone((pax.priceInfo?.driverPunishPrice ?: 0) > 0)

        // isShown needs the view and all its ancestors visible and attached, so the red dots also
        // stay hidden while tvOperationFour or a parent is hidden; nearbyOrder sets the flag that
        // hides them for good.
        vOperationFourRed.setVisibleOrGone(tvOperationFour.isShown && !HitchSp.getDataSp().isHitchNearbyorderReded())

        moreRed.setVisibleOrGone(tvOperationFour.isShown && !HitchSp.getDataSp().isHitchNearbyorderReded())

        // Posted so the collapse runs after the current layout pass, starting every data bind with
        // the sheet collapsed.
        llDrag.post { setContentViewStatus(false) }
        // 设置 是否 显示 顺风顺路的 顶部 小导航和评价 ，还是 坑评价的显示
        hitchCommentViewDriver.getPublicReviewInfo("hitch", pax.passengerJourneyGuid, 2, 2, resultCallback = { show, questionId, questionName ->
            if ( paxJourney.comment == null && show && questionId == -1) { //小导航
                // The small entry appears only when there is no comment, the review shows and
                // questionId is -1; any other result falls back to the star container.
                llSmallComment.makeVisible()
                frameStarContainer.makeGone()
            } else { //原有评价
                llSmallComment.makeGone()
                frameStarContainer.makeVisible()
            }
            if (show) {   //评价选项
                // Exposure is tracked each time the review is shown, with the order status text
                // left empty when no order detail was given.
                hitchCommentViewDriver.makeVisible()
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIV_DETAILPAGE_PUBLIC_REVIEW, hashMapOf("driv_journey_guid" to driverOrderId, "journey_status" to "${driverOrderDetail?.orderStatus ?: ""}", "question_name" to questionName))
            } else {
                hitchCommentViewDriver.makeGone()
            }

            calculateSpaceVisible()
        },
                answerCallback = { position, questionName ->
                    hitchCommentViewDriver.changeViewState()
                    frameStarContainer.makeVisible() //打开原评价入口
                    llSmallComment.makeGone() //关闭小评论论
                    calculateSpaceVisible()
                    HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_DETAILPAGE_PUBLICRESEARCH, hashMapOf("driv_journey_guid" to driverOrderId, "journey_status" to "${driverOrderDetail?.orderStatus ?: ""}",
                            "question_name" to questionName, "answer" to "$position"))
                },
                viewStateChangeCallback = { })


        // Reads the journey when the click happens, so it follows the latest setDriverFinishData
        // data: existing comments open read mode, otherwise evaluation starts with score 0.
        llSmallComment.setOnClickListener {
            if (paxJourney.comment != null) {
                callBack?.readEvaluate()
            } else {
                gotoEvaluate(0)
            }
        }
        // Each bind clears two stored entries keyed by the passenger journey guid.
        HitchSPConfig.getSpHandle(context).apply {
            remove(pax.passengerJourneyGuid)
            remove(HitchSPConfig.recommendInnerNaviDialogForOrderKey() + pax.passengerJourneyGuid)
        }
    }

    fun setMultiTaskAwardStatus(index: Int, received: Boolean) {
        multiTaskView.setAwardStatus(index, received)
    }

    fun setMultiTaskStatusAndDate(taskStatus: String, startDate: String, expireDate: String) {
        multiTaskView.setTaskStatus(taskStatus)
        multiTaskView.setTaskDate(startDate, expireDate)
    }

    /**
     * Needs setDriverFinishData to have run and the context to be an AppCompatActivity, since both
     * paxJourney and the cast are required to build and show the dialog.
     */
    fun showMoreDialog() {
        // The third argument is true when start and end city codes are equal, the opposite of
        // isDiffCity in setDriverFinishData.
        val dialog = HitchMoreOperationDialog.newInstance(
            2,
            paxJourney.orderStatus,
            paxJourney.startPosition?.cityCode == paxJourney.endPosition?.cityCode,
            paxJourney.completed,
            paxJourney.endPosition,
            paxJourney = paxJourney,
            driverOrderId = driverOrderId
        )
        dialog.callBack = object : HitchMoreOperationDialog.HitchPassengerOrderCallBack {
            override fun certOrder() {
                // A journey-specific insurance URL is opened when present and tracked only when
                // isStatusTwo accepts insureStatus; otherwise a built URL is opened.
                val insuranceUrl = paxJourney.insuranceUrl
                if (!insuranceUrl.isNullOrEmpty()) {
                    HitchWebStarter.startUrl(context, insuranceUrl)
                    if (HitchSecurityCenterManager.isStatusTwo(paxJourney.insureStatus)) {
                        HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_ORDER_INSURANCE_DETAIL,
                            "flagType" to "remark",
                            "flagValue" to mapOf (
                                "role" to 2,
                                "pax_guid" to paxJourney.passengerJourneyGuid,
                                "order_status" to paxJourney.orderStatus ).toJson()
                        )
                    }
                } else {
                    HitchWebStarter.startUrl(context, HitchH5Config.buildInsuranceUrl(2, "orderaction"))
                }
            }

            override fun cancelOrder() {
                getCallBack()?.cancelOrder()
            }

            override fun passengerComplain(
                complain: ComplainStatus?,
                complainVersionNew: Boolean,
                complainType: Int,
                paxJourneyId: String
            ) {
                // Falls back to the older complaint flow when the new version is off or the
                // complaint status is 5, with null counted as 0.
                if (!complainVersionNew || (complain?.status ?: 0) == 5) {
                    getCallBack()?.driverComplain()
                } else {
                    getCallBack()?.driverComplainNew(complain, complainType, paxJourneyId)
                }
            }

            override fun customerService() {
                getCallBack()?.customerService()
            }

            override fun nearbyOrder(inSameCity: Boolean) {
                // Persists the flag so the red dots stay hidden on later binds, since
                // setDriverFinishData checks it.
                if (vOperationFourRed.isShown) {
                    HitchSp.getDataSp().setHitchNearbyorderReded(true)
                    vOperationFourRed.setVisibleOrGone(false)
                }
                // Starts matching with the journey's addresses and plan time, passing 5 for
                // same-city and 6 otherwise.
                HitchMatchDriverActivity.startWithAddresses(
                    context,
                    paxJourney.startPosition, paxJourney.endPosition,
                    if (inSameCity) 5 else 6,
                    paxJourney.planStartTime
                )
            }

            override fun modifyPhone() {
                HitchDetailModifyPhoneDialog.newInstance(2, paxJourney.orderStatus).show((context as AppCompatActivity).supportFragmentManager)
            }

            override fun safeCenter() {
                callBack?.clickSafeCenter()
            }
        }
        dialog.show((context as AppCompatActivity).supportFragmentManager)
        // Applied after show, so the dialog receives the parameters only once it has been shown.
        dialog.setExtraParams(ubtParams)
    }

    //多任务
    fun showMultiTask(
        multiTaskResult: MultiTaskResult?,
        takeMultiTaskCallback: ((MultiTask) -> Unit)? = null,
        takeMultiTaskAwardCallback: ((MultiTask, index: Int) -> Unit)? = null,
        clickTitleBarCallback: ((MultiTask) -> Unit)? = null
    ) {
        // A null result hides the multi-task view; otherwise the data and the optional callbacks
        // go to it together.
        if (multiTaskResult != null) {
            multiTaskView.makeVisible()
            multiTaskView.setData(
                multiTaskResult,
                takeMultiTaskCallback,
                takeMultiTaskAwardCallback,
                clickTitleBarCallback
            )
        } else {
            multiTaskView.makeGone()
        }
    }

    fun stopRedPacketAnimator(){
        // Does nothing while redPacketAnimatorSet is null; otherwise end() jumps the animations to
        // their final values.
        redPacketAnimatorSet?.end()
    }

    fun updateAwardResult(index: Int) {
        awardBanner.updateRedpacketInfo(index)
    }
}
