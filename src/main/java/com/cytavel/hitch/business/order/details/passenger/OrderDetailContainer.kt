/*
 * Lays out the passenger order detail page as a scroll view over a map window whose height is
 * animated to a computed target. It also pads the card list with a tagged stub view so the content
 * can scroll far enough, and snaps the scroll to fixed stops when scrolling settles or flings. It
 * fades the title, marketing and option views as the page scrolls. Two modes exist: status 60 with
 * the grey map-height switch on uses four snap positions and their midpoint ranges, and every
 * other state uses three areas derived from the map window height. Layout changes from the view
 * model run the stub fill first and the map height second, and the end of an uncancelled map
 * animation schedules the highway-fee guide and the default snap.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.passenger.ui.action.HitchOrderDetailPassengerCTIUIAction
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerGreyViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitch.utils.dp2px
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ext.lifecycleOperation
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Serves as the lifecycle owner for its view model lookups, LiveData observers and coroutine
 * launches, since all of them are passed or run on this.
 */
@ExperimentalCoroutinesApi
@FlowPreview
class OrderDetailContainer(activity: AppCompatActivity) : AssociateActivity(activity) {

    companion object {

        /**
         * Log tag used for every Logger call in this class.
         */
        private const val TAG = "feat_passenger_order_uiue"

        // Delay before the highway-fee guide is evaluated
        private const val ADD_HIGHWAY_FEE_TIP_DELAY = 500L

    }

    /**
     * Scoped to this container through ViewModelProvider(this). It supplies order status and
     * layout signals, and it receives UI actions.
     */
    val vm by lazy { ViewModelProvider(this).get(HitchOrderDetailPassengerViewModel::class.java) }
    /**
     * Each of these getters runs findViewById on every read, so no view reference is cached
     * between calls.
     */
    private val indicatorView get() = ui.findViewById<View>(R.id.vIndicator)
    private val flSlideButtonConsole get() = ui.findViewById<View>(R.id.flSlideButtonConsole)
    private val adWaistMarketingBanner get() = ui.findViewById<View>(R.id.adWaistMarketingBanner)
    private val bannerAboveCart get() = ui.findViewById<View>(R.id.bannerAboveCart)
    private val flMagicBanner get() = ui.findViewById<View>(R.id.flMagicBanner)
    private val ivWaistMarketingPriceDown get() = ui.findViewById<View>(R.id.ivWaistMarketingPriceDown)
    private val highwayFeeBanner get() = ui.findViewById<View>(R.id.highwayFeeBanner)
    private val scrollView get() = ui.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
    /**
     * Set only when the title fraction is exactly 0 or 1, so in-between scrolls keep the last
     * value. The back button uses it to scroll to the top instead of leaving.
     */
    private var expanded: Boolean = false

    private val clTitleInfo get() = ui.findViewById<View>(R.id.clTitleInfo)
    private val flMarketing get() = ui.findViewById<View>(R.id.flMarketing)
    private val ivBack get() = ui.findViewById<View>(R.id.ivBack)
    private val llOptions get() = ui.findViewById<View>(R.id.llOptions)
    private val sllMainCard get() = ui.findViewById<View>(R.id.sllMainCard)
    private val hitchTimeView get() = ui.findViewById<View>(R.id.llHitchTime)
    private val changeDriverBanner get() = ui.findViewById<View>(R.id.changeDriverBanner)
    private val flConsole get() = ui.findViewById<View>(R.id.flConsole)
    private val clDriverInfo get() = ui.findViewById<View>(R.id.clDriverInfo)
    private val operationView get() = ui.findViewById<View>(R.id.operationView)
    private val aiRecommendBanner get() = ui.findViewById<View>(R.id.aiRecommendBanner)
    private val bannerBottomCard get() = ui.findViewById<View>(R.id.bannerBottomCard)
    private val flPlatformContainerAdView get() = ui.findViewById<View>(R.id.flPlatformContainerAdView)
    /**
     * Supplies the suspend map-height switch that gates the status-50 and status-60 layouts.
     */
    private val greyVM by lazy { ViewModelProvider(this).get(HitchOrderDetailPassengerGreyViewModel::class.java) }
    /**
     * Lets processFillScreen reset the scroll to the top only once per distinct order status when
     * it sizes the stub.
     */
    private var lastOrderStatus: Int? = null
    /**
     * The latest map-height animator, which is cancelled before a new one starts and on destroy.
     */
    private var heightAnimator: ValueAnimator? = null
    private val llCardContainer get() = ui.findViewById<ViewGroup>(R.id.llCardContainer)
    private val waistBar get() = ui.findViewById<View>(R.id.waistBar)
    private val mbvGuessYourQuestion get() = ui.findViewById<View>(R.id.mbvGuessYourQuestion)
    private val flMapWindow get() = ui.findViewById<View>(R.id.flMapWindow)
    private val toolbar get() = ui.findViewById<View>(R.id.llToolbar)
    private val safeCenterView get() = ui.findViewById<View>(R.id.scvSafeCenter)
    /**
     * 200 dp in pixels. In the non-60 mode it is subtracted from the map height to get the scroll
     * at which the title is fully shown.
     */
    private val snapTop by lazy { DeviceUtil.dpToPx(context, 200f) }
    /**
     * Holds the last requested target, not the measured height. It starts at -1 so the first
     * animateMapHeight call always runs.
     */
    private var currentMapHeight = -1
    private val sll_high_fee_indicate get() = ui.findViewById<View>(R.id.sll_high_fee_indicate)
    /**
     * Becomes true when the guide runnable runs, and from then on scroll changes no longer
     * reschedule it.
     */
    private var addHighwayFeeGuideShowing = false
    private val showAddHighwayFeeGuideHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Computed once, on first use. If the first ScreenUtils call throws, the fallback is the other
     * utility's screen height plus the status bar height on notched screens.
     */
    private val screenHeight by lazy {
        kotlin.runCatching { ScreenUtils.getScreenHeight() }.getOrElse {
            com.cytavel.publicbundle.utils.ScreenUtils.getScreenHeight(context) + if (ImmersionBar.hasNotchScreen(activity)) com.cytavel.publicbundle.utils.ScreenUtils.getStatusBarHeight(
                context
            ) else 0
        }
    }

