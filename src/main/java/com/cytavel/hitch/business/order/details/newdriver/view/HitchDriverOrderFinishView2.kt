/*
 * Shows one passenger journey to the driver inside a draggable bottom sheet: header titles, fare,
 * addresses, pool rows, banners and a row of action buttons. The host hands data to
 * setDriverPreFinishData, which binds the views and ends with setContentViewStatus(false). That
 * method also runs on every triangle tap and every settled collapse or expand, and rebuilds the
 * button row from the remind, free-order and highway-fee fields. Taps go to the host through
 * callBack or open web pages and dialogs, tracking analytics events along the way. A global-layout
 * listener sets the sheet's peek height; detaching removes it, drops pending remind timers and
 * cancels coroutine work.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailAfterFragment
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.OperationJourneyConfig
import com.cytavel.hitch.business.model.details.model.entity.OperationJourneyData
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.order.details.dialog.HitchDetailModifyPhoneDialog
import com.cytavel.hitch.business.order.details.dialog.HitchMoreOperationDialog
import com.cytavel.hitch.business.order.details.newdriver.ubt.DetailDriverUbt
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.order.highway.HitchDriverHighwayFeeDialogManager
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.business.widget.CollapsingLinearLayout
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatScaled
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.hitchplatform.utils.getPoolingText
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitch.environment.HitchH5Helper
import androidx.core.view.isVisible
import com.cytavel.hiubt.HiUBT
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Clicks that go through onClick must pass both DoubleTapCheck and runNoQuickClick. The triangle,
 * pool rows, growth text and bargain label have their own lambdas and skip those guards. flRemind
 * uses remindAction, which skips them too.
 */
