/*
 * A driver-side order detail card: it inflates its layout in init, wires every click listener
 * once, and is then filled by the host through setDetailData, which stores the journey and order
 * and redraws the title, pool rows, passenger header, trip content, bottom operation menu and
 * highway fee banner. Most branches turn on the passenger order status (20, 30, 40, 50, 60). The
 * fields paxJourney, driverOrderDetail and orderState are shared with the click handlers and
 * dialogs, so those handlers always act on the data from the latest setDetailData call. Actions go
 * out through callBack, and delayed popups and the remind re-enable share one guideHandler that is
 * cleared on detach.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailAfterFragment
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.state.HitchDriverCarPoolCardUIState

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.CarPoolGuide
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.dialog.HitchDetailModifyPhoneDialog
import com.cytavel.hitch.business.order.details.dialog.HitchMoreOperationDialog
import com.cytavel.hitch.business.order.details.newdriver.ubt.DetailDriverUbt
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.business.widget.HitchOrderDragView
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.formatRate
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.hitchplatform.utils.getFormattedString
import com.cytavel.hitchplatform.utils.getPoolingText
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.bubble.BubbleLinearLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.magicbanner.MagicBannerView
import com.cytavel.vehicle.ui.magicbanner.OnBannerVisibilityStateListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeCallNativeListener
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.richtext.RichText

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

import kotlinx.coroutines.launch

class HitchDriverOrderDetailView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Stays null until setDetailData runs. It supplies the driver journey guid, peerStatus,
     * departureStatus and the free-order switches that the title, menu and tracking code read.
     */
    internal var driverOrderDetail: DriverOrderDetail? = null
    /**
     * The passenger journey being shown. setDetailData and setContentDetailView both assign it,
     * and click handlers read it when the click happens, not when the listener was set.
     */
    var paxJourney: DriverPaxJourney? = null
    /**
     * Written only by setDiverOrderTitle. After layout, setDetailData reads it to expand the panel
     * for 20 or 60, and the more and modify-phone dialogs receive it.
     */
    var orderState: Int = 0
    /**
     * Shared by onClick for every button routed through this view. flOperationTwoB keeps its own
     * instance.
     */
    private val doubleTap = DoubleTapCheck()

    /**
     * The recommended order from showSelectedPax. The bubble's click and close handlers read its
     * journeyId for tracking, falling back to an empty string.
     */
    var selectedPaxOrder: MatchDriverInfo? = null
    /**
     * Every forwarded action uses ?. on this field, so clicks do nothing on the host side until it
     * is set.
     */
    var callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack? = null
    /**
     * Set from passengerJourneyGuid in setHeaderDetailView. showPoolTips uses it as the prefix of
     * its per-order preference key.
     */
    var passengerGuid = ""
    private var driverOrderId = ""
    /**
     * Passed as the phone subtitle to HitchCallDialog. setDetailData turns a null argument into an
     * empty string.
     */
    private var phoneCallSubTitle = ""
    /**
     * Starts true (expanded). The triangle button flips it, and setContentViewStatus is the only
     * method that writes it.
     */
    private var orderIsExpand = true
    /**
     * Limits the insurance tip popup to the first qualifying setDetailData call made on this view
     * instance.
     */
    private var insuranceTipShowed = false
    var navigationGuide: PopupWindow? = null
    /**
     * True from the moment the first-time navigation guide is scheduled until the 5 s dismissal,
     * or until detach.
     */
    var navigationGuideShow = false
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view. All delayed popups and the remind re-enable go through it, which lets
     * onDetachedFromWindow cancel them in one call.
     */
    private val guideHandler = Handler()
    /**
     * The last banner info loaded into mbvBanner. showWaistBanner compares against it with !=
     * (equals) to skip reloading the same banner.
     */
    private var magicBannerInfo: MagicBannerInfo? = null
    /**
     * The last highway fee banner info passed in. setHighwayFeeBanner reloads the DSL only when
     * the new value is not equal to this one.
     */
    private var highwayFeeBannerInfo: DriverPaxJourney.BannerInfo? = null
    /**
     * Top colour of the gradient behind the waist banner. It is read only when the banner's
     * visibility changes, and a null or empty value falls back to #ffeaf8ff.
     */
    private var bgColor: String? = null
    var carPoolGuide: CarPoolGuide? = null
    /**
     * Extra tracking values that the host fills. The more dialog receives them through
     * setExtraParams, and the modify-phone click tracks them.
     */
    var ubtParams: HashMap<String, String> = HashMap()
    var arriveDestGuide: PopupWindow? = null

    /**
     * Order statuses, as strings, for which the carpool-again exposure has already been sent. It
     * makes that event fire at most once per status for this view.
     */
    private val hasUploadOrderStatus = HashSet<String>()

    /**
     * Dismissal runnables from showCallPhoneTips. They are kept so that detaching can close tips
     * whose 5 s post is removed along with the handler's other callbacks.
     */
    private val callTipsDismissals = ArrayList<Runnable>()

    /**
     * Lazy, so the same Runnable instance is posted and removed. That lets setOperationMenu cancel
     * a pending re-enable before it schedules a new one.
     */
    private val remindEnableRunnable by lazy {
        Runnable {
            setRemindPassengerEnable(true)
        }
    }

    /**
     * Holds the running wobble so a new one can end it first and stopRedPacketAnimator can stop
     * it.
     */
    private var redPacketAnimatorSet: AnimatorSet? = null

    /**
     * The inflate must come first, because initListener and the lines below look up child views
     * that exist only after the layout is attached to this view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_order_detail_driver, this)

        initListener()

        findViewById<TextView>(R.id.tvAmount).typeface = TypefacesTools.getDefaultTypeface(context)
        // Links rlTop to the drag view, so rlTop is moved or resized together with the dragged
        // panel.
        findViewById<HitchOrderDragView>(R.id.llDrag).linkedView = findViewById<LinearLayout>(R.id.rlTop)
    }

    /**
     * Starts the contact flow for the passenger. The host's missed-call check runs first, then the
     * rest runs inside a coroutine. For an ordinary journey under the voice-call test it opens the
     * call dialog (or an out-of-time warning); otherwise it contacts customer service for expired
     * orders, opens the agent call dialog for agent orders, or asks the host to call the
     * passenger.
     */
    private fun call() {
        callBack?.checkMissCallList()
        // Uses the coroutine support registered for this context and falls back to a fresh
        // CoroutineSupport, so the launch below always happens.
        val coroutineSupport = HitchCoroutineSupportManager.getCoroutineSupport(this.context)
                ?: CoroutineSupport()
        coroutineSupport.launch {
            paxJourney?.let {
                // The in-app call dialog is used only when the voice.call.entrance test passes for
                // journeyType 1 with agentType 0. In that case, a non-zero intervalTime shows the
                // out-of-time warning instead of the dialog.
                if (HitchABTestManager.checkAbTestResult("voice.call.entrance") && it.journeyType == 1 && it.agentType == 0) {
                    if(it.intervalTime != 0){
                        callBack?.orderOutTimeWarnDialog()
                    }else {
                        // The "to" fields describe the passenger from the journey. The "from"
                        // fields come from HitchImManager.getChatUserInfo(context, 2), which is
                        // called once per field.
                        val chatUserInfo = ImCallUserInfo()
                        chatUserInfo.orderGuid = it.passengerJourneyGuid
                        chatUserInfo.fromUserType = 2
                        chatUserInfo.toUserId = it.passengerId
                        chatUserInfo.toNickname = it.name
                        chatUserInfo.toAvatarUrl = it.avatar
                        chatUserInfo.toAvatarIndex = it.avatarIndex
                        chatUserInfo.fromAvatarUrl = HitchImManager.getChatUserInfo(this@HitchDriverOrderDetailView.context, 2).avatar
                        chatUserInfo.fromAvatarIndex = HitchImManager.getChatUserInfo(this@HitchDriverOrderDetailView.context, 2).avatarIndex
                        chatUserInfo.fromNickname = HitchImManager.getChatUserInfo(this@HitchDriverOrderDetailView.context, 2).nickname
                        val dialog = HitchCallDialog.newInstance(chatUserInfo,
                                it.hasSupportVoiceCall,
                                phoneCallSubTitle,
                                it.voiceCallSubtitle)
                        // Runs when the dialog reports that a call was already made, and hands
                        // that case to the host's callPassenger.
                        dialog.onAlreadyCalled = {
                            callBack?.callPassenger()
                        }
                        // The view must be hosted by an AppCompatActivity; otherwise this cast
                        // throws.
                        dialog.show((this@HitchDriverOrderDetailView.context as AppCompatActivity).supportFragmentManager)
                    }
                } else {
                    // Reached when the test fails or the journey is not a plain type-1, agent-0
                    // order. An expired order goes to customer service before agentType is looked
                    // at.
                    if (it.orderIsExpired) {
                        callBack?.contactServiceDetail()
                    } else {
                        if (it.agentType == 1) {
                            // Agent orders open their own call dialog and track the page with
                            // order status and journey guid, then notify the host through
                            // callPassengerUbt.
                            val callDialog = HitchAgentOrderCallDialog.newInstance(it)
                            callDialog.show((this@HitchDriverOrderDetailView.context as AppCompatActivity).supportFragmentManager)
                            HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_FOR_OTHERS_CALL_FLOAT, hashMapOf(
                                    "order_status" to it.orderStatus.toString(),
                                    "pax_journey_guid" to it.passengerJourneyGuid
                            ))
                            callBack?.callPassengerUbt()
                        } else {
                            callBack?.callPassenger()
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns text with <...> markers into grey and blue 12sp spans. Both brackets become # and the
     * text is split on #, so even indexes are plain text (grey) and odd indexes are the marked
     * parts (blue). Example: "a<b>c" becomes "a#b#c", then ["a","b","c"], giving a grey, b blue, c
     * grey. Text without markers is one grey segment.
     */
    private fun getCancelBlameTipsSpanny(context: Context, cancelBlameTips: String): Spanny {
        val spanny = Spanny()
        val result = cancelBlameTips.replace("<", "#").replace(">", "#")
        val split = result.split("#")
        if (split.isEmpty()) {
            return spanny
        }
        split.forEachIndexed { index, s ->
            if (index % 2 == 0) {
                spanny.append(s, AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999)))
            } else {
                spanny.append(s, AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1)))
            }
        }
        return spanny
    }

    /**
     * Builds the 18sp status-30 title: a dark prefix, which adds a prepaid line when hasPostPay is
     * not 1, then the deadline in blue, then a dark suffix. The deadline is the relative-day word
     * from getFormatOrderDateDriver30 followed by HH:mm in the default time zone. For a deadline
     * later today the prefix is empty, so only the time shows.
     */
    private fun getDriver30Text(noLateTime: Long, hasPostPay: Int, context: Context): Spanny {
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
        val spanny = Spanny()
        if (hasPostPay == 1) {
            spanny.append("请在", AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)))
        } else {
            spanny.append("乘客已预支付\n请在", AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)))
        }
        spanny.append(getFormatOrderDateDriver30(noLateTime) + simpleDateFormat.format(noLateTime), AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1)))
        spanny.append("前到达起点", AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)))
        return spanny
    }

    /**
     * Formats autoEndBeforeTime, in minutes, as hours and minutes. Examples: 45 gives "45分钟", 120
     * gives "2小时", and 90 gives 90/60 = 1 and 90%60 = 30, so "1小时30分钟". The formatted time sits in
     * blue between two grey 12sp parts.
     */
    private fun getDriver40AutoText(context: Context, autoEndBeforeTime: Int): Spanny {
        val autoTime = if (autoEndBeforeTime < 60) {
            "${autoEndBeforeTime}分钟"
        } else {
            val remainTime = autoEndBeforeTime % 60
            if (remainTime == 0) {
                "${autoEndBeforeTime / 60}小时"
            } else {
                "${autoEndBeforeTime / 60}小时${remainTime}分钟"
            }
        }
        val spanny = Spanny()
        spanny.append("订单将在", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999)))
        spanny.append(autoTime, AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1)))
        spanny.append("后自动完成，完成后车费将转入你的余额", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999)))
        return spanny
    }

    /**
     * The status-40 title used when no auto-complete time is set: dark lead-in text and the button
     * name in blue, both 18sp.
     */
    private fun getDriver40Text(context: Context): Spanny {
        val spanny = Spanny()
        spanny.append("请提醒乘客点击", AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)))
        spanny.append("「确认上车」", AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1)))
        return spanny
    }

    /**
     * Builds the same minutes-to-hours text and span layout as getDriver40AutoText. It is used for
     * the status-50 subtitle.
     */
    private fun getDriver50AutoText(context: Context, autoEndBeforeTime: Int): Spanny {
        val autoTime = if (autoEndBeforeTime < 60) {
            "${autoEndBeforeTime}分钟"
        } else {
            val remainTime = autoEndBeforeTime % 60
            if (remainTime == 0) {
                "${autoEndBeforeTime / 60}小时"
            } else {
                "${autoEndBeforeTime / 60}小时${remainTime}分钟"
            }
        }
        val spanny = Spanny()
        spanny.append("订单将在", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999)))
        spanny.append(autoTime, AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1)))
        spanny.append("后自动完成，完成后车费将转入你的余额", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999)))
        return spanny
    }

    /**
     * The status-50 title: a grey word followed by the destination's short address in dark text,
     * both 18sp.
     */
    private fun getDriver50Text(context: Context, shortAddr: String): Spanny {
        val spanny = Spanny()
        spanny.append("去", AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_999999)))
        spanny.append(shortAddr, AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)))
        return spanny
    }

    /**
     * Formats the date with the year, then asks HitchDateUtils whether it is today, tomorrow or
     * the day after, parsing with the same format. Today gives an empty string, the next two days
     * give a word, and any other day gives the text after 年, i.e. month and day without the year.
     */
    private fun getFormatOrderDateDriver30(timeMills: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
        val date = simpleDateFormat.format(timeMills)
        return when {
            HitchDateUtils.isSameDayAsNow(date, simpleDateFormat) -> ""
            HitchDateUtils.isTomorrowDate(date, simpleDateFormat) -> "明天"
            HitchDateUtils.isDayAfterTomorrowDate(date, simpleDateFormat) -> "后天"
            else -> date.substring(date.indexOf("年") + 1)
        }
    }

    /**
     * Called once from init. Handlers that need order data read the fields when clicked, so later
     * setDetailData calls need no re-wiring.
     */
    private fun initListener() {
        findViewById<FrameLayout>(R.id.flTriangle).setOnClickListener {
            // The triangle flips the panel and, through setContentViewStatus, informs the host and
            // the drag view.
            setContentViewStatus(!orderIsExpand)
        }
        findViewById<TextView>(R.id.tvButton).setOnClickListener {
            runNoQuickClick {
                callBack?.goOrArriveStart()
            }
        }
        findViewById<FrameLayout>(R.id.flOperationTwo).setOnClickListener(this)
        // The remind button adds a 1 s window on top of its own double-tap check. last is updated
        // on every accepted tap, even a rejected one, so steady tapping keeps getting the toast.
        // Example: taps at 0, 800 and 1500 ms: the first reminds, the second shows the toast (800
        // ≤ 1000), and the third also shows it (1500 − 800 = 700).
        findViewById<FrameLayout>(R.id.flOperationTwoB).setOnClickListener(object : View.OnClickListener {
            private var last: Long = 0
            private val doubleTap = DoubleTapCheck()

            override fun onClick(v: View?) {
                if (!doubleTap.isNotDoubleTap()) return
                val now = System.currentTimeMillis()
                if (now - last > 1000) {
                    // The host receives needPushMsgType and a lambda it can call to grey out the
                    // button after a reminder.
                    callBack?.clickRemindPassenger(paxJourney?.needPushMsgType) {
                        setRemindPassengerEnable(false)
                    }
                } else {
                    HMUIToast.toast(context, context.getString(R.string.hitch_operate_too_frequent))
                }
                last = now
            }
        })
        // The ?. lets the layout leave out flOperationTwoC; the same holds for llOperationThree2
        // and flOperationPeer below.
        findViewById<FrameLayout>(R.id.flOperationTwoC)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flOperationFour).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlOperationFive).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flOperationThree).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llOperationThree2)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flOperationOne).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flOperationPeer)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.llAmount).setOnClickListener {
            callBack?.checkExpenses()
        }
        // Dragging fades llOrderDetail. Only the exact end values change state: 0.0 collapses and
        // 1.0 expands, and setContentViewStatus then resets alpha to 1.
        findViewById<HitchOrderDragView>(R.id.llDrag).setListener(object : HitchOrderDragView.OrderDragListener {
            override fun setAlpha(alpha: Double) {
                findViewById<LinearLayout>(R.id.llOrderDetail).alpha = alpha.toFloat()
                when (alpha) {
                    0.0 -> setContentViewStatus(false)
                    1.0 -> setContentViewStatus(true)
                }
            }
        })
        // Hides the recommendation bubble and tracks the close with the recommended journeyId, or
        // an empty string if none is selected.
        findViewById<IconFontTextView>(R.id.ivSelectedClose).setOnClickListener {
            findViewById<BubbleLinearLayout>(R.id.selectedPax).gone()
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_DETAIL_RECOMMEND_CARPOOL_CLOSE, "recommend_pax_journey_guid" to
                    (selectedPaxOrder?.matchOrder?.journeyId ?: ""))
        }
        // Sends the stored recommendation to the host, which may be null if showSelectedPax was
        // given null.
        findViewById<BubbleLinearLayout>(R.id.selectedPax).setOnClickListener {
            callBack?.receiveSelectedPax(selectedPaxOrder)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_DETAIL_RECOMMEND_CARPOOL_TO_REPLAY, "recommend_pax_journey_guid" to
                    (selectedPaxOrder?.matchOrder?.journeyId ?: ""))
        }
        findViewById<ImageView>(R.id.curMapPos).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llPoolPax).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llSecondPoolPax).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llPoolGuide).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMapNavigation).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivTitleNavigation).setOnClickListener(this)
        // vBackground follows the banner's visibility, and while the banner is visible it gets a
        // rounded top-to-bottom gradient.
        findViewById<MagicBannerView>(R.id.mbvBanner)?.apply {
            setOnBannerVisibilityStateListener(object : OnBannerVisibilityStateListener {
                override fun onVisibilityStateChange(visibility: Int) {
                    this@HitchDriverOrderDetailView.findViewById<View>(R.id.vBackground)?.visibility = visibility
                    this@HitchDriverOrderDetailView.findViewById<View>(R.id.vBackground)?.let {
                        // The gradient runs from bgColor (or #ffeaf8ff when it is null or empty)
                        // down to #F0F2F5 twice, so the lower part is flat grey.
                        val drawable = if (visibility == View.VISIBLE) {
                            GradientDrawable().apply {
                                gradientType = GradientDrawable.LINEAR_GRADIENT
                                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                                colors = intArrayOf(
                                        this@HitchDriverOrderDetailView.bgColor.takeIf { it?.isNotEmpty() == true }?.parseColor()
                                                ?: "#ffeaf8ff".parseColor(),
                                        "#F0F2F5".parseColor(),
                                        "#F0F2F5".parseColor()
                                )
                                this@HitchDriverOrderDetailView.context?.let { context ->
                                    val radius = DeviceUtil.dip2pxFloat(context, 12f)
                                    // cornerRadii takes x/y pairs for top-left, top-right,
                                    // bottom-right and bottom-left. Only the first two corners get
                                    // the 12dp radius, so the bottom stays square.
                                    cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
                                }
                            }
                        } else null
                        // A hidden banner clears the background rather than leaving the last
                        // gradient.
                        it.background = drawable
                    }
                }
            })
            // Only a non-empty clickBanner string is tracked with the current order status. The
            // value "6" also asks the host to handle the broken-promise action for this journey.
            setOnBannerCubeCallNativeListener(object : OnBannerCubeCallNativeListener {
                override fun onCallNative(params: Map<String, Any>, position: Int) {
                    val clickBanner = params["clickBanner"] as? String
                    if (clickBanner != null && clickBanner.isNotEmpty()) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_WARN, "warnType" to clickBanner, "pax_journey_status" to (paxJourney?.orderStatus?.toString()
                                ?: ""), "pageVersion" to "1")
                        if (clickBanner == "6") {
                            callBack?.clickBreakPromise(paxJourney?.passengerJourneyGuid)
                        }
                    }
                }
            })
        }
        // The bubble pops up only when paxBargainPriceBubbleText is non-empty, but the click is
        // tracked either way.
        findViewById<TextView>(R.id.tvPaxBargainPrice)?.setOnClickListener {
            paxJourney?.paxBargainPriceBubbleText?.takeIf { it.isNotEmpty() }?.let { bubbleText ->
                context?.let { context ->
                    findViewById<TextView>(R.id.tvPaxBargainPrice)?.let { view ->
                        HitchPopupWindow.showPaxBargainPriceWindow(context, view, bubbleText)
                    }
                }
            }
            val click = HitchClickUbtLogValues.CLICK_HITCH_DRI_BARGAIN_LABEL
            HitchUbt.trackClick(click,
                    "labelName" to (paxJourney?.paxBargainPriceLabel ?: ""),
                    "pax_journey_guid" to (paxJourney?.passengerJourneyGuid ?: ""),
                    "order_status" to (paxJourney?.orderStatus?.toString() ?: ""))
        }
    }

    /**
     * Fills the trip body from the journey. It clears the two distance labels, then sets date,
     * addresses, amount, tips, seat count, pooling state, the bargain label and requirement lines.
     * The pool list only decides which pooling text to show when poolStatus is 2.
     */
    private fun setContentDetailView(paxJourney: DriverPaxJourney, poolPaxJourney: ArrayList<DriverPaxJourney>) {
        findViewById<TextView>(R.id.tvStartDistance).text = ""
        findViewById<TextView>(R.id.tvEndDistance).text = ""

        this.paxJourney = paxJourney

        findViewById<TextView>(R.id.tvDate).text = HitchDateUtils.formatDateTimeWithRelativeDay(paxJourney.planStartTime.toLong()) //订单日期
        // A journey counts as cross-city when the city codes differ. If both codes are null they
        // compare equal, so the journey is treated as same-city.
        val isCrossCityOrder = paxJourney.startPosition?.cityCode != paxJourney.endPosition?.cityCode//订单是否是跨城
        findViewById<TextView>(R.id.tvStartAddress).setCityAddress(isCrossCityOrder, paxJourney.startPosition?.cityName,
                paxJourney.startPosition?.shortAddr)
        findViewById<TextView>(R.id.tvEndAddress).setCityAddress(isCrossCityOrder, paxJourney.endPosition?.cityName,
                paxJourney.endPosition?.shortAddr)
        // The amount is driverProFarePrice plus totalBounty (0 when missing). Example: 3000 and
        // 500 give 3500 before formatMoney. Without priceInfo the result is null and the label
        // text is set to null.
        val totalAmount = paxJourney.priceInfo?.let {
            it.driverProFarePrice + (paxJourney.priceInfo?.totalBounty ?: 0)
        }//订单总金额
        findViewById<TextView>(R.id.tvAmount).text = totalAmount?.formatMoney()
        if (!TextUtils.isEmpty(paxJourney.deputyText)) {
            findViewById<TextView?>(R.id.tipsText)?.text = paxJourney.deputyText
            findViewById<TextView?>(R.id.tipsText)?.visible()
        } else {
            findViewById<TextView?>(R.id.tipsText)?.gone()
        }

        // Counts of 0 or less leave the previous text in place, not a cleared label.
        if (paxJourney.passengerCount > 0) {//乘车人数
            findViewById<TextView>(R.id.tvPeopleCount).text = getContext().getString(R.string.hitch_driver_count_new, paxJourney.passengerCount)
        }

        // For poolStatus 2, a non-empty pool list shows the "pooling now" string and an empty one
        // shows the other pooling text. Every other status maps through getPoolingText.
        findViewById<TextView>(R.id.tvPoolingStatus).text = if (paxJourney.poolStatus == 2) {
            if (poolPaxJourney.isNotEmpty()) {
                getContext().getString(R.string.hitch_pooling_now)
            } else {
                getContext().getString(R.string.hitch_pooling_text)
            }
        } else {
            getPoolingText(context, paxJourney.poolStatus)
        }

        // A non-empty label is shown and its exposure tracked on each call. Otherwise both the
        // divider and the label are hidden.
        paxJourney.paxBargainPriceLabel?.takeIf { it.isNotEmpty() }?.let {
            findViewById<View>(R.id.vPaxBargainPrice)?.visible()
            findViewById<TextView>(R.id.tvPaxBargainPrice)?.visible()
            findViewById<TextView>(R.id.tvPaxBargainPrice)?.text = it
            val expose = HitchExposeUbtLogValues.EXPOSE_HITCH_DRI_BARGAIN_LABEL
            HitchUbt.trackExpose(expose,
                    "labelName" to it,
                    "pax_journey_guid" to paxJourney.passengerJourneyGuid,
                    "order_status" to paxJourney.orderStatus.toString())
        } ?: run {
            findViewById<View>(R.id.vPaxBargainPrice)?.gone()
            findViewById<TextView>(R.id.tvPaxBargainPrice)?.gone()
        }

        //需求
        paxJourney.requirements?.takeIf { it.isNotEmpty() }?.let { lists ->
            findViewById<TextView>(R.id.tvMessage).run {
                visible()
                // Each inner list of requirement items becomes one rich-text run, with font sizes
                // converted from dp to px. The message is hidden when the list is null or empty.
                context?.let { ctx ->
                    val subLists = lists.map { items ->
                        items.map { content ->
                            RichText.Content(
                                    content.text,
                                    content.color,
                                    DeviceUtil.dip2px(ctx, content.fontSize))
                        }
                    }
                    // Runs are joined with a full-width semicolon. Example: two requirement groups
                    // A and B give "A；B".
                    text = subLists.map { RichText.buildRichText(it) }.joinTo(SpannableStringBuilder(), "；")
                }
            }
        } ?: run {
            findViewById<TextView>(R.id.tvMessage).gone()
        }
    }

    /**
     * The single place that changes orderIsExpand. It tells the host and the drag view, swaps the
     * arrow icon, and restores llOrderDetail's alpha to 1 so a half-dragged fade does not remain.
     */
    private fun setContentViewStatus(expand: Boolean) {
        orderIsExpand = expand
        callBack?.expandView(expand)
        findViewById<HitchOrderDragView>(R.id.llDrag).setTouchViewExpand(expand)
        if (expand) {
            findViewById<ImageView>(R.id.ivTriangle).setImageResource(R.drawable.hitch_ic_order_down)
        } else {
            findViewById<ImageView>(R.id.ivTriangle).setImageResource(R.drawable.hitch_ic_order_up)
        }
        findViewById<LinearLayout>(R.id.llOrderDetail).alpha = 1f
    }

    /**
     * The main entry point. The fields are stored first because the title, menu and tracking code
     * read driverOrderDetail and paxJourney. Pool rows show for exactly one or two pool journeys,
     * and any other count hides both. The insurance block comes after setOperationMenu because it
     * checks the visibility that method just set.
     */
    fun setDetailData(paxJourney: DriverPaxJourney, detail: DriverOrderDetail?, poolPaxArray: ArrayList<DriverPaxJourney>,
                      driverOrderId: String = "", phoneCallSubTitle: String? = "") {
        this.driverOrderId = driverOrderId
        this.driverOrderDetail = detail
        this.phoneCallSubTitle = phoneCallSubTitle ?: ""
        this.paxJourney = paxJourney
        setDiverOrderTitle(paxJourney.orderStatus, paxJourney)
        // The two rows are filled from index 0 and 1, so this branching keeps the indexing within
        // the list's size.
        if (poolPaxArray.size == 1) {
            findViewById<LinearLayout>(R.id.llPoolPax).visible()
            findViewById<LinearLayout>(R.id.llSecondPoolPax).gone()
            setFirstPoolPaxView(poolPaxArray[0])
        } else if (poolPaxArray.size == 2) {
            findViewById<LinearLayout>(R.id.llPoolPax).visible()
            findViewById<LinearLayout>(R.id.llSecondPoolPax).visible()
            setFirstPoolPaxView(poolPaxArray[0])
            setSecondPoolPaxView(poolPaxArray[1])
        } else {
            findViewById<LinearLayout>(R.id.llPoolPax).gone()
            findViewById<LinearLayout>(R.id.llSecondPoolPax).gone()
        }
        setHeaderDetailView(paxJourney)
        setContentDetailView(paxJourney, poolPaxArray)
        // A journey without highway fee info passes status 0, which keeps the highway fee entry
        // hidden.
        setOperationMenu(paxJourney.orderStatus, paxJourney.replayTime, this.driverOrderDetail?.peerStatus, paxJourney.highwayFeeInfo?.driverCollectHighwayFeeStatus
                ?: 0)
        setHighwayFeeBanner(paxJourney.highwayFeeInfo?.bannerInfo)

        // Posted so llOrderDetail has been measured before its height is passed to the drag view.
        // The expand decision uses the orderState set above: expanded for 20 or 60, collapsed for
        // anything else.
        findViewById<HitchOrderDragView>(R.id.llDrag).post {
            findViewById<HitchOrderDragView>(R.id.llDrag).setTouchView(findViewById<LinearLayout>(R.id.llAnimate), findViewById<LinearLayout>(R.id.llOrderDetail).height)
            setContentViewStatus(orderState == 20 || orderState == 60)
        }
        // Status 50 shows the red packet and gives it a 600 ms rotation wobble (0, −15, 15, −15, 0
        // degrees). If no coroutine support is registered for the context, the icon shows without
        // animating.
        if (paxJourney.orderStatus == 50) {
            findViewById<ImageView>(R.id.shareRedpacketIv).visible()
            HitchCoroutineSupportManager.getCoroutineSupport(context)?.launch {
                val redPacketView = findViewById<ImageView>(R.id.shareRedpacketIv)
                // Ends any earlier wobble before replacing it, so two animators never rotate the
                // same view at once.
                redPacketAnimatorSet?.end()
                redPacketAnimatorSet = AnimatorSet().apply {
                    play(ObjectAnimator.ofFloat(redPacketView, View.ROTATION, 0f, -15f, 15f, -15f, 0f))
                    duration = 600
                    start()
                }
            }
        } else {
            findViewById<ImageView>(R.id.shareRedpacketIv).gone()
        }
        // Status 20 shows navigation on the map with blue call and IM icons. Every other status
        // moves navigation to the title bar and uses the default icons.
        if (paxJourney.orderStatus == 20) {
            findViewById<ImageView>(R.id.ivMapNavigation).visible()
            findViewById<ImageView>(R.id.ivTitleNavigation).gone()
            findViewById<ImageView>(R.id.ivCall).setImageResource(R.drawable.hitch_ic_call_blue)
            findViewById<ImageView>(R.id.imIcon).setImageResource(R.drawable.hitch_im_ic_blue)
        } else {
            findViewById<ImageView>(R.id.ivMapNavigation).gone()
            findViewById<ImageView>(R.id.ivTitleNavigation).visible()
            findViewById<ImageView>(R.id.ivCall).setImageResource(R.drawable.hitch_ic_call)
            findViewById<ImageView>(R.id.imIcon).setImageResource(R.drawable.hitch_im_ic)
        }
        // The insurance label replaces the text only while flOperationThree is visible, and the
        // tip popup needs both the once-per-view flag and the security center check.
        if (findViewById<FrameLayout>(R.id.flOperationThree).visibility == View.VISIBLE) {
            paxJourney.insuranceLabel?.takeIf { it.isNotEmpty() }?.let { insuranceLabel ->
                findViewById<TextView>(R.id.tvOperationThree)?.text = insuranceLabel
                if (!insuranceTipShowed && HitchSecurityCenterManager.shouldShowInsuranceTip(context, paxJourney.insureStatus)) {
                    insuranceTipShowed = true
                    HitchPopupWindow.showDriverInsuranceTipsWindow(context, findViewById(R.id.flOperationThree))
                }
            }
        }
    }

    /**
     * Sets the title, subtitle and main button for a status and records the status in orderState.
     * Server-provided titles win over the built-in status texts. At status 30 it also shows the
     * navigation guide once per installation.
     */
    private fun setDiverOrderTitle(orderStatus: Int, paxJourney: DriverPaxJourney? = null) {
        orderState = orderStatus
        // tempST is Unit when mainTitle is non-empty, because the let runs and returns the
        // assignment's Unit. It is null otherwise, and that null is what sends control to the
        // built-in per-status titles.
        var tempST: Unit? = paxJourney?.detailTitle?.mainTitle?.takeIf { it.isNotEmpty() }?.let {
            // Each server title segment is drawn at 16dp with the flags and trailing 1 as passed
            // here.
            findViewById<TextView?>(R.id.tvTipsTitle)?.text = it.map {
                RichText.Content(
                        it.text,
                        it.color,
                        DeviceUtil.dip2px(context, 16f),
                        false,
                        false,
                        null,
                        1)
            }.let {
                RichText.buildRichText(it)
            }
        }
        if (tempST == null) {
            // Only statuses 20 to 50 have built-in titles; any other status leaves the title text
            // unchanged.
            when (orderStatus) {
                20 -> {
                    setTextViewSingle(findViewById(R.id.tvTipsTitle), false)
                    findViewById<TextView?>(R.id.tvTipsTitle)?.text = getStringRes(R.string.hitch_driver_top_tips_20_title)
                }
                30 -> {
                    setTextViewSingle(findViewById(R.id.tvTipsTitle), false)
                    findViewById<TextView?>(R.id.tvTipsTitle)?.text = getDriver30Text(paxJourney?.noLateTime?.toLong()
                            ?: 0, paxJourney?.hasPostPay
                            ?: 0, context)
                }
                40 -> {
                    setTextViewSingle(findViewById(R.id.tvTipsTitle), false)
                    // With no auto-complete time (0 or less) the spanned remind text is used.
                    // Otherwise a plain string is used, with a separate one for agent orders
                    // (agentType 1).
                    findViewById<TextView?>(R.id.tvTipsTitle)?.text = if ((paxJourney?.autoEndBeforeTime
                                    ?: 0) <= 0) {
                        getDriver40Text(context)
                    } else {
                        getStringRes(if (paxJourney?.agentType == 1) {
                            R.string.hitch_driver_top_tips_40_agent_order
                        } else {
                            R.string.hitch_driver_top_tips_40
                        })
                    }
                }
                50 -> {
                    // The status-50 title contains an address, so it is kept to one line and
                    // ellipsized at the end.
                    setTextViewSingle(findViewById(R.id.tvTipsTitle), true)
                    findViewById<TextView?>(R.id.tvTipsTitle)?.text = getDriver50Text(context, paxJourney?.endPosition?.shortAddr
                            ?: "")
                }
            }
        }

        // The subtitle has three sources. The detailTitle branch yields a non-null value only when
        // subTitle is non-empty, so the ?: fallback runs when detailTitle is null or its subTitle
        // is missing or empty. The fallback then tries cancelBlameTips before the per-status
        // texts.
        paxJourney?.detailTitle?.let { detailTitle ->
            detailTitle.subTitle?.takeIf { it.isNotEmpty() }?.let { contents ->
                findViewById<TextView?>(R.id.tvTipsSubTitle)?.apply {
                    val datas = contents.map {
                        RichText.Content(it.text, it.color,
                                DeviceUtil.dip2px(context, 12f))
                    }
                    val builRichText = RichText.buildRichText(datas)
                    // For an arriving-cancel title, a blue " >" at 14dp is appended after the
                    // server text. If context is null, 40 px is used as the size.
                    if (detailTitle.isArrivingCancel == true) {
                        val orangeTip = " >"
                        val startIndex = builRichText.length
                        builRichText.append(orangeTip)
                        builRichText.setSpan(ForegroundColorSpan(Color.parseColor("#0B82F1")),
                                startIndex,
                                builRichText.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        val subSize = context?.let { DeviceUtil.dip2px(it, 14f) } ?: 40
                        builRichText.setSpan(AbsoluteSizeSpan(subSize), startIndex, builRichText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    text = builRichText
                    // Tapping the subtitle opens jumpUrl, or an empty URL when it is null.
                    setOnClickListener {
                        runNoQuickClick {
                            HitchWebStarter.startUrl(context, detailTitle.jumpUrl ?: "")
                        }
                    }
                }
                // The cancel-rules exposure is sent on every call that draws an arriving-cancel
                // subtitle.
                if (detailTitle.isArrivingCancel == true) {
                    DetailDriverUbt.Expose.HITCH_DRIVER_CANCELRULES
                            .putBusinessInfo("driver_journey_guid", driverOrderDetail?.driverJourneyGuid ?: "")?.let {
                                HiUBT.getInstance().track(it)
                            }
                }
            }
        } ?: (paxJourney?.cancelBlameTips?.takeIf { it.isNotEmpty() }?.let {
            setTextViewSingle(findViewById(R.id.tvTipsSubTitle), false)
            findViewById<TextView?>(R.id.tvTipsSubTitle)?.text = getCancelBlameTipsSpanny(context, it)//责任划分
        } ?: run {
            // The built-in subtitles. At 40 and 50 a positive autoEndBeforeTime shows the
            // multi-line auto-complete notice. Without one, status 40 shows a single-line text
            // with the destination address and status 50 shows a fixed string.
            when (orderStatus) {
                20 -> {
                    setTextViewSingle(findViewById(R.id.tvTipsSubTitle), false)
                    findViewById<TextView?>(R.id.tvTipsSubTitle)?.text = getStringRes(if (paxJourney != null && paxJourney.paxConfirmJourneyOutTime) {
                        R.string.hitch_driver_top_tips_20_sub_title1
                    } else {
                        R.string.hitch_driver_top_tips_20_sub_title2
                    })
                }
                30 -> {
                    setTextViewSingle(findViewById(R.id.tvTipsSubTitle), false)
                    findViewById<TextView?>(R.id.tvTipsSubTitle)?.text = getStringRes(R.string.hitch_driver_top_tips_30)
                }
                40 -> {
                    if ((paxJourney?.autoEndBeforeTime ?: 0) > 0) {
                        findViewById<TextView?>(R.id.tvTipsSubTitle)?.visible()
                        findViewById<TextView?>(R.id.tvTipsSubTitle)?.text = getDriver40AutoText(context, paxJourney?.autoEndBeforeTime
                                ?: 0)
                        setTextViewSingle(findViewById(R.id.tvTipsSubTitle), false)
                    } else {
                        findViewById<TextView?>(R.id.tvTipsSubTitle)?.visible()
                        findViewById<TextView?>(R.id.tvTipsSubTitle)?.text = getFormattedString(R.string.hitch_driver_top_sub_tips_40, paxJourney?.endPosition?.shortAddr
                                ?: "")
                        setTextViewSingle(findViewById(R.id.tvTipsSubTitle), true)
                    }
                }
                50 -> {
                    if ((paxJourney?.autoEndBeforeTime ?: 0) > 0) {
                        findViewById<TextView?>(R.id.tvTipsSubTitle)?.visible()
                        findViewById<TextView?>(R.id.tvTipsSubTitle)?.text = getDriver50AutoText(context, paxJourney?.autoEndBeforeTime
                                ?: 0)
                        setTextViewSingle(findViewById(R.id.tvTipsSubTitle), false)
                    } else {
                        findViewById<TextView?>(R.id.tvTipsSubTitle)?.visible()
                        findViewById<TextView?>(R.id.tvTipsSubTitle)?.text = getStringRes(R.string.hitch_driver_top_tips_50)
                    }
                }
            }
        })
        // Sets the main button per status. At 20 it appears only under the hitch.driver.depart
        // grey flag. At 30 it always appears, reading "go to start" only under that flag with
        // departureStatus 0 and "arrived" otherwise. At 40 and 50 it shows the
        // arrive-at-destination text. Other statuses leave the button as it was.
        when (orderStatus) {
            20 -> if (HitchABTestManager.checkGreyResult("hitch.driver.depart")) {
                findViewById<FrameLayout?>(R.id.flButton)?.visible()
                findViewById<TextView?>(R.id.tvButton)?.text = getStringRes(R.string.hitch_driver_detail_button_driver_go_to_start)
                findViewById<TextView?>(R.id.tvButton)?.setBackgroundResource(R.drawable.hitch_order_console_button_bg)
                val expose = HitchExposeUbtLogValues.EXPOSE_DRIVER_GO_START
                // driv_depart_pool is "1" when the driver order holds more than one passenger
                // journey, and "0" otherwise, including when the list is missing.
                HitchUbt.trackExpose(expose,
                        "driv_journey_guid" to (driverOrderDetail?.driverJourneyGuid ?: ""),
                        "pax_journey_status" to (paxJourney?.orderStatus?.toString() ?: ""),
                        "pax_journey_guid" to (driverOrderDetail?.driverJourneyGuid ?: ""),
                        "driv_depart_pool" to (if ((driverOrderDetail?.paxJourneys?.size
                                        ?: 0) > 1) "1" else "0")
                )
            } else {
                findViewById<FrameLayout?>(R.id.flButton)?.gone()
            }
            30 -> {
                findViewById<FrameLayout?>(R.id.flButton)?.visible()
                findViewById<TextView?>(R.id.tvButton)?.setBackgroundResource(R.drawable.hitch_order_console_button_bg)
                findViewById<TextView?>(R.id.tvButton)?.text = if (HitchABTestManager.checkGreyResult("hitch.driver.depart")) {
                    when (driverOrderDetail?.departureStatus) {
                        0 -> getStringRes(R.string.hitch_driver_detail_button_driver_go_to_start)
                        else -> getContext().getString(R.string.hitch_driver_detail_button_arrive)
                    }
                } else {
                    getContext().getString(R.string.hitch_driver_detail_button_arrive)
                }
            }
            40 -> {
                findViewById<FrameLayout?>(R.id.flButton)?.visible()
                findViewById<TextView?>(R.id.tvButton)?.text = getContext().getString(R.string.hitch_driver_detail_button_arrive_dest)
            }
            50 -> {
                findViewById<FrameLayout?>(R.id.flButton)?.visible()
                findViewById<TextView?>(R.id.tvButton)?.text = getContext().getString(R.string.hitch_driver_detail_button_arrive_dest)
            }
        }
        // The preference flag is written before the guide is scheduled, so the guide appears only
        // once per installation. The popup opens after 500 ms and the 5000 ms post closes it, so
        // it stays about 4.5 s. Every other path closes any guide still open.
        if (orderStatus == 30) {
            if (!SPHandle.getInstance(context).getBoolean(KEY_HITCH_NAVIGATION_GUIDE, false)) {
                SPHandle.getInstance(context).putBoolean(KEY_HITCH_NAVIGATION_GUIDE, true)
                navigationGuideShow = true
                guideHandler.postDelayed({
                    navigationGuide = HitchPopupWindow.showNavigationTipsWindow(context, findViewById(R.id.ivTitleNavigation))
                }, 500)
                guideHandler.postDelayed({
                    navigationGuideShow = false
                    navigationGuide?.dismiss()
                }, 5000)
            } else {
                navigationGuide?.dismiss()
            }
        } else {
            navigationGuide?.dismiss()
        }
    }

    /**
     * Stores the journey on the row's tag and fills it. journeyType 2 uses fixed goods-delivery
     * texts (including status 55) with the goods type as the name and a fixed icon. Other types
     * use string resources, the passenger name and the avatar. Unlisted statuses give an empty
     * label.
     */
    private fun setFirstPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        findViewById<LinearLayout>(R.id.llPoolPax).tag = poolPaxJourney
        findViewById<ImageView>(R.id.ivPoolIcon).setImageResource(R.drawable.hitch_driver_pool_exchange)
        if (poolPaxJourney.journeyType == 2) {
            findViewById<TextView>(R.id.tvPoolOrderStatus).text = when (poolPaxJourney.orderStatus) {
                20 -> "待发件人支付"
                30 -> "发件人已支付"
                40 -> "待取件"
                50 -> "正在送件"
                55 -> "待收件"
                60 -> "订单已完成"
                else -> ""
            }
            findViewById<TextView>(R.id.tvPooLPaxName).text = poolPaxJourney.goodsInfo?.goodsTypeName
            findViewById<ImageView>(R.id.ivPoolAvatar).setImageResource(R.drawable.hitch_icon_peer_sfs_small)
        } else {
            findViewById<TextView>(R.id.tvPoolOrderStatus).text = when (poolPaxJourney.orderStatus) {
                20 -> getStringRes(R.string.hitch_wait_pay)
                30 -> getStringRes(R.string.hitch_passenger_has_confirm)
                40 -> getStringRes(R.string.hitch_wait_passenger_goon)
                50 -> getStringRes(R.string.hitch_order_progress)
                60 -> getStringRes(R.string.hitch_order_finish)
                else -> ""
            }
            findViewById<TextView>(R.id.tvPooLPaxName).text = poolPaxJourney.name
            val imgAvatar = findViewById<ImageView>(R.id.ivPoolAvatar)
            imgAvatar.loadAvatar(poolPaxJourney.avatar, poolPaxJourney.avatarIndex)
        }
    }

    /**
     * Changes only the free-order icon and text colour, not whether the entry can be clicked.
     */
    private fun setFreeOrderEnable(isEnable: Boolean) {
        if (isEnable) {
            findViewById<ImageView>(R.id.ivOperationThree2)?.setImageResource(R.drawable.hitch_icon_free_order)
            findViewById<TextView>(R.id.tvOperationThree2)?.setTextColor(getColorValue(R.color.hitch_color_333333))
        } else {
            findViewById<ImageView>(R.id.ivOperationThree2)?.setImageResource(R.drawable.hitch_icon_free_order_disable)
            findViewById<TextView>(R.id.tvOperationThree2)?.setTextColor(getColorValue(R.color.hitch_color_879099))
        }
    }

    /**
     * 乘客信息
     */
    private fun setHeaderDetailView(paxJourney: DriverPaxJourney) {
        // Also records the guid that showPoolTips uses as its key. The listeners below are set
        // again on every call, replacing the earlier ones, so they capture this paxJourney.
        passengerGuid = paxJourney.passengerJourneyGuid
        findViewById<ImageView>(R.id.ivAvatar).loadAvatar(paxJourney.avatar, paxJourney.avatarIndex)
        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
            UserPageStarter.create(context)
                    .setUserType(1)
                    .setUserId(paxJourney.passengerId)
                    .setOrderGuid(paxJourney.passengerJourneyGuid)
                    .setExtraId(paxJourney.orderStatus)
                    .setUserGuid(paxJourney.passengerGuid)
                    .setSourceType(1)
                    .setChannelType(paxJourney.journeyType)
                    .openViewDetails()
        }
        findViewById<TextView>(R.id.tvName).text = paxJourney.name
        // A passenger with orders shows the count and rating. A first-time passenger shows the
        // first-order text, and the rating and its dot are hidden.
        if (paxJourney.orderTimes > 0) {
            findViewById<TextView>(R.id.tvOrderTimes).text = getFormattedString(R.string.hitch_dialog_match_order_times, paxJourney.orderTimes)
            findViewById<View>(R.id.ratingPoint).visible()
            findViewById<TextView>(R.id.tvRating).visible()
            findViewById<TextView>(R.id.tvRating).text = getFormattedString(R.string.hitch_driver_pre_order_score, paxJourney.rating.formatRate())
        } else {
            findViewById<TextView>(R.id.tvOrderTimes).text = getStringRes(R.string.hitch_driver_order_first_order_times)
            findViewById<View>(R.id.ratingPoint).gone()
            findViewById<TextView>(R.id.tvRating).gone()
        }
        // Comfort orders (comfortType 1) show the extra fee, which is 0 when priceInfo is missing.
        if (paxJourney.comfortType == 1/*舒适拼*/) {
            findViewById<TextView>(R.id.tvCarpoolComfortExtraPrice).visible()
            val comfortExtraFee = paxJourney.priceInfo?.comfortExtraFee ?: 0
            findViewById<TextView>(R.id.tvCarpoolComfortExtraPrice).text = context.getString(R.string.hitch_carpool_comfort_order_desc, comfortExtraFee.formatMoney())
        } else {
            findViewById<TextView>(R.id.tvCarpoolComfortExtraPrice).gone()
        }

        findViewById<ImageView>(R.id.ivCall).setOnClickListener {
            call()
        }
        // Seeds the IM red dot from the unread count stored for this passenger. Later updates come
        // through resetRedDot.
        resetRedDot(HitchImManager.getUnreadCount(paxJourney.passengerId))
        findViewById<ConstraintLayout>(R.id.ivIM).setOnClickListener {
            runNoQuickClick {
                callBack?.driverIM()
            }
        }
    }

    /**
     * Reloads only when the info differs by equals, so repeated setDetailData calls with the same
     * banner do not reload it, and null followed by null does nothing. Visibility follows the load
     * result: shown on success, hidden on failure.
     */
    private fun setHighwayFeeBanner(bannerInfo: DriverPaxJourney.BannerInfo?) {
        if (bannerInfo != highwayFeeBannerInfo) {
            highwayFeeBannerInfo = bannerInfo

            findViewById<MagicBoxLayout>(R.id.highWayFeeBanner)?.loadByUrl(bannerInfo?.dslUrl, bannerInfo?.dslDetail, highwayFeeBannerMagicInfo, object : OnLoadStateListener {
                override fun onLoadSuccess() {
                    findViewById<MagicBoxLayout>(R.id.highWayFeeBanner)?.visible()
                }

                override fun onLoadFailed(code: Int, msg: String) {
                    findViewById<MagicBoxLayout>(R.id.highWayFeeBanner)?.gone()
                }
            }, null)
        }
    }

    /**
     * Built once, the first time a highway fee banner loads. Its native-call listener receives
     * this view.
     */
    private val highwayFeeBannerMagicInfo by lazy {
        MagicInfo.Builder().setCubeCallNativeListener(HighwayFeeBannerCallNativeListener(this)).build()
    }

    /**
     * Swaps the highway fee icon and text colour between the active and greyed style, leaving the
     * click listener in place.
     */
    private fun setHighwayFeeEnable(isEnable: Boolean) {
        if (isEnable) {
            findViewById<TextView>(R.id.tvOperationTwoC)?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.hitch_ic_highway),
                    null, null, null)
            findViewById<TextView>(R.id.tvOperationTwoC)?.setTextColor(getColorValue(R.color.hitch_color_333333))
        } else {
            findViewById<TextView>(R.id.tvOperationTwoC)?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.hitch_ic_highway_disable), null, null, null)
            findViewById<TextView>(R.id.tvOperationTwoC)?.setTextColor(getColorValue(R.color.hitch_color_879099))
        }
    }

    /**
     * 底部按钮处理
     */
    private fun setOperationMenu(orderStatus: Int, replayTime: String?, peerStatus: Int?, highwayFeeStatus: Int) {
        // isShown also needs every ancestor visible. This check runs before flOperationFour's
        // visibility is changed below, so it sees the state left by the previous call.
        if (findViewById<TextView>(R.id.tvOperationFour).isShown && !HitchSp.driverConfig.isFourRedDotRead()) {
            findViewById<View>(R.id.vOperationFourRed).visible()
        } else {
            findViewById<View>(R.id.vOperationFourRed).invisible()
        }

        // Status 20 shows the nearby-orders (four) and more (five) entries and hides three. Other
        // statuses show more and hide four, and only status 30 switches three on, so at other
        // statuses three stays as previously set.
        if (orderStatus != 20) {
            findViewById<RelativeLayout>(R.id.rlOperationFive).setVisible(true)
            if (orderStatus == 30) {
                findViewById<FrameLayout>(R.id.flOperationThree).setVisible(true)
            }
            findViewById<FrameLayout>(R.id.flOperationFour).setVisible(false)
        } else {
            findViewById<FrameLayout>(R.id.flOperationFour).setVisible(true)
            findViewById<RelativeLayout>(R.id.rlOperationFive).setVisible(true)
            findViewById<FrameLayout>(R.id.flOperationThree).setVisible(false)
        }
        // The remind button replaces the call and highway fee buttons at status 20 when the
        // journey has a needPushMsgType. The button text is replaced only by a non-empty
        // remindButtonText.
        if (orderStatus == 20 && !this.paxJourney?.needPushMsgType.isNullOrEmpty()) {
            findViewById<FrameLayout>(R.id.flOperationTwoB).visible()
            this.paxJourney?.remindButtonText.takeIf { !it.isNullOrEmpty() }?.let {
                findViewById<TextView>(R.id.tvOperationTwoB).text = it
            }
            findViewById<FrameLayout>(R.id.flOperationTwo).gone()
            findViewById<FrameLayout>(R.id.flOperationTwoC).gone()
            DetailDriverUbt.Expose.REMIND_PASSENGER_CONFIRM_JOURNEY.apply {
                putBusinessInfo("pass_journey_status", paxJourney?.orderStatus ?: 0)
                putBusinessInfo("pass_journey_guid", paxJourney?.passengerJourneyGuid ?: "")
                putBusinessInfo("driv_journey_guid", driverOrderDetail?.driverJourneyGuid ?: "")
            }.let {
                HiUBT.getInstance().track(it)
            }
            // The reminder becomes available canRemindStartTime minutes after replayTime, taken as
            // milliseconds. Example: canRemindStartTime 5 with now 120000 ms after replayTime
            // gives 300000 − 120000 = 180000 ms, so the button stays grey for 3 minutes. A
            // replayTime that does not parse becomes 0, which gives a negative delay and enables
            // the button at once.
            val remindEnableTime = replayTime.toLongOrDefault(0L) + (paxJourney?.canRemindStartTime
                    ?: 0).toLong() * 60 * 1000 - System.currentTimeMillis()
            if (remindEnableTime > 0) {
                setRemindPassengerEnable(false)
                // Removes any earlier pending re-enable so only one timer is active.
                guideHandler.removeCallbacks(remindEnableRunnable)
                guideHandler.postDelayed(remindEnableRunnable, remindEnableTime)
            } else {
                setRemindPassengerEnable(true)
            }
        } else if (orderStatus >= 40 && highwayFeeStatus > 0 && paxJourney?.highwayFeeInfo?.showBanner != true) {
            findViewById<FrameLayout>(R.id.flOperationTwoC)?.visible()
            findViewById<FrameLayout>(R.id.flOperationTwo).gone()
            findViewById<FrameLayout>(R.id.flOperationTwoB).gone()
            findViewById<TextView>(R.id.tvOperationTwoC)?.text = when (highwayFeeStatus) {
                2 -> "收款中"
                3 -> "收款成功"
                else -> "收高速费"
            }
            setHighwayFeeEnable(highwayFeeStatus != 4)
            val param = hashMapOf<String, String>()
            param["highwayfeeType"] = highwayFeeStatus.toString()
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HIGHWAY_FEE_ENTRY, param)
        } else {
            findViewById<FrameLayout>(R.id.flOperationTwoB).gone()
            findViewById<FrameLayout>(R.id.flOperationTwoC)?.gone()
            findViewById<FrameLayout>(R.id.flOperationTwo).visible()
        }

        // At status 50, passengers who qualify get the free-order entry in place of three. Its
        // enabled style is set only when freeOrderCitySwitch is true. The icon override below
        // applies when the city and limit switches are both true, or when the city switch is
        // false. With a positive highway fee status that override is the grey icon; otherwise it
        // is the normal icon. A null city switch skips both overrides.
        if (orderStatus == 50) {
            if (paxJourney?.canFreeOrder == true) {
                findViewById<LinearLayout>(R.id.llOperationThree2)?.visible()
                //免单
                if (driverOrderDetail?.freeOrderCitySwitch == true) {
                    setFreeOrderEnable(driverOrderDetail?.freeOrderLimitSwitch == true)
                }
                findViewById<FrameLayout>(R.id.flOperationThree)?.gone()
                if (highwayFeeStatus > 0) {
                    // && binds tighter than ||, so this reads (city && limit) || city == false.
                    if (driverOrderDetail?.freeOrderCitySwitch == true && driverOrderDetail?.freeOrderLimitSwitch == true
                            || driverOrderDetail?.freeOrderCitySwitch == false) {
                        findViewById<ImageView>(R.id.ivOperationThree2)?.setImageResource(R.drawable.hitch_icon_free_order_grey)
                    }
                } else if (driverOrderDetail?.freeOrderCitySwitch == true && driverOrderDetail?.freeOrderLimitSwitch == true
                        || driverOrderDetail?.freeOrderCitySwitch == false) {
                    findViewById<ImageView>(R.id.ivOperationThree2)?.setImageResource(R.drawable.hitch_icon_free_order)
                }

                val param = hashMapOf<String, String>()
                // user_new_id is always sent empty here.
                param["Pax_user_new_id"] = paxJourney?.passengerId ?: ""
                param["user_new_id"] = ""
                param["pass_journey_guid"] = paxJourney?.passengerJourneyGuid ?: ""
                param["driv_journey_guid"] = driverOrderDetail?.driverJourneyGuid ?: ""
                param["pax_journey_status"] = paxJourney?.orderStatus?.toString() ?: ""
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON, param)
            } else {
                findViewById<LinearLayout>(R.id.llOperationThree2)?.gone()
                findViewById<FrameLayout>(R.id.flOperationThree)?.visible()
            }
        }


        // Peer status 1 or 2 swaps the first operation entry for a peer entry and puts the status
        // in its tag. Any other value, including null, restores the first entry and clears the
        // tag.
        when (peerStatus) {
            2 -> {
                findViewById<FrameLayout>(R.id.flOperationPeer)?.setVisible(true)
                findViewById<FrameLayout>(R.id.flOperationOne)?.setVisible(false)
                findViewById<TextView>(R.id.tvOperationPeer)?.text = "有人同行"
                findViewById<TextView>(R.id.tvOperationPeer)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hitch_ic_peer, 0, 0, 0)
                findViewById<FrameLayout>(R.id.flOperationPeer)?.tag = peerStatus
            }
            1 -> {
                findViewById<FrameLayout>(R.id.flOperationPeer)?.setVisible(true)
                findViewById<FrameLayout>(R.id.flOperationOne)?.setVisible(false)
                findViewById<TextView>(R.id.tvOperationPeer)?.text = "无人同行"
                findViewById<TextView>(R.id.tvOperationPeer)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hitch_ic_no_peer, 0, 0, 0)
                findViewById<FrameLayout>(R.id.flOperationPeer)?.tag = peerStatus
            }
            else -> {
                findViewById<FrameLayout>(R.id.flOperationOne)?.setVisible(true)
                findViewById<FrameLayout>(R.id.flOperationPeer)?.setVisible(false)
                findViewById<FrameLayout>(R.id.flOperationPeer)?.tag = null
            }
        }
    }

    /**
     * Only the remind icon and text colour change. Clicks still reach the listener, which applies
     * its own 1 s check.
     */
    private fun setRemindPassengerEnable(isEnable: Boolean) {
        if (isEnable) {
            findViewById<TextView>(R.id.tvOperationTwoB).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,
                    R.drawable.hitch_ic_remind), null, null, null)
            findViewById<TextView>(R.id.tvOperationTwoB).setTextColor(getColorValue(R.color.hitch_color_333333))
        } else {
            findViewById<TextView>(R.id.tvOperationTwoB).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.hitch_ic_remind_disable), null, null, null)
            findViewById<TextView>(R.id.tvOperationTwoB).setTextColor(getColorValue(R.color.hitch_color_879099))
        }
    }

    /**
     * The second pool row, filled with the same rules as setFirstPoolPaxView but using the second
     * row's views.
     */
    private fun setSecondPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        findViewById<LinearLayout>(R.id.llSecondPoolPax).tag = poolPaxJourney
        findViewById<ImageView>(R.id.ivSecondPoolIcon).setImageResource(R.drawable.hitch_driver_pool_exchange)
        if (poolPaxJourney.journeyType == 2) {
            findViewById<TextView>(R.id.tvSecondPoolOrderStatus).text = when (poolPaxJourney.orderStatus) {
                20 -> "待发件人支付"
                30 -> "发件人已支付"
                40 -> "待取件"
                50 -> "正在送件"
                55 -> "待收件"
                60 -> "订单已完成"
                else -> ""
            }
            findViewById<TextView>(R.id.tvSecondPooLPaxName).text = poolPaxJourney.goodsInfo?.goodsTypeName
            findViewById<ImageView>(R.id.ivSecondPoolAvatar).setImageResource(R.drawable.hitch_icon_peer_sfs_small)
        } else {
            findViewById<TextView>(R.id.tvSecondPoolOrderStatus).text = when (poolPaxJourney.orderStatus) {
                20 -> getStringRes(R.string.hitch_wait_pay)
                30 -> getStringRes(R.string.hitch_passenger_has_confirm)
                40 -> getStringRes(R.string.hitch_wait_passenger_goon)
                50 -> getStringRes(R.string.hitch_order_progress)
                60 -> getStringRes(R.string.hitch_order_finish)
                else -> ""
            }
            findViewById<TextView>(R.id.tvSecondPooLPaxName).text = poolPaxJourney.name
            findViewById<ImageView>(R.id.ivSecondPoolAvatar).loadAvatar(poolPaxJourney.avatar, poolPaxJourney.avatarIndex)
        }
    }

    /**
     * End ellipsizing is set only for single-line mode. Switching back to multi-line leaves any
     * earlier ellipsize setting in place.
     */
    private fun setTextViewSingle(tvSubTitle: TextView, single: Boolean) {
        tvSubTitle.apply {
            if (single) {
                ellipsize = TextUtils.TruncateAt.END
            }
            setSingleLine(single)
        }
    }

    internal fun showMoreDialog() {
        // Returns without a dialog when the more entry is hidden. This also covers callers outside
        // this class, because the method is internal.
        if (findViewById<RelativeLayout>(R.id.rlOperationFive).visibility != View.VISIBLE) return
        // sameCity compares the city codes; when both are null they compare equal.
        val dialog = HitchMoreOperationDialog.newInstance(2, orderState,
                sameCity = paxJourney?.startPosition?.cityCode == paxJourney?.endPosition?.cityCode,
                endAddress = paxJourney?.endPosition,
                paxJourney = paxJourney,
                driverOrderId = driverOrderId,
                driverOrderDetail = driverOrderDetail)
        dialog.callBack = object : HitchMoreOperationDialog.HitchPassengerOrderCallBack {
            override fun cancelOrder() {
                callBack?.cancelOrder()
            }

            override fun certOrder() {
                // A non-empty insurance URL from the journey wins; otherwise a built insurance
                // page URL is opened.
                val insuranceUrl = paxJourney?.insuranceUrl
                if (!insuranceUrl.isNullOrEmpty()) {
                    HitchWebStarter.startUrl(context, insuranceUrl)
                } else {
                    HitchWebStarter.startUrl(context, HitchH5Config.buildInsuranceUrl(2, "orderaction"))
                }
            }

            override fun customerService() {
                callBack?.customerService()
            }

            override fun modifyPhone() {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CHANGE_PHONE_NUM, ubtParams)
                val modifyPhoneDialog = HitchDetailModifyPhoneDialog.newInstance(2, orderState)
                modifyPhoneDialog.show((context as AppCompatActivity).supportFragmentManager)
            }

            override fun nearbyOrder(inSameCity: Boolean) {
                // Opening nearby orders marks the red dot as read only if it is currently on
                // screen. It then starts matching from this trip's addresses with type 5 for the
                // same city and 6 otherwise.
                if (findViewById<View>(R.id.vOperationFourRed).isShown) {
                    HitchSp.driverConfig.setFourRedDotRead(true)
                    findViewById<View>(R.id.vOperationFourRed).setVisible(false)
                }
                val type = if (inSameCity) 5 else 6
                HitchMatchDriverActivity.startWithAddresses(context, paxJourney?.startPosition, paxJourney?.endPosition, type,
                        paxJourney?.planStartTime ?: "")
            }

            override fun passengerComplain(complain: ComplainStatus?, complainVersionNew: Boolean, complainType: Int,
                                           paxJourneyId: String) {
                // The new complaint flow is used when it is enabled and the complaint status is
                // not 5. A null complaint counts as status 0 and also takes the new flow.
                if (complainVersionNew && (complain?.status ?: 0) != 5) {
                    callBack?.driverComplainNew(complain, complainType, paxJourneyId)
                } else {
                    callBack?.driverComplain()
                }
            }

            override fun safeCenter() {
                callBack?.clickSafeCenter()
            }
        }
        // setExtraParams is called right after show, on the already-created dialog instance.
        dialog.show((context as AppCompatActivity).supportFragmentManager)
        dialog.setExtraParams(ubtParams)
    }

    /**
     * Sends the carpool-again exposure at most once per order status. A null status becomes the
     * string "null" and is deduplicated like any other value.
     */
    private fun trackCarPoolingAgainExposeEvent(source: String) {
        val orderStatus = paxJourney?.orderStatus.toString()
        if (hasUploadOrderStatus.contains(orderStatus)) return
        hasUploadOrderStatus.add(orderStatus)
        val param = HashMap<String, String>()
        param["pax_journey_guid"] = paxJourney?.passengerJourneyGuid ?: ""
        param["pax_journey_status"] = orderStatus
        param["driv_journey_guid"] = driverOrderDetail?.driverJourneyGuid ?: ""
        param["source_before_reply"] = source
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_CARPOOLING_AGAIN, param)
    }

    fun hideSelectedPax() {
        findViewById<BubbleLinearLayout>(R.id.selectedPax).gone()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops every pending post, including the navigation guide, the remind re-enable, the
        // arrive tip and the 5 s call-tip dismissal. The navigation guide and call tips are
        // dismissed here instead.
        navigationGuideShow = false
        navigationGuide?.dismiss()
        // Each stored dismissal checks isShowing first, so running them does nothing for tips that
        // are already closed.
        callTipsDismissals.forEach { it.run() }
        callTipsDismissals.clear()
        guideHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Updates the IM badge from an unread count; the caller supplies the new count.
     */
    fun resetRedDot(unreadCount: Long) {
        HitchIMRedDotViewSetter.resetRedDot(findViewById(R.id.redDot), unreadCount)
    }

    fun showArriveDestTips(dismissListener: PopupWindow.OnDismissListener? = null) {
        // Only a guide that is already on screen blocks a new one. The popup itself opens 200 ms
        // later, anchored to the main button.
        if (arriveDestGuide != null && arriveDestGuide!!.isShowing) return
        guideHandler.postDelayed({
            arriveDestGuide = HitchPopupWindow.showDriverArriveDestTipsWindow(this.context, findViewById(R.id.flButton), dismissListener)
        }, 200)
    }

    /**
     * Shows the tip at once and closes it after 5 s. The runnable is also stored so detaching
     * closes the tip, and any exception from dismiss is only printed.
     */
    fun showCallPhoneTips(text: String) {
        val phoneTips = HitchPopupWindow.showDriverCallPhoneTipsWindow(this.context, findViewById(R.id.ivCall), text)
        val dismissTips = Runnable {
            try {
                if (phoneTips.isShowing) {
                    phoneTips.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        callTipsDismissals.add(dismissTips)
        guideHandler.postDelayed(dismissTips, 5000L)
    }

    fun showMissCallCount(missCallCount: Int) {
        // The background is reset and compound drawables cleared on every call, so any earlier
        // badge style is removed.
        findViewById<TextView>(R.id.callRedDot).setBackgroundResource(R.drawable.hitch_shape_round_red)
        findViewById<TextView>(R.id.callRedDot).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        // Zero or negative counts hide the badge. Example: 7 shows "7", and 150 shows "99+"
        // because it is not under 100.
        if (missCallCount > 0) {
            findViewById<TextView>(R.id.callRedDot).visibility = View.VISIBLE
            findViewById<TextView>(R.id.callRedDot).text = if (missCallCount < 100) missCallCount.toString() else "99+"
        } else {
            findViewById<TextView>(R.id.callRedDot).visibility = View.GONE
        }
    }

    /**
     * The guide is always stored. The exposure is sent only when showing, and at most once per
     * order status.
     */
    fun showPoolGuide(show: Boolean, guide: CarPoolGuide?, source: String) {
        this.carPoolGuide = guide
        if (show) {
            findViewById<LinearLayout>(R.id.llPoolGuide).visible()
            trackCarPoolingAgainExposeEvent(source)
        } else {
            findViewById<LinearLayout>(R.id.llPoolGuide).gone()
        }
    }

    fun showPoolTips(poolTips: String) {
        // The tip is hidden when the text is empty or when it was closed before for this
        // passengerGuid. Because the key uses passengerGuid, setHeaderDetailView must have run for
        // the key to match the current order.
        if (TextUtils.isEmpty(poolTips)) {
            findViewById<LinearLayout>(R.id.llPoolTips).gone()
            return
        }
        if (HitchSPConfig.getSpHandle(context).getBoolean(passengerGuid + "_key_driver_order_pool_tips")) {
            findViewById<LinearLayout>(R.id.llPoolTips).gone()
            return
        }
        findViewById<TextView>(R.id.tvPoolTips).text = poolTips
        findViewById<LinearLayout>(R.id.llPoolTips).visible()
        // Closing tracks the event, hides the tip and stores the flag, so this order's tip stays
        // hidden afterwards.
        findViewById<IconFontTextView>(R.id.ivPoolTipsClose).setOnClickListener {
            HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_CLOSE_DRIVER_POOL_TIPS, "flagType" to "订单id", "flagValue" to passengerGuid)
            findViewById<LinearLayout>(R.id.llPoolTips).gone()
            HitchSPConfig.getSpHandle(context).putBoolean(passengerGuid + "_key_driver_order_pool_tips", true)
        }
    }

    fun showSelectedPax(matchInfo: MatchDriverInfo?) {
        // The bubble shows even when matchInfo or its matchOrder is null, and in that case its
        // contents are not refreshed.
        findViewById<BubbleLinearLayout>(R.id.selectedPax).visible()
        selectedPaxOrder = matchInfo
        matchInfo?.matchOrder?.let { item ->
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_RECOMMEND_CARPOOL_FLOAT, "recommend_pax_journey_guid" to item.journeyId)
            // journeyType 1 or 3 shows a passenger's avatar and name. Any other type shows the
            // goods icon and goods type name.
            if (item.journeyType == 1 || item.journeyType == 3) {
                findViewById<ImageView>(R.id.ivSelectedAvatar).loadAvatar(item.avatar, item.avatarIndex)
                findViewById<TextView>(R.id.tvSelectedName).text = item.passengerName
                findViewById<TextView>(R.id.tvSelectedType).text = "已选乘客"
            } else {
                findViewById<ImageView>(R.id.ivSelectedAvatar).setImageResource(R.drawable.hitch_icon_peer_sfs_small)
                findViewById<TextView>(R.id.tvSelectedName).text = item.goodsInfo?.goodsTypeName
                findViewById<TextView>(R.id.tvSelectedType).text = "已选物品"
            }
        }
    }

    fun showWaistBanner(magicBannerInfo: MagicBannerInfo, bgColor: String) {
        // A new, unequal banner is loaded and its message types exposed once, joined with a
        // full-width comma. The exposure is skipped when that joined text is empty.
        if (magicBannerInfo != this.magicBannerInfo) {
            this.magicBannerInfo = magicBannerInfo
            findViewById<MagicBannerView>(R.id.mbvBanner)?.loadBanner(magicBannerInfo)
            magicBannerInfo.magicBanners?.map {
                it.msgType
            }?.joinToString(separator = "，")?.takeIf { it.isNotEmpty() }?.let {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_WARN, "warnType" to it,
                        "pax_journey_status" to (paxJourney?.orderStatus?.toString()
                        ?: ""), "pageVersion" to "1")
            }
        }
        // bgColor is stored on every call, but the gradient reads it only on the banner's next
        // visibility change.
        this.bgColor = bgColor
    }

    fun stopRedPacketAnimator() {
        // end() moves the wobble to its final value rather than freezing it mid-rotation.
        redPacketAnimatorSet?.end()
    }

    override fun onClick(v: View) {
        // A double tap returns at once. Otherwise the click runs only if runNoQuickClick lets it
        // through within its 1000 ms window.
        if (!doubleTap.isNotDoubleTap()) return
        runNoQuickClick(1000L) {
            when (v.id) {
                R.id.flOperationTwo -> {//拨打乘客电话
                    call()
                }
                R.id.rlOperationFive -> {
                    showMoreDialog()
                }
                R.id.ivMapNavigation, R.id.ivTitleNavigation -> {//导航
                    callBack?.clickNavigation()
                }
                R.id.curMapPos -> {//地图当前位置
                    callBack?.clickCurMap()
                }
                else -> ViewClickAction(v, this).invoke()
            }
        }
    }

    companion object {
        /**
         * The preference key that records that the navigation guide has been shown.
         */
        const val KEY_HITCH_NAVIGATION_GUIDE = "hitch_navigation_guide"
    }

    /** The new top style (carpool card) of hitJourneyCarPool orders, or the old one. */
    fun showNewTopView(show: Boolean) {
        // Only the visibility changes here; the card's content comes from updateCarpoolDslData.
        findViewById<MagicBoxLayout>(R.id.carpoolCard)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun updateCarpoolDslData(state: HitchDriverCarPoolCardUIState) {
        // Does nothing if the layout has no carpool card. After that, the load result decides
        // visibility, so a failed load hides the card even after showNewTopView(true).
        val card = findViewById<MagicBoxLayout>(R.id.carpoolCard) ?: return
        card.loadByUrl(state.dslUrl, state.dslData, null, object : OnLoadStateListener {
            override fun onLoadSuccess() {
                card.visible()
            }

            override fun onLoadFailed(code: Int, msg: String) {
                card.gone()
            }
        }, null)
    }

    /** Shows the fatigue driving alert fatigueStatusKey names; it stays until hidden by that key. */
    fun showFatigueDrivingAlert(dslUrl: String, dslData: Map<String, Any>, fatigueStatusKey: String?) {
        val alert = findViewById<MagicBoxLayout>(R.id.fatigueDrivingAlert) ?: return
        // The key goes on the tag before loading, so hideFatigueDrivingAlert can tell which alert
        // is on screen.
        alert.tag = fatigueStatusKey
        alert.loadByUrl(dslUrl, dslData, null, object : OnLoadStateListener {
            override fun onLoadSuccess() {
                alert.visible()
            }

            override fun onLoadFailed(code: Int, msg: String) {
                alert.gone()
            }
        }, null)
    }

    fun hideFatigueDrivingAlert(fatigueStatusKey: String?) {
        val alert = findViewById<MagicBoxLayout>(R.id.fatigueDrivingAlert) ?: return
        // A null key hides the alert unconditionally. Otherwise it must match the tag. Example: an
        // alert shown with key "a" stays visible after hide("b") and hides on hide("a").
        if (fatigueStatusKey == null || alert.tag == fatigueStatusKey) alert.gone()
    }

    /** Puts the detail panel back to its start (expanded) position. */
    fun swipeToStart() {
        // Moves only the drag view; orderIsExpand, the arrow icon and the host callback are not
        // updated.
        findViewById<HitchOrderDragView>(R.id.llDrag)?.setTouchViewExpand(true)
    }

    /** Closes the DSL cards the page shows (carpool card, fatigue alert), e.g. when auto-receive stops. */
    fun callBackDslDoClose() {
        findViewById<MagicBoxLayout>(R.id.carpoolCard)?.gone()
        findViewById<MagicBoxLayout>(R.id.fatigueDrivingAlert)?.gone()
    }

    /** The pool guide tells apart goods pooling from passenger pooling. */
    fun setPoolGuideContent(poolGoods: Boolean) {
        // Writes to tvPoolTips, the same text view that showPoolTips fills.
        findViewById<TextView>(R.id.tvPoolTips)?.setText(
            if (poolGoods) R.string.hitch_pool_guide_goods else R.string.hitch_pool_guide_pax
        )
    }

    /** Points the highway fee guide of the hosting page at this card's highway fee banner. */
    fun showHighwayFeeGuide(title: String, subtitle: String) {
        // findFragment throws when the view is not inside a fragment, and runCatching turns that
        // into null. The guide is shown only when the hosting fragment is
        // HitchDriverOrderDetailAfterFragment; otherwise nothing happens.
        val fragment = runCatching { FragmentManager.findFragment<Fragment>(this) }.getOrNull()
        (fragment as? HitchDriverOrderDetailAfterFragment)
            ?.showHighwayFeeGuide(findViewById(R.id.highWayFeeBanner), title, subtitle)
    }
}