    // Each snap position owns the scroll range reaching half-way to its neighbours
    private val snapRanges: List<IntRange>
        get() = run {
        // Positions are sorted from deepest scroll down to 0, so index + 1 is the next shallower
        // stop and index - 1 the next deeper one. Each range runs between the midpoints to its
        // neighbours. Example: screen 2000, topOffset 300, no banners gives stops 1400, 1100, 700,
        // 0 and ranges 1250..1400, 900..1250, 350..900, 0..350. Scrolls past the first stop match
        // no range. Like snapPositions, it is rebuilt on every read from the current banner and
        // offset values.
        snapPositions.mapIndexed { index, top ->
            val snapPoint = top
            // Integer division rounds down. Ranges share their end points, and snapToScrollRange
            // takes the first match, so a boundary scroll such as 1250 goes to the deeper stop at
            // index 0.
            val topZone = snapPositions.getOrNull(index + 1)?.let { above ->
                above + (top - above) / 2
            } ?: snapPoint
            val bottomZone = snapPositions.getOrNull(index - 1)?.let { below ->
                snapPoint + (below - snapPoint) / 2
            } ?: snapPoint
            topZone..bottomZone
        }
    }
    /**
     * Marks the guide as showing before asking the view model to decide, so later scrolls stop
     * re-posting it whatever the view model decides.
     */
    private val showAddHighwayFeeGuideRunnable by lazy {
        Runnable {
            addHighwayFeeGuideShowing = true
            vm.submitAction(HitchOrderDetailPassengerCTIUIAction.DetermineWhetherToShowAddHighwayFeeGuide)
        }
    }

