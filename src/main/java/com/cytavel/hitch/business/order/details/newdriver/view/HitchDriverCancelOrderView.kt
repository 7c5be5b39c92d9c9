/*
 * Shows a cancelled order to the driver as a bottom sheet inside a CoordinatorLayout, and passes
 * the sheet's taps on to a HitchDriverOrderCancelCallBack. Callers fill the view with
 * setCancelOrderData for a journey that has a passenger or with setUnMatchCancelOrderData for an
 * unmatched order. They can also add banner and rules content through setBannerData and
 * setRulesData. Both fill methods write the cancel message first and then call setBlameViewState,
 * which reads that message to decide whether the sheet may collapse. The slideDisable flag it sets
 * is shared by the sheet callback, the peek-height layout listener and the rules loader. Delayed
 * sheet-state and peek-height changes run as cancellable jobs on a CoroutineSupport, which is
 * released on detach.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.CancelOrderOperateEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.cancel.config.OrderCancelType
import com.cytavel.hitch.business.order.details.resolveDriverCancelType
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.order.details.view.SecurityCenterView
import com.cytavel.hitch.business.widget.CollapsingLinearLayout
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchDisplayUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.utils.getFormattedString
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.vehicle.ui.magicbanner.MagicBannerView
import com.cytavel.vehicle.ui.magicbanner.OnBannerVisibilityStateListener
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.richtext.RichText
import java.util.regex.Pattern
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HitchDriverCancelOrderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    /**
     * Created lazily on first launch. It is released in onDetachedFromWindow together with the two
     * jobs it runs.
     */
    private val coroutine: CoroutineSupport by lazy {
        CoroutineSupport()
    }
    /**
     * The pending peek-height update. It is cancelled before each new launch, so only the latest
     * measured height is applied.
     */
    private var pickHeightJob: Job? = null
    /**
     * Assigned in init and registered only while the view is attached to a window.
     */
    private lateinit var layoutListener: ViewTreeObserver.OnGlobalLayoutListener
    /**
     * Makes the blame-entry exposure event fire at most once for each view instance, even when
     * setCancelOrderData is called again.
     */
    private var hasExposed = false

    /**
     * Nullable because the layout may have no viewBackground. The banner listener copies the
     * banner's visibility onto it.
     */
    private val mViewBackground: View?

    internal val bsBehavior: BottomSheetBehavior<View>
    /**
     * The list last passed to setOperateView. The shared click listener maps a child's position in
     * layoutOperateContainer back to an entry in this list.
     */
    private var operateList: List<CancelOrderOperateEntity>? = null
    var callback : HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack? = null
    /**
     * Base tracking parameters. They are copied into a new map on every operate click, so the
     * label keys added per click never leak into this map.
     */
    var ubtParams = HashMap<String, String>()
    /**
     * Stays false until the first fill call finishes, so that setBlameViewState applies its layout
     * unconditionally on the first pass.
     */
    private var hasInit = false
    /**
     * True when there is no cancel message. The sheet is then pinned expanded: slide and state
     * callbacks are ignored and the peek height uses the full view height.
     */
    private var slideDisable = false
    /**
     * The pending delayed sheet-state change from setBehaviorState.
     */
    private var stateJob: Job? = null
    /**
     * A single listener shared by every operate item. It is set on each item in setOperateView.
     */
    private var operateClickListener: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_cancel_order2, this)
        mViewBackground = findViewById(R.id.viewBackground)
        // layoutContent must carry a BottomSheetBehavior in the inflated layout, otherwise
        // BottomSheetBehavior.from throws.
        bsBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.layoutContent))
        bsBehavior.setBottomSheetCallback(object  : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset can be NaN during some sheet transitions, so such frames are
                // skipped. While slideDisable is true, the collapsing area and the order-info
                // alpha stay as setBlameViewState left them.
                if (slideOffset.isNaN() || slideDisable) return
                findViewById<CollapsingLinearLayout>(R.id.llCollapsing)
                    .setCollapseOffset(slideOffset)
                // The order info fades in over the first half of the slide. Offset 0 gives -0.5,
                // clamped to 0. Offset 0.3 gives 0.4. Offset 0.5 or more gives 1. Below about
                // 0.167 it is fully transparent.
                findViewById<ConstraintLayout>(R.id.layoutOrderInfo)
                    .alpha = (slideOffset * 3 - 0.5f).coerceIn(0f, 1f)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (slideDisable) return
                // Only the two settled states update the arrow and alpha. Dragging, settling and
                // hidden states leave them as they are.
                when(newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        onExpandStateChanged(true)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        onExpandStateChanged(false)
                    }
                }
            }

        })

        // 根据折叠区域高度更新 peekHeight
        // Added in onAttachedToWindow and removed in onDetachedFromWindow.
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // With slideDisable the collapsed part counts as 0, so the peek height equals the full
            // view height and the collapsed sheet still shows everything.
            val collapsedHeight = if (slideDisable) 0 else findViewById<CollapsingLinearLayout>(R.id.llCollapsing).collapsedHeight
            // Example: a view 1200 px tall with a collapsing area of 400 px gives a peek height of
            // 800 px.
            val peekHeight = height - collapsedHeight
            // Runs on every global layout. The check on the current peekHeight stops repeated
            // launches when nothing changed. A non-positive result, as before the first measure,
            // is ignored.
            if (peekHeight > 0 && peekHeight != bsBehavior.peekHeight) {
                pickHeightJob?.cancel()
                // Applying the height from a launched job moves the change out of the
                // global-layout callback. Cancelling the previous job drops any stale height.
                pickHeightJob = coroutine.launch { pickHeight(peekHeight) }
            }
        }

        initListener()
        operateClickListener = OnClickListener {
            val container = findViewById<LinearLayout>(R.id.layoutOperateContainer)
            // The position works as an index only because setOperateView keeps the container's
            // children in the same order as operateList. A click on a stale view outside the list
            // matches nothing.
            val index = container.indexOfChild(it)
            operateList?.getOrNull(index)?.let {
                val map = HashMap<String, String>()
                map.putAll(ubtParams)
                // Uses the server title first, then the local string resource with its HTML
                // stripped, and otherwise an empty label.
                map["label_name"] = if (it.title.isNotEmpty()) {
                    it.title
                } else if (it.titleLocalRes > 0) {
                    Html.fromHtml(getStringRes(it.titleLocalRes)).toString()
                } else {
                    ""
                }
                // Reported as a 1-based position: the first item gives "1".
                map["label_seq"] = "${index + 1}"
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_CANCEL_ORDER_OPERATION, map)

                // Type 5 entries act only when blameType is 1 or 2. Entries built below without a
                // blameType keep the entity's default and do nothing on click. Any type not listed
                // is ignored after the click is tracked.
                when(it.type) {
                    1 -> {
                        callback?.callPolice()
                    }
                    2 -> {
                        callback?.onlineService()
                    }
                    5 -> {
                        when(it.blameType) {
                            1 -> {
                                // 申诉
                                callback?.doBlame()
                            }
                            2 -> {
                                // 不申诉
                                callback?.cancelBlame()
                            }
                        }
                    }
                    3 -> {
                        callback?.addToBlackList()
                    }
                    4 -> {
                        // Type 4 entries come from the operation-configured icon in
                        // setCancelOrderData, which sets their link.
                        callback?.openH5(it.link)
                    }
                }
            }
        }
    }

    /**
     * Split out so the launched job only performs the assignment. The measuring is done in the
     * layout listener.
     */
    private fun pickHeight(peekHeight: Int) {
        bsBehavior.peekHeight = peekHeight
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow, so the listener does not outlive the
        // window attachment.
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        // The listener is removed and both jobs are cancelled before the coroutine support is
        // released. After that, no delayed peek-height or state change reaches the behavior of a
        // detached view.
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        pickHeightJob?.cancel()
        stateJob?.cancel()
        coroutine.release()
        super.onDetachedFromWindow()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.curMapPos)
            .setOnClickListener {
                callback?.clickCurMap()
            }

        // The security center guide is switched off for this screen. Only the click is forwarded.
        findViewById<SecurityCenterView>(R.id.safeCenter).showGuide(false)
        findViewById<SecurityCenterView>(R.id.safeCenter).setOnClickListener {
            // 司机端取消行程查看安全中心
            callback?.clickSafeCenter()
        }
        findViewById<ImageView>(R.id.ivTriangle).setOnClickListener {
            // Any state other than collapsed, including dragging or settling, is treated as
            // expanded, so the tap collapses the sheet.
            bsBehavior.state = if (bsBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                BottomSheetBehavior.STATE_EXPANDED
            } else {
                BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        findViewById<TextView>(R.id.tvCancelRule).setOnClickListener {
            //  取消规则
            callback?.readCancelRule()
        }

        // Uses a safe call because the banner view may be absent from the layout. In that case no
        // visibility listener is installed.
        findViewById<MagicBannerView>(R.id.magicBanner)?.apply {
            setOnBannerVisibilityStateListener(object : OnBannerVisibilityStateListener {
                override fun onVisibilityStateChange(visibility: Int) {
                    mViewBackground?.let {
                        it.visibility = visibility
                    }
                }
            })
        }
    }

    /**
     * Shared by the sheet callback, setBlameViewState and the rules loader. It snaps the
     * order-info alpha to the end values that onSlide only approaches. The arrow points down when
     * expanded and up when collapsed.
     */
    private fun onExpandStateChanged(isExpandState: Boolean) {
        if (isExpandState) {
            findViewById<ConstraintLayout>(R.id.layoutOrderInfo).alpha = 1f
        } else {
            findViewById<ConstraintLayout>(R.id.layoutOrderInfo).alpha = 0f
        }
        findViewById<ImageView>(R.id.ivTriangle).setImageResource(
            if (isExpandState) {
                R.drawable.hitch_ic_order_down
            } else {
                R.drawable.hitch_ic_order_up
            }
        )
    }

    /**
     * Passing 0 clears the badge. The IM click does this before notifying the callback.
     */
    fun resetRedDot(unreadCount: Long) {
        HitchIMRedDotViewSetter.resetRedDot(findViewById<TextView>(R.id.viewRedDot), unreadCount)
    }

    fun setBannerData(magicBannerInfo: MagicBannerInfo) {
        findViewById<MagicBannerView>(R.id.magicBanner)?.apply {
            loadBanner(magicBannerInfo)
        }
    }

    /**
     * Fills the sheet for a journey that has a passenger. The order of steps matters. The cancel
     * message is written in setBlameMsg before setBlameViewState reads it. The platform-join and
     * star-blame entries are set before the divider check that depends on them. The operate list
     * is built up and rendered last. driverOrderDetail may be null: then the operation-configured
     * entry and the driver journey guid in tracking are left out, and the cancel timeout counts as
     * 0.
     */
    fun setCancelOrderData(detail: DriverPaxJourney, driverOrderDetail: DriverOrderDetail?) {
        makeVisible()
        findViewById<LinearLayout>(R.id.layoutPassengerInfo).makeVisible()

        findViewById<TextView>(R.id.tvDate).text = HitchDateUtils.formatRelativeDateString(detail.planStartTime)
        findViewById<TextView>(R.id.tvPassengerCounts).text = context.getString(
            R.string.hitch_people_count_with_unit, detail.passengerCount.toString()
        )
        findViewById<TextView>(R.id.tvPassengerPoolType).text = context.getString(
            if (detail.poolStatus == 1) R.string.hitch_no_pooling_text else R.string.hitch_pooling_text
        )
        // Both sides null also counts as the same city. Any mismatch, including a single null city
        // code, shows the city names.
        val isCrossCity = detail.startPosition?.cityCode != detail.endPosition?.cityCode
        findViewById<TextView>(R.id.tvStartAddress).setCityAddress(
            isCrossCity,
            detail.startPosition?.cityName, detail.startPosition?.shortAddr
        )
        findViewById<TextView>(R.id.tvEndAddress).setCityAddress(
            isCrossCity,
            detail.endPosition?.cityName, detail.endPosition?.shortAddr
        )
        val cancelType = resolveDriverCancelType(detail)

        findViewById<TextView>(R.id.tvButton).apply {
            // Only cancel types 4 and 15 offer to pay the blame fee from the main button.
            val hasPay =
                when (cancelType) {
                    OrderCancelType.CANCEL_TYPE_4 -> true
                    OrderCancelType.CANCEL_TYPE_15 -> true
                    else -> false
                }
            when {
                // The checks run in order. A registration-failure cancel always shows the
                // check-order action, even when a blame fee exists. The pay action also needs a
                // positive amount. For example, type 4 with an amount of 0 falls through to
                // re-finding an order.
                detail.registerFailCancel == true -> {
                    text = context.getString(R.string.hitch_passenger_check_order)
                    setOnClickListener { callback?.openHitchDriverTab() }
                }
                (detail.priceInfo?.blameAmount ?: 0) > 0 && hasPay -> {
                    val blameAmount = detail.priceInfo?.blameAmount?.formatMoney() ?: ""
                    text = context.getString(R.string.hitch_confirm_to_pay_promise, blameAmount)
                    setOnClickListener { callback?.payBlameFee() }
                }
                else -> {
                    text = getStringRes(R.string.hitch_driver_re_find_order)
                    setOnClickListener {
                        callback?.reCreateOrder()
                    }
                }
            }
        }

        // The rich main title is used when the server sends one that builds to non-empty text. A
        // null title, or one that builds to empty text, falls back to the generic cancelled
        // string.
        findViewById<TextView>(R.id.tvTitle).text = detail.detailTitle?.mainTitle?.let { rt ->
            val contents = arrayListOf<RichText.Content>()
            rt.forEach {
                contents.add(RichText.Content(it.text, it.color))
            }
            val text = RichText.buildRichText(contents)
            text.ifEmpty { null }
        } ?: context.getString(R.string.hitch_order_has_been_canceled)
        // Must come before setBlameViewState, which decides collapsibility from the tvCancelMsg
        // text written here.
        setBlameMsg(detail, driverOrderDetail, cancelType)

        setBlameViewState()

        // 司机 IM
        findViewById<ConstraintLayout>(R.id.layoutIm).let {
            it.makeVisible()
            it.setOnClickListener { _ ->
                resetRedDot(0)
                callback?.driverIM()
            }
        }

        // Maps each cancel type to the blame action it allows. Types 8 and 19 start a blame, types
        // 9 and 20 give it up, types 10 and 21 show success, and types 11, 12, 22 and 23 show it
        // as given up. Every other type adds no blame action.
        val blameOperate = let {
            when(cancelType) {
                OrderCancelType.CANCEL_TYPE_8, OrderCancelType.CANCEL_TYPE_19 -> {
                    CancelOrderOperateEntity(
                        type = 5,
                        titleLocalRes = R.string.hitch_do_blame,
                        iconLocalRes = R.drawable.hitch_start_claim,
                        blameType = 1
                    )
                }
                OrderCancelType.CANCEL_TYPE_9, OrderCancelType.CANCEL_TYPE_20 -> {
                    CancelOrderOperateEntity(
                        type = 5,
                        titleLocalRes = R.string.hitch_give_up_blame,
                        iconLocalRes = R.drawable.hitch_end_claim,
                        blameType = 2
                    )
                }
                OrderCancelType.CANCEL_TYPE_10, OrderCancelType.CANCEL_TYPE_21 -> {
                    CancelOrderOperateEntity(
                        type = 5,
                        titleLocalRes = R.string.hitch_succ_blame_html,
                        iconLocalRes = R.drawable.hitch_success_claim
                    )
                }
                OrderCancelType.CANCEL_TYPE_11, OrderCancelType.CANCEL_TYPE_12,
                OrderCancelType.CANCEL_TYPE_22, OrderCancelType.CANCEL_TYPE_23 -> {
                    CancelOrderOperateEntity(
                        type = 5,
                        titleLocalRes = R.string.hitch_has_give_up_blame_html,
                        iconLocalRes = R.drawable.hitch_fail_claim
                    )
                }
                else -> {
                    null
                }
            }
        }
        // getDefaultList must return a mutable list, because entries are appended below and in
        // initEntranceWithAB before rendering.
        val operateList = CancelOrderOperateEntity.getDefaultList()
        // 运营配置功能
        driverOrderDetail?.cancelViewNewVersion?.icon?.takeIf { !it.name.isNullOrEmpty() }?.let {
            operateList.add(CancelOrderOperateEntity(
                type = 4,
                title = it.name ?: "",
                iconUrl = it.iconUrl ?: "",
                color = it.color ?: "",
                link = it.linkUrl ?: ""
            ))
        }

        // 平台加入
        if (detail.showPreBlameEntrance || detail.blameDelay) {
            // 展示
            findViewById<View>(R.id.dividerPlatformJoin).makeVisible()
            findViewById<TextView>(R.id.tvApplyPlatformJoin).apply {
                makeVisible()
                setOnClickListener {
                    // Any blameDelayStatus other than 0 or 1 leaves the button visible but does
                    // nothing on tap.
                    if (detail.blameDelayStatus == 0) {
                        callback?.applyPlatformJoin()
                    } else if (detail.blameDelayStatus == 1) {
                        callback?.platformJoinContent()
                    }
                }
            }
        } else {
            // 隐藏
            findViewById<View>(R.id.dividerPlatformJoin).makeGone()
            findViewById<TextView>(R.id.tvApplyPlatformJoin).makeGone()

            // The blame action is added only when the blame delay status is neither 3 nor 4 and
            // the journey is outside the responsibility gray group. That group gets its entries
            // from initEntranceWithAB instead.
            if (blameOperate != null &&
                detail.blameDelayStatus != 3 && detail.blameDelayStatus != 4 &&
                !detail.hitResponsibilityGray // 没有责任归属灰度方案
            ) {
                // 展示投诉
                if (detail.claimComplainShow == null || false == detail.claimComplainShow) {
                    // A claimComplainShow of true shows the separate tvStarBlame entry instead, so
                    // the two blame entries never both appear from this path.
                    operateList.add(blameOperate)
                }
            }
        }

        findViewById<TextView>(R.id.tvCancelRule)?.run {
            // The cancel rule link is hidden whenever the pre-blame entrance is shown.
            setVisibleOrGone(!detail.showPreBlameEntrance)
        }

        if (detail.hitResponsibilityGray) {
            // Runs after the branch above, so for gray-group journeys its platform-join visibility
            // overwrites what that branch set.
            initEntranceWithAB(detail, operateList)
        }
        findViewById<TextView>(R.id.tvStarBlame)?.run {
            // Only an explicit true shows the entry. Null counts as hidden.
            setVisibleOrGone(true == detail.claimComplainShow)
            if (isVisible) {
                val driverGuid = driverOrderDetail?.driverJourneyGuid.orEmpty()
                if (!hasExposed) {
                    hasExposed = true
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIVER_BLAME_MODULE,
                        "pass_journey_guid" to detail.passengerJourneyGuid,
                        "driv_journey_guid" to driverGuid,
                    )
                }
                text = detail.claimComplainEntranceText
                // The star-blame divider follows the cancel rule's visibility, so it appears only
                // when there is a rule link to separate it from.
                this@HitchDriverCancelOrderView.findViewById<View>(R.id.dividerStarBlame)
                    ?.setVisibleOrGone(this@HitchDriverCancelOrderView.findViewById<TextView>(R.id.tvCancelRule).isVisible)
                setOnClickListener {
                    // A null URL still records the click, but opens nothing.
                    detail.claimComplainEntranceUrl?.let { url ->
                        HitchWebStarter.startUrl(context, url)
                    }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIVER_BLAME_MODULE,
                        "pass_journey_guid" to detail.passengerJourneyGuid,
                        "driv_journey_guid" to driverGuid,
                    )
                }
            }
        }

        // The platform-join divider keeps its own visibility only if it was already visible and at
        // least one of the rule or star-blame entries is visible. It never turns on here. Example:
        // platform join shown but neither the rule nor star blame visible, so the divider is
        // hidden.
        findViewById<View>(R.id.dividerPlatformJoin)?.run {
            setVisibleOrGone(
                (this@HitchDriverCancelOrderView.findViewById<TextView>(R.id.tvCancelRule).isVisible ||
                    this@HitchDriverCancelOrderView.findViewById<TextView>(R.id.tvStarBlame).isVisible) &&
                    isVisible
            )
        }

        // Renders the assembled list. hasInit becomes true only after setBlameViewState has run
        // once.
        setOperateView(operateList)
        hasInit = true
    }

    /**
     * Entry setup for gray-group journeys. responsibilityStatus picks the blame action: 11 starts
     * a blame, 12 gives it up, 14 shows success, and 13 shows it as given up. responsibilityPopups
     * picks which callback the platform-join button calls. Entries are appended to the caller's
     * mutable operateList.
     */
    private fun initEntranceWithAB(driverJourney: DriverPaxJourney, operateList: ArrayList<CancelOrderOperateEntity>) {
        val blameOperate = let {
            when (driverJourney.responsibilityStatus) {
                11 -> {
                    CancelOrderOperateEntity(
                        type = 5,
                        titleLocalRes = R.string.hitch_do_blame,
                        iconLocalRes = R.drawable.hitch_start_claim,
                        blameType = 1
                    )
                }

                12 -> {
                    CancelOrderOperateEntity(
                        type = 5,
                        titleLocalRes = R.string.hitch_give_up_blame,
                        iconLocalRes = R.drawable.hitch_end_claim,
                        blameType = 2
                    )
                }

                14 -> {
                    CancelOrderOperateEntity(
                        type = 5,
                        titleLocalRes = R.string.hitch_succ_blame_html,
                        iconLocalRes = R.drawable.hitch_success_claim
                    )
                }

                13 -> {
                    CancelOrderOperateEntity(
                        type = 5,
                        titleLocalRes = R.string.hitch_has_give_up_blame_html,
                        iconLocalRes = R.drawable.hitch_fail_claim
                    )
                }

                else -> {
                    null
                }
            }
        }

        // The three listed popup values each show the platform-join button with a different
        // callback. With any of them the blame action is not added, so the button and the blame
        // action are mutually exclusive.
        when (driverJourney.responsibilityPopups) {
            100 -> {
                findViewById<View>(R.id.dividerPlatformJoin).makeVisible()
                findViewById<TextView>(R.id.tvApplyPlatformJoin).apply {
                    makeVisible()
                    setOnClickListener {
                        callback?.applyPlatformJoinNew()
                    }
                }
            }
            101 -> {
                findViewById<View>(R.id.dividerPlatformJoin).makeVisible()
                findViewById<TextView>(R.id.tvApplyPlatformJoin).apply {
                    makeVisible()
                    setOnClickListener {
                        callback?.applyPlatformJoinReconfirm()
                    }
                }
            }
            102 -> {
                findViewById<View>(R.id.dividerPlatformJoin).makeVisible()
                findViewById<TextView>(R.id.tvApplyPlatformJoin).apply {
                    makeVisible()
                    setOnClickListener {
                        callback?.platformJoinContent()
                    }
                }
            }
            else -> {
                // 隐藏
                findViewById<View>(R.id.dividerPlatformJoin).makeGone()
                findViewById<TextView>(R.id.tvApplyPlatformJoin).makeGone()

                // Only reached when no popup value matched. Like the main path, an explicit true
                // for claimComplainShow suppresses the action in favour of the star-blame entry.
                if (blameOperate != null) {
                    // 判断是否可展示
                    if (driverJourney.claimComplainShow == null || false == driverJourney.claimComplainShow) {
                        operateList.add(blameOperate)
                    }
                }

            }
        }
    }

    /**
     * Non-empty server tips always override the locally built message. Example: tips "Contact
     * support" replace a fee message, while empty tips keep blameContent.
     */
    private fun getCancelMsg(blameContent: CharSequence, driverJourney: DriverPaxJourney): CharSequence {
        val blameTips = driverJourney.cancelBlameTips
        return if (blameTips.isNotEmpty()) blameTips else blameContent
    }

    /**
     * Writes the subtitle and cancel message for each cancel type. A rich server subtitle always
     * wins. Each branch passes a local fallback through setBackupSubTitle, which writes only when
     * no server subtitle exists. Types not listed leave both texts as they are, and type 0 hides
     * the whole view.
     */
    private fun setBlameMsg(driverJourney: DriverPaxJourney, order: DriverOrderDetail?, cancelType: OrderCancelType?) {
        val blameFee = driverJourney.priceInfo?.blameAmount ?: 0
        // Example: a blame amount of 500 becomes formatMoney(500) followed by the currency unit
        // string. A zero or missing amount gives an empty string.
        val blameFeeStr = if (blameFee > 0) {
            blameFee.formatMoney() + getStringRes(R.string.hitch_RMB_unit)
        } else ""
        val cancelTimeStr = if (driverJourney.cancelTime > 0) {
            HitchDateUtils.formatDateTimeWithRelativeDay(driverJourney.cancelTime)
        } else ""
        val cancelTimeout = order?.cancelTimeout ?: 0
        // Below 60 the raw value goes into the minute string. Otherwise the value is divided by 60
        // for the hour string: 90 gives 1.5 to formatRounded, and 120 gives 2.0.
        val cancelTimeoutText = if (cancelTimeout < 60) {
            getFormattedString(R.string.hitch_you_blame_overtime_min, cancelTimeout)
        } else {
            getFormattedString(R.string.hitch_you_blame_overtime_hour, HitchDisplayUtils.formatRounded(cancelTimeout / 60.0))
        }

        (driverJourney.detailTitle?.subTitle?.ifEmpty { null })?.let { subTitle ->
            val tvCancelType: TextView? = findViewById(R.id.tvCancelType)
            // tvCancelType is looked up as nullable here, so a layout without it skips the rich
            // subtitle instead of failing.
            if (null != tvCancelType) {
                val contents = arrayListOf<RichText.Content>()
                subTitle.forEach {
                    contents.add(RichText.Content(it.text, it.color))
                }
                val text = RichText.buildRichText(contents)
                tvCancelType.text = text
            }
        }
        when (cancelType) {

            OrderCancelType.CANCEL_TYPE_0 -> {
                // Type 0 hides the entire sheet view, not just the message. A later fill call
                // makes it visible again.
                makeGone()
            }

            OrderCancelType.CANCEL_TYPE_1 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_service_cancel_the_order_new, cancelTimeStr)
                    )
                // An empty base message with empty tips leaves tvCancelMsg empty.
                // setBlameViewState then pins the sheet expanded.
                findViewById<TextView>(R.id.tvCancelMsg).text =
                    getCancelMsg("", driverJourney)
            }

            OrderCancelType.CANCEL_TYPE_2 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_you_cancel_the_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text =
                    getCancelMsg("", driverJourney)
            }

            OrderCancelType.CANCEL_TYPE_3 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_you_cancel_the_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text = getCancelMsg(
                    Html.fromHtml(getFormattedString(R.string.hitch_this_cancel_is_your_blame_may_pay, blameFeeStr)),
                    driverJourney
                )
            }

            OrderCancelType.CANCEL_TYPE_4 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_you_cancel_the_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text = getCancelMsg(
                    Html.fromHtml(getFormattedString(R.string.hitch_this_cancel_is_your_blame_should_pay, blameFeeStr)),
                    driverJourney
                )
            }

            OrderCancelType.CANCEL_TYPE_5 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_you_cancel_the_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text = getCancelMsg(
                    Html.fromHtml(getFormattedString(R.string.hitch_you_have_pay_blame_amount, blameFeeStr)),
                    driverJourney
                )
            }

            OrderCancelType.CANCEL_TYPE_6, OrderCancelType.CANCEL_TYPE_7 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_you_cancel_the_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text = getCancelMsg(
                    Html.fromHtml(getFormattedString(R.string.hitch_your_blame_is_canceled_or_overtime, blameFeeStr)),
                    driverJourney
                )
            }

            OrderCancelType.CANCEL_TYPE_8 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_you_cancel_the_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text =
                    getCancelMsg(getStringRes(R.string.hitch_you_can_call_him_to_pay_blame), driverJourney)
            }

            OrderCancelType.CANCEL_TYPE_9 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_you_cancel_the_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text =
                    getCancelMsg(
                        Html.fromHtml(getFormattedString(R.string.hitch_you_have_called_him_to_pay_blame, blameFeeStr)),
                        driverJourney
                    )
            }

            OrderCancelType.CANCEL_TYPE_10 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_you_cancel_the_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text =
                    getCancelMsg(
                        Html.fromHtml(getFormattedString(R.string.hitch_he_has_pay_blame, blameFeeStr)),
                        driverJourney
                    )
            }

            OrderCancelType.CANCEL_TYPE_11 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_you_cancel_the_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text =
                    getCancelMsg(
                        getFormattedString(R.string.hitch_you_have_canceled_blame, blameFeeStr),
                        driverJourney
                    )
            }

            OrderCancelType.CANCEL_TYPE_12 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_you_cancel_the_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text =
                    getCancelMsg(cancelTimeoutText, driverJourney)
            }

            OrderCancelType.CANCEL_TYPE_13 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_passenger_cancel_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text =
                    getCancelMsg("", driverJourney)
            }

            OrderCancelType.CANCEL_TYPE_14 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_passenger_cancel_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text = getCancelMsg(
                    Html.fromHtml(getFormattedString(R.string.hitch_this_cancel_is_your_blame_may_pay2, blameFeeStr)),
                    driverJourney
                )
            }

            OrderCancelType.CANCEL_TYPE_15 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_passenger_cancel_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text = getCancelMsg(
                    Html.fromHtml(getFormattedString(R.string.hitch_this_cancel_is_your_blame_should_pay2, blameFeeStr)),
                    driverJourney
                )
            }

            OrderCancelType.CANCEL_TYPE_16 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_passenger_cancel_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text = getCancelMsg(
                    Html.fromHtml(getFormattedString(R.string.hitch_you_have_pay_blame_amount2, blameFeeStr)),
                    driverJourney
                )
            }

            OrderCancelType.CANCEL_TYPE_17, OrderCancelType.CANCEL_TYPE_18 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_passenger_cancel_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text = getCancelMsg(
                    Html.fromHtml(getFormattedString(R.string.hitch_your_blame_is_canceled_or_overtime2, blameFeeStr)),
                    driverJourney
                )
            }

            OrderCancelType.CANCEL_TYPE_19 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_passenger_cancel_order_new, cancelTimeStr)
                    )
                // Type 19 builds its message by hand so that bracketed parts can be coloured.
                findViewById<TextView>(R.id.tvCancelMsg).let {
                    var blameMsg =
                        getCancelMsg(getFormattedString(R.string.hitch_you_can_call_him_to_pay_blame, blameFeeStr), driverJourney)
                    // 高亮 [] 包裹的文字
                    val pattern = Pattern.compile("""\[(.+?)\]""")
                    // The pattern runs on the original message, and each match is replaced in the
                    // growing HTML string with the brackets kept. Example: "Pay [5 RMB] now"
                    // becomes "Pay <font color='#0B82F1'>[5 RMB]</font> now".
                    val matcher = pattern.matcher(blameMsg)
                    var html: String? = null
                    while (matcher.find()) {
                        html = (html ?: blameMsg.toString()).replace(
                            matcher.group(),
                            "<font color='#0B82F1'>${matcher.group()}</font>"
                        )
                    }
                    // Without a match, html stays null and the plain message is used unchanged.
                    html?.let { h -> blameMsg = Html.fromHtml(h) }
                    it.text = blameMsg
                }
            }

            OrderCancelType.CANCEL_TYPE_20 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_passenger_cancel_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text = getCancelMsg(
                    Html.fromHtml(getFormattedString(R.string.hitch_you_have_called_him_to_pay_blame, blameFeeStr)),
                    driverJourney
                )
            }

            OrderCancelType.CANCEL_TYPE_21 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_passenger_cancel_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text = getCancelMsg(
                    Html.fromHtml(getFormattedString(R.string.hitch_he_has_pay_blame, blameFeeStr)),
                    driverJourney
                )
            }

            OrderCancelType.CANCEL_TYPE_22 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_passenger_cancel_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text = getCancelMsg(
                    getFormattedString(R.string.hitch_you_have_canceled_blame, blameFeeStr),
                    driverJourney
                )
            }

            OrderCancelType.CANCEL_TYPE_23 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        getFormattedString(R.string.hitch_passenger_cancel_order_new, cancelTimeStr)
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text = getCancelMsg(cancelTimeoutText, driverJourney)
            }

            OrderCancelType.CANCEL_TYPE_24 -> {
                findViewById<TextView>(R.id.tvCancelType)
                    .setBackupSubTitle(
                        driverJourney,
                        if (driverJourney.hasPostPay == 1) {
                            getFormattedString(R.string.hitch_system_cancel_the_order_driver_pay_after, cancelTimeStr)
                        } else {
                            getFormattedString(R.string.hitch_system_cancel_the_order_driver, cancelTimeStr)
                        }
                    )
                findViewById<TextView>(R.id.tvCancelMsg).text =
                    getCancelMsg(getStringRes(R.string.hitch_passenger_cancel_many_times_willbe_handle), driverJourney)
            }

            else -> {
            }
        }


        // This second pass applies only when the message shown is exactly the server tips. It
        // colours each bracketed part and drops the brackets: "Tap [here]" becomes "Tap <font
        // color='#0B82F1'>here</font>". If anything in the pass throws, the text set above stays.
        findViewById<TextView>(R.id.tvCancelMsg).let {
            if (driverJourney.cancelBlameTips.isNotNullOrEmpty() &&
                driverJourney.cancelBlameTips == it.text.toString()
            ) {
                try {
                    // 高亮 [] 包裹的文字并去掉括号
                    var blameMsg = driverJourney.cancelBlameTips
                    // Unlike the type 19 pattern, this one allows empty brackets and uses group 1,
                    // so the brackets themselves are dropped.
                    val pattern = Pattern.compile("\\[(.*?)]")
                    val matcher = pattern.matcher(driverJourney.cancelBlameTips)
                    while (matcher.find()) {
                        blameMsg = blameMsg.replace(matcher.group(), "<font color='#0B82F1'>${matcher.group(1)}</font>")
                    }
                    it.text = Html.fromHtml(blameMsg)
                } catch (e: Exception) {

                }
            }
        }

    }

    /**
     * A nullable receiver lets callers pass a missing view. A non-empty server subtitle set
     * earlier in setBlameMsg is never overwritten by the local fallback.
     */
    private fun TextView?.setBackupSubTitle(driverJourney: DriverPaxJourney, backupSubTitle: String) {
        if (driverJourney.detailTitle?.subTitle.isNullOrEmpty() && this != null) {
            this.text = backupSubTitle
        }
    }

    /**
     * Decides the sheet mode from whether tvCancelMsg has text. With text, the arrow and cancel
     * info show and the sheet collapses after the delay. Without text, both are hidden, sliding is
     * disabled and the sheet is held expanded.
     */
    private fun setBlameViewState() {
        val hasBlame = findViewById<TextView>(R.id.tvCancelMsg).text.isNotEmpty()
        //  有变化才刷新
        val pre = findViewById<ImageView>(R.id.ivTriangle).visibility == View.VISIBLE
        if (!hasInit || hasBlame != pre) {
            if (hasBlame) {
                findViewById<ImageView>(R.id.ivTriangle).makeVisible()
                findViewById<LinearLayout>(R.id.layoutCancelInfo).makeVisible()
                slideDisable = false
                // The state change is delayed, but the collapse offset and arrow are set at once
                // to match the target state.
                setBehaviorState(BottomSheetBehavior.STATE_COLLAPSED)
                findViewById<CollapsingLinearLayout>(R.id.llCollapsing).setCollapseOffset(0f)
                onExpandStateChanged(false)
            } else {
                findViewById<ImageView>(R.id.ivTriangle).makeGone()
                findViewById<LinearLayout>(R.id.layoutCancelInfo).makeGone()
                slideDisable = true
                setBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
                findViewById<CollapsingLinearLayout>(R.id.llCollapsing).setCollapseOffset(1f)
                onExpandStateChanged(true)
            }
        }
    }

    /**
     * Waits 500 ms before applying the state. A newer call cancels the pending one, so only the
     * last requested state takes effect.
     */
    private fun setBehaviorState(state: Int) {
        stateJob?.cancel()
        stateJob = coroutine.launch {
            delay(500)
            bsBehavior.state = state
        }
    }

    /**
     * Reuses the container's existing children by position, inflates any that are missing and
     * removes the extras. Example: with 5 children and 3 entries, indices 0–2 are rebound and
     * indices 3 and 4 each remove the child at index 3. With 2 children and 4 entries, indices 2
     * and 3 are inflated and appended.
     */
    private fun setOperateView(operateList : List<CancelOrderOperateEntity>) {
        this.operateList = operateList
        findViewById<LinearLayout>(R.id.layoutOperateContainer).let { layout ->
            val layoutChildCount = layout.childCount
            val targetCount = operateList.size
            val maxCount = maxOf(layoutChildCount, targetCount)
            for (childIndex in 0 until maxCount) {
                if (childIndex < targetCount) {
                    // getChildAt returns null past the last child, which triggers inflation.
                    // Because children are appended in order, the new view lands at childIndex.
                    val itemLayout = (layout.getChildAt(childIndex)
                        ?: LayoutInflater
                            .from(context)
                            .inflate(R.layout.hitch_view_cancel_order_operate_item, layout, false)
                            .also { layout.addView(it) }
                    ) as LinearLayout
                    itemLayout.setOnClickListener(operateClickListener)
                    // A single entry is laid out horizontally. Two or more entries stack icon and
                    // title vertically.
                    itemLayout.orientation = if (targetCount == 1) {
                        LinearLayout.HORIZONTAL
                    } else {
                        LinearLayout.VERTICAL
                    }
                    val icon = itemLayout.findViewById<ImageView>(R.id.ivItemIcon)
                    val titleView = itemLayout.findViewById<TextView>(R.id.tvItemTitle)
                    val operate = operateList[childIndex]
                    operate.apply {
                        // Icon priority is a remote URL, then a local drawable, then none.
                        // Clearing the drawable stops a reused view from showing the previous
                        // entry's icon.
                        if (iconUrl.isNotEmpty()) {
                            icon.loadImageUrl(iconUrl)
                        } else if (iconLocalRes > 0) {
                            icon.setImageResource(iconLocalRes)
                        } else {
                            icon.setImageDrawable(null)
                        }
                        val titleStr = if (title.isNotEmpty())title else {
                            if (titleLocalRes > 0) {
                                getStringRes(titleLocalRes)
                            } else {
                                null
                            }
                        }
                        // Titles go through HTML parsing, so local strings with a _html suffix can
                        // carry markup.
                        titleView.text = if (titleStr.isNullOrEmpty()) {
                            null
                        } else {
                            Html.fromHtml(titleStr)
                        }
                        // An empty or unparsable colour leaves the text colour unchanged. A reused
                        // item can then keep a colour set for an earlier entry.
                        val colorInt = if (color.isNotEmpty()){
                            try {
                                Color.parseColor(color)
                            } catch (e : Exception) {
                                null
                            }
                        } else {
                            null
                        }
                        colorInt?.let {
                            titleView.setTextColor(it)
                        }
                    }
                } else if (childIndex < layoutChildCount) {
                    // 多余的子 View 依次前移，始终移除第 targetCount 个
                    layout.removeViewAt(targetCount)
                }
            }
        }
    }

    // 未匹配完成
    fun setUnMatchCancelOrderData(detail :DriverOrderDetail) {
        // Hides the passenger block, shows plain short addresses without city names, and offers
        // only re-finding an order plus a single customer-service entry.
        makeVisible()
        findViewById<LinearLayout>(R.id.layoutPassengerInfo).makeGone()
        findViewById<TextView>(R.id.tvDate).text = HitchDateUtils.formatRelativeDateString(detail.planStartTime)
        findViewById<TextView>(R.id.tvStartAddress).text = detail.startPosition?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress).text =  detail.endPosition?.shortAddr
        val cancelTimeStr = if (detail.cancelTime > 0) {
            HitchDateUtils.formatDateTimeWithRelativeDay(detail.cancelTime)
        } else ""
        // Only cancel types 2, 3 and 4 write texts. Each clears tvCancelMsg, so setBlameViewState
        // pins the sheet expanded. Other values leave the type and message texts from any earlier
        // fill.
        when(detail.cancelType) {
            2 -> {
                findViewById<TextView>(R.id.tvCancelType).text =
                    getFormattedString(R.string.hitch_system_cancel_over_start_time_driver, cancelTimeStr)
                findViewById<TextView>(R.id.tvCancelMsg).text = ""
            }
            3 -> {
                findViewById<TextView>(R.id.tvCancelType).text =
                    getFormattedString(R.string.hitch_you_cancel_the_order, cancelTimeStr)
                findViewById<TextView>(R.id.tvCancelMsg).text = ""
            }
            4 -> {
                findViewById<TextView>(R.id.tvCancelType).text =
                    getFormattedString(R.string.hitch_service_cancel_the_order_new, cancelTimeStr)
                findViewById<TextView>(R.id.tvCancelMsg).text = ""
            }
        }
        // Runs before hasInit is set, so the first fill always applies a mode.
        setBlameViewState()
        //  重新找车
        findViewById<TextView>(R.id.tvButton).apply {
            text = getStringRes(R.string.hitch_driver_re_find_order)
            setOnClickListener {
                callback?.reCreateOrder()
            }
        }
        //  IM隐藏
        findViewById<ConstraintLayout>(R.id.layoutIm).makeGone()

        // A one-item list, so setOperateView lays that item out horizontally.
        setOperateView(listOf(CancelOrderOperateEntity.getDefaultCustomerService()))
        hasInit = true
    }

    /**
     * Either a missing URL or missing data hides the rules box and loads nothing.
     */
    fun setRulesData(dslUrl: String?, dslData: DslData?) {
        if (dslUrl.isNullOrEmpty() || dslData.isNullOrEmpty()) {
            findViewById<MagicBoxLayout>(R.id.mblRules)?.visibility = View.GONE
            return
        }

        findViewById<MagicBoxLayout>(R.id.mblRules)?.visibility = View.VISIBLE
        findViewById<MagicBoxLayout>(R.id.mblRules)?.let{
            // Writes the page id into the caller's DslData before loading.
            dslData?.set("ubtPageId", "driv_pax_journey_detail")
            it.loadByUrl(
                dslUrl,
                dslData,
                MagicInfo.Builder().build(),
                object : OnLoadStateListener {
                    override fun onLoadFailed(errorCode: Int, errorMsg: String) {
                        findViewById<MagicBoxLayout>(R.id.mblRules)?.visibility = View.GONE
                    }

                    override fun onLoadSuccess() {
                        findViewById<MagicBoxLayout>(R.id.mblRules)?.visibility = View.VISIBLE
                        // When the sheet was pinned expanded for lack of a cancel message, a
                        // successful rules load makes it collapsible again. The load leaves
                        // layoutCancelInfo's visibility unchanged.
                        if (slideDisable) {

                            slideDisable = false
                            findViewById<ImageView>(R.id.ivTriangle).visibility = View.VISIBLE
                            setBehaviorState(BottomSheetBehavior.STATE_COLLAPSED)
                            findViewById<CollapsingLinearLayout>(R.id.llCollapsing)
                                .setCollapseOffset(0f)
                            onExpandStateChanged(false)
                        }
                    }
                },
                null
            )
        }
    }
}
