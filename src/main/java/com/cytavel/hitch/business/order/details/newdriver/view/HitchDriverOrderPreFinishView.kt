/*
 * Shows a driver's view of one passenger trip that is near completion, inside a bottom sheet that
 * drags between a collapsed menu bar and an expanded detail panel. setDriverPreFinishData binds a
 * DriverPaxJourney and up to two pooled journeys. It fills the title, amount, addresses, star
 * rating and a public questionnaire, then collapses the sheet, and it must run before any click
 * handler because those read the lateinit paxJourney. Most clicks are forwarded to callBack, while
 * setContentViewStatus swaps the two menu rows and decides whether the remind-passenger buttons
 * show, arming a main-thread timer that enables them later. The sheet callback keeps orderIsExpand
 * and the menu cross-fade in step with dragging.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.dialog.HitchDetailModifyPhoneDialog
import com.cytavel.hitch.business.order.details.dialog.HitchMoreOperationDialog
import com.cytavel.hitch.business.order.details.newdriver.ubt.DetailDriverUbt
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.order.evaluate.cache.TagCacheMgr
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.utils.getColorValue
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
import com.cytavel.hiubt.HiUBT
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.hellobikeatlas.R
import kotlinx.android.synthetic.main.hitch_view_order_detail_driver_pre_finish.view.*
import kotlinx.coroutines.launch
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Inflates its layout into itself and implements View.OnClickListener, so most buttons share one
 * onClick dispatch by view id; the JvmOverloads constructor lets it be created from XML or from
 * code.
 */