    /**
     * Returns height plus top and bottom margins. GONE or null views count as 0, while INVISIBLE
     * views still count. Example: height 100 with margins 8 and 12 gives 120.
     */
    private fun getViewSpace(view: View?): Int {
        return if (view?.visibility == View.GONE) {
            0
        } else {
            (view?.height ?: 0) +
                    ((view?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                        ?: 0) + ((view?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Hands processMapViewport to the create hook and scrollToDefaultSnapPosition to the
        // destroy hook of lifecycleOperation.
        lifecycleOperation {
            create { processMapViewport() }
            destroy { scrollToDefaultSnapPosition() }
        }
        // When the title is fully shown, a back click scrolls to the top instead of leaving the
        // page.
        ivBack.click(200L).onEach {
            if (expanded) {
                scrollView.smoothScrollTo(0, 0)
            } else {
                activity.onBackPressed()
            }
        }.launchIn(lifecycleScope)
        scrollView.apply {
            setBlockView(flMapWindow)
            // Scroll-state changes drive snapping. Raw scroll changes drive the guide timer, the
            // view model scroll action and the fades.
            setOnScrollStateChangedListener(object : HitchNestedScrollView.OnScrollStateChangedListener {
                override fun onScrollStateChanged(view: HitchNestedScrollView, scrollState: Int) {
                    this@OrderDetailContainer.onScrollStateChanged(view, scrollState)
                }
            })
            setOnScrollChangeListener(object : HitchNestedScrollView.OnScrollChangeListener {
                override fun onScrollChanged(scrollX: Int, scrollY: Int) {
                    maybeScheduleGuide()
                    notifyPageScroll(scrollX, scrollY)
                    // Launched because the fade update is suspend: it reads the grey switch
                    // through isOrderStatus60. One coroutine starts per scroll event.
                    this@OrderDetailContainer.lifecycleScope.launch {
                        this@OrderDetailContainer.onScrollChanged()
                    }
                }
            })
        }
        vm.layoutChanged.observe(this, { changed ->
            scrollView.post {
                if (changed == true) {
                    processFillScreen()
                    processMapViewport()
                }
            }
        })
        // After each non-null value is handled, the source is reset to null, and the early return
        // ignores that null. A repeated value therefore passes the distinct filter again, so true,
        // null, true delivers both trues.
        val distinctValueAddedLayoutChanged = Transformations.distinctUntilChanged(vm.valueAddedLayoutChanged)
        distinctValueAddedLayoutChanged.observe(this) {
            if (it == null) return@observe
            vm.valueAddedLayoutChanged.value = null
            adjustForValueAddedExpandSync(it)
        }
    }

    private fun notifyPageScroll(scrollX: Int, scrollY: Int) {
        vm.submitAction(HitchOrderDetailPassengerCTIUIAction.PageScroll(scrollX, scrollY))
    }

    /**
     * A running animator's cancel callbacks fire before its listeners are removed, so
     * mapCalculateComplete is still set to true while the guide and snap steps are skipped. Any
     * pending guide post is dropped.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        heightAnimator?.run {
            cancel()
            removeAllListeners()
        }
        cancelAddHighwayFeeGuide()
    }

    /**
     * Chooses index-based snapping for status 60 with the switch on, and area-based snapping
     * otherwise.
     */
    private fun onScrollStateChanged(scrollView: HitchNestedScrollView?, state: Int) {
        lifecycleScope.launch {
            if (isOrderStatus60()) {
                scrollView?.snapToScrollRange(state)
            } else {
                handleSnapOnScroll(scrollView, state)
            }
        }
    }

    /**
     * Title info fades in as the marketing area, the options and the banners fade out, and each
     * view is hidden once its alpha reaches exactly 0.
     */
    private suspend fun onScrollChanged() {
        val titleInfoFraction = getTitleInfoScrollFraction()
        clTitleInfo.alpha = titleInfoFraction
        if (clTitleInfo.alpha == 0f) {
            clTitleInfo.hide()
        } else {
            clTitleInfo.show()
        }
        flMarketing.alpha = 1 - titleInfoFraction
        if (flMarketing.alpha == 0f) {
            flMarketing.hide()
        } else {
            flMarketing.show()
        }
        // The back icon turns from 0 to -90 degrees as the title fraction goes from 0 to 1.
        ivBack.rotation = -90 * titleInfoFraction
        when (titleInfoFraction) {
            0f -> {
                expanded = false
            }
            1f -> {
                expanded = true
            }
            else -> {
            }
        }
        llOptions.alpha = 1 - titleInfoFraction
        if (llOptions.alpha == 0f) {
            llOptions.hide()
        } else {
            llOptions.show()
        }
        // The banner above the cart fades only when the view model's ad banner flag is set.
        // Otherwise it is left as it is.
        if (vm.adBannerFlag) {
            bannerAboveCart.alpha = 1 - titleInfoFraction
            if (bannerAboveCart.alpha == 0f) {
                bannerAboveCart.hide()
            } else {
                bannerAboveCart.show()
            }
        }
        flMagicBanner?.alpha = 1 - titleInfoFraction
        indicatorView?.alpha = 1 - titleInfoFraction
        val topTitleFraction = getTopTitleScrollFraction()
        // The toolbar background is white, with its alpha taken from the top-title fraction. For
        // example, 0.5 gives an alpha of 127.
        toolbar.setBackgroundColor(
            Color.argb(
                (255 * topTitleFraction).toInt(),
                255, 255, 255
            )
        )
    }

    /**
     * For status 60, the fraction ramps linearly over the toolbar height just below stop 0: with
     * stop 1400 and toolbar 150, base is 1250 and a scroll of 1325 gives 0.5. In the other mode,
     * the ramp is 80 dp long and starts 80 dp past the point where the title fraction reaches 1.
     */
    private suspend fun getTopTitleScrollFraction(): Float {
        return if (isOrderStatus60()) {
            val base = (snapPositions.getOrNull(0) ?: 0) - (toolbar?.height ?: 0)
            val roof = snapPositions.getOrNull(0) ?: 0
            when {
                (scrollView?.scrollY ?: 0) < base -> {
                    0f
                }
                (scrollView?.scrollY ?: 0) > roof -> {
                    1f
                }
                else -> {
                    1f * ((scrollView?.scrollY ?: 0) - base) / (roof - base)
                }
            }
        } else {
            val temp = (flMapWindow.height - snapTop) +
                    (if (bannerAboveCart.visibility == View.GONE) {
                        0
                    } else {
                        bannerAboveCart.height + (bannerAboveCart.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() +
                                (bannerAboveCart.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.orZero()
                    }) + getViewSpace(flMagicBanner)
            val driftWidth = DeviceUtil.dpToPx(context, 80f)
            val base_y: Int = temp + driftWidth
            val targetMin = 0
            val targetMax = driftWidth
            // Example: temp 900 and an 80 dp drift of 240 px give base 1140, so a scroll of 1260
            // yields (1260-1140)/240 = 0.5. The result is clamped to 0..1.
            return minOf(max(scrollView.scrollY - base_y, targetMin), targetMax).toFloat() / targetMax
        }
    }

    /**
     * Waits for the next pre-draw, when the new layout exists, and removes the listener so it runs
     * once. It then animates the scroll. anchorY is fixed when the listener is created, before
     * that layout is drawn.
     */
    private fun adjustForValueAddedExpandSync(isExpand: Boolean) {
        val view = scrollView ?: return
        val preDrawListener: ViewTreeObserver.OnPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            val anchorY = flMapWindow.height + topOffset
            val targetY = (toolbar.height + DeviceUtil.dpToPx(context, 100f))
            override fun onPreDraw(): Boolean {
                view.viewTreeObserver.removeOnPreDrawListener(this)
                // delta is measured from the anchor. Animation duration is a third of it in
                // milliseconds, so a delta of 600 px takes 200 ms.
                val delta = view.scrollY - anchorY
                if (isExpand) {
                    // Expand scrolls back to the anchor (map height plus topOffset) and reports
                    // area 1 when the animation starts.
                    val animator = ValueAnimator.ofInt(view.scrollY, anchorY)
                    animator.duration = abs(delta) / 3L
                    animator.addUpdateListener {
                        view.scrollY = it.animatedValue as Int
                    }
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {}
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationStart(animation: Animator) {
                            vm.inWhichArea.value = 1
                        }
                    })
                    animator.start()
                } else {
                    // Collapse ends at anchorY plus targetY whatever the current scroll. Example:
                    // anchor 1300, toolbar 150 and 100 dp of 300 px give a target of 1750, and it
                    // reports area 2.
                    val animator = ValueAnimator.ofInt(view.scrollY, view.scrollY - delta + targetY)
                    animator.duration = abs(delta) / 3L
                    animator.addUpdateListener {
                        view.scrollY = it.animatedValue as Int
                    }
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {}
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationStart(animation: Animator) {
                            vm.inWhichArea.value = 2
                        }
                    })
                    animator.start()
                }
                // Returning true lets the current frame draw.
                return true
            }
        }
        view.viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    /**
     * The "stub_view" tag is how the fill methods find this filler. An existing stub is always
     * resized rather than a second one added.
     */
    private fun newStubView() = View(context).apply {
        tag = "stub_view"
    }

    /**
     * The grey switch is only queried when the status is 60, so every other status returns false
     * without a suspend call.
     */
    private suspend fun isOrderStatus60(): Boolean {
        val orderStatus = vm.passengerOrderStatusValue
        return if (orderStatus == 60) {
            greyVM.getMapHeightSwitch()
        } else false
    }

    /**
     * Status -1 is treated as no valid order. processMapViewport then removes the stub.
     */
    private fun isPassengerOrderStatusInvalid() = vm.passengerOrderStatusValue == -1

    /**
     * Content height, less any stub and the banner space, is padded to screenHeight minus
     * topOffset or, failing that, to screenHeight. Example: screen 2000 and topOffset 300 with
     * content 1200 gives a stub of 500, and content 1800 gives 200. Taller content leaves the stub
     * unchanged.
     */
    private fun adjustStubHeight() {
        llCardContainer?.let { container ->
            val heightArea2 = screenHeight - topOffset
            val heightArea1 = screenHeight
            val totalHeight = container.height + (container.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() + (container.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.orZero()
            val stubHeight = totalHeight - container.findViewWithTag<View>("stub_view")?.height.orZero() - bannerSpace
            when {
                (stubHeight < heightArea2) -> heightArea2 - stubHeight
                (stubHeight < heightArea1) -> heightArea1 - stubHeight
                else -> null
            }?.let {
                container.findViewWithTag<View>("stub_view")?.apply {
                    layoutParams.height = it
                    requestLayout()
                } ?: run {
                    container.addView(newStubView(), LinearLayout.LayoutParams(-1, it))
                }
            }
        }
    }

    /**
     * Recomputed on every read, deepest stop first. Stops 0 and 1 shift by bannerSpace, stop 1
     * sits topOffset above stop 0, and the last two stops are fixed fractions of the screen.
     */
    private val snapPositions: List<Int>
        get() = listOf(
            (screenHeight * 0.7f).toInt() + bannerSpace,
            (screenHeight * 0.7f).toInt() - topOffset + bannerSpace,
            (screenHeight * 0.35f).toInt(),
            0
        )

    /**
     * The console height uses flConsole when visible, else the slide console, else 0. Content
     * without the stub is padded up to minHeight1, or, when it lies between the two, to
     * minHeight2. Example: screen 2000, snapTop 600, console 200 and no banner give minHeight1
     * 1200 and minHeight2 1800. Content 1000 gets a 200 stub, content 1500 gets 300, and content
     * 1800 or more keeps any existing stub as it is.
     */
    private fun processFillScreen() {
        Logger.info(TAG, "processFillScreen")
        val assHeight = if (flConsole.isVisible()) {
            flConsole.height
        } else if (flSlideButtonConsole.isVisible()) {
            flSlideButtonConsole.height
        } else {
            0
        }
        val minHeight1 = screenHeight - snapTop - assHeight +
                if (bannerAboveCart.visibility == View.GONE) {
                    0
                } else {
                    bannerAboveCart?.height.orZero() +
                            (bannerAboveCart?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() +
                            (bannerAboveCart?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.orZero()
                }
        val minHeight2 = screenHeight - assHeight +
                if (bannerAboveCart.visibility == View.GONE) {
                    0
                } else {
                    bannerAboveCart?.height.orZero() +
                            (bannerAboveCart?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() +
                            (bannerAboveCart?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.orZero()
                }
        // Excluding the stub makes repeated runs compute the same stub instead of growing it.
        val originHeight = llCardContainer.height - (llCardContainer.findViewWithTag<View>("stub_view")?.height.orZero())
        Logger.info(TAG, "screenHeight: $screenHeight minHeight1: $minHeight1 minHeight2: $minHeight2 originHeight: $originHeight ")
        when {
            originHeight < minHeight1 -> {
                val stubHeight = minHeight1 - originHeight
                Logger.info(TAG, "originHeight < minHeight1, 填充至minHeight1, stubHeight: $stubHeight")
                llCardContainer.findViewWithTag<View>("stub_view")?.apply {
                    layoutParams.height = stubHeight
                    requestLayout()
                } ?: run {
                    llCardContainer.addView(newStubView(), LinearLayout.LayoutParams(-1, stubHeight))
                }
                // The scroll resets to the top only when the status differs from the last recorded
                // one, so re-layouts within one status keep the user's position.
                if (lastOrderStatus == null || lastOrderStatus != vm.passengerOrderStatusValue) {
                    scrollView.scrollTo(0, 0)
                    lastOrderStatus = vm.passengerOrderStatusValue
                }
            }
            originHeight == minHeight1 -> {
                Logger.info(TAG, "originHeight == minHeight1, 不填充")
            }
            (originHeight < minHeight2) -> {
                val stubHeight = minHeight2 - originHeight
                Logger.info(TAG, "originHeight < minHeight2, 填充至minHeight2, stubHeight: $stubHeight")
                llCardContainer.findViewWithTag<View>("stub_view")?.apply {
                    layoutParams.height = stubHeight
                    requestLayout()
                } ?: run {
                    llCardContainer.addView(newStubView(), LinearLayout.LayoutParams(-1, stubHeight))
                }
                if (lastOrderStatus == null || lastOrderStatus != vm.passengerOrderStatusValue) {
                    scrollView.scrollTo(0, 0)
                    lastOrderStatus = vm.passengerOrderStatusValue
                }
            }
            originHeight == minHeight2 -> {
                Logger.info(TAG, "originHeight == minHeight2, 不填充")
            }
            else -> {
            }
        }
    }

    /**
     * Status 50 with the switch on uses 41% of the screen when the driver card experiment is hit,
     * else 45%. Status 60 with the switch uses 70%, and everything else uses calculateMapHeight.
     * On a 2000 px screen that is 820, 900 or 1400.
     */
    private fun processMapViewport() {
        if (isPassengerOrderStatusInvalid()) {
            llCardContainer.findViewWithTag<View>("stub_view")?.let {
                llCardContainer.removeView(it)
            }
        }
        lifecycleScope.launch {
            if (vm.passengerOrderStatusValue == 50 && greyVM.getMapHeightSwitch()) {
                val visibleMapHeight = screenHeight
                animateMapHeight((visibleMapHeight * if (vm.passengerOrderDetailValue?.isHitDriverCardExp == true) 0.41f else 0.45f).toInt())
                return@launch
            }
            animateMapHeight(if (isOrderStatus60()) {
                (screenHeight * 0.7f).toInt()
            } else {
                calculateMapHeight(screenHeight)
            })
        }
    }

    private fun Int?.orZero(): Int = this ?: 0

    /**
     * Bottom edge of the time row plus a 20 dp2px() gap.
     */
    private val topOffset: Int
        get() = (hitchTimeView?.bottom.orZero()) + 20.dp2px()
    /**
     * The scroll space taken by the cart banner and the magic banner, with 0 for each one that is
     * GONE.
     */
    private val bannerSpace: Int
        get() = 0 + getViewSpace(bannerAboveCart) + getViewSpace(flMagicBanner)

    // Scroll states: 0 idle, 2 fling down, 3 fling up
    private fun HitchNestedScrollView.snapToScrollRange(scrollState: Int) {
        // Any other scroll state leaves the position alone.
        if (!(scrollState == 0
                || scrollState == 2
                || scrollState == 3)
        ) return

        val currentScroll = scrollY
        // A scroll outside every range, such as past stop 0, is not snapped.
        val currentPositionIndex =
            snapRanges.indexOfFirst { currentScroll in it.first..it.last }.takeIf { it >= 0 } ?: return

        // With stops 1400, 1100, 700 and 0, a scroll of 1000 is in range index 1. Fling down (2)
        // moves to index 2 (700), fling up (3) moves to index 0 (1400), and idle stays at 1100.
        // The index is clamped at both ends.
        val targetPositionIndex = when (scrollState) {
            2 -> {
                (currentPositionIndex + 1).coerceAtMost(snapPositions.lastIndex)
            }
            3 -> {
                (currentPositionIndex - 1).coerceAtLeast(0)
            }
            else -> currentPositionIndex
        }

        snapPositions.getOrNull(targetPositionIndex)?.let {
            // Posted so the smooth scroll starts after the current scroll-state callback has
            // returned.
            post {
                smoothScrollTo(0, it)
                vm.visibleMapHeight.value = getSnapHeight(targetPositionIndex)
            }
        }
        // Light status bar text is used only at stop 1. In this mode inWhichArea receives the stop
        // index from 0 to 3, rather than the 1 or 2 used elsewhere.
        setStatusBarDarkFont(targetPositionIndex != 1)
        vm.inWhichArea.value = targetPositionIndex
    }

    /**
     * Indices 0 to 2 map to 35% of the screen and the top stop to 70%, which is 700 or 1400 on a
     * 2000 px screen.
     */
    private fun getSnapHeight(targetPositionIndex: Int): Int {
        return when(targetPositionIndex){
            0,1,2 -> (screenHeight * 0.35f).toInt()
            else -> (screenHeight * 0.7f).toInt()
        }

    }

    /**
     * Starts from the available height, which is the scroll view plus console for the driver card
     * experiment (the screen if that is not positive) and the screen otherwise. From it, the main
     * card, the console, the bottom padding and each banner's space are subtracted in turn, so
     * what remains is the map height.
     */
    private fun calculateMapHeight(screenHeight: Int): Int {
        val assHeight = if (flConsole.isVisible()) {
            flConsole.height
        } else if (flSlideButtonConsole.isVisible()) {
            flSlideButtonConsole.height
        } else {
            0
        }
        val isHitCardExp = vm.passengerOrderDetailValue?.isHitDriverCardExp == true
        val visibleAssistHeight = if (isHitCardExp) {
            (scrollView.height + assHeight).takeIf { it > 0 } ?: screenHeight
        } else {
            screenHeight
        }
        val cardHeight = visibleAssistHeight - getViewSpace(sllMainCard) - assHeight -
                llCardContainer.paddingBottom
        val cardHeight2 = cardHeight - getViewSpace(highwayFeeBanner)
        val cardHeight3 = cardHeight2 - getViewSpace(waistBar)
        val cardHeight4 = cardHeight3 - getViewSpace(ivWaistMarketingPriceDown)
        val cardHeight5 = cardHeight4 - getViewSpace(adWaistMarketingBanner)
        val cardHeight6 = cardHeight5 - getViewSpace(flMagicBanner)
        val cardHeight7 = cardHeight6 - getViewSpace(mbvGuessYourQuestion)
        val cardHeight8 = cardHeight7 - getViewSpace(bannerAboveCart)
        val cardHeight9 = cardHeight8 - getViewSpace(aiRecommendBanner)
        val cardHeight10 = cardHeight9 - getViewSpace(bannerBottomCard)
        val cardHeight11 = cardHeight10 - getViewSpace(changeDriverBanner)
        // Only one of the high-fee indicator and the platform ad container is counted, chosen by
        // whether the indicator is GONE.
        val cardHeight12 = cardHeight11 - if (sll_high_fee_indicate.visibility == View.GONE)
            getViewSpace(flPlatformContainerAdView)
        else
            getViewSpace(sll_high_fee_indicate)
        // Statuses 30 and 40 lose a further 64 dp when there is a cancel-fee info or a non-empty
        // first peer-passenger value. Both conditions together still subtract 64 dp only once.
        val cardHeight13 =
            if (vm.passengerOrderDetailValue?.cancelFeeInfo != null &&
                listOf(30, 40).contains(vm.passengerOrderStatusValue)
            ) {
                cardHeight12 - DeviceUtil.dpToPx(context, 64f)
            } else if (vm.peerPassengers.value?.first?.isNotEmpty() == true &&
                listOf(30, 40).contains(vm.passengerOrderStatusValue)
            ) {
                cardHeight12 - DeviceUtil.dpToPx(context, 64f)
            } else cardHeight12

        val cardHeight14 = if (isHitCardExp && listOf(30, 40).contains(vm.passengerOrderStatusValue)) {
            cardHeight13 - DeviceUtil.dpToPx(context, 5f)
        } else {
            cardHeight13
        }
        // Once the public review layout is complete, the driver info and operation view spaces,
        // margins included, are given back to the map.
        val cardHeight15 = if(vm.publicReviewLayoutCompleted.value == true){
            val diverH = clDriverInfo.height + (clDriverInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() + (clDriverInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.orZero()
            val operationViewH = operationView.height + (operationView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() + (operationView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.orZero()
            cardHeight14 + diverH + operationViewH
        } else cardHeight14

        // Lower bound for the visible card area
        val minHeightCenter = when {
            vm.passengerOrderStatusValue == -1 -> 0
            vm.passengerOrderStatusValue == 60 -> {
                if (bannerAboveCart.visibility == View.VISIBLE) (visibleAssistHeight * 0.35).toInt() else (visibleAssistHeight * (if (isHitCardExp) 0.38 else 0.5)).toInt()
            }
            else -> (visibleAssistHeight * (if (isHitCardExp) 0.38 else 0.5)).toInt()
        }.let { maxOf(it, llOptions.height) }

        val cardHeight16 = cardHeight15 - safeCenterView.height
        // Subtracting the safe-center height and adding it back makes the result max(cardHeight15,
        // minHeightCenter + safe-center height). Example: cardHeight15 800, a floor of 1000 and a
        // safe center of 100 give 1100.
        val finalMapHeight = if (cardHeight16 < minHeightCenter) minHeightCenter else cardHeight16

        return (finalMapHeight + safeCenterView.height)
    }

    /**
     * A repeat of the current target is ignored. Duration is half the pixel distance in
     * milliseconds, so going from 600 to 1000 takes 200 ms.
     */
    private fun animateMapHeight(newMapHeight: Int) {
        if (newMapHeight == currentMapHeight) {
            return
        }
        currentMapHeight = newMapHeight
        // Cancelling the old animator still runs its cancel and end callbacks, which set
        // mapCalculateComplete but skip the guide and snap steps, before its listeners are
        // removed.
        heightAnimator?.let {
            it.cancel()
            it.removeAllListeners()
            it.removeAllUpdateListeners()
        }
        val valueAnimator = ValueAnimator.ofInt(flMapWindow.height, newMapHeight)
        valueAnimator.duration = abs(newMapHeight - flMapWindow.height).toLong() / 2
        valueAnimator.addUpdateListener {
            // Writing layoutParams back each frame requests a layout, so the map window resizes on
            // every animation step.
            val value = it.animatedValue as? Int ?: flMapWindow.height
            flMapWindow.layoutParams.let { params ->
                params.height = value
                flMapWindow.layoutParams = params
            }
        }
        // Local to this animator, so a cancelled animation does not affect the flag of the next
        // one.
        var animationCanceled = false
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // mapCalculateComplete is set whether or not the animation was cancelled. Only a
            // finished animation schedules the guide and the default snap.
            override fun onAnimationEnd(animation: Animator) {
                vm.mapCalculateComplete.value = true
                if (!animationCanceled) {
                    scheduleAddHighwayFeeGuide()
                    scrollToDefaultSnapPosition()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                animationCanceled = true
            }

            override fun onAnimationStart(animation: Animator) {}

        })
        valueAnimator.start()
        heightAnimator = valueAnimator
    }

    /**
     * Each scroll restarts the 500 ms delay until the guide has run once, so the check fires 500
     * ms after scrolling goes quiet.
     */
    private fun maybeScheduleGuide() {
        if (!addHighwayFeeGuideShowing) {
            scheduleAddHighwayFeeGuide()
        }
    }

    private fun cancelAddHighwayFeeGuide() {
        // A null token removes every pending callback and message on this handler.
        showAddHighwayFeeGuideHandler.removeCallbacksAndMessages(null)
    }

    private fun scheduleAddHighwayFeeGuide() {
        // Clearing first keeps at most one pending guide check.
        cancelAddHighwayFeeGuide()
        showAddHighwayFeeGuideHandler.postDelayed(showAddHighwayFeeGuideRunnable, ADD_HIGHWAY_FEE_TIP_DELAY)
    }

    /**
     * For status 60, the fraction is linear between stop 2 and stop 1: stops 700 and 1100 with a
     * scroll of 900 give 0.5. Otherwise it is scroll divided by temp, capped at 1. With map height
     * 1400, snapTop 600 and no banners, temp is 800 and a scroll of 400 gives 0.5.
     */
    private suspend fun getTitleInfoScrollFraction(): Float {
        return if (isOrderStatus60()) {
            val base = snapPositions.getOrNull(2) ?: 0
            val roof = snapPositions.getOrNull(1) ?: 0
            when {
                (scrollView?.scrollY ?: 0) < base -> {
                    0f
                }
                (scrollView?.scrollY ?: 0) > roof -> {
                    1f
                }
                else -> {
                    1f * ((scrollView?.scrollY ?: 0) - base) / (roof - base)
                }
            }
        } else {
            val temp = (flMapWindow.height - snapTop) + (if (bannerAboveCart.visibility == View.GONE) {
                0
            } else {
                bannerAboveCart.height + (bannerAboveCart.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() + (bannerAboveCart.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.orZero()
            }) + getViewSpace(flMagicBanner)
            min(scrollView.scrollY, temp).toFloat() / temp
        }
    }

    /**
     * Acts only for status 60 with the switch on. It scrolls to stop 2 and reports the matching
     * 35% map height.
     */
    private fun scrollToDefaultSnapPosition() {
        lifecycleScope.launch {
            if (isOrderStatus60()) {
                snapPositions.getOrNull(2)?.let { top ->
                    scrollView?.smoothScrollTo(0, top)
                    vm.visibleMapHeight.value = getSnapHeight(2)
                }

            }
        }
    }

    /**
     * Sets the map window height at once, stopping a running height animation.
     */
    private fun setMapWindowHeight(newMapHeight: Int) {
        heightAnimator?.cancel()
        // Updating the target keeps animateMapHeight's equality check in step, so a later request
        // for the same height is skipped.
        currentMapHeight = newMapHeight
        flMapWindow.layoutParams.let {
            it.height = newMapHeight
            flMapWindow.layoutParams = it
        }
    }

    private fun setStatusBarDarkFont(dark: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(dark, 0.2f).init()
    }

    /**
     * Area-based snapping for the non-60 mode, where heightArea2 is the scroll at which the title
     * fraction reaches 1. Example at 3 px per dp: map height 1400, snapTop 600 and no banners give
     * heightArea2 800, area1 920..1400, area2 560..920 and area3 0..560.
     */
    private fun handleSnapOnScroll(view: HitchNestedScrollView?, state: Int) {
        val heightArea2 = (flMapWindow.height - snapTop) + (if (bannerAboveCart.visibility == View.GONE) {
            0
        } else {
            bannerAboveCart.height + (bannerAboveCart.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero() + (bannerAboveCart.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.orZero()
        }) + getViewSpace(flMagicBanner)
        val driftWidth = DeviceUtil.dpToPx(context, 40f)
        val heightArea3 = DeviceUtil.dpToPx(context, 80f)

        val area1 = (heightArea2 + driftWidth)..flMapWindow.height
        val valueArea1 = flMapWindow.height
        val area2 = (heightArea2 - heightArea3)..(heightArea2 + driftWidth)
        val valueArea2 = heightArea2
        val area3 = 0..(heightArea2 - heightArea3)
        when (state) {
            0 -> {
                Logger.info(TAG, "onScrollStateChanged::scrollY ${scrollView.scrollY}")
                val scrollY = scrollView.scrollY
                // When idle, the areas are tested in order, so the shared bounds 920 and 560 go to
                // area1 and area2. An idle scroll of 900 snaps to 800, and scrolls past the map
                // height are not snapped.
                when {
                    scrollY in area1 -> {
                        Logger.info(TAG, "scroll to area1")
                        vm.inWhichArea.value = 1
                        scrollView.smoothScrollTo(0, valueArea1)
                        setStatusBarDarkFont(true)
                    }
                    scrollY in area2 -> {
                        Logger.info(TAG, "scroll to area2")
                        vm.inWhichArea.value = 1
                        scrollView.smoothScrollTo(0, valueArea2)
                        setStatusBarDarkFont(false)
                    }
                    scrollY in area3 -> {
                        Logger.info(TAG, "scroll to area3")
                        vm.inWhichArea.value = 2
                        scrollView.smoothScrollTo(0, 0)
                        setStatusBarDarkFont(true)
                    }
                    else -> Unit
                }
            }
            // Fling down moves one step toward the top. Scrolls up to heightArea2 go to 0, scrolls
            // up to the map height go to heightArea2, and deeper scrolls go back to the map
            // height.
            2 -> {
                Logger.info(TAG, "SCROLL_STATE_FLING_DOWN")
                when {
                    (view?.scrollY) in 0..valueArea2 -> {
                        Logger.info(TAG, "to 3")
                        scrollView.post {
                            vm.inWhichArea.value = 2
                            scrollView.smoothScrollTo(0, 0)
                        }
                    }
                    (view?.scrollY) in (valueArea2 + 1)..flMapWindow.height -> {
                        Logger.info(TAG, "to 2")
                        scrollView.post {
                            vm.inWhichArea.value = 1
                            scrollView.smoothScrollTo(0, valueArea2)
                        }
                    }
                    (view?.scrollY) in (flMapWindow.height + 1)..Int.MAX_VALUE -> {
                        Logger.info(TAG, "to 1")
                        scrollView.post {
                            vm.inWhichArea.value = 1
                            scrollView.smoothScrollTo(0, valueArea1)
                        }
                    }
                    else -> Unit
                }
            }
            // Fling up moves one step deeper. Scrolls up to heightArea2 go to heightArea2, scrolls
            // up to the map height go to the map height, and deeper scrolls are left alone.
            3 -> {
                Logger.info(TAG, "SCROLL_STATE_FLING_UP")
                when {
                    (view?.scrollY) in 0..valueArea2 -> {
                        Logger.info(TAG, "to 2")
                        scrollView.post {
                            vm.inWhichArea.value = 1
                            scrollView.smoothScrollTo(0, valueArea2)
                        }
                    }
                    (view?.scrollY) in (valueArea2 + 1)..flMapWindow.height -> {
                        Logger.info(TAG, "to 1")
                        scrollView.post {
                            vm.inWhichArea.value = 1
                            scrollView.smoothScrollTo(0, valueArea1)
                        }
                    }
                    else -> Unit
                }
            }
            else -> Unit
        }
    }

}
