/*
 * Builds a bottom-sheet preview for a driver taking up to two pooled passenger orders. The
 * constructor inflates the layout, puts the drag container's BottomSheetBehavior in half-expanded
 * state and sends each slide offset to collapse() or expand(). Those two methods fade
 * per-passenger details in or out and slide the second passenger card down. setData fills the
 * summary and both cards and requests public-review info, whose result resizes the top spacer.
 * initLayout re-measures on global layout to set peek height, pax1CollapseHeight and
 * halfExpandedRatio, which the slide callback reads, so it should run before the user drags.
 * setAllDistance, setPaxDistanceInfo and setImData later refresh distance text and unread badges.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.widget.NestedScrollView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.DriverPackagePreOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PaxPackagePreOrderDetail
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderPassengerInfo
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatDecimal
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewView
import com.cytavel.vehicle.ui.richtext.RichText
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.math.BigDecimal

/**
 * Vertical LinearLayout that inflates its whole content into itself; every later lookup is a
 * findViewById on that inflated tree, and pax1 and pax2 are two copies of one card layout, so the
 * same child ids are looked up under each.
 */
class HitchDriverPackagePoolingPreView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Behaviour of the flOrderDetailDrag container; it stays null if that view is absent, and
     * every state change below then does nothing.
     */
    private var bsBehavior: BottomSheetBehavior<View>? = null
    /**
     * Top margin pax2 gets when the sheet is collapsed, written by initLayout from pax1's measured
     * children; it stays 0 until the first global layout pass, so an earlier collapse() places
     * pax2 at the top of its frame.
     */
    private var pax1CollapseHeight = 0
    /**
     * Collapsed height of the second card, written by initLayout and only read there to derive
     * halfExpandedRatio.
     */
    private var pax2CollapseHeight = 0
    /**
     * Slide offset above which the expanded look is interpolated; it is 0 until initLayout runs,
     * so before that any positive offset goes to expand().
     */
    private var halfExpandedRatio = 0f
    /**
     * Set by the public-review callback in setData when stopLayout is true; initLayout's
     * global-layout listener detaches only once this is true.
     */
    private var layoutCompleted = false
    /**
     * Receiver for clicks, tracking events and back-icon rotation; every use is null-safe, so an
     * unset callback just drops those events.
     */
    var callBack: HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_pooling_pre_view2, this)
        findViewById<FrameLayout>(R.id.flOrderDetailDrag)?.let {
            bsBehavior = BottomSheetBehavior.from(it)
            // 6 is BottomSheetBehavior.STATE_HALF_EXPANDED, so the sheet opens in its middle
            // position.
            bsBehavior?.state = 6
            bsBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // A NaN offset would survive the clamp below and break the ratio maths, so it
                    // is dropped.
                    if (slideOffset.isNaN()) {
                        return
                    }
                    // Clamps the offset into 0..1, e.g. an overshoot of 1.2 becomes 1 and a bounce
                    // of -0.1 becomes 0.
                    val offSet = when {
                        slideOffset > 1 -> 1f
                        slideOffset < 0 -> 0f
                        else -> slideOffset
                    }
                    // Example: with halfExpandedRatio 0.4, an offset of 0.7 calls expand(0.7),
                    // which yields an interpolation ratio of 0.5; any offset at or below 0.4 snaps
                    // to the collapsed look.
                    if (offSet > halfExpandedRatio) {
                        expand(offSet)
                    } else {
                        collapse()
                    }
                    // The drag container's top moves on every slide, so the map buttons are
                    // repositioned on each call.
                    locateMapButton()
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        // 4 is STATE_COLLAPSED and 6 is STATE_HALF_EXPANDED, both shown with the
                        // collapsed look; 3 is STATE_EXPANDED and only reports a tracking event;
                        // other states are ignored.
                        4, 6 -> collapse()
                        3 -> {
                            callBack?.ubtSlideUp()
                        }
                    }
                }
            })
        }
        initListener()
        findViewById<TextView>(R.id.tvAllPrice)?.typeface =
            TypefacesTools.getDefaultTypeface(context)
    }

    /**
     * Puts every element in its collapsed look, the end state that expand() moves away from as its
     * ratio rises from 0; it sets fixed alphas, so it may run repeatedly while sliding below the
     * threshold.
     */
    private fun collapse() {
        // Rotation 0 with a lambda that requests the half-expanded state; the callback decides
        // when to run it.
        callBack?.setBackIconRotation(0f) {
            bsBehavior?.state = 6
        }
        //pax2 is over pax1
        findViewById<View>(R.id.pax2)?.let {
            // The cast requires pax2's parent to be a FrameLayout; any other parent would throw
            // here.
            val pax2Params = it.layoutParams as FrameLayout.LayoutParams
            pax2Params.topMargin = pax1CollapseHeight
            it.layoutParams = pax2Params
        }
        //line is show
        findViewById<ImageView>(R.id.ivLine)?.alpha = 1f
        //tvTailTel is hide
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvTailTel)?.alpha = 0f
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvTailTel)?.alpha = 0f
        //ivIm is hide
        findViewById<View>(R.id.pax1)?.findViewById<ImageView>(R.id.ivIm)?.alpha = 0f
        findViewById<View>(R.id.pax2)?.findViewById<ImageView>(R.id.ivIm)?.alpha = 0f
        //red dot is hide
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvRedDot)?.alpha = 0f
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvRedDot)?.alpha = 0f
        //clMore is hide
        findViewById<View>(R.id.pax1)?.findViewById<ConstraintLayout>(R.id.clMore)?.alpha = 0f
        findViewById<View>(R.id.pax2)?.findViewById<ConstraintLayout>(R.id.clMore)?.alpha = 0f
        //services and prePay is show
        findViewById<View>(R.id.pax1)?.findViewById<ImageView>(R.id.ivServices)?.alpha = 1f
        findViewById<View>(R.id.pax2)?.findViewById<ImageView>(R.id.ivServices)?.alpha = 1f
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvPrePay)?.alpha = 1f
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvPrePay)?.alpha = 1f

        // A collapse note is shown only if setPaxData put text in it, and it is given no alpha
        // here, so it keeps whatever alpha expand() left.
        val pax1Note = findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvCollapseNote)
        pax1Note?.apply {
            if (text.toString().isNotEmpty()) {
                makeVisible()
            } else {
                makeGone()
            }
        }

        val pax2Note = findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvCollapseNote)
        pax2Note?.apply {
            if (text.toString().isNotEmpty()) {
                makeVisible()
            } else {
                makeGone()
            }
        }
        //choose driver components are show
        findViewById<LinearLayout>(R.id.llPublicReview)?.let {
            it.alpha = 1f
            it.setVisibleOrGone(true)
        }
        findViewById<LinearLayout>(R.id.llTop)?.let {
            it.alpha = 1f
            it.setVisibleOrGone(true)
        }
    }

    /**
     * alpha is the clamped slide offset, known to be above halfExpandedRatio; offsetRatio rescales
     * it so the threshold maps to 0 and full expansion to 1, e.g. threshold 0.4 and offset 0.55
     * give 0.25.
     */
    private fun expand(alpha: Float) {
        val offsetRatio = (alpha - halfExpandedRatio) / (1f - halfExpandedRatio)

        callBack?.setBackIconRotation(offsetRatio) {
            bsBehavior?.state = 6
        }
        //pax2 is over pax1
        findViewById<View>(R.id.pax2)?.let {
            val pax2Params = it.layoutParams as FrameLayout.LayoutParams
            // Interpolates pax2's margin from the collapsed height to pax1's full height, e.g.
            // collapse height 200, pax1 height 400 and ratio 0.25 give 200 + 50 = 250.
            pax2Params.topMargin =
                pax1CollapseHeight + (((findViewById<View>(R.id.pax1)?.height ?: 0) - pax1CollapseHeight) * offsetRatio).toInt()
            it.layoutParams = pax2Params
        }
        //line is hide
        findViewById<ImageView>(R.id.ivLine)?.alpha = 1f - offsetRatio
        //tvTailTel is show
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvTailTel)?.alpha = offsetRatio
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvTailTel)?.alpha = offsetRatio
        //ivIm is show
        findViewById<View>(R.id.pax1)?.findViewById<ImageView>(R.id.ivIm)?.alpha = offsetRatio
        findViewById<View>(R.id.pax2)?.findViewById<ImageView>(R.id.ivIm)?.alpha = offsetRatio
        //red dot is show
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvRedDot)?.alpha = offsetRatio
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvRedDot)?.alpha = offsetRatio
        //clMore is show
        findViewById<View>(R.id.pax1)?.findViewById<ConstraintLayout>(R.id.clMore)?.alpha = offsetRatio
        findViewById<View>(R.id.pax2)?.findViewById<ConstraintLayout>(R.id.clMore)?.alpha = offsetRatio

        val pax1Note = findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvCollapseNote)
        pax1Note?.apply {
            if (text.toString().isNotEmpty()) {
                makeVisible()
                // The short note fades out as the sheet rises, but it stays visible even at alpha
                // 0 while it has text.
                this.alpha = 1f - offsetRatio
            } else {
                makeGone()
            }
        }

        val pax2Note = findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvCollapseNote)
        pax2Note?.apply {
            if (text.toString().isNotEmpty()) {
                makeVisible()
                this.alpha = 1f - offsetRatio
            } else {
                makeGone()
            }
        }
        //services and prePay is hide
        val servicesAlpha = 1f - offsetRatio
        findViewById<View>(R.id.pax1)?.findViewById<ImageView>(R.id.ivServices)?.alpha = servicesAlpha
        findViewById<View>(R.id.pax2)?.findViewById<ImageView>(R.id.ivServices)?.alpha = servicesAlpha

        val prePayAlpha = 1f - offsetRatio
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvPrePay)?.alpha = prePayAlpha
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvPrePay)?.alpha = prePayAlpha
        //choose driver components are hide
        var componentAlpha = 1f - offsetRatio * 2
        if (componentAlpha > 1f) {
            componentAlpha = 1f
        } else if (componentAlpha < 0f) {
            componentAlpha = 0f
        }
        findViewById<LinearLayout>(R.id.llPublicReview)?.let {
            it.alpha = componentAlpha
            // The row is made gone once transparent, so it stops taking space and touches;
            // collapse() makes it visible again.
            it.setVisibleOrGone(it.alpha > 0)
        }
        findViewById<LinearLayout>(R.id.llTop)?.let {
            it.alpha = componentAlpha
            it.setVisibleOrGone(it.alpha > 0)
        }
    }

    /**
     * 36dp in pixels, used as llOrder's top margin when the public-review strip is shown; it is
     * initialised after the init block in declaration order, which is fine because it is only read
     * from setData's callback.
     */
    private val publicReviewHeight = DeviceUtil.dip2px(context, 36f)
    /**
     * Wires the fixed controls once from the init block; per-passenger controls are wired in
     * setPaxData instead.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            // Confirming waits for the location permission; the confirm click tracks itself.
            runNoQuickClick {
                PoolingPreViewPermissionAction(this@HitchDriverPackagePoolingPreView2).invoke()
            }
        }

        findViewById<LinearLayout>(R.id.llPrice)?.setOnClickListener {
            callBack?.clickPriceDetail()
        }
        findViewById<ImageView>(R.id.ivCurMapPos)?.setOnClickListener {
            callBack?.clickCurMap()
        }

        findViewById<ImageView>(R.id.ivMapNavigation)?.setOnClickListener {
            callBack?.clickPoolingNavigation()
        }
    }

    /**
     * Places the clTop button group so its bottom edge sits at spaceTop's height plus the drag
     * container's top, e.g. space 100, drag top 600 and clTop height 120 give a top margin of 580.
     */
    private fun locateMapButton() {
        findViewById<ConstraintLayout>(R.id.clTop)?.let {
            val ivParams = it.layoutParams as FrameLayout.LayoutParams
            val spaceHeight = findViewById<Space>(R.id.spaceTop)?.height ?: 0
            val dragTop = findViewById<FrameLayout>(R.id.flOrderDetailDrag)?.top ?: 0
            ivParams.topMargin = spaceHeight + dragTop - it.height
            it.layoutParams = ivParams
        }
    }

    /**
     * Fills the summary and up to two passenger cards from one pre-order detail, then starts the
     * public-review request; stopLayout decides whether that request's completion lets
     * initLayout's listener detach.
     */
    fun setData(
        packageOrderInfo: PackageOrderInfo,
        packageDriverInfo: PackageDriverInfo,
        preOrderDetail: DriverPackagePreOrderDetail,
        stopLayout: Boolean
    ) {
        val passengers = preOrderDetail.passengers
        // journey type 2 marks an express (goods) order
        val isExpressOrder = passengers?.any { it?.order?.journeyType == 2 } == true

        findViewById<TextView>(R.id.tvHitchPercent)?.let {
            // Turns a fraction into a whole percentage: 0.856 moves to 85.6 and toInt truncates it
            // to 85; a null percent shows 0.
            it.text = BigDecimal.valueOf(packageOrderInfo.hitchPercent ?: 0.0).movePointRight(2).toInt().toString()
        }

        if (!isExpressOrder) {
            // Sums only positive seat counts, e.g. counts 2, null and 1 give 3; if passengers is
            // null the text is left unchanged.
            passengers?.map { it?.order?.passengerCount ?: 0 }?.filter { it > 0 }?.sum()?.let {
                findViewById<TextView>(R.id.tvAllPeopleCount)?.text =
                    context?.getString(R.string.hitch_pax_count, it.toString())
            }
        } else {
            // For express orders only non-express passengers are counted, and packageOrdersScene
            // picks the format: scene 2 appends the goods text to the count, scene 3 shows the
            // goods text alone, and anything else uses the normal count string.
            val count = passengers
                ?.filter { it?.order?.journeyType != 2 }
                ?.map { it?.order?.passengerCount ?: 0 }
                ?.filter { it > 0 }
                ?.sum() ?: 0
            when (preOrderDetail.packageOrdersScene) {
                2 -> {
                    findViewById<TextView>(R.id.tvAllPeopleCount)?.text =
                        "${count}${preOrderDetail.hasPackageGoodsOrderText}"
                }
                3 -> {
                    findViewById<TextView>(R.id.tvAllPeopleCount)?.text =
                        "${preOrderDetail.hasPackageGoodsOrderText}"
                }
                else -> {
                    findViewById<TextView>(R.id.tvAllPeopleCount)?.text =
                        context?.getString(R.string.hitch_pax_count, count.toString())
                }
            }

        }

        // Visible when at least one passenger has bargainStatus 2; tvOtherFee below reads this
        // visibility, so this line must stay before it.
        findViewById<TextView>(R.id.tvOriginalPriceText)?.setVisibleOrGone(passengers?.any { it?.order?.bargainStatus == 2 } == true)

        findViewById<TextView>(R.id.tvAllPrice)?.let {
            val price = preOrderDetail.price
            it.text = price?.formatMoney() ?: ""
        }

        context?.let {
            findViewById<TextView>(R.id.tvOtherFee)?.let {
                val originalText = findViewById<TextView>(R.id.tvOriginalPriceText)
                it.text = if (originalText?.isVisible == true) {
                    val size = DeviceUtil.sp2px(context, 14f)
                    // Three 14sp spans with the bargain price in the middle; a null bargain price
                    // leaves that span empty.
                    RichText.buildRichText(
                        arrayOf(
                            RichText.Content("", "", size),
                            RichText.Content(
                                preOrderDetail.bargainPrice?.formatMoney() ?: "",
                                "",
                                size
                            ),
                            RichText.Content("", "", size)
                        ).asList()
                    )
                } else {
                    // Without the original-price label, the fee line comes from the detail
                    // object's own extra-price text.
                    preOrderDetail.extraPriceText(context)
                }
            }
        }
        // Only the first two passengers get a card; the full list size is passed so a card can
        // tell whether it is the last one and hide its dotted line.
        passengers?.getOrNull(0)?.let {
            findViewById<View>(R.id.pax1).setPaxData(it, 0, preOrderDetail.passengers?.size ?: 0)
        }
        preOrderDetail.passengers?.getOrNull(1)?.let {
            findViewById<View>(R.id.pax2).setPaxData(it, 1, preOrderDetail.passengers?.size ?: 0)
        }
        // Requests review info for the driver order, its line and every passenger journey id, with
        // missing ids sent as empty strings; the first lambda gets the show decision, the second
        // handles clicks.
        findViewById<PublicReviewView>(R.id.publicReviewView)?.let {
            val orderNo = packageDriverInfo.driverOrderNo ?: ""
            val lineId = packageDriverInfo.journeyLineId ?: ""
            val orderIds = preOrderDetail.passengers?.map { pax -> pax?.order?.journeyId ?: "" }
            it.getPublicReviewInfo("hitch", orderNo, 6,
                2, lineId, orderIds, null, { isShow, _, _ ->
                    if (isShow) {
                        callBack?.ubtExposePublicReview()
                        findViewById<LinearLayout>(R.id.llOrder)?.let {
                            val anchorParams =
                                it.layoutParams as FrameLayout.LayoutParams
                            anchorParams.topMargin = publicReviewHeight
                            it.layoutParams = anchorParams
                        }
                        findViewById<PublicReviewView>(R.id.publicReviewView)?.makeVisible()
                        context?.let { context ->
                            findViewById<Space>(R.id.spaceTop)?.let { space ->
                                val spaceParams =
                                    space.layoutParams as LinearLayout.LayoutParams
                                var spaceHeight = DeviceUtil.dip2px(context, 52f)
                                val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
                                // The status bar is subtracted only when the spacer is taller than
                                // it, so the height stays positive, e.g. 156px less a 72px bar
                                // gives 84px.
                                if (spaceHeight > statusBarHeight) {
                                    spaceHeight -= statusBarHeight
                                }
                                spaceParams.height = spaceHeight
                                space.layoutParams = spaceParams
                            }
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.llOrder)?.let {
                            val anchorParams =
                                it.layoutParams as FrameLayout.LayoutParams
                            anchorParams.topMargin = 0
                            it.layoutParams = anchorParams
                        }
                        findViewById<PublicReviewView>(R.id.publicReviewView)?.makeGone()
                        context?.let { context ->
                            findViewById<Space>(R.id.spaceTop)?.let { space ->
                                val spaceParams =
                                    space.layoutParams as LinearLayout.LayoutParams
                                var spaceHeight = DeviceUtil.dip2px(context, 88f)
                                val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
                                if (spaceHeight > statusBarHeight) {
                                    spaceHeight -= statusBarHeight
                                }
                                spaceParams.height = spaceHeight
                                space.layoutParams = spaceParams
                            }
                        }
                    }
                    //请求公有池评价数据完成后再加载页面
                    if (stopLayout) {
                        // Without stopLayout the flag stays false and initLayout's listener keeps
                        // recomputing on every layout pass.
                        layoutCompleted = true
                    }
                }, { _, _ ->
                    // onClick
                    callBack?.ubtClickPublicReview()
                }, { },
                if (packageDriverInfo.type == 1) 6 else null,
                packageOrderInfo.hitchPercent?.times(100)?.toInt(), pkgId = packageOrderInfo.packageId)
        }
    }

    /**
     * Fills one passenger card; the receiver is the nullable pax1 or pax2 view, and a missing card
     * makes the call return at once, so lookups inside resolve against that card rather than the
     * whole preview.
     */
    private fun View?.setPaxData(
        pax: PaxPackagePreOrderDetail,
        index: Int,
        size: Int
    ) {
        if (this == null) {
            return
        }
        val order = pax.order
        val isExpressOrder = order?.journeyType == 2
        if (isExpressOrder) {
            if (this@HitchDriverPackagePoolingPreView2.context != null) {
                // Express orders get a fixed drawable in place of the passenger's avatar.
                findViewById<ImageView>(R.id.ivAvatar)?.setImageResource(R.drawable.express_avatar_icon)
            }
        } else {
            findViewById<ImageView>(R.id.ivAvatar)?.loadAvatar(pax.paxUser?.avatar ?: "", pax.paxUser?.avatarIndex ?: 0)
        }
        // Opening the user page sends the passenger and order ids, with 10 as the extra id and 1
        // as the channel when the order leaves them null.
        findViewById<ShadowConstraintLayout>(R.id.sclAvatar)?.setOnClickListener {
            this@HitchDriverPackagePoolingPreView2.context?.let { context ->
                UserPageStarter.create(context)
                    .setUserType(1)
                    .setUserId(pax.paxUser?.passengerId ?: "")
                    .setOrderGuid(pax.order?.journeyId ?: "")
                    .setExtraId(pax.order?.orderStatus ?: 10)
                    .setUserGuid(pax.paxUser?.passengerGuid ?: "")
                    .setSourceType(1)
                    .setChannelType(pax.order?.journeyType ?: 1)
                    .openViewDetails()
            }
        }
        findViewById<TextView>(R.id.tvTailTel)?.text =
            pax.paxUser?.passengerName
        // The dotted separator is hidden on the last card: with two passengers only pax2 hides it,
        // with one only pax1 does, and with more than two both keep it.
        findViewById<View>(R.id.vDottedLine)?.setVisibleOrGone(index != size - 1)
        findViewById<TextView>(R.id.tvDate)?.let {
            val bargainStatus = order?.bargainStatus
            // For bargainStatus 2 the raw start time is formatted relative to today; otherwise the
            // order supplies its own display string.
            it.text = if (bargainStatus == 2) {
                HitchDateUtils.formatRelativeDateString(order?.startTime ?: "")
            } else {
                order?.getDetailStartTimeShow()
            }
        }
        findViewById<TextView>(R.id.tvPrePay)?.setVisibleOrGone(order?.prePayPriority ?: false)

        // The fare tag is shown only for bargainStatus 2 or 4 and is hidden for every other value,
        // including null.
        findViewById<TextView>(R.id.tvDiscussFareTag)?.let {
            when (order?.bargainStatus) {
                2, 4 -> {
                    it.makeVisible()
                    it.text = ""
                }
                else -> {
                    it.makeGone()
                }
            }
        }

        val redPacketFlagText = order?.redPacketFlagText
        if (!redPacketFlagText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvRedPacketOrder)?.let {
                it.makeVisible()
                it.text = redPacketFlagText
            }
        } else {
            findViewById<TextView>(R.id.tvRedPacketOrder)?.makeGone()
        }

        // post() delays the margin until after layout, when the neighbour tags have real widths;
        // runCatching drops any exception thrown inside, leaving the old margin.
        findViewById<TextView>(R.id.tvRedPacketOrder)?.post {
            runCatching {
                // The red-packet tag starts 8dp after the first visible neighbour, fare tag first
                // and then prepay tag, e.g. 24px + a 100px width + 0 margin gives 124px, or plain
                // 8dp when neither is visible.
                val left = when {
                    findViewById<TextView>(R.id.tvDiscussFareTag) != null && findViewById<TextView>(
                        R.id.tvDiscussFareTag
                    )?.isVisible == true -> {
                        val tvDiscussFareTag = findViewById<TextView>(R.id.tvDiscussFareTag)
                        8.dpToPxInt() + tvDiscussFareTag.width + ((tvDiscussFareTag.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0)
                    }
                    findViewById<TextView>(R.id.tvPrePay) != null && findViewById<TextView>(R.id.tvPrePay)?.isVisible == true -> {
                        val tvPrePay = findViewById<TextView>(R.id.tvPrePay)
                        8.dpToPxInt() + tvPrePay.width + ((tvPrePay.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0)
                    }
                    else -> {
                        8.dpToPxInt()
                    }
                }
                val params = findViewById<TextView>(R.id.tvRedPacketOrder)?.layoutParams as? ConstraintLayout.LayoutParams
                params?.let {
                    it.marginStart = left
                    findViewById<TextView>(R.id.tvRedPacketOrder)?.layoutParams = it
                }
            }
        }

        // Also true when both city codes are null, which selects the same-city prefix format.
        val sameCity = order?.startAddress?.cityCode == order?.endAddress?.cityCode

        findViewById<TextView>(R.id.tvStartAddress)?.text =
            order?.startAddress?.shortAddr ?: ""

        findViewById<TextView>(R.id.tvEndAddress)?.text =
            order?.endAddress?.shortAddr ?: ""

        // Same-city trips prefix the district and business area, other trips the city and
        // district; empty parts are dropped and the label is hidden if nothing remains, e.g. a
        // district with an empty area shows only the district.
        findViewById<TextView>(R.id.tvStartAddressPrefix)?.let {
            val text = if (sameCity) {
                listOf(order?.startAddress?.adName ?: "", (order?.startAddress)?.bizArea ?: "")
            } else {
                listOf(order?.startAddress?.cityName ?: "", order?.startAddress?.adName ?: "")
            }.filter {
                it.isNotEmpty()
            }.joinToString("")
            it.text = text
            it.setVisibleOrGone(text.isNotEmpty())
        }
        findViewById<TextView>(R.id.tvEndAddressPrefix)?.let {
            val text = if (sameCity) {
                listOf(order?.endAddress?.adName ?: "", (order?.endAddress)?.bizArea ?: "")
            } else {
                listOf(order?.endAddress?.cityName ?: "", order?.endAddress?.adName ?: "")
            }.filter {
                it.isNotEmpty()
            }.joinToString("")
            it.text = text
            it.setVisibleOrGone(text.isNotEmpty())
        }
        if (isExpressOrder) {
            if (order?.subBizType == 103) {
                findViewById<TextView>(R.id.tvPeopleCount)?.text = ""
            } else {
                findViewById<TextView>(R.id.tvPeopleCount)?.text = ""
            }
        } else {
            // Only a positive count is written, so a null or zero count leaves the card's previous
            // text in place.
            val passengerCount = order?.passengerCount?.takeIf { it > 0 }
            passengerCount?.let {
                findViewById<TextView>(R.id.tvPeopleCount)?.text =
                    this@HitchDriverPackagePoolingPreView2.context?.getString(R.string.hitch_driver_count_new, it)
            }
        }

        // Express orders show goods name and weight joined together; other orders show the pool
        // label and its divider only when comfortType is 1.
        if (isExpressOrder) {
            findViewById<TextView>(R.id.tvPoolType)?.let {
                it.makeVisible()
                it.text =
                    "${order?.goodsName ?: ""}${order?.goodsWeight ?: ""}"
            }
            findViewById<View>(R.id.vPoolTypeLine)?.let { it.makeVisible() }
        } else {
            if (order?.comfortType != 1) {
                findViewById<View>(R.id.vPoolTypeLine)?.let { it.makeGone() }
                findViewById<TextView>(R.id.tvPoolType)?.let { it.makeGone() }
            } else {
                findViewById<TextView>(R.id.tvPoolType)?.let {
                    it.makeVisible()
                    it.text = this@HitchDriverPackagePoolingPreView2.context?.getString(R.string.hitch_carpool_comfortable)
                }
                findViewById<View>(R.id.vPoolTypeLine)?.let { it.makeVisible() }
            }
        }

        val barginStatus = order?.bargainStatus
        // A bargained order shows the driver's bargain price with a unit suffix; otherwise the
        // fare and bounty are added before formatting, e.g. 3000 + 500 formats 3500.
        if (barginStatus == 2) {
            findViewById<TextView>(R.id.tvPrice)?.text =
                "${(pax.price?.driverBargainPrice ?: 0).formatMoney()}元"
        } else {
            val price = (pax.price?.driverProPoolFarePrice ?: 0) +
                    (pax.price?.totalBounty ?: 0)
            findViewById<TextView>(R.id.tvPrice)?.text =
                price.formatMoney()
        }

        val prePayPriority = order?.prePayPriority == true
        // The prepaid label needs prepay priority and no bargainStatus 2, so a bargained order
        // never shows it.
        if (prePayPriority && barginStatus != 2) {
            findViewById<TextView>(R.id.tvPayStatus)?.makeVisible()
            findViewById<TextView>(R.id.tvPayStatus)?.text =
                this@HitchDriverPackagePoolingPreView2.context?.getString(R.string.hitch_already_pre_paid)
            findViewById<View>(R.id.vPayStatusLine)?.makeVisible()
        } else {
            findViewById<View>(R.id.vPayStatusLine)?.makeGone()
            findViewById<TextView>(R.id.tvPayStatus)?.makeGone()
        }

        // The short note keeps requirements whose priority is set and is not 10, and shows at most
        // the first three, e.g. five such entries show three; each entry's text pieces become 14sp
        // rich text joined with no separator.
        findViewById<TextView>(R.id.tvCollapseNote)?.apply {
            val context = this@HitchDriverPackagePoolingPreView2.context
            if (context != null) {
                // at most three requirements that are not of the default priority
                val addNoteInfo = order?.requirementDetails
                    ?.filter {
                        it?.priority != null && it.priority != 10
                    }
                    ?.let { it.subList(0, it.size.coerceAtMost(3)) }
                // Visibility follows the filtered list, but the text is replaced only when the
                // list is non-null, so a null list leaves older text in place while hiding the
                // view.
                this.setVisibleOrGone(!addNoteInfo.isNullOrEmpty())
                addNoteInfo?.map { it?.requirementDetail }?.filterNotNull()
                    ?.map { contents ->
                        RichText.buildRichText(contents.map {
                            RichText.Content(it.text, "", DeviceUtil.sp2px(context, 14f))
                        })
                    }?.joinTo(SpannableStringBuilder(), "")?.let {
                        text = it
                    }
            }
        }
        // The full note uses every requirement, with no priority filter and no limit, so it can
        // hold more than the short one.
        findViewById<TextView>(R.id.tvExpandNote)?.apply {
            val context = this@HitchDriverPackagePoolingPreView2.context
            if (context != null) {
                val addNoteInfo = order?.requirementDetails

                this.setVisibleOrGone(addNoteInfo?.isNotEmpty() == true)
                addNoteInfo?.map { it?.requirementDetail }?.filterNotNull()
                    ?.map { contents ->
                        RichText.buildRichText(contents.map {
                            RichText.Content(it.text, "", DeviceUtil.sp2px(context, 14f))
                        })
                    }?.joinTo(SpannableStringBuilder(), "")?.let {
                        text = it
                    }
            }
        }
        // The IM click hands the card, this preview and the passenger to an action object.
        findViewById<ImageView>(R.id.ivIm)?.setOnClickListener {
            runNoQuickClick {
                PoolingPreViewRedDotAction(this, this@HitchDriverPackagePoolingPreView2, pax).invoke()
            }
        }

        // A null icon URL leaves the icon's visibility and image as they were; an empty one hides
        // it.
        findViewById<ImageView>(R.id.ivServices)?.apply {
            order?.valueAddedIconUrl?.let { valueAddedIconUrl ->
                setVisibleOrGone(valueAddedIconUrl.isNotEmpty())
                loadImageUrl(valueAddedIconUrl)
            }
        }

        // The whole block runs only for a non-null text; the exposure event fires on every
        // setPaxData call that has a non-empty text.
        order?.valueAddedText?.let { valueAddedText ->
            findViewById<View>(R.id.vValueAddedLine)?.apply {
                setVisibleOrGone(!valueAddedText.isNullOrEmpty())
            }
            findViewById<TextView>(R.id.tvValueAdded)?.apply {
                setVisibleOrGone(!valueAddedText.isNullOrEmpty())
                text = valueAddedText
            }
            findViewById<ImageView>(R.id.ivValueAddedInfo)?.apply {
                setVisibleOrGone(!valueAddedText.isNullOrEmpty())
                setOnClickListener {
                    runNoQuickClick {
                        callBack?.clickValueAddedDetail(pax.order?.valueAddedType ?: 0, pax.order?.journeyId ?: "")
                    }
                }
            }
            if (valueAddedText.isNotEmpty()) {
                callBack?.ubtExposeValueAdded(pax.order?.valueAddedType ?: 0, pax.order?.journeyId ?: "")
            }
        }
    }

    /**
     * Registers a listener that re-measures on every global layout of clMain and feeds peek
     * height, the pax2 offset, halfExpandedRatio and the scroll height; it removes itself only on
     * a pass after layoutCompleted became true, and runCatching lets a failing pass be skipped
     * without crashing.
     */
    fun initLayout() {
        findViewById<CoordinatorLayout>(R.id.clMain)?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {

                    override fun onGlobalLayout() {
                        kotlin.runCatching {
                            val orderTopDistance = findViewById<LinearLayout>(R.id.llOrder)?.let {
                                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                            } ?: 0
                            // Peek height is llOrder's top margin plus the clInfo header, e.g. 108
                            // + 300 = 408px, so the collapsed sheet shows the header and any
                            // review strip above it.
                            val peekHeight = orderTopDistance + (findViewById<ConstraintLayout>(R.id.clInfo)?.height ?: 0)
                            bsBehavior?.setPeekHeight(peekHeight)
                            val pax1 = findViewById<View>(R.id.pax1)
                            val pax2 = findViewById<View>(R.id.pax2)
                            pax2?.apply {
                                val pax2Params = layoutParams as FrameLayout.LayoutParams
                                val pax1Note =
                                    pax1?.findViewById<TextView>(R.id.tvCollapseNote)
                                val hasPax1Note = pax1Note?.isVisible == true
                                val pax1MoreHeight =
                                    pax1?.findViewById<ConstraintLayout>(R.id.clMore)?.top ?: 0
                                // Collapsed pax1 height is clMore's top plus 8dp, plus the note's
                                // height and top margin when it is visible, e.g. 240 + 24 + 60 +
                                // 12 = 336px.
                                pax1CollapseHeight = if (hasPax1Note) {
                                    (pax1MoreHeight + 8.dpToPxInt() + (pax1Note?.height ?: 0)) + ((pax1Note?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?.toFloat()
                                        ?: 0f).toInt()
                                } else {
                                    pax1MoreHeight + 8.dpToPxInt()
                                }
                                pax2Params.topMargin = pax1CollapseHeight
                                layoutParams = pax2Params
                            }

                            val pax2Note =
                                pax2?.findViewById<TextView>(R.id.tvCollapseNote)
                            val hasPax2Note = pax2Note?.isVisible == true
                            val pax2MoreHeight = pax2?.findViewById<ConstraintLayout>(R.id.clMore)?.top ?: 0
                            // Same measure for pax2, but with 12dp of padding instead of 8dp.
                            pax2CollapseHeight = if (hasPax2Note) {
                                (pax2MoreHeight + 12.dpToPxInt() + (pax2Note?.height
                                ?: 0)) + ((pax2Note?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?.toFloat()
                                    ?: 0f).toInt()
                            } else {
                                pax2MoreHeight + 12.dpToPxInt()
                            }

                            // Bottom of the collapsed pax2 card inside the frame: its top margin
                            // set above plus its own collapsed height.
                            val pax2CollapseTotalHeight =
                                (((pax2?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + pax2CollapseHeight).toFloat()

                            // Divides that height by the space left above the peek area (screen
                            // height less spacer, console and peek), e.g. 640 / (2400 - 200 - 200
                            // - 400) = 0.4; the slide callback compares offsets against this
                            // value.
                            halfExpandedRatio = pax2CollapseTotalHeight /
                                (context.resources.displayMetrics.heightPixels - (findViewById<Space>(R.id.spaceTop)?.height ?: 0) - (findViewById<FrameLayout>(R.id.flConsole)?.height ?: 0) - peekHeight)

                            val halfExpandHeight = peekHeight +
                                ((pax2?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + pax2CollapseHeight
                            // Middle stop for the sheet: peek plus both collapsed cards over the
                            // usable height, e.g. (408 + 640) / 2000 ≈ 0.52.
                            val expendedRatio = halfExpandHeight / (context.resources.displayMetrics.heightPixels - (findViewById<Space>(R.id.spaceTop)?.height ?: 0) - (findViewById<FrameLayout>(R.id.flConsole)?.height ?: 0)).toFloat()

                            // BottomSheetBehavior accepts only ratios strictly between 0 and 1, so
                            // values outside that range keep the previous ratio.
                            if (expendedRatio > 0 && expendedRatio < 1) {
                                bsBehavior?.setHalfExpandedRatio(
                                    expendedRatio
                                )
                            }
                            findViewById<NestedScrollView>(R.id.nsvOrder)?.let {
                                val nsvParams =
                                    it.layoutParams as LinearLayout.LayoutParams
                                // The scroll view gets the screen height less the spacer, header,
                                // llOrder margin and console, so it exactly fills the sheet's
                                // content area.
                                nsvParams.height = context.resources.displayMetrics.heightPixels -
                                    (findViewById<Space>(R.id.spaceTop)?.height ?: 0) -
                                    (findViewById<ConstraintLayout>(R.id.clInfo)?.height ?: 0) -
                                    ((findViewById<LinearLayout>(R.id.llOrder)?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) -
                                    (findViewById<FrameLayout>(R.id.flConsole)?.height ?: 0)
                                it.layoutParams = nsvParams
                            }
                            locateMapButton()
                            // Until setData's review callback has set the flag, every later layout
                            // pass recomputes all of the above.
                            if (layoutCompleted) {
                                findViewById<CoordinatorLayout>(R.id.clMain)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Below 1000 the text is empty; otherwise the value divided by 1000 is formatted with the "#"
     * pattern.
     */
    fun setAllDistance(distance: Float) {
        val distanceText = if (distance < 1000.0f) "" else
            formatDecimal(distance / 1000.0, "#")

        findViewById<TextView>(R.id.tvAllDistance)?.text = "${distanceText}"
    }

    fun setPaxDistanceInfo(
        pax1Distance: Float,
        pax1Duration: Long,
        pax2Distance: Float,
        pax2Duration: Long
    ) {
        val paxToStartDis = if (pax1Distance < 1000.0f) "" else
            formatDecimal(pax1Distance / 1000.0, "#")
        // Durations under 60 always show "1"; longer ones are divided by 60 and formatted, e.g. 30
        // gives "1" and 150 formats 2.5.
        val paxToStartDur =
            if (pax1Duration < 60.0f) "1" else formatDecimal(pax1Duration / 60.0, "#")
        val paxToPreEndDis = if (pax2Distance < 1000.0f) "" else
            formatDecimal(pax2Distance / 1000.0, "#")
        val paxToPreEndDur =
            if (pax2Duration < 60.0f) "1" else formatDecimal(pax2Duration / 60.0, "#")

        // Each card's line is the distance text followed by the duration text; pax2's line adds a
        // fixed prefix.
        findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvDistanceInfo)?.let {
            it.text = "${paxToStartDis}${paxToStartDur}"
        }
        findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvDistanceInfo)?.let {
            it.text = "距上一乘客起点${paxToPreEndDis}${paxToPreEndDur}"
        }
    }

    /**
     * Index 0 updates pax1's badge and index 1 updates pax2's; later entries are ignored, and null
     * entries or missing ids are skipped, which leaves that badge as it was.
     */
    fun setImData(paxInfos: List<PackageOrderPassengerInfo?>) {
        paxInfos.forEachIndexed { index, info ->
            if (info == null || info.passengerId.isNullOrEmpty() || info.journeyId.isNullOrEmpty()) {
                return@forEachIndexed
            }
            when (index) {
                0 -> {
                    findViewById<View>(R.id.pax1)?.findViewById<TextView>(R.id.tvRedDot)?.let {
                        it.resetRedDot(
                            HitchImManager.getUnreadPair(info.passengerId ?: "", info.journeyId ?: "").first.toLong()
                        )
                    }
                }
                1 -> {
                    findViewById<View>(R.id.pax2)?.findViewById<TextView>(R.id.tvRedDot)?.let {
                        it.resetRedDot(
                            HitchImManager.getUnreadPair(info.passengerId ?: "", info.journeyId ?: "").first.toLong()
                        )
                    }
                }
            }
        }
    }

    /**
     * Shortcut so badge updates read as a call on the badge itself; the shared setter does the
     * work.
     */
    private fun TextView.resetRedDot(unReadCount: Long) {
        HitchIMRedDotViewSetter.resetRedDot(this, unReadCount)
    }
}