class HitchDriverOrderPreFinishView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Receiver of every user action this view does not handle itself; all uses are null-safe, so
     * with no callback set those clicks do nothing.
     */
    var callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack? = null
    /**
     * Copied from paxJourney.orderStatus on each bind and passed to the more-operations dialog.
     */
    var orderState: Int = 0
    /**
     * Guards onClick together with runNoQuickClick; remindAction and the lambda listeners do not
     * go through this check.
     */
    private val doubleTap = DoubleTapCheck()
    /**
     * Records whether the sheet was last set expanded, so the triangle toggle can flip to the
     * opposite state; it starts true, but the first bind posts a collapse.
     */
    private var orderIsExpand = true
    /**
     * Set only by setDriverPreFinishData; the click handlers, showMoreDialog and call read it
     * directly and throw UninitializedPropertyAccessException before the first bind, while
     * setContentViewStatus checks isInitialized first.
     */
    lateinit var paxJourney: DriverPaxJourney
    private var driverOrderId: String = ""
    private var phoneCallSubtitle: String = ""
    private var driverOrderDetail: DriverOrderDetail? = null

    /**
     * Main-looper handler that runs the delayed remind enable; onDetachedFromWindow clears it.
     */
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Extra tracking parameters set by the host and handed to the more-operations dialog after it
     * is shown.
     */
    var ubtParams = HashMap<String, String>()

    // 提醒乘客确认的点击事件
    private val remindAction: View.OnClickListener by lazy {
        // Shared by the card button and the bar button, so both send the same remind request; the
        // second argument is always true here.
        object : View.OnClickListener {
            override fun onClick(v: View) {
                callBack?.remindPassengerConfirm(v, true)
            }
        }
    }
    /**
     * Kept as a single instance so removeCallbacks can cancel a pending enable before a new one is
     * posted.
     */
    private val remindEnableRunnable by lazy { Runnable { setRemindPassengerEnable(true) } }
    /**
     * Controls llDrag as a bottom sheet; assigned in init before any state change can happen.
     */
    private val bsBehavior: BottomSheetBehavior<View>

    init {
        // Must run first, because the synthetic view properties used below look up children of
        // this view.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_order_detail_driver_pre_finish, this)
        initListener()
        tvAmount.typeface = TypefacesTools.getDefaultTypeface(context)
        tvMenuAmount.typeface = TypefacesTools.getDefaultTypeface(context)

        // BottomSheetBehavior.from throws unless llDrag's layout params carry a
        // BottomSheetBehavior, so the inflated layout must place it accordingly.
        bsBehavior = BottomSheetBehavior.from(llDrag)
        bsBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Skips NaN offsets, which would otherwise flow into the alpha values.
                if (slideOffset.isNaN()) return
                llCollapsing.setCollapseOffset(slideOffset)
                // Maps the drag offset so the detail fades in over a narrow band. Offset 0.3 gives
                // 3*0.3-0.5 = 0.4, offset 0.5 gives 1.0, and offset 0.1 gives -0.2, which is
                // clamped to 0.
                var target = 3 * slideOffset - 0.5f
                if (target > 1) target = 1f
                else if (target < 0) target = 0f
                llOrderDetail.alpha = target

                // Both menu rows are made visible while dragging and cross-faded, rlMenu1 with the
                // detail and rlMenu2 the opposite way; setContentViewStatus hides one of them
                // again once the sheet settles.
                rlMenu1.makeVisible()
                rlMenu1.alpha = target

                rlMenu2.makeVisible()
                rlMenu2.alpha = 1 - target
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the two settled end states update the view; dragging, settling and hidden
                // states are ignored here.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> setContentViewStatus(true)
                    BottomSheetBehavior.STATE_COLLAPSED -> setContentViewStatus(false)
                }
            }
        })

        // Runs on every global layout pass and recomputes the peek height from the current sizes.
        layoutMain.viewTreeObserver.addOnGlobalLayoutListener {
            val realHeight = context.resources.displayMetrics.heightPixels
            // Peek height is the space left above the collapsing header, capped at 80% of the
            // screen height. With a 2000 px screen, an 1800 px layoutMain and a 400 px collapsed
            // height, min(1400, 1600) gives 1400.
            val maxBottomHeight = min(layoutMain.height - llCollapsing.collapsedHeight, (realHeight * 0.8f).roundToInt())
            // Non-positive values, such as before the first measure, are ignored, and the value is
            // written only when it changes, so repeated layout passes do not keep resetting the
            // behavior.
            if (maxBottomHeight > 0) {
                if (maxBottomHeight != bsBehavior.peekHeight) {
                    bsBehavior.peekHeight = maxBottomHeight
                }
            }
        }
    }

    /**
     * 计算space是否显示
     */
    private fun calculateSpaceVisible() {
        // The middle spacer only separates two blocks, so it shows only when the questionnaire and
        // either the star container or the small comment row are visible.
        val comment = hitchCommentViewDriver.isVisible()
        val star = frameStarContainer.isVisible() || llSmallComment.isVisible()
        space_middle.setVisibleOrGone(comment && star)
    }

    /**
     * Binds one passenger journey; driverOrderId and phoneCallSubtitle default to empty strings
     * and are kept for tracking and the call dialog. The fields are stored before any view is
     * touched because the listeners registered here read them later.
     */
    fun setDriverPreFinishData(
        pax: DriverPaxJourney,
        driverOrderDetail: DriverOrderDetail?,
        poolPaxArray: ArrayList<DriverPaxJourney>,
        driverOrderId: String = "",
        phoneCallSubtitle: String = ""
    ) {
        paxJourney = pax
        orderState = paxJourney.orderStatus
        this.driverOrderId = driverOrderId
        this.phoneCallSubtitle = phoneCallSubtitle
        this.driverOrderDetail = driverOrderDetail
        setTitle(pax)
        // Only one or two pooled journeys have a layout; an empty list or one with more than two
        // entries hides both pool rows.
        if (poolPaxArray.isNotEmpty()) {
            when (poolPaxArray.size) {
                1 -> {
                    llPoolPax.makeVisible()
                    llSecondPoolPax.makeGone()

                    setFirstPoolPaxView(poolPaxArray[0])
                }
                2 -> {
                    llPoolPax.makeVisible()
                    llSecondPoolPax.makeVisible()

                    setFirstPoolPaxView(poolPaxArray[0])
                    setSecondPoolPaxView(poolPaxArray[1])
                }
                else -> {
                    llPoolPax.makeGone()
                    llSecondPoolPax.makeGone()
                }
            }
        } else {
            llPoolPax.makeGone()
            llSecondPoolPax.makeGone()
        }

        tvDate.text = HitchDateUtils.formatRelativeDateString(paxJourney.planStartTime)
        // With a zero or negative passenger count, tvPeopleCount keeps whatever text it had
        // before.
        if (paxJourney.passengerCount > 0)
            tvPeopleCount.text = context.getString(R.string.hitch_driver_count_new, paxJourney.passengerCount)
        tvPoolingStatus.text = getPoolingText(context, paxJourney.poolStatus)

        // The same formatted amount goes to both the detail amount and the collapsed menu amount.
        tvAmount.text = getDriverAmount(paxJourney)
        tvMenuAmount.text = getDriverAmount(paxJourney)

        if (!TextUtils.isEmpty(pax.deputyText)) {
            tipsText?.text = pax.deputyText
            tipsText?.makeVisible()
        } else {
            tipsText?.makeGone()
        }
        // Compares city codes with null-safe equality, so two missing codes count as the same city
        // and a single missing code counts as cross-city.
        val crossCity =
            paxJourney.startPosition?.cityCode != paxJourney.endPosition?.cityCode
        tvStartAddress.setCityAddress(
            crossCity,
            paxJourney.startPosition?.cityName,
            paxJourney.startPosition?.shortAddr
        )
        tvEndAddress.setCityAddress(
            crossCity,
            paxJourney.endPosition?.cityName,
            paxJourney.endPosition?.shortAddr
        )
        // With no comment yet, the prompt text shows and the detail link is hidden; otherwise the
        // title comes from the score and the stars are filled up to it, with a missing score
        // treated as 0.
        if (paxJourney.comment == null) {
            tvComment.text = context.getString(R.string.hitch_driver_comment_tips)
            tvCommentDetail.makeGone()
        } else {
            tvComment.text =
                TagCacheMgr.getScoreTitle(context, paxJourney.comment?.commentScore ?: 0)
            tvCommentDetail.makeVisible()
            setPassengerFinishScore(paxJourney.comment?.commentScore ?: 0)
        }

        // The red dots show only while tvOperationFour is actually on screen (isShown also
        // requires it to be attached with visible ancestors) and the nearby-order dot has not been
        // marked read in preferences.
        vOperationFourRed.setVisibleOrGone(tvOperationFour.isShown && !HitchSp.getDriverPreferences().isNearbyOrderRedDotRead())
        moreRed.setVisibleOrGone(tvOperationFour.isShown && !HitchSp.getDriverPreferences().isNearbyOrderRedDotRead())
        // Posted rather than called directly, so the collapse runs as a later main-thread message
        // after this bind; every new bind resets the sheet to collapsed.
        llDrag.post { setContentViewStatus(false) }

        // 填充公共问卷
        hitchCommentViewDriver.getPublicReviewInfo(
            "hitch", pax.passengerJourneyGuid, 2, 2,
            onAnswer = { hasAnswered, _, questionName ->
                if (paxJourney.comment == null && hasAnswered) {
                    // An answered questionnaire on an unrated trip replaces the star picker with
                    // the small comment row. In every other case the star container shows, and
                    // this is what first reveals it after initStarCommentBlock hid it.
                    llSmallComment.makeVisible()
                    frameStarContainer.makeGone()
                } else {
                    llSmallComment.makeGone()
                    frameStarContainer.makeVisible()
                }
                if (hasAnswered) {
                    // The questionnaire is shown only once it has been answered, and each such
                    // result sends an exposure event with the driver order id, order status and
                    // question name.
                    hitchCommentViewDriver.makeVisible()
                    HitchUbt.trackExposeHash(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_DETAILPAGE_PUBLIC_REVIEW,
                        hashMapOf(
                            // 原单 ID
                            "driv_journey_guid" to driverOrderId,
                            // 行程状态
                            "journey_status" to (driverOrderDetail?.orderStatus?.toString() ?: ""),
                            // 问题名称
                            "question_name" to questionName,
                        )
                    )
                } else {
                    hitchCommentViewDriver.makeGone()
                }
                calculateSpaceVisible()
            },
            onCommit = { answer, questionName ->
                hitchCommentViewDriver.changeViewState()
                frameStarContainer.makeVisible()
                llSmallComment.makeGone()
                calculateSpaceVisible()
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_DRIV_DETAILPAGE_PUBLICRESEARCH,
                    hashMapOf(
                        // 原单 ID
                        "driv_journey_guid" to driverOrderId,
                        // 行程状态
                        "journey_status" to (driverOrderDetail?.orderStatus?.toString() ?: ""),
                        // 问题名称
                        "question_name" to questionName,
                        // 评分
                        "answer" to answer.toString()
                    )
                )
            },
            onIntercept = { false }
        )
        // Tapping the small row opens the existing evaluation when a comment exists, or starts a
        // new one with no star preselected.
        llSmallComment.setOnClickListener {
            if (paxJourney.comment != null) {
                callBack?.readEvaluate()
            } else {
                gotoEvaluate(0)
            }
        }
    }

    /**
     * Stores the journey in the row tag so that the click listener hands the same object back to
     * callBack.
     */
    private fun setFirstPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        llPoolPax.tag = poolPaxJourney

        ivPoolIcon.setImageResource(R.drawable.hitch_driver_pool_exchange)

        // journeyType 2 is shown from goods info, with a fixed icon and literal status labels that
        // include a 55 status; other types use the passenger's name, avatar and string resources.
        // Any unlisted status shows empty text.
        if (poolPaxJourney.journeyType == 2) {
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

            ivPoolAvatar.loadAvatar(poolPaxJourney.avatar, poolPaxJourney.avatarIndex)
        }
    }

    /**
     * Works like setFirstPoolPaxView but for the second row, with its own wording for the
     * journeyType 2 labels.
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

            ivSecondPoolAvatar.loadAvatar(poolPaxJourney.avatar, poolPaxJourney.avatarIndex)
        }
    }

    /**
     * Registers all listeners once from init; bound data is read at click time, so listeners need
     * not be registered again on each bind.
     */
    private fun initListener() {
        // Toggles relative to orderIsExpand, which the sheet callback keeps current after drags.
        flTriangle.setOnClickListener {
            setContentViewStatus(!orderIsExpand)
        }

        flOperationOne.setOnClickListener(this)
        flOperationOneB.setOnClickListener(remindAction)
        flOperationTwo.setOnClickListener(this)
        flOperationThree.setOnClickListener(this)
        rlOperationFour.setOnClickListener(this)
        tvIm.setOnClickListener(this)
        tvCall.setOnClickListener(this)
        tvRemind.setOnClickListener(remindAction)
        tvSafeCenter.setOnClickListener(this)
        rlMore.setOnClickListener(this)

        llAmount.setOnClickListener(this)
        rlMenuAmount.setOnClickListener(this)
        tvTipsSubTitle.setOnClickListener(this)

        // The tag is set only in the pool view setters, and the row is only made visible after one
        // of them has run.
        llPoolPax.setOnClickListener {
            callBack?.clickFirstPoolPax(llPoolPax.tag as DriverPaxJourney)
        }

        llSecondPoolPax.setOnClickListener {
            callBack?.clickSecondPoolPax(llSecondPoolPax.tag as DriverPaxJourney)
        }

        // Guarded by runNoQuickClick only, not by doubleTap.
        tvCommentDetail.setOnClickListener {
            runNoQuickClick {
                callBack?.readEvaluate()
            }
        }

        // Hides the star block and wires the star taps before any data is bound.
        initStarCommentBlock()
    }

    /**
     * Dispatches by view id; flOperationTwo and tvIm, flOperationThree and tvSafeCenter, and the
     * three amount views are each handled identically.
     */
    override fun onClick(v: View) {
        // Both doubleTap and runNoQuickClick must let the click through before any branch runs.
        if (doubleTap.isNotDoubleTap) {
            runNoQuickClick {
                when (v.id) {
                    R.id.flOperationOne -> {
                        // flOperationOne does nothing unless the trip is an agent order (agentType
                        // 1); in that case a page event is logged and customer service is opened.
                        if (paxJourney.agentType == 1) {
                            HitchUbt.trackPageHash(
                                HitchPageUbtLogValues.PAGE_DRIV_FOR_OTHERS_SERVICE_FLOAT,
                                mapOf(
                                    "order_status" to paxJourney.orderStatus.toString(),
                                    "pax_journey_guid" to paxJourney.passengerGuid
                                )
                            )
                            callBack?.customerService()
                        }
                    }
                    R.id.flOperationTwo -> {
                        callBack?.clickIm()
                    }
                    R.id.tvIm -> {
                        callBack?.clickIm()
                    }
                    R.id.flOperationThree -> {
                        callBack?.clickSafeCenter()
                    }
                    R.id.tvSafeCenter -> {
                        callBack?.clickSafeCenter()
                    }
                    R.id.tvCall -> call()
                    // Only marks the nearby-order dot as read; the dot views keep their current
                    // visibility until the next bind recomputes them.
                    R.id.rlOperationFour -> {
                        HitchSp.getDriverPreferences().setNearbyOrderRedDotRead(true)
                    }
                    R.id.rlMore -> {
                        // Logs the more-button click with the passenger status and ids before
                        // opening the dialog.
                        DetailDriverUbt.Click.CLICK_DRIV_PAX_JOURNEY_DETAIL_MORE.let {
                            it.putBusinessInfo("pass_journey_status", paxJourney.orderStatus)
                            it.putBusinessInfo("pass_journey_guid", paxJourney.passengerJourneyGuid)
                            it.putBusinessInfo("driv_journey_guid", driverOrderId)
                            HiUBT.getInstance().track(it)
                        }
                        showMoreDialog()
                    }
                    R.id.llAmount, R.id.rlMenuAmount, R.id.tvTipsSubTitle -> {
                        callBack?.clickAmount()
                    }
                }
            }
        }
    }

    /**
     * Swaps the icon and text color on both remind buttons, with the icon on the left of the card
     * button and on top of the bar button. Listeners stay attached, so a button that looks
     * disabled still sends the reminder when tapped.
     */
    private fun setRemindPassengerEnable(enable: Boolean) {
        val drawable = if (enable) R.drawable.hitch_ic_remind else R.drawable.hitch_ic_remind_disable
        val textColor = if (enable) R.color.hitch_color_333333 else R.color.hitch_color_879099

        tvOperationOneB.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, drawable), null, null, null)
        tvOperationOneB.setTextColor(getColorValue(textColor))

        tvRemind.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, drawable), null, null)
        tvRemind.setTextColor(getColorValue(textColor))
    }

    /**
     * Sets the sheet state, the triangle icon and which menu row is visible. It runs from the
     * triangle, from the collapse posted after bind, and from the sheet callback on settle, where
     * it assigns the state the sheet already has.
     */
    private fun setContentViewStatus(isExpend: Boolean) {
        orderIsExpand = isExpend
        bsBehavior.state = if (isExpend) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED

        if (isExpend) {
            //展开
            ivTriangle.setImageResource(R.drawable.hitch_ic_order_down)
            // Alpha is reset to 1 in both branches, undoing any partial fade left by onSlide.
            llOrderDetail.alpha = 1f
            rlMenu1.makeVisible()
            rlMenu2.makeInvisible()
        } else {
            //收起
            ivTriangle.setImageResource(R.drawable.hitch_ic_order_up)
            llOrderDetail.alpha = 1f
            rlMenu1.makeInvisible()
            rlMenu2.makeVisible()
        }

        // Falls back to empty before the first bind, which shows the safety-center buttons instead
        // of the remind buttons.
        val needPushMsgType = if (::paxJourney.isInitialized) paxJourney.needPushMsgType else ""
        // A non-empty needPushMsgType replaces the safety-center buttons with the remind buttons
        // in both menu rows.
        if (needPushMsgType.isNullOrEmpty()) {
            flOperationOneB.makeGone()
            flOperationThree.makeVisible()
            tvRemind.makeGone()
            tvSafeCenter.makeVisible()
        } else {
            flOperationOneB.makeVisible()
            flOperationThree.makeGone()
            tvRemind.makeVisible()
            tvSafeCenter.makeGone()

            // Every call made while the remind buttons show logs an exposure, so each expand and
            // collapse logs it again.
            if (::paxJourney.isInitialized) {
                DetailDriverUbt.Expose.REMIND_PASSENGER_CONFIRM_ARRIVED.let { expose ->
                    expose.putBusinessInfo("pass_journey_status", paxJourney.orderStatus)
                    expose.putBusinessInfo("pass_journey_guid", paxJourney.passengerJourneyGuid)
                    expose.putBusinessInfo("driv_journey_guid", driverOrderDetail?.driverJourneyGuid ?: "")
                    HiUBT.getInstance().track(expose)
                }
            }

            if (::paxJourney.isInitialized) {
                // Custom button text is applied only when non-empty; otherwise the buttons keep
                // their existing text.
                paxJourney.remindButtonText?.let {
                    if (it.isNotEmpty()) it else null
                }?.let {
                    tvOperationOneB.text = it
                    tvRemind.text = it
                }

                // planStartTime is parsed as epoch milliseconds, defaulting to 0 if it cannot be
                // parsed, and canRemindStartTime is in minutes; a plan start T with 10 minutes
                // gives an enable time of T + 600000 ms.
                val planStartTime = paxJourney.planStartTime.toLongOrDefault(0L)
                val canRemindStartTime = (paxJourney.canRemindStartTime ?: 0) * 60 * 1000L
                val diffTime = planStartTime + canRemindStartTime - System.currentTimeMillis()
                // Before that moment the buttons look disabled, and a single pending enable is
                // rescheduled for the remaining time; at or after it they are enabled at once.
                if (diffTime > 0) {
                    setRemindPassengerEnable(false)
                    mHandler.removeCallbacks(remindEnableRunnable)
                    mHandler.postDelayed(remindEnableRunnable, diffTime)
                } else {
                    setRemindPassengerEnable(true)
                }
            }
        }
    }

    /**
     * Server-provided title segments take priority; the status fallback runs only when mainTitle
     * is null or empty, and statuses other than 40 and 50 leave the title text unchanged.
     */
    private fun setTitle(paxJourneyInfo: DriverPaxJourney) {
        paxJourneyInfo.detailTitle?.mainTitle?.takeIf { e -> e.isNotEmpty() }?.let {
            tvTipsTitle?.text = RichText.buildRichText(
                it.map { it2 ->
                    RichText.Content(
                        it2.text,
                        it2.color,
                        DeviceUtil.dpToPx(context, 16f),
                        textStyle = 1
                    )
                })
        } ?: kotlin.run {
            // Agent orders (agentType 1) get their own wording for status 40.
            if (paxJourneyInfo.orderStatus == 40) {
                tvTipsTitle?.text =
                    if (paxJourneyInfo.agentType == 1) getStringRes(R.string.hitch_driver_top_tips_40_agent_order) else getStringRes(
                        R.string.hitch_driver_top_tips_40
                    )
            } else if (paxJourneyInfo.orderStatus == 50) {
                tvTipsTitle?.text = getStringRes(R.string.hitch_driver_top_tips_50_arrive)
            }
        }
        // The subtitle follows the same pattern at 12dp; for status 40 and 50 the fallback shows
        // the auto-complete countdown when autoEndBeforeTime is positive, and otherwise a fixed
        // string for that status.
        paxJourneyInfo.detailTitle?.subTitle?.takeIf { e -> e.isNotEmpty() }?.let {
            tvTipsSubTitle?.text = RichText.buildRichText(
                it.map { e ->
                    RichText.Content(e.text, e.color, DeviceUtil.dpToPx(context, 12f))
                })
        } ?: kotlin.run {
            when (paxJourneyInfo.orderStatus) {
                40 -> {
                    tvTipsSubTitle?.text =
                        if (paxJourneyInfo.autoEndBeforeTime > 0) getDriver40AutoText(
                            context,
                            paxJourneyInfo.autoEndBeforeTime
                        ) else getStringRes(
                            R.string.hitch_driver_top_tips_40_sub_title
                        )
                }
                50 -> {
                    tvTipsSubTitle?.text =
                        if (paxJourneyInfo.autoEndBeforeTime > 0) getDriver40AutoText(
                            context,
                            paxJourneyInfo.autoEndBeforeTime
                        ) else getStringRes(
                            R.string.hitch_driver_top_tips_50_sub_title
                        )
                }
            }
        }
    }

    /**
     * Builds a three-part 12dp sentence in which the middle duration part has its own color.
     * autoEndBeforeTime is in minutes: 45 gives 45分钟, 120 gives 2小时 with no minutes part, and 90
     * gives 1小时30分钟.
     */
    private fun getDriver40AutoText(context: Context, autoEndBeforeTime: Int): Spanny {
        val time = if (autoEndBeforeTime < 60) {
            "${autoEndBeforeTime}分钟"
        } else {
            val res = autoEndBeforeTime % 60
            if (res == 0) "${autoEndBeforeTime / 60}小时"
            else "${autoEndBeforeTime / 60}小时${res}分钟"
        }
        return Spanny().apply {
            append(
                "订单将在", AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999))
            )
            append(
                time, AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
            )
            append(
                "后自动完成，完成后车费将转入你的余额",
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999))
            )
        }
    }

    /**
     * Uses driverFarePrice when it is positive, otherwise the pooled (poolStatus 4) or regular pro
     * fare, then adds totalBounty. For example, driverFarePrice 0, driverProFarePrice 50 and a
     * bounty of 5 give 55 before formatting. A null priceInfo or driverFarePrice yields an empty
     * string, even when a bounty exists.
     */
    private fun getDriverAmount(paxJourney: DriverPaxJourney): String {
        val price = paxJourney.priceInfo
        val totalPrice = if (paxJourney.poolStatus == 4) price?.driverFarePrice?.let {
            if (it > 0) price.driverFarePrice else price.driverProPoolFarePrice
        } else price?.driverFarePrice?.let {
            if (it > 0) price.driverFarePrice else price.driverProFarePrice
        }
        return totalPrice?.plus(price?.totalBounty ?: 0)?.formatMoney() ?: ""
    }

    /**
     * Public so the host can open it; it reads paxJourney, so it needs a prior bind and a context
     * that can be cast to AppCompatActivity.
     */
    fun showMoreDialog() {
        val startCityCode = paxJourney.startPosition?.cityCode
        val endCityCode = paxJourney.endPosition?.cityCode

        // sameCity compares the two city codes with null-safe equality.
        val dialog = HitchMoreOperationDialog.newInstance(
                2,
                orderState,
                sameCity = startCityCode == endCityCode,
                endAddress = paxJourney.endPosition,
                paxJourney = paxJourney,
                driverOrderId = driverOrderId,
                driverOrderDetail = driverOrderDetail,
        )
        dialog.callBack = object : HitchMoreOperationDialog.HitchPassengerOrderCallBack {
            override fun customerService() {
                callBack?.customerService()
            }

            override fun cancelOrder() {
                callBack?.cancelOrder()
            }

            override fun modifyPhone() {
                HitchDetailModifyPhoneDialog
                        .newInstance(2, paxJourney.orderStatus)
                        .show((context as AppCompatActivity).supportFragmentManager)
            }

            // Clears the nearby-order dot only if it is currently shown, then opens matching with
            // this trip's addresses, passing 5 for same-city and 6 otherwise; a null planStartTime
            // becomes an empty string.
            override fun nearbyOrder(inSameCity: Boolean) {
                if (vOperationFourRed.isShown) {
                    HitchSp.getDriverPreferences().setNearbyOrderRedDotRead(true)

                    vOperationFourRed.setVisibleOrGone(false)
                }
                HitchMatchDriverActivity.startWithAddresses(
                    context,
                    paxJourney.startPosition,
                    paxJourney.endPosition,
                    if (inSameCity) 5 else 6,
                    paxJourney.planStartTime ?: ""
                )
            }

            override fun safeCenter() {
                callBack?.clickSafeCenter()
            }

            override fun passengerComplain(
                complain: ComplainStatus?,
                complainVersionNew: Boolean,
                complainType: Int,
                paxJourneyId: String
            ) {
                // A null complaint status counts as 0; the new complaint flow is used when the
                // dialog reports the new version and the status is not 5, and every other case
                // takes the older complaint callback.
                if (complainVersionNew && (complain?.status ?: 0) != 5) {
                    callBack?.driverComplainNew(complain, complainType, paxJourneyId)
                } else {
                    callBack?.driverComplain()
                }
            }

            override fun certOrder() {
                // The trip's own insurance URL is preferred; a null or empty one falls back to the
                // built H5 URL.
                val insuranceUrl = paxJourney.insuranceUrl
                if (!insuranceUrl.isNullOrEmpty()) {
                    HitchWebStarter.startUrl(context, insuranceUrl)
                } else {
                    HitchWebStarter.startUrl(context, HitchH5Config.buildInsuranceUrl(2, "orderaction"))
                }
            }
        }

        dialog.show((context as AppCompatActivity).supportFragmentManager)
        // Tracking params are set only after show has been called, not before.
        dialog.setExtraParams(ubtParams)
    }

    /**
     * Runs inside a coroutine from the context's CoroutineSupport, or from a new one when none is
     * registered. Branches are checked in order: the voice-call entry (AB flag on, journeyType 1,
     * not an agent order), then expired orders, then the agent or normal phone call.
     */
    fun call() {
        (HitchCoroutineSupportManager.getCoroutineSupport(context) ?: CoroutineSupport()).launch {
            when {
                HitchABTestManager.checkAbTestResult("voice.call.entrance") && paxJourney.journeyType == 1 && paxJourney.agentType == 0 -> {
                    // A non-zero intervalTime shows the time-out warning instead of the call
                    // dialog.
                    if (paxJourney.intervalTime != 0) {
                        callBack?.orderOutTimeWarnDialog()
                    } else {
                        HitchCallDialog.newInstance(
                            ImCallUserInfo().apply {
                                orderGuid = paxJourney.passengerJourneyGuid
                                fromUserType = 2
                                toUserId = paxJourney.passengerId
                                toNickname = paxJourney.name
                                toAvatarUrl = paxJourney.avatar
                                toAvatarIndex = paxJourney.avatarIndex
                                // The caller side is filled from getChatUserInfo for user type 2,
                                // the same value set as fromUserType.
                                val u = HitchImManager.getChatUserInfo(context, 2)
                                fromAvatarIndex = u.avatarIndex
                                fromNickname = u.nickname
                                fromAvatarUrl = u.avatar
                            },
                            hasVoiceCallAble = paxJourney.hasSupportVoiceCall,
                            mobileTitle = phoneCallSubtitle,
                            voiceCallTitle = paxJourney.voiceCallSubtitle
                        ).apply {
                            setOnAlreadyCalled { }
                        }.show((context as AppCompatActivity).supportFragmentManager)
                    }
                }
                // Expired orders go to the customer-service contact instead of a call.
                paxJourney.orderIsExpired -> {
                    callBack?.contactServiceDetail()
                } else -> {
                    // Agent orders open the agent call dialog and log its page before notifying
                    // callBack; ordinary orders leave the whole call to callBack.
                    if(paxJourney.agentType == 1){
                        HitchAgentOrderCallDialog.newInstance(paxJourney)
                            .show((context as AppCompatActivity).supportFragmentManager)
                        HitchUbt.trackPageHash(
                            HitchPageUbtLogValues.PAGE_DRIV_FOR_OTHERS_CALL_FLOAT, mapOf(
                                "order_status" to paxJourney.orderStatus.toString(),
                                "pax_journey_guid" to paxJourney.passengerGuid
                            )
                        )
                        callBack?.callPassengerUbt()
                    }else{
                        callBack?.callPassenger()
                    }
                }
            }
        }
    }

    // 底盘评价标简
    private fun initStarCommentBlock() {
        // Stays hidden until the questionnaire callback in setDriverPreFinishData decides which
        // rating block to show.
        frameStarContainer.makeGone()

        llComment.setOnClickListener { gotoEvaluate(0) }

        // Each star's tag holds its star number as text and is parsed with Integer.parseInt; a
        // missing or non-numeric tag throws.
        ivStarOne.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        ivStarTwo.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        ivStarThree.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        ivStarFour.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }
        ivStarFive.setOnClickListener { gotoEvaluate(Integer.parseInt(it.tag.toString())) }

        calculateSpaceVisible()
    }

    /**
     * Forwards only for unrated trips, so taps on an existing rating do nothing; 0 means no star
     * is preselected.
     */
    private fun gotoEvaluate(star: Int) {
        if (paxJourney.comment == null) {
            callBack?.gotoEvaluate(star)
        }
    }

    /**
     * Only switches stars up to rate to the checked image and never resets the others: rate 3
     * checks the first three, and 0 or below checks none.
     */
    private fun setPassengerFinishScore(rate: Int) {
        if (rate >= 1) {
            ivStarOne.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (rate >= 2) {
            ivStarTwo.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (rate >= 3) {
            ivStarThree.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (rate >= 4) {
            ivStarFour.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (rate >= 5) {
            ivStarFive.setImageResource(R.drawable.hitch_icon_star_check)
        }
    }

    /**
     * Drops the pending remind enable and anything else queued on the handler, so none of it runs
     * against the view after detach.
     */
    override fun onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Shows the rules banner only after a successful load; an empty url or empty data hides it at
     * once, and a null mblRules returns without doing anything.
     */
    fun setRulesData(dslUrl: String?, dslData: DslData?) {
        if (dslUrl.isNullOrEmpty() || dslData.isNullOrEmpty()) {
            mblRules?.visibility = View.GONE
            return
        }

        mblRules ?: return
        // Tags the data with this page's id before loading; the key is written into the DslData
        // the caller passed in.
        dslData["ubtPageId"] = "driv_pax_journey_detail"
        mblRules.loadByUrl(dslUrl, dslData, MagicInfo.Builder().build(), object : OnLoadStateListener {
            override fun onLoadFailed(code: Int, msg: String?) {
                mblRules?.visibility = View.GONE
            }

            override fun onLoadSuccess() {
                mblRules?.visibility = View.VISIBLE
            }
        }, null)

    }

}
