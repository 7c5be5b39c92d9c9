/*
 * Drives a pooled driver's trip-detail screen: a draggable bottom sheet over a map, holding
 * collapsed and expanded cards for up to two passengers, a title block, map buttons and a price
 * block. setData stores the order detail and fills titles, price and the per-passenger cards. It
 * then builds each card's operation buttons from actions the callback supplies, and picks a layout
 * variant from packageJourneyDetailStatus. Sheet state changes and slide frames feed expand and
 * collapse, which cross-fade the collapsed and expanded parts and push back-icon rotation, top-bar
 * background and console alpha to the callback. Height-dependent tuning runs in two posted
 * Runnables that are removed on detach, and setCallBack has to precede setData because the
 * operation lists are read from the callback while setData runs.
 */
package com.cytavel.hitch.business.order.details.pool.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.UnreadMessageBean
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.vehicleplatform.utils.dpToPx
import com.cytavel.vehicleplatform.utils.spToPx
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.widget.BottomSheetBehavior
import java.net.URLDecoder

/**
 * 拼车司机行程详情页面，底部抽屉展示乘客订单
 */
class HitchDriverPoolAfterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Host callback. It is null until setCallBack, and while it is null every call through it is
     * skipped, including the findOperationAction lookups that build the button lists.
     */
    private var callBack: HitchDriverPoolAfterCallBack? = null

    /**
     * 订单详情数据
     */
    private var detail: DriverOrderDetail? = null

    /**
     * 拖拽半态比率
     */
    private var halfExpandedRatio = 0.5f

    /**
     * 由半态过渡到展开态时订单卡片切换的上拉比率
     */
    private val orderCardThreshold = 0.3f

    /**
     * 由半态过渡到展开态时地图按钮隐藏的上拉比率
     */
    private val mapOperationThreshold = 0.7f

    /**
     * 由半态过渡到展开态时标题栏背景开始变化的上拉比率
     */
    private var titleThreshold = 0.9f

    /**
     * 由半态过渡到展开态时底部按钮消失的上拉比率
     */
    private val consoleThreshold = 0.2f

    /**
     * 单子在列表滚动后将顶部的标题栏完全拉出的滚动阈值
     */
    private val topTitleThreshold = dpToPx(20)

    /**
     * 底部控制台的高度
     */
    private val consoleHeight = dpToPx(80)

    /**
     * 底部抽屉
     */
    private var bsBehavior: BottomSheetBehavior<View>? = null


    /**
     * Measures the laid-out views and tunes the sheet. The peek height is the in-list title block
     * plus the 80dp console, so the collapsed sheet shows the title above the console. It is
     * posted rather than run directly because heights read zero before layout, and runCatching
     * drops anything thrown while measuring.
     */
    private val adjustLayoutRunnable = Runnable {
        runCatching {
            val peekHeight =
                (findViewById<ShadowConstraintLayout>(R.id.clTitle)?.height ?: 0) + consoleHeight

            bsBehavior?.setPeekHeight(peekHeight)
            // Fraction of the sheet's travel above the peek that the collapsed order block fills;
            // onSlide treats offsets above it as the expand phase. Example: block 300px, clMain
            // 1500px, peek 200px gives 300 / 1300 ≈ 0.23.
            halfExpandedRatio = (
                    findViewById<LinearLayout>(R.id.llCollapseOrder)?.height ?: 0
                    ).toFloat().div(
                    (findViewById<CoordinatorLayout>(R.id.clMain)?.height ?: 0).toFloat().minus(
                        peekHeight
                    )
                )
            // Fraction of the whole container covered by peek plus collapsed block, handed to the
            // behaviour as its half-expanded ratio. With the numbers above it is (200 + 300) /
            // 1500 ≈ 0.33.
            val medium =
                (peekHeight + (findViewById<LinearLayout>(R.id.llCollapseOrder)?.height
                    ?: 0)).toFloat() /
                        (findViewById<CoordinatorLayout>(R.id.clMain)?.height ?: 0)
            // Only a value strictly inside (0, 1) is applied. Zero heights before layout give 0,
            // NaN or Infinity, all of which fail this test and leave the behaviour's previous
            // ratio in place.
            if (medium > 0 && medium < 1) {
                bsBehavior?.setHalfExpandedRatio(medium)
            }

            // Relayout so the new peek and ratio take effect, then reposition the map buttons
            // against the sheet's new top.
            findViewById<CoordinatorLayout>(R.id.clMain)?.requestLayout()
            locateMapButton()
        }
    }

    /**
     * Pins the map-button column just above the draggable sheet by setting its top margin to the
     * sheet's top minus the column's own height. Example: sheet top 900px and column 120px give a
     * 780px margin. It returns early when the column is missing or its params are not FrameLayout
     * params.
     */
    private val locateMapButtonRunnable = Runnable {
        runCatching {
            val locateButton = findViewById<LinearLayout>(R.id.llMapOperation) ?: return@Runnable
            val params = locateButton.layoutParams as? FrameLayout.LayoutParams ?: return@Runnable
            val drag = findViewById<FrameLayout>(R.id.flOrderDetailDrag)
            // A missing drag view counts as top 0, which gives a negative margin equal to the
            // column height.
            params.topMargin = (drag?.top ?: 0) - locateButton.height
            // Reassigning layoutParams is what makes the view pick up the changed margin.
            locateButton.layoutParams = params
        }
    }

    init {
        // Inflates into this FrameLayout, so every findViewById in this class searches the
        // inflated tree; this must happen before any lookup below.
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_pool_after_view, this)
        // Only the total price text gets the default typeface from TypefacesTools.
        findViewById<TextView>(R.id.tvTotalPrice)?.typeface = TypefacesTools.getDefaultTypeface(context)
        //对抽屉拖动做支持
        val dragView = findViewById<FrameLayout>(R.id.flOrderDetailDrag)
        // Without the drag view, bsBehavior stays null: state reads return null, isCanMove checks
        // read false, and every sheet call becomes a no-op.
        if (dragView != null) {
            bsBehavior = BottomSheetBehavior.from(dragView)

            //底部view拖动状态监听
            bsBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // On each settled state, this first restyles (3 expanded, 4 and 6 the collapsed
                // style), then recentres the map, then reports through ubtSlide.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        3 -> {//展开
                            expand(1f)
                        }
                        4,//折叠
                        6 -> {//半展开
                            collapse()
                        }
                    }
                    // locate runs after restyling and uses the current title and collapsed-order
                    // heights; it acts only for states 4 and 6.
                    locate()
                    // State 3 reports "1" and state 4 reports "2". State 6 reports "2" only when
                    // the order status is 70 or 80. Any other state reports nothing.
                    when (newState) {
                        3 -> {
                            callBack?.ubtSlide("1")
                        }
                        4 -> {
                            callBack?.ubtSlide("2")
                        }
                        6 -> {
                            val status = detail?.packageJourneyDetailStatus
                            if (status != 70 && status != 80) {
                                // This return only skips the report; restyling and locate have
                                // already run for this state.
                                return
                            }
                            callBack?.ubtSlide("2")
                        }
                    }
                }

                // Maps the drag position onto a two-phase animation. Up to halfExpandedRatio the
                // collapsed style is held; beyond it, the rest of the range is rescaled to 0..1
                // and passed to expand.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    var slideOffset = slideOffset
                    // A NaN offset is ignored for that frame, with no style or map-button change.
                    if (slideOffset.isNaN()) {
                        return
                    }
                    // Clamp to 0..1 so overshoot cannot push alphas or the rotation outside their
                    // ranges.
                    if (slideOffset > 1) {
                        slideOffset = 1f
                    } else if (slideOffset < 0) {
                        slideOffset = 0f
                    }
                    // Example: with halfExpandedRatio 0.25, offset 0.625 gives expand((0.625 -
                    // 0.25) / 0.75) = expand(0.5).
                    if (slideOffset > halfExpandedRatio) {
                        expand((slideOffset - halfExpandedRatio) / (1 - halfExpandedRatio))
                    } else {
                        // collapse runs again on every frame below the threshold, including its
                        // smooth scroll of the list back to the top.
                        collapse()
                    }

                    // Repositions the map buttons on every frame so they follow the sheet's top
                    // edge.
                    locateMapButton()
                }
            })
            // Starts half-expanded, which also applies the collapsed style before any data
            // arrives.
            setBehaviorState(6)
        }
        // List scrolling hands the title from the in-list block to the host's top title over the
        // first 20dp of scroll.
        findViewById<NestedScrollView>(R.id.nsvOrder)?.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY > topTitleThreshold) {
                    //顶部标题完全显示，列表内标题隐藏
                    callBack?.setTopTitle(1f)
                    // Past the threshold, the host title is fully shown and the in-list title
                    // fully transparent.
                    findViewById<ShadowConstraintLayout>(R.id.clTitle)?.alpha = 0f
                } else {
                    // Below the threshold both fade linearly. Example: with the 20dp threshold at
                    // 40px, a 10px scroll gives host title 0.25 and in-list alpha 0.75.
                    callBack?.setTopTitle(scrollY.toFloat().div(topTitleThreshold))
                    //列表内标题随滚动渐隐
                    findViewById<ShadowConstraintLayout>(R.id.clTitle)?.alpha =
                        1 - scrollY.toFloat().div(topTitleThreshold)
                }
            })
        // Listeners first, then the first posted measurement; onAttachedToWindow posts it again
        // once the view is attached.
        initListener()
        adjustLayout()
    }

    private fun adjustLayout() {
        // Posting defers measurement until after the pending layout pass. Posting again queues
        // another run of the same Runnable.
        post(adjustLayoutRunnable)
    }

    /**
     * 状态：出发前
     */
    private fun beforeDeparture() {
        //头尾显示
        findViewById<Space>(R.id.spaceTop)?.makeVisible()
        findViewById<Space>(R.id.spaceBottom)?.makeVisible()
        //中间显示
        findViewById<Space>(R.id.spaceMiddle)?.makeVisible()

        //两个乘客都显示
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.makeVisible()
        // This is the only variant that shows both collapsed passenger cards together and the
        // navigation button.
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.makeVisible()

        //隐藏等待上车
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.makeGone()

        //路径按钮显示
        findViewById<ImageView>(R.id.ivNavigation)?.makeVisible()

        //操作按钮显示
        findViewById<View>(R.id.vBottom)?.makeVisible()
    }

    /**
     * 折叠样式
     */
    private fun collapse() {
        //列表回到顶部
        findViewById<NestedScrollView>(R.id.nsvOrder)?.smoothScrollTo(0, 0)

        // Resets the host chrome to the collapsed look: unrotated back icon and no top background.
        callBack?.setBackIconRotation(0f)

        callBack?.setTopBg(false, 0f)

        //根据状态设置底部控制台透明度
        if (detail?.packageJourneyDetailStatus != 90) {
            // In the collapsed style, the console is hidden only for status 90, the status setData
            // routes to finishOrder.
            callBack?.setConsoleAlpha(1f)
        } else {
            callBack?.setConsoleAlpha(0f)
        }
        //底部黑线  将底部颜色填充
        findViewById<FrameLayout>(R.id.flOrder)?.setBackgroundColor(Color.parseColor("#ffffff"))
        // For statuses 70 and 80 the split line is white whatever the sheet state. Otherwise it is
        // white only in state 4, and uses the light rounded drawable for 3, 6, null or any other
        // state.
        when (detail?.packageJourneyDetailStatus) {
            70, 80 -> findViewById<View>(R.id.vSplitLine)?.setBackgroundColor(Color.parseColor("#ffffff"))

            else -> when (bsBehavior?.state) {
                3 -> {
                    findViewById<View>(R.id.vSplitLine)?.setBackgroundResource(R.drawable.hitch_shape_radius_0_5_solid_eef2f6)
                }
                4 -> {
                    findViewById<View>(R.id.vSplitLine)?.setBackgroundColor(Color.parseColor("#ffffff"))
                }
                else -> {
                    findViewById<View>(R.id.vSplitLine)?.setBackgroundResource(R.drawable.hitch_shape_radius_0_5_solid_eef2f6)
                }
            }
        }

        //折叠头部信息
        findViewById<LinearLayout>(R.id.llCollapseOrder)?.makeVisible()
        // Restores full opacity, since expand may have left a partial alpha from a drag.
        findViewById<LinearLayout>(R.id.llCollapseOrder)?.alpha = 1f

        //展开订单详情信息
        findViewById<LinearLayout>(R.id.llExpandOrder)?.makeInvisible()
        // Hidden and fully transparent, which matches where expand's cross-fade starts.
        findViewById<LinearLayout>(R.id.llExpandOrder)?.alpha = 0f

        //地图操作按钮
        findViewById<LinearLayout>(R.id.llMapOperation)?.alpha = 1f
        // Map buttons and the line image come back to full opacity, undoing expand's fade.
        findViewById<ImageView>(R.id.ivLine)?.alpha = 1f


        //顶部bar背景
        findViewById<ShadowConstraintLayout>(R.id.clTitle)?.setBackgroundColor(
            Color.argb(
                255, 255, 255, 255
            )
        )


    }

    /**
     * 展开样式
     * 展开时折叠的部分逐渐变弱，展开的部分逐渐加重
     * @param slideOffset 0-1之间的值
     */
    private fun expand(slideOffset: Float) {
        // While the sheet is draggable, rotation and top background follow the offset (offset 1
        // gives -90 degrees). When dragging is off, as finishOrder sets it, they snap to an
        // unrotated icon and setTopBg(true, 1f).
        if (bsBehavior?.isCanMove == true) {
            callBack?.setBackIconRotation(-90 * slideOffset)
            callBack?.setTopBg(slideOffset > 0, slideOffset)
        } else {
            callBack?.setBackIconRotation(0f)
            callBack?.setTopBg(true, 1f)
        }

        //底部黑线
        //展开颜色使用eef2f6
        findViewById<FrameLayout>(R.id.flOrder)?.setBackgroundColor(Color.parseColor("#EEF2F6"))
        // The expanded style always uses the light drawable for the split line and the light grey
        // order background.
        findViewById<View>(R.id.vSplitLine)?.setBackgroundResource(R.drawable.hitch_shape_radius_0_5_solid_eef2f6)
        //详情
        findViewById<LinearLayout>(R.id.llExpandOrder)?.makeVisible()

        // The first 30% of the expand phase cross-fades the collapsed and expanded order blocks.
        // Example: offset 0.15 gives collapsed alpha 0.5 and expanded alpha 0.5. From 0.3 on, the
        // collapsed block is hidden.
        if (slideOffset >= orderCardThreshold) {
            findViewById<LinearLayout>(R.id.llCollapseOrder)?.makeInvisible()
            findViewById<LinearLayout>(R.id.llCollapseOrder)?.alpha = 0f
            findViewById<LinearLayout>(R.id.llExpandOrder)?.alpha = 1f
        } else {
            findViewById<LinearLayout>(R.id.llCollapseOrder)?.makeVisible()
            findViewById<LinearLayout>(R.id.llCollapseOrder)?.alpha =
                1 - slideOffset / orderCardThreshold
            findViewById<LinearLayout>(R.id.llExpandOrder)?.alpha =
                slideOffset / orderCardThreshold
        }
        // Map buttons and line fade over the first 70%: offset 0.35 gives alpha 0.5, and 0.7 or
        // more gives 0.
        if (slideOffset >= mapOperationThreshold) {
            findViewById<LinearLayout>(R.id.llMapOperation)?.alpha = 0f
            findViewById<ImageView>(R.id.ivLine)?.alpha = 0f
        } else {
            findViewById<LinearLayout>(R.id.llMapOperation)?.alpha =
                1 - slideOffset / mapOperationThreshold
            findViewById<ImageView>(R.id.ivLine)?.alpha = 1 - slideOffset / mapOperationThreshold
        }

        //bar背景透明
        if (slideOffset <= titleThreshold) {
            // Up to offset 0.9 the title block stays opaque white.
            findViewById<ShadowConstraintLayout>(R.id.clTitle)?.setBackgroundColor(
                Color.argb(
                    255, 255, 255, 255
                )
            )
        } else {
            // Above 0.9 the alpha falls linearly to 0 at offset 1. Example: offset 0.95 gives (1 -
            // 0.05 / 0.1) * 255 = 127.
            findViewById<ShadowConstraintLayout>(R.id.clTitle)?.setBackgroundColor(
                Color.argb(
                    ((1 - (slideOffset - titleThreshold) / (1 - titleThreshold)) * 255).toInt(),
                    255,
                    255,
                    255
                )
            )
        }
        // Console alpha depends on status. Statuses 40 and 60 fade it out over the first 20%
        // (offset 0.1 gives 0.5). Status 90 keeps it hidden. Every other status, null included,
        // keeps it fully shown.
        when (detail?.packageJourneyDetailStatus) {
            40, 60 -> {
                if (slideOffset <= consoleThreshold) {
                    callBack?.setConsoleAlpha(1 - slideOffset / consoleThreshold)
                } else {
                    callBack?.setConsoleAlpha(0f)
                }
            }
            90 -> {
                callBack?.setConsoleAlpha(0f)
            }
            else -> {
                callBack?.setConsoleAlpha(1f)
            }
        }
    }

    /**
     * 状态：已完成
     */
    private fun finishOrder() {
        // 这个页面不能拖动
        bsBehavior?.isCanMove = false
        // Dragging is turned off before moving to state 3. As a result, setBehaviorState skips its
        // scroll-to-top and its expand(1f) takes the fixed, non-draggable branch.
        setBehaviorState(3)
        // 手动展开整个页面
        if (bsBehavior?.state == 3) {
            expand(slideOffset = 1f)
        }

        //头尾不显示
        findViewById<Space>(R.id.spaceTop)?.makeGone()
        // In this variant every spacer, passenger card, waiting card, the navigation button and
        // the bottom operation area are hidden.
        findViewById<Space>(R.id.spaceBottom)?.makeGone()
        //中间不显示
        findViewById<Space>(R.id.spaceMiddle)?.makeGone()

        //两个乘客都不显示
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.makeGone()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.makeGone()

        //隐藏等待上车
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.makeGone()

        //路径按钮不显示
        findViewById<ImageView>(R.id.ivNavigation)?.makeGone()

        //操作按钮不显示
        findViewById<View>(R.id.vBottom)?.makeGone()
    }


    /**
     * The handlers read callBack and detail when tapped, not when registered, so a later
     * setCallBack or setData still applies to them.
     */
    private fun initListener() {
        //重新定位
        findViewById<ImageView>(R.id.ivLocate)?.setOnClickListener {
            // A manual relocate follows the same sheet-state rules as after a drag; in state 3 it
            // does nothing.
            locate()
        }


        //路线
        findViewById<ImageView>(R.id.ivNavigation)?.setOnClickListener {
            // Navigation is requested before its ubt report is sent.
            callBack?.navigation()
            callBack?.ubtNavigation()
        }

        //费用明细
        findViewById<ConstraintLayout>(R.id.clTotalPrice)?.setOnClickListener {
            context?.let {
                // Opens the fee-detail page from the URL-decoded aggregateOilFeeDetailUrl. The
                // single-argument URLDecoder.decode uses the platform default charset.
                val endTip = URLDecoder.decode(detail?.aggregateOilFeeDetailUrl ?: "")
                HitchWebStarter.startUrl(it, endTip)
            }
        }
    }

    private fun locateMapButton() {
        // Posted so the sheet's top is read after layout. Besides attach, it is called from
        // adjustLayoutRunnable and from every slide frame.
        post(locateMapButtonRunnable)
    }

    /**
     * 状态：接第一位乘客
     */
    private fun receiveFirstPax() {
        //头尾显示
        findViewById<Space>(R.id.spaceTop)?.makeVisible()
        // Shows only the collapsed card whose journey guid equals poolFirstReceivePax's. If it
        // matches neither index, both cards keep their previous visibility.
        findViewById<Space>(R.id.spaceBottom)?.makeVisible()
        //中间不显示
        findViewById<Space>(R.id.spaceMiddle)?.makeGone()

        //只显示第一位接到的乘客
        if (detail?.poolFirstReceivePax()?.passengerJourneyGuid
            == detail?.paxJourneys?.getOrNull(0)?.passengerJourneyGuid
        ) {
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.makeVisible()
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.makeGone()
        } else if (detail?.poolFirstReceivePax()?.passengerJourneyGuid
            == detail?.paxJourneys?.getOrNull(1)?.passengerJourneyGuid
        ) {
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.makeGone()
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.makeVisible()
        }

        //隐藏等待上车
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.makeGone()

        //路径按钮不显示
        findViewById<ImageView>(R.id.ivNavigation)?.makeGone()

        //操作按钮显示
        findViewById<View>(R.id.vBottom)?.makeVisible()
    }

    /**
     * 状态：接第二位乘客
     */
    private fun receiveSecondPax() {
        //头尾显示
        findViewById<Space>(R.id.spaceTop)?.makeVisible()
        // Same matching as receiveFirstPax, but against poolSecondReceivePax to choose the single
        // visible card.
        findViewById<Space>(R.id.spaceBottom)?.makeVisible()
        //中间不显示
        findViewById<Space>(R.id.spaceMiddle)?.makeGone()

        //只显示第二位接到的乘客
        if (detail?.poolSecondReceivePax()?.passengerJourneyGuid == detail?.paxJourneys?.getOrNull(
                0
            )
                ?.passengerJourneyGuid
        ) {
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.makeVisible()
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.makeGone()
        } else if (detail?.poolSecondReceivePax()?.passengerJourneyGuid == detail?.paxJourneys?.getOrNull(
                1
            )
                ?.passengerJourneyGuid
        ) {
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.makeGone()
            findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.makeVisible()
        }

        //隐藏等待上车
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.makeGone()

        //路径按钮不显示
        findViewById<ImageView>(R.id.ivNavigation)?.makeGone()

        //操作按钮显示
        findViewById<View>(R.id.vBottom)?.makeVisible()
    }

    /**
     * 状态：前往目的地
     */
    private fun sendPax() {
        //头尾不显示
        findViewById<Space>(R.id.spaceTop)?.makeGone()
        // Passenger, waiting and navigation views are all hidden; only the bottom operation area
        // stays visible.
        findViewById<Space>(R.id.spaceBottom)?.makeGone()
        //中间不显示
        findViewById<Space>(R.id.spaceMiddle)?.makeGone()

        //两个乘客都不显示
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.makeGone()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.makeGone()

        //隐藏等待上车
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.makeGone()

        //路径按钮不显示
        findViewById<ImageView>(R.id.ivNavigation)?.makeGone()

        //操作按钮显示
        findViewById<View>(R.id.vBottom)?.makeVisible()

        // The split line is forced white only while the sheet reads 4 or 6. In state 3 it keeps
        // whatever collapse or expand last set.
        if (bsBehavior?.state == 4 ||
            bsBehavior?.state == 6
        ) {
            findViewById<View>(R.id.vSplitLine)?.setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * 配置按钮
     */
    private fun setOperations(
        paxJourneyDetail: DriverOrderDetail,
        callback: ((DriverPaxJourney) -> Unit)? = null
    ) {
        //通用操作按钮
        findViewById<HitchDriverOperationView>(R.id.commonOperation)?.let {
            // The shared operation row gets actions 7 then 6, and any action the callback lacks is
            // dropped from the list.
            it.setOperations(
                null,
                2,
                listOfNotNull(
                    callBack?.findOperationAction(7),
                    callBack?.findOperationAction(6)
                ),
                10
            )
        }

        //两位乘客都有停靠费状态时，任一大于0即视为有停靠费
        val twoPaxWithParkingFee =
            paxJourneyDetail.paxJourneys.getOrNull(0)?.highwayFeeInfo?.let { firstFee ->
                paxJourneyDetail.paxJourneys.getOrNull(1)?.highwayFeeInfo?.let { secondFee ->
                    firstFee.driverCollectHighwayFeeStatus > 0 || secondFee.driverCollectHighwayFeeStatus > 0
                }
            } ?: false

        //停靠费状态大于0，或两人有停靠费时本身为0，即需要收取停靠费
        fun DriverPaxJourney.isCollectParkingFee() =
            highwayFeeInfo?.driverCollectHighwayFeeStatus?.let {
                // True when the fee status is positive, or when it is exactly 0 and
                // twoPaxWithParkingFee holds. A negative status or missing fee info gives false.
                // Example: statuses 1 and 0 make both passengers collect.
                it > 0 || twoPaxWithParkingFee && it == 0
            } == true

        //0：第一位接到的乘客是下标0的乘客，1：是下标1的乘客
        val firstReceiveIndex =
            if (paxJourneyDetail.poolFirstReceivePax()?.passengerJourneyGuid
                == paxJourneyDetail.paxJourneys.getOrNull(0)?.passengerJourneyGuid
            ) 0 else 1
        // These are looked up once and reused across branches; null actions are filtered out
        // later. firstReceiveIndex is 0 only when the first-received guid equals index 0's guid,
        // and two nulls count as equal.
        val primaryOperation = callBack?.findOperationAction(1)
        val withoutParkingFeeOperation = callBack?.findOperationAction(4)
        val parkingFeeOperation = callBack?.findOperationAction(8)

        // Each branch hands expandPax1 and expandPax2 an ordered action list plus a count. A
        // status outside the listed ones leaves both cards' operations as they were.
        when (paxJourneyDetail.packageJourneyDetailStatus) {
            10, 20, 30 -> {
                // For statuses 10, 20 and 30, both cards get actions 1, 2, 3 with count 1.
                val operations = listOfNotNull(
                    callBack?.findOperationAction(1),
                    callBack?.findOperationAction(2),
                    callBack?.findOperationAction(3)
                )
                findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setOperations(
                    operations,
                    1,
                    moreOperationCallback,
                    twoPaxWithParkingFee
                )
                findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)?.setOperations(
                    operations,
                    1,
                    moreOperationCallback,
                    twoPaxWithParkingFee
                )
            }
            // The first-received passenger gets 1, then 8 with count 2 if it collects a parking
            // fee, then 2 and 3. The other passenger gets 1, 2, 3 with count 1. Example:
            // firstReceiveIndex 1 with a fee gives expandPax2 [1, 8, 2, 3] with count 2.
            40 -> {
                //第一位接到的乘客
                val receivedOperations = arrayListOf(primaryOperation)
                val receivedCount =
                    if (paxJourneyDetail.paxJourneys.getOrNull(firstReceiveIndex)?.isCollectParkingFee() == true) {
                        receivedOperations.add(parkingFeeOperation)
                        2
                    } else {
                        1
                    }
                receivedOperations.add(callBack?.findOperationAction(2))
                receivedOperations.add(callBack?.findOperationAction(3))
                val receivedList = receivedOperations.filterNotNull()
                //另一位乘客
                val otherList = listOfNotNull(
                    callBack?.findOperationAction(1),
                    callBack?.findOperationAction(2),
                    callBack?.findOperationAction(3)
                )
                findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setOperations(
                    if (firstReceiveIndex == 0) receivedList else otherList,
                    if (firstReceiveIndex == 0) receivedCount else 1,
                    moreOperationCallback,
                    twoPaxWithParkingFee
                )
                findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)?.setOperations(
                    if (firstReceiveIndex == 1) receivedList else otherList,
                    if (firstReceiveIndex == 1) receivedCount else 1,
                    moreOperationCallback,
                    twoPaxWithParkingFee
                )
            }
            // The first-received passenger leads with 8 or 4 depending on the parking fee, then 2
            // and 3. The other leads with 1, adding 8 and count 2 only in status 60 when it
            // collects a fee.
            50, 60 -> {
                //第一位接到的乘客
                val receivedOperations = arrayListOf<HitchDriverOperationView.Operation?>()
                if (paxJourneyDetail.paxJourneys.getOrNull(firstReceiveIndex)?.isCollectParkingFee() == true) {
                    receivedOperations.add(parkingFeeOperation)
                } else {
                    receivedOperations.add(withoutParkingFeeOperation)
                }
                receivedOperations.add(callBack?.findOperationAction(2))
                receivedOperations.add(callBack?.findOperationAction(3))
                val receivedList = receivedOperations.filterNotNull()
                //另一位乘客
                val otherOperations = arrayListOf(primaryOperation)
                // firstReceiveIndex xor 1 picks the other passenger's index: 0 becomes 1 and 1
                // becomes 0.
                val otherCount =
                    if (paxJourneyDetail.packageJourneyDetailStatus == 60 &&
                        paxJourneyDetail.paxJourneys.getOrNull(firstReceiveIndex xor 1)?.isCollectParkingFee() == true
                    ) {
                        otherOperations.add(parkingFeeOperation)
                        2
                    } else {
                        1
                    }
                otherOperations.add(callBack?.findOperationAction(2))
                otherOperations.add(callBack?.findOperationAction(3))
                val otherList = otherOperations.filterNotNull()
                // Unlike status 40, the first-received card always gets count 1 here, and the
                // other card gets otherCount.
                findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setOperations(
                    if (firstReceiveIndex == 0) receivedList else otherList,
                    if (firstReceiveIndex == 0) 1 else otherCount,
                    moreOperationCallback,
                    twoPaxWithParkingFee
                )
                findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)?.setOperations(
                    if (firstReceiveIndex == 1) receivedList else otherList,
                    if (firstReceiveIndex == 1) 1 else otherCount,
                    moreOperationCallback,
                    twoPaxWithParkingFee
                )
            }
            // Cards here are built by index, not by receive order. Each may start with action 5
            // (count 2) when its journey has orderStatus 50, arrivalDestination is set and the
            // callback provides action 5. That is followed by 8 or 4 by parking fee, then 2 and 3.
            70, 80, 90 -> {
                val commonOperations = listOfNotNull(
                    callBack?.findOperationAction(2),
                    callBack?.findOperationAction(3)
                )
                val arrivedOperation = callBack?.findOperationAction(5)
                val noParkingFeeOperation = callBack?.findOperationAction(4)

                //第一位乘客
                val firstOperations = arrayListOf<HitchDriverOperationView.Operation?>()
                val firstJourney = paxJourneyDetail.paxJourneys.getOrNull(0)
                val firstCount =
                    if (firstJourney != null && firstJourney.orderStatus == 50 &&
                        firstJourney.arrivalDestination && arrivedOperation != null
                    ) {
                        firstOperations.add(arrivedOperation)
                        2
                    } else {
                        1
                    }
                if (paxJourneyDetail.paxJourneys.getOrNull(0)?.isCollectParkingFee() == true) {
                    firstOperations.add(parkingFeeOperation)
                } else {
                    firstOperations.add(noParkingFeeOperation)
                }
                firstOperations.addAll(commonOperations)
                val firstList = firstOperations.filterNotNull()

                //第二位乘客
                val secondOperations = arrayListOf<HitchDriverOperationView.Operation?>()
                val secondJourney = paxJourneyDetail.paxJourneys.getOrNull(1)
                val secondCount =
                    if (secondJourney != null && secondJourney.orderStatus == 50 &&
                        secondJourney.arrivalDestination && arrivedOperation != null
                    ) {
                        secondOperations.add(arrivedOperation)
                        2
                    } else {
                        1
                    }
                if (paxJourneyDetail.paxJourneys.getOrNull(1)?.isCollectParkingFee() == true) {
                    secondOperations.add(parkingFeeOperation)
                } else {
                    secondOperations.add(noParkingFeeOperation)
                }
                secondOperations.addAll(commonOperations)
                val secondList = secondOperations.filterNotNull()

                findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setOperations(
                    firstList,
                    firstCount,
                    moreOperationCallback,
                    twoPaxWithParkingFee
                )
                findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)?.setOperations(
                    secondList,
                    secondCount,
                    moreOperationCallback,
                    twoPaxWithParkingFee
                )
            }
        }
    }

    /**
     * 状态：第一位乘客等待上车
     */
    private fun waitFirstPaxGetOnCar() {
        //头尾显示
        findViewById<Space>(R.id.spaceTop)?.makeVisible()
        // The waiting card replaces both collapsed cards and is filled with the first-received
        // passenger; navigation and the bottom area are hidden.
        findViewById<Space>(R.id.spaceBottom)?.makeVisible()
        //中间不显示
        findViewById<Space>(R.id.spaceMiddle)?.makeGone()

        //两个乘客都不显示
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.makeGone()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.makeGone()

        //显示等待上车
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.let {
            it.makeVisible()
            // Reached only through setData, which stores detail before dispatching here, so detail
            // is already set on that path.
            it.setData(detail, detail?.poolFirstReceivePax())
        }

        //路径按钮不显示
        findViewById<ImageView>(R.id.ivNavigation)?.makeGone()

        //操作按钮不显示
        findViewById<View>(R.id.vBottom)?.makeGone()
    }

    /**
     * 状态：第二位乘客等待上车
     */
    private fun waitSecondPaxGetOnCar() {
        //头尾显示
        findViewById<Space>(R.id.spaceTop)?.makeVisible()
        // Same as waitFirstPaxGetOnCar, but the waiting card is fed poolSecondReceivePax.
        findViewById<Space>(R.id.spaceBottom)?.makeVisible()
        //中间不显示
        findViewById<Space>(R.id.spaceMiddle)?.makeGone()

        //两个乘客都不显示
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.makeGone()
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.makeGone()

        //显示等待上车
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)?.let {
            it.makeVisible()
            it.setData(detail, detail?.poolSecondReceivePax())
        }

        //路径按钮不显示
        findViewById<ImageView>(R.id.ivNavigation)?.makeGone()

        //操作按钮不显示
        findViewById<View>(R.id.vBottom)?.makeGone()
    }

    /**
     * 获取底部抽屉的状态
     */
    fun getBehaviorState(): Int? {
        // Null when the layout has no drag view.
        return bsBehavior?.state
    }

    /**
     * 重新定位
     */
    fun locate() {
        // Asks the host to recenter using the height covered at the top: the title block in state
        // 4, title plus collapsed order block in state 6. Other or null states do nothing.
        // Example: a 200px title and 300px block in state 6 pass 500.
        when (bsBehavior?.state) {
            4 -> {
                val topHeight = findViewById<ShadowConstraintLayout>(R.id.clTitle)?.height ?: 0
                callBack?.locate(topHeight)
            }
            6 -> {
                callBack?.let {
                    val topHeight = findViewById<ShadowConstraintLayout>(R.id.clTitle)?.height ?: 0
                    val bottomHeight =
                        findViewById<LinearLayout>(R.id.llCollapseOrder)?.height ?: 0
                    it.locate(topHeight + bottomHeight)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-posts both measurement passes on attach, matching the removals in
        // onDetachedFromWindow.
        adjustLayout()
        locateMapButton()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes every pending copy of both Runnables, so none runs after detach.
        removeCallbacks(locateMapButtonRunnable)
        removeCallbacks(adjustLayoutRunnable)
    }

    /**
     * 设置底部抽屉的状态
     */
    fun setBehaviorState(state: Int) {
        // Only 3, 4 and 6 are accepted; any other value is ignored without touching the behaviour
        // or the styles.
        if (state == 3 ||
            state == 4 ||
            state == 6
        ) {
            bsBehavior?.state = state
            // When the sheet is draggable, the list scrolls to the top on every accepted state
            // change.
            if (bsBehavior?.isCanMove == true) {
                //列表回到顶部
                findViewById<NestedScrollView>(R.id.nsvOrder)?.smoothScrollTo(0, 0)
            }
            // The matching style is applied right away; 4 and 6 share the collapsed style.
            when (state) {
                3 -> {//展开
                    expand(1f)
                }
                4 -> {//折叠
                    collapse()
                }
                6 -> {//半展开
                    collapse()
                }
            }
        }
    }

    fun setCallBack(callBack: HitchDriverPoolAfterCallBack) {
        this.callBack = callBack
        // The same callback goes to all five child card views. The waiting-card lookup uses !!, so
        // the layout must contain waitConfirmPax.
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.setCallBack(callBack)
        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.setCallBack(callBack)
        findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setCallBack(callBack)
        findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)?.setCallBack(callBack)
        findViewById<HitchDriverWaitGetOnCarCollapseOrderView>(R.id.waitConfirmPax)!!.setCallBack(callBack)
    }

    fun setData(detail: DriverOrderDetail) {
        // Stored first, because setOperations, the status variants and later collapse and expand
        // calls all read it.
        this.detail = detail

        // Main title at 20sp and subtitle at 14sp, each built from text-and-colour segments.
        // Without aggregateTitle, both keep their previous text.
        detail.aggregateTitle?.apply {
            findViewById<TextView>(R.id.tvTitle)?.let { textview ->
                textview.text = RichText.buildRichText(this.mainTitle.map {
                    RichText.Content(
                        it.text,
                        it.color,
                        spToPx(20)
                    )
                })
            }
            findViewById<TextView>(R.id.tvSubTitle)?.let { textview ->
                textview.text = RichText.buildRichText(this.subTitle.map {
                    RichText.Content(
                        it.text,
                        it.color,
                        spToPx(14)
                    )
                })
            }
        }

        // The price block appears only for status 90.
        findViewById<View>(R.id.clPrice)?.setVisibleOrGone(detail.packageJourneyDetailStatus == 90)
        // A null aggregateOilFee sets null text, which a TextView shows as empty.
        findViewById<TextView>(R.id.tvTotalPrice)?.text =
            detail.aggregateOilFee?.formatMoney()
        detail.aggregateTitle?.run {
            //控制下方提示文案部分
            spToPx(14).run {
                // Both tip lines use the 14sp size, passed in as this from spToPx(14).run, and
                // each line is hidden when its rich text is empty.
                findViewById<TextView>(R.id.tvFareArriveDate)?.let { tv ->
                    RichText.buildRichText(transferStatusTitle.map {
                        RichText.Content(
                            it.text,
                            it.color,
                            this
                        )
                    }).run {
                        tv.text = this
                        tv.setVisibleOrGone(this.isNotEmpty())
                    }
                }
                findViewById<TextView>(R.id.tvFareArriveTips)?.let { tv ->
                    RichText.buildRichText(secondTitle.map {
                        RichText.Content(
                            it.text,
                            it.color,
                            this
                        )
                    }).run {
                        tv.text = this
                        tv.setVisibleOrGone(this.isNotEmpty())
                    }
                }
            }
        }
        // Only indices 0 and 1 are used. A third journey is skipped, and with fewer than two
        // journeys the unused cards keep their earlier data.
        detail.paxJourneys.forEachIndexed { index, paxJourney ->
            when (index) {
                0 -> {
                    //为第一位乘客设置数据
                    findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setData(
                        detail,
                        paxJourney
                    )
                    findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.setData(
                        detail,
                        paxJourney
                    )
                }
                1 -> {
                    //为第二位乘客设置数据
                    findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)?.setData(
                        detail,
                        paxJourney
                    )
                    findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.setData(
                        detail,
                        paxJourney
                    )
                }
            }
        }
        // Operations are rebuilt before the layout variant is chosen; the variants change
        // visibility, not the operation lists.
        setOperations(paxJourneyDetail = detail)

        // Each status maps to one layout variant; an unlisted status leaves visibility as the
        // previous call set it.
        when (detail.packageJourneyDetailStatus) {
            10, 20 -> {
                beforeDeparture()
            }
            30 -> {
                receiveFirstPax()
            }
            40 -> {
                waitFirstPaxGetOnCar()
            }
            50 -> {
                receiveSecondPax()
            }
            60 -> {
                waitSecondPaxGetOnCar()
            }
            70, 80 -> {
                sendPax()
            }
            90 -> {
                finishOrder()
            }
        }
        // 调整布局
        adjustLayout()
    }

    fun setUnReadNum(nurseUnReadRespMap: HashMap<String, UnreadMessageBean>?) {
        // Updates the unread badges on both the collapsed and expanded card for each of the first
        // two journeys, keyed by passengerJourneyGuid. Journeys without an entry are skipped, and
        // nothing happens while detail is unset.
        detail?.paxJourneys?.apply {
            for (index in this.indices) {
                val paxJourneyDetail = this[index]
                val messageSource = nurseUnReadRespMap?.get(paxJourneyDetail.passengerJourneyGuid)
                    ?: continue
                // Virtual-number and voice-call counts are summed into one figure, separate from
                // the IM text count. Example: 2 + 1 gives 3, passed alongside a text count of 4.
                val unreadNum =
                    (messageSource.unreadVirtualNumber + messageSource.unreadVoiceCall).toLong()
                when (index) {
                    0 -> {
                        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax1)?.setUnReadNum(
                            messageSource.unreadImText.toLong(),
                            unreadNum
                        )
                        findViewById<HitchDriverExpandOrderView>(R.id.expandPax1)?.setUnReadNum(
                            messageSource.unreadImText.toLong(),
                            unreadNum
                        )
                    }
                    1 -> {
                        findViewById<HitchDriverCollapseOrderView>(R.id.collapsePax2)?.setUnReadNum(
                            messageSource.unreadImText.toLong(),
                            unreadNum
                        )
                        findViewById<HitchDriverExpandOrderView>(R.id.expandPax2)!!.setUnReadNum(
                            messageSource.unreadImText.toLong(),
                            unreadNum
                        )
                    }
                }
            }
        }
    }

    /**
     * Back from the top bar: a draggable sheet returns to half-expanded (6); otherwise, as after
     * finishOrder, only the list scrolls to the top.
     */
    fun topBack() {
        //可拖动时回到半展开，否则列表回到顶部
        if (bsBehavior?.isCanMove == true) {
            setBehaviorState(6)
        } else {
            findViewById<NestedScrollView>(R.id.nsvOrder)?.smoothScrollTo(0, 0)
        }
    }

    /**
     * Handed to the expanded cards through setOperations, and forwards the tapped journey to
     * ubtMoreOperation. Declared after init, it is still unset while init runs, but it is read
     * only from setData, which runs after construction.
     */
    val moreOperationCallback: (DriverPaxJourney) -> Unit = {
        callBack?.ubtMoreOperation(it)
    }
}