class HitchDriverOrderFinishView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
), View.OnClickListener {
    /**
     * Main-looper handler that delays remindEnableRunnable. onDetachedFromWindow drops every
     * pending message on it, so a delayed enable is lost until setContentViewStatus posts it
     * again.
     */
    @get:JvmName("mHandlerLazy")
    private val mHandler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * Consulted first in onClick. When it reports a double tap, the click ends before
     * runNoQuickClick or any branch runs.
     */
    private var doubleTap = DoubleTapCheck()
    /**
     * Built in init from llDrag. When llDrag is missing it stays null, and every sheet call
     * through it is skipped by the null-safe operators.
     */
    internal var bsBehavior: BottomSheetBehavior<View>? = null

    /**
     * Starts true, but setDriverPreFinishData collapses the sheet. setContentViewStatus is the
     * only writer, which keeps this flag, the sheet state, the arrow icon and the llOrderDetail
     * alpha in step.
     */
    private var orderIsExpand: Boolean = true
    /**
     * Journey on screen, stored by setDriverPreFinishData. While it is null, the remind, call,
     * cert, highway, free-order, more and amount actions do nothing.
     */
    internal var paxJourney: DriverPaxJourney? = null

    /**
     * Host callback that performs the real actions. Every use is null-safe, so without a callback
     * taps still track their events but trigger nothing.
     */
    internal var callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack? = null
    /**
     * Passed unchanged into both HitchMoreOperationDialog variants; it defaults to an empty
     * string.
     */
    private var driverOrderId = ""
    private var driverOrderDetail: DriverOrderDetail? = null
    /**
     * Seeded from pax.orderStatus on each setDriverPreFinishData and replaceable through
     * setOrderState. Only the non-completed more-dialog variant reads it.
     */
    private var orderState = 0
    /**
     * Given to HitchCallDialog as the phone-call subtitle, next to the journey's own
     * voiceCallSubtitle.
     */
    private var phoneCallSubtitle: String = ""
    /**
     * Handed to the more dialog through setExtraParams after the dialog is shown.
     */
    private var ubtParams: HashMap<String, String> = hashMapOf()
    /**
     * Runs the peek-height jobs and is cancelled with cancelAll on detach. call() and
     * requestOperationConfigData launch on other CoroutineSupport instances, which this cancel
     * does not reach.
     */
    @get:JvmName("coroutineLazy")
    private val coroutine: CoroutineSupport by lazy {
        CoroutineSupport()
    }
    /**
     * Click handler for flRemind, built once. It reads paxJourney and driverOrderDetail at tap
     * time, so it follows later data updates.
     */
    private val remindAction by lazy {
        object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without a journey nothing happens. With a journey but no callBack, the click is
                // tracked and no remind request is made.
                paxJourney?.let {
                    var ubtParam = arrayOf(
                        "orderId" to driverOrderDetail?.driverJourneyGuid,
                        "orderStatus" to driverOrderDetail?.orderStatus?.toString()
                    )
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIV_JOURNEYDETAIL_INFORM_BUTTON, *ubtParam)
                    callBack?.let { callBack ->
                        val remindCallBack = fun() {
                            HitchUbt.trackClickHash(
                                HitchClickUbtLogValues.CARD_HITCH_DETAIL_DRIVER_REMIND_CONFIRM,
                                mapOf(
                                    "pass_journey_status" to it.orderStatus.toString(),
                                    "pass_journey_guid" to it.passengerJourneyGuid
                                )
                            )
                        }
                        // A null push type is sent as an empty string. setContentViewStatus shows
                        // flRemind only when this value is non-empty.
                        val needPushType = it.needPushMsgType ?: ""
                        callBack.clickRemindPassenger(needPushType, remindCallBack)
                    }
                }
            }
        }
    }
    /**
     * Re-enables the remind button when the delay computed in setContentViewStatus runs out. A
     * single instance is kept so that removeCallbacks can drop an earlier post before a new one.
     */
    @get:JvmName("remindEnableRunnableLazy")
    private val remindEnableRunnable by lazy {
        Runnable {
            setRemindPassengerEnable(true)
        }
    }

    /**
     * Last banner given to setHighwayFeeBanner, used to skip reloading. It starts null, so a first
     * call with null returns without touching the banner view.
     */
    private var highwayFeeBannerInfo: DriverPaxJourney.BannerInfo? = null
    /**
     * The "params" value is opened as a URL as-is. The call is ignored when the method or params is
     * null or empty.
     */
    @get:JvmName("highwayFeeBannerMagicInfoLazy")
    private val highwayFeeBannerMagicInfo by lazy {
        MagicInfo.Builder()
            .setOnCubeCallNativeListener(object : IOnCubeCallNativeListener {
                override fun onCallNative(params: Map<String, Any>) {
                    val bizType = params["method"] as? String
                    if (bizType.isNullOrEmpty()) return
                    val url = params["params"] as? String
                    if (url.isNullOrEmpty()) return
                    HitchWebStarter.startUrl(this@HitchDriverOrderFinishView2.context, url)
                }
            }).build()
    }

    /**
     * Inside this lambda `this` is the view itself. initLayoutHeight therefore measures this
     * view's layoutMain and llCollapsing on every global layout pass.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        initLayoutHeight(context, this)
    }
    /**
     * True only after onDetachedFromWindow removed layoutListener. onAttachedToWindow then re-adds
     * it once instead of stacking duplicates.
     */
    private var layoutListenerDetached = false

    /**
     * Read lazily. The first read is in setTitle, just before any setTextColor call in this class,
     * so it keeps the text colors from the inflated layout and can restore them after the orange
     * fraud color was applied.
     */
    private val defaultSubTitleColors by lazy { findViewById<TextView>(R.id.tvTipsSubTitle).textColors }

    /**
     * Inflation must come first: every later step and method looks views up with findViewById,
     * which returns null before the layout is inflated.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_order_detail_driver_finish_2, this)
        initListener()
        findViewById<TextView>(R.id.tvAmount)?.typeface = TypefacesTools.instance.getDefaultTypeface(context)
        // Starts the operation banner request and the ad load at construction, before any journey
        // data arrives.
        requestOperationConfigData()
        showAdBanner()
        bsBehavior = findViewById<LinearLayout>(R.id.llDrag)?.let {
            BottomSheetBehavior.from(it)
        }
        // Makes the collapsing header and the detail alpha follow the drag, and syncs
        // orderIsExpand once the sheet settles. Intermediate states such as dragging or settling
        // are ignored.
        bsBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(sheet: View, slideOffset: Float) {
                // A NaN offset is dropped so it never reaches setCollapseOffset or the alpha.
                if (slideOffset.isNaN() == true) return
                findViewById<CollapsingLinearLayout>(R.id.llCollapsing)?.setCollapseOffset(slideOffset)
                //"llOrderDetail"的透明度变化率改为顶端区域的3倍即可
                val alpha = (slideOffset * 3 - 0.5f).run {
                    // Worked example: offset 0.1 gives -0.2, clamped to 0; offset 0.3 gives 0.4.
                    // From 0.5 upward the value is at least 1 and clamps to 1, so the details are
                    // fully opaque over the upper half of the drag.
                    when {
                        this > 1f -> 1f
                        this < 0f -> 0f
                        else -> this
                    }
                }
                findViewById<LinearLayout>(R.id.llOrderDetail)?.alpha = alpha
            }

            override fun onStateChanged(sheet: View, newState: Int) {
                // Only the two resting states update orderIsExpand, the icon and the buttons
                // through setContentViewStatus.
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        setContentViewStatus(false)
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        setContentViewStatus(true)
                    }
                    else -> {
                        //do nothing
                    }
                }
            }
        })

        // Pushes layoutMain down by a fifth of the screen height, for example 480 px on a 2400 px
        // display. This applies only when its layout params are RelativeLayout params, and the
        // params are set back so the margin takes effect.
        findViewById<CoordinatorLayout>(R.id.layoutMain)?.layoutParams.run { this as? RelativeLayout.LayoutParams }?.apply {
            val height = context.resources.displayMetrics.heightPixels
            topMargin = (height * 0.2f).roundToInt()
            findViewById<CoordinatorLayout>(R.id.layoutMain)?.layoutParams = this
        }

        // This listener is removed while detached and fires on every layout pass. initLayoutHeight
        // relies on its own equality check to avoid redundant work.
        findViewById<CoordinatorLayout>(R.id.layoutMain)?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        doubleTap = DoubleTapCheck()
    }

    /**
     * Derives the sheet's peek height from the measured layout and applies it in a coroutine. The
     * only caller, layoutListener, passes this view as finishView2.
     */
    private fun initLayoutHeight(
        context: Context,
        finishView2: HitchDriverOrderFinishView2
    ) {
        val height = context.resources.displayMetrics.heightPixels
        val layoutMain = finishView2.findViewById<CoordinatorLayout>(R.id.layoutMain)
        val layoutCollapsing = finishView2.findViewById<CollapsingLinearLayout>(R.id.llCollapsing)
        //取（layoutMain高度 - 折叠区域高度）和屏幕高度80%两者的较小值
        val finalPeekHeight = (layoutMain.height - layoutCollapsing.collapsedHeight).coerceAtMost((height * 0.8f).roundToInt())
        // Worked example: layoutMain 1900 px high with a collapsed header of 300 px gives 1600; on
        // a 2400 px screen the cap is 1920, so 1600 is used. Zero or negative results, as before
        // the first measure, are skipped, and so is an unchanged peek height, so repeated layout
        // passes don't relaunch the job.
        if (finalPeekHeight > 0 && finalPeekHeight != finishView2.bsBehavior?.peekHeight) {
            // Cancelling the previous job first leaves at most one pending peek update, holding
            // the newest value.
            finishView2.pickHeightJob?.cancel()
            finishView2.pickHeightJob = finishView2.getCoroutine().launch {
                finishView2.bsBehavior?.pickHeight(finalPeekHeight)
            }
        }
    }

    /**
     * Sets the peek height. Any state other than expanded is then set to collapsed, so the sheet
     * rests at the new peek.
     */
    private suspend fun BottomSheetBehavior<View>.pickHeight(finalPeekHeight: Int) {
        peekHeight = finalPeekHeight
        if (state != BottomSheetBehavior.STATE_EXPANDED) {
            state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Latest peek-height job; cancelled before each relaunch and on detach.
     */
    private var pickHeightJob: Job? = null
    /**
     * Chooses how the driver reaches the passenger. With the voice-call test on, journeyType 1 and
     * agentType 0, it shows the call dialog, or the out-of-time warning when intervalTime is
     * non-zero. Otherwise an expired order goes to contactServiceDetail, agentType 1 shows the
     * agent call dialog, and anything else falls through to callPassenger.
     */
    internal fun call() {
        // Uses the coroutine support registered for this context when there is one, else a fresh
        // instance. onDetachedFromWindow does not cancel the fresh instance.
        val support = HitchCoroutineSupportManager.getCoroutineSupport(context)
        (support ?: CoroutineSupport()).launch {
            paxJourney?.let { pax ->
                if (HitchABTestManager.checkAbTestResult("voice.call.entrance")
                    && pax.journeyType == 1
                    && pax.agentType == 0
                ) {
                    //显示是语音呼叫弹框或者已超过计划上车时间的warn弹框
                    if (pax.intervalTime != 0) {
                        callBack?.orderOutTimeWarnDialog()
                    } else {
                        // Describes both ends of the call. The to-fields come from the passenger
                        // journey; the from-fields come from HitchImManager's chat user for the
                        // same value 2 that is used as fromUserType.
                        ImCallUserInfo().apply {
                            orderGuid = pax.passengerJourneyGuid
                            fromUserType = 2
                            toUserId = pax.passengerId
                            toNickname = pax.name
                            toAvatarUrl = pax.avatar
                            toAvatarIndex = pax.avatarIndex
                            val chatUserInfo = HitchImManager.instance.getChatUserInfo(context, 2)
                            fromAvatarIndex = chatUserInfo.avatarIndex
                            fromNickname = chatUserInfo.nickname
                            fromAvatarUrl = chatUserInfo.avatar
                        }.let { imCallUserInfo ->
                            HitchCallDialog.newInstance(
                                imCallUserInfo,
                                pax.hasSupportVoiceCall,
                                phoneCallSubtitle,
                                pax.voiceCallSubtitle
                            ).apply {
                                // Qualified with the view's label because inside apply `this` is
                                // the dialog. The host's callPassengerUbt runs once a call has
                                // been placed.
                                onAlreadyCalled = {
                                    this@HitchDriverOrderFinishView2.callBack?.callPassengerUbt()
                                }
                            }.let { dialog ->
                                (context as? AppCompatActivity)?.supportFragmentManager?.let { dialog.show(it) }
                            }
                        }
                    }
                } else if (pax.orderIsExpired) {
                    callBack?.contactServiceDetail()
                } else if (pax.agentType == 1) {
                    (context as? AppCompatActivity)?.supportFragmentManager?.let {
                        // Agent orders get their own call dialog. The page event and the host's
                        // callPassengerUbt below run even when no fragment manager was found to
                        // show the dialog.
                        HitchAgentOrderCallDialog.newInstance(pax).show(it)
                    }
                    HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_FOR_OTHERS_CALL_FLOAT,
                        hashMapOf(
                            "order_status" to pax.orderStatus.toString(),
                            "pax_journey_guid" to pax.passengerGuid
                        )
                    )
                    callBack?.callPassengerUbt()
                } else {
                    callBack?.callPassenger()
                }
            }
        }
    }

    /**
     * Opens the journey's insurance page when insuranceUrl is non-empty, and tracks a detail click
     * when HitchSecurityCenterManager.isStatusTwo accepts insureStatus; otherwise it opens the
     * generic insurance page. The let ends in an if without else, so it yields Unit, and the
     * fallback runs only for a null or empty URL.
     */
    internal fun clickCert() {
        paxJourney?.let { pax ->
            pax.insuranceUrl?.takeIf { it.isNotEmpty() }?.let { insuranceUrl ->
                HitchWebStarter.startUrl(context, insuranceUrl)
                if (HitchSecurityCenterManager.isStatusTwo(pax.insureStatus)) {
                    HitchUbt.onEvent(
                        context,
                        HitchClickUbtLogValues.CLICK_ORDER_INSURANCE_DETAIL,
                        "flagType" to "remark",
                        "flagValue" to hashMapOf(
                            "role" to 2,
                            "pax_guid" to pax.passengerJourneyGuid,
                            "order_status" to pax.orderStatus
                        ).toJson()
                    )
                }
            } ?: HitchWebStarter.startUrl(context, HitchH5Config.buildInsuranceUrl(2, "orderaction"))
        }
    }

    /**
     * Opens the highway-fee flow for this passenger through HitchDriverHighwayFeeDialogManager,
     * passing missing fee fields as 0. It needs an AppCompatActivity context; otherwise neither
     * the dialog nor the entry event happens. The trailing lambda asks the host to refresh the
     * order.
     */
    internal fun clickHighway() {
        paxJourney?.let { paxJourney ->
            (context as? AppCompatActivity)?.let {
                HitchDriverHighwayFeeDialogManager.dispatchHighwayFeeDialog(
                    it,
                    driverOrderDetail?.driverJourneyGuid.orEmpty(),
                    paxJourney.passengerJourneyGuid,
                    paxJourney.highwayFeeInfo?.driverCollectHighwayFeeStatus ?: 0,
                    HighwayFeeChargeModel(
                        paxJourney.highwayFeeInfo?.lastCollectionHighwayFee ?: 0,
                        paxJourney.highwayFeeInfo?.maxHighwayFee ?: 0,
                        paxJourney.highwayFeeInfo?.minHighwayFee ?: 0,
                        paxJourney.highwayFeeInfo?.needPayHighwayFee ?: 0
                    )
                ) {
                    callBack?.exRefreshOrder()
                }
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_HIGHWAY_FEE_ENTRY,
                    hashMapOf("highwayfeeType" to (paxJourney.highwayFeeInfo?.driverCollectHighwayFeeStatus ?: 0).toString())
                )
            }
        }
    }

    /**
     * Reacts to a subtitle tap only when detailTitle.isHref is true, which is also when setTitle
     * appends the blue " >" marker. The popup's confirm action runs call().
     */
    internal fun clickSubTitle() {
        paxJourney?.let { paxJourney ->
            if (paxJourney.detailTitle?.isHref == true) {
                getCallBack()?.clickRemindPassengerPopup(paxJourney.needPushMsgType.orEmpty()) {
                    call()
                }
            }
        }
    }

    private fun getCoroutine(): CoroutineSupport {
        return coroutine
    }

    /**
     * Picks the driver's fare: driverFarePrice when it is above zero, else the pro pool price for
     * poolStatus 4 or the pro price for other statuses. totalBounty is then added and the sum is
     * formatted.
     */
    private fun getDriverAmount(paxJourney: DriverPaxJourney): String {
        val isPoolOrder = paxJourney.poolStatus == 4
        val orderAmount =
            if (isPoolOrder) {
                // Example: a pool order with driverFarePrice 0, driverProPoolFarePrice 3200 and
                // totalBounty 300 gives 3500 before formatScaled. A null driverFarePrice counts as
                // 0 in this test.
                if ((paxJourney.priceInfo?.driverFarePrice ?: 0) <= 0) paxJourney.priceInfo?.driverProPoolFarePrice else paxJourney.priceInfo?.driverFarePrice
            } else {
                if ((paxJourney.priceInfo?.driverFarePrice ?: 0) <= 0) paxJourney.priceInfo?.driverProFarePrice else paxJourney.priceInfo?.driverFarePrice
            }
        // A missing bounty counts as 0, but a missing fare yields an empty amount rather than the
        // bounty alone.
        return if (orderAmount == null) {
            ""
        } else {
            ((paxJourney.priceInfo?.totalBounty ?: 0) + orderAmount).formatScaled()
        }
    }

    private fun getHighwayFeeBannerMagicInfo() = highwayFeeBannerMagicInfo

    private fun getMHandler(): Handler {
        return mHandler
    }

    private fun getRemindAction(): View.OnClickListener {
        return remindAction
    }

    private fun getRemindEnableRunnable() = remindEnableRunnable

    /**
     * Wires clicks once, from init. flRemind goes to remindAction, the lambda-bound views call
     * their handlers directly, and the rest share onClick and its tap guards.
     */
    private fun initListener() {
        findViewById<FrameLayout>(R.id.flTriangle)?.setOnClickListener { v -> onTriangleClick(v) }
        findViewById<FrameLayout>(R.id.flRemind)?.setOnClickListener(getRemindAction())
        findViewById<FrameLayout>(R.id.flCall)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flHighwayFee)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flIM)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flCert)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flSafeCenter)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llFreeOrder)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMore)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAmount)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvTipsSubTitle)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvAmountArriveStatus)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llPoolPax)?.setOnClickListener { v -> onFirstPoolPaxClick(v) }
        findViewById<LinearLayout>(R.id.llSecondPoolPax)?.setOnClickListener { v -> onSecondPoolPaxClick(v) }
        findViewById<TextView>(R.id.driverAddCredit)?.setOnClickListener { v -> onDriverGrowClick(v) }
        findViewById<TextView>(R.id.tvPaxBargainPrice)?.setOnClickListener { v -> onBargainClick(v) }
    }

    /**
     * Flips between expanded and collapsed through setContentViewStatus, so the sheet, icon and
     * buttons change together.
     */
    private fun onTriangleClick(view: View) {
        setContentViewStatus(!orderIsExpand)
    }

    /**
     * The popup needs a non-empty bubble text. The click event is tracked in every case, with
     * empty strings for missing fields.
     */
    private fun onBargainClick(view: View) {
        paxJourney?.paxBargainPriceBubbleText?.let { text ->
            if (text.isNotEmpty()) {
                context?.let {
                    findViewById<TextView>(R.id.tvPaxBargainPrice)?.let { view ->
                        HitchPopupWindow.showPaxBargainPriceWindow(it, view, text)
                    }
                }
            }
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRI_BARGAIN_LABEL,
            "labelName" to (paxJourney?.paxBargainPriceLabel ?: ""),
            "pax_journey_guid" to (paxJourney?.passengerJourneyGuid ?: ""),
            "order_status" to (paxJourney?.orderStatus?.toString() ?: "")
        )
    }

    /**
     * Reads the journey stored in the row's tag by setFirstPoolPaxView, so it reports whichever
     * pool passenger was last bound. An untagged row does nothing.
     */
    private fun onFirstPoolPaxClick(view: View) {
        val paxJourney = findViewById<LinearLayout>(R.id.llPoolPax)?.tag as? DriverPaxJourney
        paxJourney?.let { callBack?.clickFirstPoolPax(it) }
    }

    /**
     * Same as the first row, using the tag written by setSecondPoolPaxView.
     */
    private fun onSecondPoolPaxClick(view: View) {
        val paxJourney = findViewById<LinearLayout>(R.id.llSecondPoolPax)?.tag as? DriverPaxJourney
        paxJourney?.let { callBack?.clickSecondPoolPax(it) }
    }

    /**
     * Opens driverGrowURL from the current journey, and returns early when it is null or empty.
     */
    private fun onDriverGrowClick(view: View) {
        var context = context
        if (null == context) {
            return
        }
        val growURL = this.paxJourney?.driverGrowURL
        if (growURL.isNullOrEmpty()) {
            return
        }
        context?.let { HitchWebStarter.startUrl(it, growURL) }
    }

    /**
     * 获取运营banner
     */
    private fun requestOperationConfigData() {
        // Fetches the operation entries, passing an empty string and 2, then rebuilds
        // operationContainer. The result is dropped if the view is no longer attached when it
        // arrives. On failure, or when the data is not OperationJourneyData, the container is left
        // as it was.
        CoroutineSupport().launch {
            val requestResult =
                HitchMarketRepo.getOperationJourneyConfig("", 2)
            if (!isAttachedToWindow) {
                return@launch
            }
            if (requestResult.isSuccess) {
                val dialogData = requestResult.data as? OperationJourneyData ?: return@launch
                findViewById<FlexboxLayout>(R.id.operationContainer)?.apply {
                    // Old items are removed before new ones are added, so a repeated request does
                    // not duplicate entries. A null or empty list hides the container.
                    removeAllViews()
                    setVisibleOrGone(!dialogData.operationConfigList.isNullOrEmpty())
                    dialogData.operationConfigList?.forEach { data ->
                        val operationItemView = LayoutInflater.from(context)
                            .inflate(
                                R.layout.hitch_view_operation_item,
                                this,
                                false
                            )
                            .apply {
                                // Items without an iconUrl keep the icon from the item layout.
                                findViewById<TextView>(R.id.content).text = data.content
                                data.iconUrl?.let {
                                    findViewById<ImageView>(R.id.icon).loadImageUrl(it)
                                }
                                // Each item opens its own link; a null link is passed on as an
                                // empty string.
                                setOnClickListener {
                                    onOperationItemClick(this, data)
                                }
                            }
                        addView(
                            operationItemView
                        )
                    }
                }
            }
        }
    }

    private fun onOperationItemClick(view: View, it: OperationJourneyConfig) {
        HitchWebStarter.startUrl(view.context, it.link.orEmpty())
    }

    /**
     * Applies an expand or collapse, then rebuilds the action row from paxJourney and
     * driverOrderDetail. It runs from setDriverPreFinishData, the triangle and the sheet callback,
     * so each expand or collapse re-sends the remind expose event and reposts the remind timer.
     */
    private fun setContentViewStatus(isExpand: Boolean) {
        orderIsExpand = isExpand
        bsBehavior?.state = if (orderIsExpand) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED

        // The alpha set here matches the onSlide formula at rest: offset 1 gives 1 and offset 0
        // gives 0.
        if (orderIsExpand) {
            findViewById<ImageView>(R.id.ivTriangle)?.setImageResource(R.drawable.hitch_ic_order_down)
            findViewById<LinearLayout>(R.id.llOrderDetail)?.alpha = 1f
        } else {
            findViewById<ImageView>(R.id.ivTriangle)?.setImageResource(R.drawable.hitch_ic_order_up)
            findViewById<LinearLayout>(R.id.llOrderDetail)?.alpha = 0f
        }
        // The button row below is set only when a journey is present; the highway banner at the
        // end runs either way.
        paxJourney?.let { paxJourney ->
            val showRemind = !paxJourney.needPushMsgType.isNullOrEmpty()
            // Remind and safe center share a slot. A non-empty needPushMsgType shows flRemind and
            // hides flSafeCenter; otherwise the reverse.
            if (showRemind) {
                findViewById<FrameLayout>(R.id.flRemind)?.makeVisible()
                findViewById<FrameLayout>(R.id.flSafeCenter)?.makeGone()
                // Sent on every pass that shows remind, including each expand or collapse.
                DetailDriverUbt.Expose.REMIND_PASSENGER_CONFIRM_ARRIVED.apply {
                    putBusinessInfo("pass_journey_status", paxJourney.orderStatus)
                    putBusinessInfo("pass_journey_guid", paxJourney.passengerJourneyGuid)
                    putBusinessInfo("driv_journey_guid", driverOrderDetail?.driverJourneyGuid.orEmpty())
                }.let {
                    HiUBT.getInstance().track(it)
                }
                // An empty or missing remindButtonText keeps the current label.
                paxJourney.remindButtonText?.takeIf { it.isNotEmpty() }?.apply {
                    findViewById<TextView>(R.id.tvRemind)?.text = this
                }
                // Delay until reminding is allowed: planStartTime in epoch ms, plus
                // canRemindStartTime minutes, minus now. Example: a start 10 minutes ahead with
                // canRemindStartTime -5 gives 300000 ms, so the button is greyed now and enabled
                // in five minutes. An unparsable planStartTime becomes 0, which makes the delay
                // negative and enables the button at once.
                val remindEnableDelayValue = paxJourney.planStartTime.toLongOrDefault(0L) + (paxJourney.canRemindStartTime ?: 0) * 60 * 1000L - System.currentTimeMillis()
                if (remindEnableDelayValue > 0) {
                    setRemindPassengerEnable(false)
                    // Dropping an earlier post first keeps only one pending enable.
                    mHandler.removeCallbacks(remindEnableRunnable)
                    mHandler.postDelayed(remindEnableRunnable, remindEnableDelayValue)
                } else {
                    setRemindPassengerEnable(true)
                }
            } else {
                findViewById<FrameLayout>(R.id.flRemind)?.makeGone()
                findViewById<FrameLayout>(R.id.flSafeCenter)?.makeVisible()
            }
            findViewById<TextView>(R.id.tvHighwayFee)?.run {
                // Statuses 2 and 3 get their own labels; any other value, null included, shows the
                // default label.
                text = when(paxJourney.highwayFeeInfo?.driverCollectHighwayFeeStatus){
                    2 -> "收款中"
                    3 -> "收款成功"
                    else -> "收高速费"
                }
            }
            // Status 50 or 60 together with canFreeOrder true selects the free-order layout. Every
            // other case uses the IM layout in the first branch.
            val showFreeOrderCallBtn = paxJourney.canFreeOrder == true
            if ((paxJourney.orderStatus != 50 && paxJourney.orderStatus != 60) || !showFreeOrderCallBtn) {
                // Repeats, for this layout, the remind or safe-center choice made above.
                findViewById<FrameLayout>(R.id.flSafeCenter)?.setVisibleOrGone(!showRemind)

                findViewById<FrameLayout>(R.id.flIM)?.makeVisible()
                findViewById<LinearLayout>(R.id.llFreeOrder)?.makeGone()
                // The highway button takes IM's place when fee info exists, showBanner is not true
                // and the collect status is above 0. Otherwise the highway button is hidden and IM
                // stays.
                paxJourney.highwayFeeInfo?.takeIf { it.showBanner != true }?.let {
                    it.driverCollectHighwayFeeStatus?.takeIf { it > 0 }?.let { it1 ->
                        findViewById<FrameLayout>(R.id.flHighwayFee)?.makeVisible()
                        findViewById<FrameLayout>(R.id.flIM)?.makeGone()
                        // Status 4 shows the highway button greyed; any other positive status
                        // enables it.
                        setHighwayFeeEnable(it1 != 4)
                    } ?: kotlin.run {
                        findViewById<FrameLayout>(R.id.flHighwayFee)?.makeGone()
                    }
                } ?: kotlin.run {
                    findViewById<FrameLayout>(R.id.flHighwayFee)?.makeGone()
                }
            } else {
                // In the free-order layout, IM is shown only when remind is not, and the
                // free-order button takes safe center's place.
                findViewById<FrameLayout>(R.id.flIM)?.setVisibleOrGone(!showRemind)

                findViewById<FrameLayout>(R.id.flSafeCenter)?.makeGone()
                findViewById<LinearLayout>(R.id.llFreeOrder)?.makeVisible()

                // When the city switch is true, the limit switch picks enabled or disabled. When
                // it is false, the branches below set the icon; when it is null, nothing here
                // changes the icon.
                if (driverOrderDetail?.freeOrderCitySwitch == true) {
                    setFreeOrderEnable(driverOrderDetail?.freeOrderLimitSwitch == true)
                }

                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON,

                    hashMapOf(
                        "Pax_user_new_id" to paxJourney.passengerId.orEmpty(),
                        "user_new_id" to "",
                        "pass_journey_guid" to paxJourney.passengerJourneyGuid.orEmpty(),
                        "driv_journey_guid" to driverOrderDetail?.driverJourneyGuid.orEmpty(),
                        "pax_journey_status" to paxJourney.orderStatus.toString()
                    )
                )

                // Same highway test as in the other layout. When the button shows, IM is hidden
                // and the free-order icon turns grey if both switches are true or the city switch
                // is false. Example: city switch true with limit false fails that condition, so
                // the disabled icon from setFreeOrderEnable(false) stays.
                paxJourney.highwayFeeInfo?.takeIf { it.showBanner != true }?.let {
                    it.driverCollectHighwayFeeStatus?.takeIf { it > 0 }?.let { it1 ->
                        findViewById<FrameLayout>(R.id.flHighwayFee)?.makeVisible()
                        // Relies on the flRemind visibility set earlier in this method, so the
                        // remind block must stay above this one.
                        if (findViewById<FrameLayout>(R.id.flRemind)?.visibility == View.VISIBLE) {
                            findViewById<FrameLayout>(R.id.flCall)?.makeGone()
                        } else {
                            findViewById<FrameLayout>(R.id.flCall)?.makeVisible()
                        }
                        findViewById<FrameLayout>(R.id.flIM)?.makeGone()
                        if ((driverOrderDetail?.freeOrderCitySwitch == true && driverOrderDetail?.freeOrderLimitSwitch == true) || driverOrderDetail?.freeOrderCitySwitch == false) {
                            findViewById<ImageView>(R.id.ivFreeOrder)?.setImageResource(R.drawable.hitch_icon_free_order_grey)
                        }
                        setHighwayFeeEnable(it1 != 4)
                        HitchUbt.trackExposeHash(
                            HitchExposeUbtLogValues.EXPOSE_HIGHWAY_FEE_ENTRY,
                            hashMapOf("highwayfeeType" to (paxJourney.highwayFeeInfo?.driverCollectHighwayFeeStatus ?: "").toString())
                        )
                    } ?: kotlin.run {
                        // No highway entry: call is shown, and the free-order icon returns to
                        // normal under the same switch condition.
                        findViewById<FrameLayout>(R.id.flHighwayFee)?.makeGone()
                        findViewById<FrameLayout>(R.id.flCall)?.makeVisible()
                        if ((driverOrderDetail?.freeOrderCitySwitch == true && driverOrderDetail?.freeOrderLimitSwitch == true) || driverOrderDetail?.freeOrderCitySwitch == false) {
                            findViewById<ImageView>(R.id.ivFreeOrder)?.setImageResource(R.drawable.hitch_icon_free_order)
                        }
                    }
                } ?: kotlin.run {
                    findViewById<FrameLayout>(R.id.flHighwayFee)?.makeGone()
                    findViewById<FrameLayout>(R.id.flCall)?.makeVisible()
                    if ((driverOrderDetail?.freeOrderCitySwitch == true && driverOrderDetail?.freeOrderLimitSwitch == true) || driverOrderDetail?.freeOrderCitySwitch == false) {
                        findViewById<ImageView>(R.id.ivFreeOrder)?.setImageResource(R.drawable.hitch_icon_free_order)
                    }
                }
            }
        }

        // Passes the journey's banner info, or null when there is no journey or no fee info.
        // setHighwayFeeBanner skips the reload when the value equals the last one.
        setHighwayFeeBanner((paxJourney?.highwayFeeInfo)?.run {
            paxJourney?.let{
                it.highwayFeeInfo?.bannerInfo
            }
        })
    }

    /**
     * Binds the first pool row and stores the journey in its tag. journeyType 2 uses the goods
     * type name, a fixed icon and literal status texts, including status 55. Other types use the
     * passenger name, avatar and string resources. Statuses not listed show an empty status.
     */
    private fun setFirstPoolPaxView(paxJourney: DriverPaxJourney) {
        findViewById<LinearLayout>(R.id.llPoolPax)?.tag = paxJourney
        findViewById<ImageView>(R.id.ivPoolIcon)?.setImageResource(R.drawable.hitch_driver_pool_exchange)
        if (paxJourney.journeyType == 2) {
            findViewById<TextView>(R.id.tvPoolOrderStatus)?.text = when (paxJourney.orderStatus) {
                20 -> {
                    "待支付"
                }
                30 -> {
                    "已支付"
                }
                40 -> {
                    "待取件"
                }
                50 -> {
                    "送件中"
                }
                55 -> {
                    "待送达"
                }
                60 -> {
                    "已送达"
                }
                else -> {
                    ""
                }
            }
            findViewById<TextView>(R.id.tvPooLPaxName)?.text = paxJourney.goodsInfo?.goodsTypeName
            findViewById<ImageView>(R.id.ivPoolAvatar)?.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
        } else {
            findViewById<TextView>(R.id.tvPoolOrderStatus)?.text = when (paxJourney.orderStatus) {
                20 -> {
                    getStringRes(R.string.hitch_wait_pay)
                }
                30 -> {
                    getStringRes(R.string.hitch_passenger_has_confirm)
                }
                40 -> {
                    getStringRes(R.string.hitch_wait_passenger_goon)
                }
                50 -> {
                    getStringRes(R.string.hitch_order_progress)
                }
                60 -> {
                    getStringRes(R.string.hitch_order_finish)
                }
                else -> {
                    ""
                }
            }
            findViewById<TextView>(R.id.tvPooLPaxName)?.text = paxJourney.name
            findViewById<ImageView>(R.id.ivPoolAvatar)?.loadAvatar(paxJourney.avatar, paxJourney.avatarIndex)
        }
    }

    /**
     * Switches the free-order icon and text color between the enabled pair and the disabled pair.
     */
    private fun setFreeOrderEnable(isEnable: Boolean) {
        if (isEnable) {
            findViewById<ImageView>(R.id.ivFreeOrder)?.setImageResource(R.drawable.hitch_icon_free_order)
            findViewById<TextView>(R.id.tvFreeOrder)?.setTextColor(getColorValue(R.color.hitch_color_333333))
        } else {
            findViewById<ImageView>(R.id.ivFreeOrder)?.setImageResource(R.drawable.hitch_icon_free_order_disable)
            findViewById<TextView>(R.id.tvFreeOrder)?.setTextColor(getColorValue(R.color.hitch_color_879099))
        }
    }

    /**
     * Loads the highway-fee banner DSL into highWayFeeBanner with highwayFeeBannerMagicInfo, so
     * native calls from the banner open URLs. The view is shown on load success and hidden on
     * failure.
     */
    private fun setHighwayFeeBanner(bannerInfo: DriverPaxJourney.BannerInfo?) {
        // An equal banner (compared with ==) returns early, so repeated setContentViewStatus calls
        // don't reload it.
        if (bannerInfo == highwayFeeBannerInfo) return
        highwayFeeBannerInfo = bannerInfo
        findViewById<MagicBoxLayout>(R.id.highWayFeeBanner)?.loadByUrl(
            bannerInfo?.dslUrl,
            bannerInfo?.dslDetail,
            getHighwayFeeBannerMagicInfo(),
            object : OnLoadStateListener {
                // A failed load hides the banner. Because of the equality check above, an
                // identical banner is not retried.
                override fun onLoadFailed(code: Int, msg: String?) {
                    findViewById<MagicBoxLayout>(R.id.highWayFeeBanner)?.makeGone()
                }

                override fun onLoadSuccess() {
                    findViewById<MagicBoxLayout>(R.id.highWayFeeBanner)?.makeVisible()
                }
            }, null
        )
    }

    /**
     * Called only where flHighwayFee is being shown; collect status 4 passes false.
     */
    private fun setHighwayFeeEnable(isEnable: Boolean) {
        if (isEnable) {
            findViewById<TextView>(R.id.tvHighwayFee).setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.hitch_ic_highway),
                null,
                null,
                null
            )
            findViewById<TextView>(R.id.tvHighwayFee).setTextColor(getColorValue(R.color.hitch_color_333333))
        } else {
            findViewById<TextView>(R.id.tvHighwayFee).setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.hitch_ic_highway_disable
                ), null, null, null
            )
            findViewById<TextView>(R.id.tvHighwayFee).setTextColor(getColorValue(R.color.hitch_color_879099))
        }
    }

    /**
     * Called with false while the remind delay runs, and with true when remindEnableRunnable fires
     * or no delay remains.
     */
    private fun setRemindPassengerEnable(isEnable: Boolean) {
        if (isEnable) {
            findViewById<TextView>(R.id.tvRemind)?.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.hitch_ic_remind
                ), null, null, null
            )
            findViewById<TextView>(R.id.tvRemind)?.setTextColor(getColorValue(R.color.hitch_color_333333))
        } else {
            findViewById<TextView>(R.id.tvRemind)?.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.hitch_ic_remind_disable
                ), null, null, null
            )
            findViewById<TextView>(R.id.tvRemind)?.setTextColor(getColorValue(R.color.hitch_color_879099))
        }
    }

    /**
     * Second-row counterpart of setFirstPoolPaxView, with its own literal texts for journeyType 2;
     * onSecondPoolPaxClick reads its tag.
     */
    private fun setSecondPoolPaxView(paxJourney: DriverPaxJourney) {
        findViewById<LinearLayout>(R.id.llSecondPoolPax)?.tag = paxJourney
        findViewById<ImageView>(R.id.ivSecondPoolIcon)?.setImageResource(R.drawable.hitch_driver_pool_exchange)
        if (paxJourney.journeyType == 2) {
            findViewById<TextView>(R.id.tvSecondPoolOrderStatus)?.text = when (paxJourney.orderStatus) {
                20 -> {
                    "待发件人支付"
                }
                30 -> {
                    "发件人已支付"
                }
                40 -> {
                    "待取件"
                }
                50 -> {
                    "正在送件"
                }
                55 -> {
                    "待收件"
                }
                60 -> {
                    "订单已完成"
                }
                else -> {
                    ""
                }
            }
            findViewById<TextView>(R.id.tvSecondPooLPaxName)?.text = paxJourney.goodsInfo?.goodsTypeName
            findViewById<ImageView>(R.id.ivSecondPoolAvatar)?.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
        } else {
            findViewById<TextView>(R.id.tvSecondPoolOrderStatus)?.text = when (paxJourney.orderStatus) {
                20 -> {
                    getStringRes(R.string.hitch_wait_pay)
                }
                30 -> {
                    getStringRes(R.string.hitch_passenger_has_confirm)
                }
                40 -> {
                    getStringRes(R.string.hitch_wait_passenger_goon)
                }
                50 -> {
                    getStringRes(R.string.hitch_order_progress)
                }
                60 -> {
                    getStringRes(R.string.hitch_order_finish)
                }
                else -> {
                    ""
                }
            }
            findViewById<TextView>(R.id.tvSecondPooLPaxName)?.text = paxJourney.name
            findViewById<ImageView>(R.id.ivSecondPoolAvatar)?.loadAvatar(paxJourney.avatar, paxJourney.avatarIndex)
        }
    }

    /**
     * Fills the header from the journey: deputy tips, growth text, arrival status, then the main,
     * sub and extra titles. The rich-text parts come from detailTitle, with a font size per title.
     */
    private fun setTitle(paxJourney: DriverPaxJourney) {
        paxJourney.deputyText.let {
            val showDeputyText = !it.isNullOrEmpty()
            if (showDeputyText) {
                findViewById<TextView>(R.id.tipsText)?.makeVisible()
                findViewById<TextView>(R.id.tipsText)?.text = it
            } else {
                findViewById<TextView>(R.id.tipsText)?.makeGone()
            }
        }

        // growthValueText is read as non-null. An empty value hides driverAddCredit, whose tap
        // opens driverGrowURL.
        if (paxJourney.growthValueText.isNotEmpty()) {
            findViewById<TextView>(R.id.driverAddCredit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.driverAddCredit).text = paxJourney.growthValueText
        } else
            findViewById<TextView>(R.id.driverAddCredit).visibility = View.GONE

        // Without transferStatusTitle, the arrival status text keeps its previous value.
        paxJourney.detailTitle?.transferStatusTitle?.let { transferStatusTitle ->
            findViewById<TextView>(R.id.tvAmountArriveStatus)?.text = RichText.buildRichText(
                contents = transferStatusTitle.map {
                    RichText.Content(
                        text = it.text,
                        color = it.color,
                        fontSizePx = DeviceUtil.dp2px(context, 14f)
                    )
                }
            )
        }

        // Main title parts are 16dp with style 1; an empty list counts as missing.
        paxJourney.detailTitle?.mainTitle?.takeIf { it.isNotEmpty() }?.let { mainTitle ->
            findViewById<TextView>(R.id.tvTipsTitle)?.text = RichText.buildRichText(
                contents = mainTitle.map {
                    RichText.Content(
                        text = it.text,
                        color = it.color,
                        fontSizePx = DeviceUtil.dp2px(context, 16f),
                        style = 1
                    )
                }
            )
        } ?: kotlin.run {
            // Status 60 without a main title falls back to the finish string. Other statuses keep
            // the title shown before.
            if (paxJourney.orderStatus == 60) {
                findViewById<TextView>(R.id.tvTipsTitle)?.text = context.getString(R.string.hitch_order_finish)
            }
        }

        paxJourney.detailTitle?.takeIf { it.subTitle.isNotEmpty() }?.let { detailTitle ->
            findViewById<TextView>(R.id.tvTipsSubTitle)?.text = RichText.buildRichText(
                contents = detailTitle.subTitle.map {
                    RichText.Content(
                        text = it.text,
                        color = it.color,
                        fontSizePx = DeviceUtil.dp2px(context, 12f)
                    )
                }
            )?.apply {
                // For a link subtitle, " >" is appended and styled blue at 14dp from the old end.
                // Example: a 6-character subtitle gets both spans over 6 to 8.
                if (detailTitle.isHref == true) {
                    val lastEnd = length
                    append(" >")
                    setSpan(ForegroundColorSpan(Color.parseColor("#0B82F1")), lastEnd, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // Falls back to 40 px when context is null.
                    setSpan(
                        AbsoluteSizeSpan((context?.let { context -> DeviceUtil.dp2px(context, 14f) } ?: 40)),
                        lastEnd,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } ?: kotlin.run {
            // Status 60 fallback. The default color is restored first so an earlier orange text
            // does not linger. The fraud delay text then wins over the pool tip for poolStatus 2,
            // the oil-fee tip and transferDelayIntervaltip, in that order. Other statuses keep the
            // previous subtitle.
            if (paxJourney.orderStatus == 60) {
                findViewById<TextView>(R.id.tvTipsSubTitle)?.setTextColor(defaultSubTitleColors)
                if (paxJourney.fraudTransferDelayText?.isNotEmpty() == true) {
                    findViewById<TextView>(R.id.tvTipsSubTitle)?.text = paxJourney.fraudTransferDelayText
                    findViewById<TextView>(R.id.tvTipsSubTitle)?.setTextColor(
                        context.getContextColor(R.color.hitch_color_ff5600)
                    )
                } else {
                    findViewById<TextView>(R.id.tvTipsSubTitle)?.apply {
                        if (paxJourney.poolStatus == 2) {
                            text = getStringRes(R.string.hitch_detail_driver_finish_pool_now_top_tips)
                        } else {
                            text = if (paxJourney.hasTransferOilFee) {
                                getStringRes(R.string.hitch_detail_driver_oil_fee)
                            } else {
                                paxJourney.transferDelayIntervaltip
                            }
                        }
                    }
                }
            }
        }

        // extraTitle shows only when non-empty and is hidden otherwise, so unlike the other titles
        // it never leaves stale text visible.
        paxJourney.detailTitle?.extraTitle?.takeIf { it.isNotEmpty() }?.let { extraTitle ->
            findViewById<TextView>(R.id.tvTipsExtraTitle)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTipsExtraTitle)?.text = RichText.buildRichText(
                contents = extraTitle.map {
                    RichText.Content(
                        text = it.text,
                        color = it.color,
                        fontSizePx = DeviceUtil.dp2px(context, 12f)
                    )
                }
            )
        } ?: kotlin.run {
            findViewById<TextView>(R.id.tvTipsExtraTitle)?.visibility = View.GONE
        }
    }

    /**
     * Shows the ad container constraintLayoutDriver once an ad loads and hides it on failure. Ad
     * clicks are left to the banner.
     */
    private fun showAdBanner() {
        findViewById<HBBannerAdView>(R.id.adBannerFinishDriver)?.setOnAdEventListener(object :
            HBBannerAdView.OnAdBannerEventListener() {
            override fun onAdLoaded() {
                findViewById<ConstraintLayout>(R.id.constraintLayoutDriver)?.makeVisible()
            }

            override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {

            }

            override fun onAdFailedToLoad(errorCode: Int, msg: String?) {
                findViewById<ConstraintLayout>(R.id.constraintLayoutDriver)?.makeGone()
            }
        })?.loadAd()
    }

    /**
     * Dispatch for the views registered with this listener in initListener. A tap must pass
     * doubleTap and runNoQuickClick before any branch runs.
     */
    override fun onClick(v: View?) {
        if (!doubleTap.isNotDoubleTap()) return
        runNoQuickClick {
            when (v?.id) {
                R.id.flCall -> {
                    call()
                }
                R.id.flHighwayFee -> {
                    // The highway click is tracked here with the driver journey guid; clickHighway
                    // then tracks its own entry event.
                    HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_HIGHWAY_FEE_CLICK, hashMapOf("orderId" to (driverOrderDetail?.driverJourneyGuid ?: "")))
                    clickHighway()
                }
                R.id.flIM -> {
                    // driverIM tracks the IM click itself.
                    callBack?.driverIM()
                }
                R.id.flCert -> {
                    clickCert()
                }
                R.id.flSafeCenter -> {
                    callBack?.clickSafeCenter()
                }
                R.id.llFreeOrder -> {
                    // Free-order, more and amount clicks are tracked before the hand-off, and do
                    // nothing without a journey.
                    paxJourney?.let {
                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_ENTRANCE,

                            hashMapOf(
                                "Pax_user_new_id" to it.passengerId.orEmpty(),
                                "user_new_id" to "",
                                "pax_journey_guid" to it.passengerJourneyGuid.orEmpty(),
                                "driv_journey_guid" to driverOrderDetail?.driverJourneyGuid.orEmpty(),
                                "resell_status" to it.orderStatus.toString()
                            )
                        )
                        callBack?.clickFreeOrder(it)
                    }
                }
                R.id.rlMore -> {
                    paxJourney?.let { pax ->
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_JOURNEYDETAIL_MORE_BUTTON,
                            hashMapOf(
                                "Pax_user_new_id" to (pax.passengerId.orEmpty()),
                                "user_new_id" to "",
                                "pax_journey_guid" to (pax.passengerJourneyGuid.orEmpty()),
                                "driv_journey_guid" to driverOrderDetail?.driverJourneyGuid.orEmpty(),
                                "order_status" to pax.orderStatus.toString()
                            ))
                        showMoreDialog()
                    }
                }
                R.id.rlAmount -> {
                    paxJourney?.let { pax ->
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_HITCH_DRIV_JOURNEYEXPENSE_BUTTON,
                            "orderId" to pax.passengerJourneyGuid,
                            "orderStatus" to pax.orderStatus.toString()
                        )
                        callBack?.checkExpenses()
                    }
                }
                R.id.tvTipsSubTitle -> clickSubTitle()
                R.id.tvAmountArriveStatus -> {
                    // Opens a fixed help article, chosen by a constant query.
                    HitchWebStarter.startUrl(context, HitchH5Helper.getArticleUrl("guid=5c1fbe442a974f8c84bd55722dacd3b0"))
                }
            }
        }
    }

    /**
     * Re-adds layoutListener only when detach removed it; the registration in init covers the
     * first attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (layoutListenerDetached) {
            layoutListenerDetached = false
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * Tears down in this order: the layout listener, every pending handler message including the
     * remind enable, the peek job and the rest of this view's coroutine work. The superclass
     * detaches last.
     */
    override fun onDetachedFromWindow() {
        // The removal is guarded by layoutMain existing, matching the registration on layoutMain
        // in init.
        if (findViewById<CoordinatorLayout>(R.id.layoutMain) != null) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            layoutListenerDetached = true
        }
        mHandler.removeCallbacksAndMessages(null)
        pickHeightJob?.cancel()
        getCoroutine().cancelAll()
        super.onDetachedFromWindow()
    }

    fun getCallBack(): HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack? {
        return callBack
    }

    fun setCallBack(callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack?) {
        this.callBack = callBack
    }

    /**
     * Main entry from the host. It stores the journey and order, then binds the title, growth
     * card, pool rows and summary, and ends with setContentViewStatus(false). paxJourney must be
     * set first because setTitle and setContentViewStatus read it. It may be called again with new
     * data; views are rebound, though titles missing from the new data can keep their old text.
     */
    fun setDriverPreFinishData(
        pax: DriverPaxJourney,
        driverOrderDetail: DriverOrderDetail?,
        poolPaxArray: ArrayList<DriverPaxJourney>,
        driverOrderId: String = "",
        phoneCallSubtitle: String = ""
    ) {
        this.paxJourney = pax
        orderState = pax.orderStatus
        this.driverOrderId = driverOrderId
        this.phoneCallSubtitle = phoneCallSubtitle
        this.driverOrderDetail = driverOrderDetail
        setTitle(pax)

        // When growSystemInfo is present, the growth expose event is tracked here. Otherwise it is
        // tracked from the card whenever the card reports visible.
        val driverGrowUbtParams =
            driverOrderDetail?.growSystemInfo?.run {
                // growth_value_change falls back to 0 when growthChangeValue is null.
                hashMapOf(
                    "growth_value_change" to (this.growthChangeValue
                        ?: 0).toString(), "orderId" to driverOrderDetail.driverJourneyGuid
                )
            }?.also { params ->
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_GROWTH_VALUE_CHANGE, params)
            }
        findViewById<HitchDriverGrowCardView>(R.id.growCardView)?.run {
            // The card's rich-text links open their own url.
            refresh(driverOrderDetail?.growSystemInfo) { _, link ->
                if (link.textLinkUrl.isNotEmpty()) HitchWebStarter.startUrl(context, link.textLinkUrl)
            }
            // Reached only without growSystemInfo. The params are then null, so an empty map is
            // tracked when refresh left the card visible.
            if (isVisible && driverGrowUbtParams == null) {
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_GROWTH_VALUE_CHANGE, driverGrowUbtParams ?: hashMapOf())
            }
        }
        // Only one or two pool journeys are shown; zero, or more than two, hides both rows.
        val poolSize = poolPaxArray.size
        when (poolSize) {
            0 -> {
                findViewById<LinearLayout>(R.id.llPoolPax)?.makeGone()
                findViewById<LinearLayout>(R.id.llSecondPoolPax)?.makeGone()
            }
            1 -> {
                findViewById<LinearLayout>(R.id.llPoolPax)?.makeVisible()
                findViewById<LinearLayout>(R.id.llSecondPoolPax)?.makeGone()
                poolPaxArray.getOrNull(0)?.let { setFirstPoolPaxView(it) }
            }
            2 -> {
                findViewById<LinearLayout>(R.id.llPoolPax)?.makeVisible()
                findViewById<LinearLayout>(R.id.llSecondPoolPax)?.makeVisible()
                poolPaxArray.getOrNull(0)?.let { setFirstPoolPaxView(it) }
                poolPaxArray.getOrNull(1)?.let { setSecondPoolPaxView(it) }
            }
            else -> {
                findViewById<LinearLayout>(R.id.llPoolPax)?.makeGone()
                findViewById<LinearLayout>(R.id.llSecondPoolPax)?.makeGone()
            }
        }

        // pax was stored just above, so this block runs on every call.
        this.paxJourney?.let { paxJourney ->
            findViewById<TextView>(R.id.tvDate)?.text = HitchDateUtils.formatRelativeDateString(paxJourney.planStartTime)
            // A zero or negative count leaves the previous people-count text.
            if (paxJourney.passengerCount > 0) {
                findViewById<TextView>(R.id.tvPeopleCount)?.text = context.getString(R.string.hitch_driver_count_new, paxJourney.passengerCount)
            }
            findViewById<TextView>(R.id.tvPoolingStatus)?.apply {
                text = getPoolingText(context, paxJourney.poolStatus)
            }

            //乘客砍价   标签
            paxJourney.paxBargainPriceLabel?.takeIf {  //显示乘客应付价 label
                it.isNotEmpty()
            }?.let {
                //显示“乘客议价标签”
                findViewById<View>(R.id.vPaxBargainPrice)?.makeVisible()
                findViewById<TextView>(R.id.tvPaxBargainPrice)?.makeVisible()
                findViewById<TextView>(R.id.tvPaxBargainPrice)?.text = it
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRI_BARGAIN_LABEL, "labelName" to it,
                    "pax_journey_guid" to paxJourney.passengerJourneyGuid, "order_status" to "${paxJourney.orderStatus}")
            } ?: kotlin.run {
                //隐藏“乘客议价标签”
                findViewById<View>(R.id.vPaxBargainPrice)?.makeGone()
                findViewById<TextView>(R.id.tvPaxBargainPrice)?.makeGone()
            }

            findViewById<TextView>(R.id.tvAmount)?.text = getDriverAmount(paxJourney)
            // A positive freeAmount shows the finish badge when the city switch is true, and
            // otherwise makes it invisible while keeping its space. A zero or null amount leaves
            // the badge as it was.
            paxJourney.freeAmount?.also {
                if (it > 0) {
                    if (driverOrderDetail?.freeOrderCitySwitch == true) {
                        findViewById<ImageView>(R.id.ivFreeOrderFinish)?.makeVisible()
                    } else {
                        findViewById<ImageView>(R.id.ivFreeOrderFinish)?.makeInvisible()
                    }
                }

            }
            //城市跨境展示跨城标识
            val order = paxJourney
            // Addresses show city names when the two city codes differ; two null codes count as
            // the same city.
            val showDifferentCity = order?.startPosition?.cityCode != order?.endPosition?.cityCode
            findViewById<TextView>(R.id.tvStartAddress)?.setCityAddress(
                showDifferentCity,
                order?.startPosition?.cityName,
                order?.startPosition?.shortAddr
            )

            findViewById<TextView>(R.id.tvEndAddress)?.setCityAddress(
                showDifferentCity,
                order?.endPosition?.cityName,
                order?.endPosition?.shortAddr
            )

            // isShown needs the view attached with every ancestor visible, so before attach the
            // red dot stays hidden whatever the stored flag says.
            findViewById<View>(R.id.vMoreRed)?.apply {
                val showRed = this@HitchDriverOrderFinishView2.findViewById<TextView>(R.id.tvMore)?.isShown == true &&
                    !HitchSp.instance.getCommonSp().isMoreRedDotClicked()
                setVisibleOrGone(showRed)
            }
            // Collapses the sheet and rebuilds the action row for the new journey.
            setContentViewStatus(false)

            // For status 60, two journey-keyed preference entries are removed: the bare passenger
            // journey guid, and the inner-navi dialog key with the same guid appended.
            if (paxJourney.orderStatus == 60) {
                val spHandle = HitchSPConfig.instance.getSpHandle(context)
                spHandle.remove(paxJourney.passengerJourneyGuid)
                spHandle.remove(HitchSPConfig.instance.recommendInnerNaviDialogForOrderKey() + paxJourney.passengerJourneyGuid)
            }
        }
    }

    fun getOrderState(): Int {
        return orderState
    }

    fun setOrderState(orderState: Int) {
        this.orderState = orderState
    }

    /**
     * Loads the rules DSL into mblRules; a null or empty URL or data hides it. The passed dslData
     * gets a ubtPageId entry before loading, and the view's visibility follows load success or
     * failure.
     */
    fun setRulesData(dslUrl: String?, dslData: DslData?) {
        if (dslUrl.isNullOrEmpty() || dslData.isNullOrEmpty()) {
            findViewById<MagicBoxLayout>(R.id.mblRules)?.visibility = View.GONE
            return
        }
        findViewById<MagicBoxLayout>(R.id.mblRules)?.also { mb ->
            dslData["ubtPageId"] = "driv_pax_journey_detail"
            // Uses a plain MagicInfo, so unlike the highway banner no native-call listener is
            // attached.
            mb.loadByUrl(
                dslUrl,
                dslData,
                MagicInfo.Builder().build(),
                object : OnLoadStateListener {
                    override fun onLoadFailed(code: Int, msg: String?) {
                        mb.visibility = View.GONE
                    }

                    override fun onLoadSuccess() {
                        mb.visibility = View.VISIBLE
                    }

                }, null)

        }
    }

    fun getUbtParams(): HashMap<String, String> {
        return ubtParams
    }

    fun setUbtParams(ubtParams: HashMap<String, String>) {
        this.ubtParams = ubtParams
    }

    /**
     * Builds the more dialog for this journey. Status 60 uses the completed variant with
     * orderCompleted and a certOrder that tracks insurance. Any other status passes
     * getOrderState(), isDetail true and the order detail. Both variants forward their actions to
     * callBack. Without an AppCompatActivity nothing is shown, yet setExtraParams still runs.
     */
    fun showMoreDialog() {
        paxJourney?.let { pax ->
            val moreDialog = if (pax.orderStatus == 60) {
                HitchMoreOperationDialog.newInstance(
                    role = 2,
                    orderStatus = pax.orderStatus,
                    sameCity = pax.startPosition?.cityCode == pax.endPosition?.cityCode,
                    orderCompleted = pax.completed,
                    endAddress = pax.endPosition,
                    paxJourney = paxJourney,
                    driverOrderId = driverOrderId
                ).also { dialog ->
                    dialog.callBack = object : HitchMoreOperationDialog.HitchPassengerOrderCallBack {
                        override fun cancelOrder() {
                            callBack?.cancelOrder()
                        }

                        override fun certOrder() {
                            pax.insuranceUrl?.takeIf { it.isNotEmpty() }?.let { insuranceUrl ->
                                HitchWebStarter.startUrl(context, insuranceUrl)
                                if (HitchSecurityCenterManager.isStatusTwo(pax.insureStatus)) {
                                    HitchUbt.onEvent(
                                        context,
                                        HitchClickUbtLogValues.CLICK_ORDER_INSURANCE_DETAIL,
                                        "flagType" to "remark",
                                        "flagValue" to hashMapOf(
                                            "role" to 2,
                                            "pax_guid" to pax.passengerJourneyGuid,
                                            "order_status" to pax.orderStatus
                                        ).toJson()
                                    )
                                }
                            } ?: run {
                                HitchWebStarter.startUrl(context, HitchH5Config.buildInsuranceUrl(2, "orderaction"))
                            }
                        }

                        override fun customerService() {
                            callBack?.customerService()
                        }

                        override fun im() {
                            callBack?.driverIM()
                        }

                        override fun modifyPhone() {
                            (context as? AppCompatActivity)?.supportFragmentManager?.let {
                                HitchDetailModifyPhoneDialog.newInstance(
                                    2,
                                    pax.orderStatus
                                ).show(it)
                            }
                        }

                        // Clears the more-menu red dot for good if it is on screen, then opens
                        // matching with the trip's addresses; inSameCity picks 5 or 6.
                        override fun nearbyOrder(inSameCity: Boolean) {
                            val tipView = findViewById<View>(R.id.vMoreRed)
                            if (tipView?.isShown() == true) {
                                HitchSp.instance.getCommonSp().setMoreRedDotClicked(true)
                                findViewById<View>(R.id.vMoreRed)?.setVisibleOrGone(false)
                            }

                            HitchMatchDriverActivity.startWithAddresses(
                                context,
                                pax.startPosition,
                                pax.endPosition,
                                if (inSameCity) 5 else 6,
                                pax.planStartTime
                            )
                        }

                        override fun passengerComplain(
                            complain: ComplainStatus?,
                            complainVersionNew: Boolean,
                            complainType: Int,
                            paxJourneyId: String
                        ) {
                            // The new complaint flow is used when complainVersionNew is true and
                            // the status is not 5, with a null status counting as 0. Otherwise the
                            // old driverComplain runs.
                            if (complainVersionNew && (complain?.status ?: 0) != 5) {
                                callBack?.driverComplainNew(
                                    complain,
                                    complainType,
                                    paxJourneyId
                                )
                            } else {
                                callBack?.driverComplain()
                            }
                        }

                        override fun safeCenter() {
                            callBack?.clickSafeCenter()
                        }
                    }
                }
            } else {
                // Non-completed variant: the status comes from getOrderState(), and the order
                // detail is passed along.
                HitchMoreOperationDialog.newInstance(
                    role = 2,
                    orderStatus = getOrderState(),
                    sameCity = pax.startPosition?.cityCode == pax.endPosition?.cityCode,
                    endAddress = pax.endPosition,
                    paxJourney = paxJourney,
                    isDetail = true,
                    driverOrderId = driverOrderId,
                    driverOrderDetail = driverOrderDetail
                ).also { dialog ->
                    dialog.callBack = object : HitchMoreOperationDialog.HitchPassengerOrderCallBack {
                        override fun cancelOrder() {
                            callBack?.cancelOrder()
                        }

                        // This variant opens the insurance page without tracking.
                        override fun certOrder() {
                            pax.insuranceUrl?.takeIf { it.isNotEmpty() }?.let { insuranceUrl ->
                                HitchWebStarter.startUrl(context, insuranceUrl)
                            } ?: run {
                                HitchWebStarter.startUrl(context, HitchH5Config.buildInsuranceUrl(2, "orderaction"))
                            }

                        }

                        override fun customerService() {
                            callBack?.customerService()
                        }

                        override fun im() {
                            callBack?.driverIM()
                        }

                        override fun modifyPhone() {
                            (context as? AppCompatActivity)?.supportFragmentManager?.let {
                                HitchDetailModifyPhoneDialog.newInstance(
                                    2,
                                    pax.orderStatus
                                ).show(it)
                            }
                        }

                        override fun nearbyOrder(inSameCity: Boolean) {
                            val tipView = findViewById<View>(R.id.vMoreRed)
                            if (tipView?.isShown() == true) {
                                HitchSp.instance.getCommonSp().setMoreRedDotClicked(true)
                                findViewById<View>(R.id.vMoreRed)?.setVisibleOrGone(false)
                            }

                            // planStartTime falls back to an empty string here, unlike in the
                            // completed variant.
                            HitchMatchDriverActivity.startWithAddresses(
                                context,
                                pax.startPosition,
                                pax.endPosition,
                                if (inSameCity) 5 else 6,
                                pax.planStartTime.orEmpty()
                            )
                        }

                        override fun passengerComplain(
                            complain: ComplainStatus?,
                            complainVersionNew: Boolean,
                            complainType: Int,
                            paxJourneyId: String
                        ) {
                            if (complainVersionNew && ((complain?.status
                                    ?: 0) != 5)
                            ) {
                                callBack?.driverComplainNew(
                                    complain,
                                    complainType,
                                    paxJourneyId
                                )
                            } else {
                                callBack?.driverComplain()
                            }
                        }

                        override fun safeCenter() {
                            callBack?.clickSafeCenter()
                        }
                    }
                }
            }
            (context as? AppCompatActivity)?.supportFragmentManager?.let {
                moreDialog.show(it)
            }
            // Extra params are attached after show, using the map last given to setUbtParams.
            moreDialog.setExtraParams(getUbtParams())
        }
    }

    /** Points the highway fee guide of the hosting page at this view's highway fee banner. */
    fun showHighwayFeeGuide(title: String, subtitle: String) {
        // findFragment throws when the view is not inside a fragment. runCatching turns that into
        // null, and the call is skipped, as it is for any other fragment type.
        val fragment = runCatching { FragmentManager.findFragment<Fragment>(this) }.getOrNull()
        (fragment as? HitchDriverOrderDetailAfterFragment)
            ?.showHighwayFeeGuide(findViewById(R.id.highWayFeeBanner), title, subtitle)
    }
}
