/*
 * Shows a driver's order card before the order is accepted, and fills it from a MatchDriverInfo:
 * passenger profile, departure time, addresses, price, pooling state, bargaining state, labels and
 * messages. Taps are forwarded to callBack, and many of the view's own changes also run only
 * through it, so the host should set it before showing data. setDetailFromMatch stores matchData,
 * which later calls such as showLateWarning, updatePlanTime, the bargain bubble and pool selection
 * read, so it should run first. Selecting a recommended pool order goes through
 * callBack.choosePoolOrder and then selectPoolRecommendOrder, which animates the tip height and
 * the discuss-fare button width with a pair of animator sets that cancel each other. A drag view
 * folds and unfolds the detail block, and detaching from the window dismisses the bubble and
 * cancels pending work.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MarginLayoutParamsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.DriverPreTipsEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.details.dialog.HitchPeerPassengerDialog
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.business.widget.HitchOrderDragView
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.formatDistanceKm
import com.cytavel.hitch.utils.formatScaled
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.parseSpanText
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.support.kotlin.extensions.visibleOrGone
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.magicbanner.OnBannerVisibilityStateListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeCallNativeListener
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.richtextview.RichTextView
import java.math.BigDecimal
import kotlinx.android.synthetic.main.hitch_view_order_driver_pre.view.*

class HitchDriverOrderPreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // Last banner passed to showWaistBanner. It is compared with the next one so the same banner
    // is neither reloaded nor tracked again.
    private var magicBannerInfo: MagicBannerInfo? = null
    // Top colour of the gradient painted behind the banner. It is read only when the banner's
    // visibility changes, and a null or empty value falls back to a fixed light colour.
    private var bgColor: String? = null

    // Receives every user action and some data requests. While it is null, taps only change local
    // UI, if they change anything at all.
    var callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack? = null

    // Set only by setDetailFromMatch, and only when matchOrder is non-null. The bargain click,
    // pool selection, showDiscussFareTitle, showLateWarning and updatePlanTime all read it.
    private var matchData: DriverMatchOrderInfo? = null

    /**
     * 拼单推荐提示展开/收起动画
     */
    private var showAnimatorSet: AnimatorSet? = null
    // Paired with showAnimatorSet. Starting one set cancels the other, and onDetachedFromWindow
    // cancels both.
    private var hideAnimatorSet: AnimatorSet? = null

    /**
     * 拼单推荐列表
     */
    private var poolRecommendAdapter: BaseQuickAdapter<RecommendPoolOrder, BaseViewHolder>? = null

    /**
     * 拼单推荐列表项展示状态 true: 展示 false:隐藏 null:进行中
     */
    private var poolRecommendOrderShow: Boolean? = null

    /**
     * 再次拼单曝光是否已上报
     */
    private var isCarPoolTrackUploaded = false

    // 36dp converted to pixels once, when the view is constructed.
    private val publicReviewHeight = DeviceUtil.dip2px(context, 36f)

    // Set from bargainStatus in setDetailFromMatch. When true, the pool show animation shrinks
    // tvDiscussFare from 110dp to 0 width, and the hide animation grows it back.
    private var discussFareButtonShow = false

    // Created once and then reused. Because it is the same instance, onDetachedFromWindow can
    // remove it from tvPaxBargainPrice's queue.
    private var paxBargainPriceBubbleRunnable: Runnable? = null
    // Popup shown by showBubbleOnce, kept here so that detaching can dismiss it.
    private var paxBargainPriceBubble: PopupWindow? = null

    // Inflation must come first because the synthetic view properties resolve children of this
    // layout. initView must also run before initListener, because initListener registers on
    // poolRecommendAdapter, which only initView creates. In the reverse order the safe call would
    // skip that registration without any error.
    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_order_driver_pre, this)
        initView()
        initListener()
        tvPercent.typeface = TypefacesTools.getInstance(context)
        tvAmount.typeface = TypefacesTools.getInstance(context)
        llPreDrag.linkedView = rlTop
    }

    // Every part uses 12dip text. A count of zero gives a single grey first-trip label. Any other
    // count, negatives included, gives grey text, the number in blue, then grey text: for example,
    // 5 renders as 出行 + blue 5 + 次.
    private fun getDriverPreOrderTimesSpan(context: Context, times: Int) = Spanny().apply {
        if (times == 0) {
            append("首次出行", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)))
        } else {
            append(
                "出行", AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333))
            )
            append(
                "${times}", AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
            )
            append(
                "次", AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333))
            )
        }
    }

    // Changed only by setContentViewStatus. In Kotlin this initializer runs after the init block,
    // which is harmless because only posted or click code reads it.
    var orderIsExpand = true
    var ubtParams: HashMap<String, String> = hashMapOf()

    private fun initListener() {
        // Toggles to the opposite of the current fold state.
        flTriangle.setOnClickListener {
            setContentViewStatus(!orderIsExpand)
        }
        tvButton.setOnClickListener {
            runNoQuickClick {
                onConfirmClick()
            }
        }
        llAmount.setOnClickListener {
            callBack?.matchStatusJumpExpenses()
        }
        // While the user drags, the detail block's alpha follows the drag. Only the exact values
        // 0.0 and 1.0 commit a collapse or an expand, and setContentViewStatus then resets alpha
        // to 1.
        llPreDrag.setListener(object : HitchOrderDragView.OrderDragListener {
            override fun setAlpha(alpha: Double) {
                rlOrderDetail.alpha = alpha.toFloat()
                if (alpha == 0.0) {
                    setContentViewStatus(false)
                } else if (alpha == 1.0) {
                    setContentViewStatus(true)
                }
            }
        })
        curMapPos.setOnClickListener {
            callBack?.clickCurMap()
        }
        ivMapNavigation.setOnClickListener {
            callBack?.clickNavigation()
        }
        ivClose.setOnClickListener {
            // The flag is persisted, so showPoolPriceTipsWindow keeps this tip hidden for later
            // orders as well.
            HitchSp.getDataSp().setHasClosedDrivPoolPriceTips(true)
            llPoolPrice.gone()
        }

        llPoolGuide.setOnClickListener {
            callBack?.preClickPoolGuide()
        }

        tvDiscussFare?.setOnClickListener {
            callBack?.showDiscussFareDialog()
        }

        // Description and zone clicks are deferred with launchWhenResumed, so they run only once
        // the activity is resumed; if the context is not an AppCompatActivity, they do nothing.
        // The choose button toggles straight away.
        poolRecommendAdapter?.setOnItemChildClickListener { _, view, position ->
            val item = poolRecommendAdapter?.getItem(position) ?: return@setOnItemChildClickListener
            when (view?.id) {
                R.id.rtv_pool_recommend_desc, R.id.rl_pool_recommend_zone -> {
                    (context as? AppCompatActivity)?.lifecycleScope?.launchWhenResumed {
                        handlePoolRecommendClick(item, position)
                    }
                }
                R.id.ll_pool_recommend_choose -> {
                    // The new selection is the opposite of the item's current state.
                    // callBack.choosePoolOrder receives the trailing lambda and decides whether
                    // and when selectPoolRecommendOrder runs.
                    selectPoolOrder(!item.selected, item) {
                        selectPoolRecommendOrder(item)
                    }
                }
            }
        }

        // Mirrors the banner's visibility onto vBackground, and gives it a gradient only while the
        // banner is visible.
        mbvBanner?.setOnBannerVisibilityStateListener(object : OnBannerVisibilityStateListener {
            override fun onVisibilityStateChange(visibility: Int) {
                vBackground?.visibility = visibility
                vBackground?.background = if (visibility == View.VISIBLE) {
                    GradientDrawable().apply {
                        gradientType = GradientDrawable.LINEAR_GRADIENT
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                        // For example, with bgColor "" or null the gradient starts from #ffeaf8ff.
                        val color = bgColor?.takeIf { it.isNotEmpty() } ?: "#ffeaf8ff"
                        // Three evenly spaced stops sit at 0, 0.5 and 1. The top half fades from
                        // the banner colour to grey, and the bottom half is solid grey.
                        colors = intArrayOf(color.parseColor(), "#F0F2F5".parseColor(), "#F0F2F5".parseColor())
                        context?.let {
                            val radio = DeviceUtil.dip2px(it, 12f).toFloat()
                            // The eight values are x/y radius pairs for top-left, top-right,
                            // bottom-right and bottom-left. Only the top two corners get 12dp; the
                            // bottom corners stay square.
                            cornerRadii = floatArrayOf(
                                radio,
                                radio,
                                radio,
                                radio,
                                0f,
                                0f,
                                0f,
                                0f
                            )
                        }
                    }
                } else {
                    null
                }
            }
        })

        mbvBanner?.setOnBannerCubeCallNativeListener(object : OnBannerCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any>, position: Int) {
                // Only a non-empty String under "clickBanner" is handled. Any other value returns
                // before tracking.
                val warnType = (params["clickBanner"] as? String)?.takeIf { it.isNotEmpty() } ?: return
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_WARN,
                    "warnType" to warnType,
                    "pax_journey_status" to "10",
                    "pageVersion" to "1"
                )
                // Only warnType "6" triggers clickBreakPromise. Every other type is tracked and
                // nothing more.
                if (warnType == "6") {
                    callBack?.clickBreakPromise()
                }
            }
        })

        tvPaxBargainPrice?.setOnClickListener {
            onBargainPriceClick()
        }
    }

    // The callback fetches the item again by position, so it uses whatever the adapter holds when
    // choosePoolOrder runs it. If the data has been replaced by then, it may be a different item
    // or null.
    private fun handlePoolRecommendClick(item: RecommendPoolOrder, position: Int) {
        selectPoolOrder(!item.selected, item) {
            selectPoolRecommendOrder(poolRecommendAdapter?.getItem(position))
        }
    }

    // Returns without a bubble or tracking when there is no matchData, no labels, or no label with
    // id 1. Id 1 is the same label that setDetailFromMatch shows.
    private fun onBargainPriceClick() {
        val detail = matchData ?: return
        val labels = detail.labels ?: return
        val label = labels.firstOrNull { it.id == 1 } ?: return
        showPaxBargainPriceBubble(label)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRI_BARGAIN_LABEL,
            "labelName" to (label.text ?: ""),
            "pax_journey_guid" to (matchData?.journeyId ?: ""),
            "order_status" to "10"
        )
    }

    // Returns null when the bubble text is null or empty, or when the context or the anchor is
    // missing. The click path ignores the returned window, so paxBargainPriceBubble holds only the
    // popup that showBubbleOnce opened.
    private fun showPaxBargainPriceBubble(label: PreJourneyDetailV2.LabelContent?): PopupWindow? {
        val text = label?.bubbleText ?: return null
        if (text.isEmpty()) {
            return null
        }
        val context = this.context ?: return null
        val anchor = tvPaxBargainPrice ?: return null
        return HitchPopupWindow.showPaxBargainPriceWindow(context, anchor, text)
    }

    private fun onConfirmClick() {
        callBack?.clickConfirmOrder()
    }

    // The view is shown only when the flag is on and the text is non-empty. Alignment is posted so
    // that it measures widths after layout.
    private fun initRegionDescribeView(show: Boolean, regionDescribeString: String) {
        val shouldShow = (show && regionDescribeString.isNotEmpty())
        tvRegionDescribe.visibility = if (shouldShow) View.VISIBLE else View.GONE
        // 调整终点位置
        if (shouldShow) {
            clEndAddressItem.post {
                alignRegionDescribe(regionDescribeString)
            }
        }
    }

    // Narrows tvEndAddress so the region description fits on the same row. Example at density 3:
    // container 900px, other children with margins 300px, leaving 600. A 150px description (under
    // the 198px cap of 66dp) leaves 450; an address measuring 500px is cut to 450, while one
    // measuring 400px keeps 400.
    private fun alignRegionDescribe(regionDescribeString: String) {
        val addressContainer = clEndAddressItem
        var availableWidth = addressContainer.width
        (0 until addressContainer.childCount).forEach {
            val child = addressContainer.getChildAt(it)
            if (child == tvEndAddress || child == tvRegionDescribe) return@forEach
            // A child without margin params gets a copy with zero margins, so it subtracts only
            // its width.
            val layoutParams = (child.layoutParams as? ViewGroup.MarginLayoutParams) ?: ViewGroup.MarginLayoutParams(child.layoutParams)
            availableWidth = availableWidth - child.width -
                    layoutParams.leftMargin - layoutParams.rightMargin
        }

        val getAddressTextPaint = tvEndAddress.paint
        val getAddressTextViewWidth = getAddressTextPaint.measureText(tvEndAddress.text.toString())

        val regionDescribePaint = tvRegionDescribe.paint
        // Rounded up so that a fractional pixel width does not clip the last glyph.
        var regionDescribeTextWidth = Math.ceil(regionDescribePaint.measureText(regionDescribeString).toDouble()).toInt()
        val maxWidth = DeviceUtil.dip2px(context, 66f)
        regionDescribeTextWidth = if (regionDescribeTextWidth > maxWidth) maxWidth else regionDescribeTextWidth

        // 减去区域描述的宽度
        availableWidth = availableWidth - regionDescribeTextWidth
        // 地址框的宽度不超过剩余可用宽度
        val endAddressWidth = if (getAddressTextViewWidth > (availableWidth)) {
            availableWidth
        } else {
            getAddressTextViewWidth.toInt()
        }
        // Setting the width in place does not trigger layout by itself. The requestLayout below
        // propagates up and remeasures the row.
        tvEndAddress.layoutParams.width = endAddressWidth
        tvRegionDescribe.text = regionDescribeString
        tvRegionDescribe.requestLayout()
    }

    private fun initView() {
        // Posted so rlOrderDetail has a measured height before it is handed to the drag view. The
        // stored fold preference is applied next, and the resulting state is then exposed as "1"
        // for expanded or "2" for folded.
        llPreDrag.post {
            llPreDrag.setTouchView(llAnimate, rlOrderDetail.height)
            if (HitchSp.switchSp().isOrderDetailFold()) {
                setContentViewStatus(false)
            }
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_PRE_ORDER_DETAIL_INFO_FOLD,
                hashMapOf("fold_cate" to if (orderIsExpand) "1" else "2")
            )
        }

        // Binds each recommended pool order into a horizontal card.
        poolRecommendAdapter = object : BaseQuickAdapter<RecommendPoolOrder, BaseViewHolder>(R.layout.hitch_item_match_driver_pool_recommond) {
            override fun convert(helper: BaseViewHolder?, item: RecommendPoolOrder?) {
                item ?: return
                helper?.getView<RichTextView>(R.id.rtv_pool_recommend_desc)?.setRichText(item.distanceAndPriceRichTips)
                // Selection drives the selected state of the icon and the card, so selector
                // drawables follow item.selected.
                helper?.getView<View>(R.id.ctv_pool_recommend_choose_icon)?.isSelected = item.selected
                helper?.getView<View>(R.id.ll_pool_recommend_total)?.isSelected = item.selected
                // setGone(id, visible) shows the view when visible is true, so this tag appears
                // only for journeyType 2. Its text is picked by subBizType 103 versus any other
                // value.
                helper?.setGone(R.id.tv_express_icon, item.journeyType == 2)
                if (item.journeyType == 2 && item.subBizType == 103) {
                    helper?.setText(R.id.tv_express_icon, "送货·拼单")
                } else {
                    helper?.setText(R.id.tv_express_icon, "送货·快送")
                }
                // The goods tag appears only for journeyType 2 with a non-empty goods type name.
                helper?.setGone(R.id.tv_pet_icon, item.journeyType == 2 && (item.goodsInfo?.goodsTypeName ?: "").isNotEmpty())
                helper?.setText(R.id.tv_pet_icon, item.goodsInfo?.goodsTypeName ?: "")

                // The let block runs only for non-empty text. When the text is missing,
                // redPacketHolder stays null and the tag is hidden.
                val redPacketHolder = item.redPacketFlagText?.takeIf { it.isNotEmpty() }?.let {
                    helper?.setGone(R.id.tvRedPacketOrder, true)
                    helper?.setText(R.id.tvRedPacketOrder, it)
                }
                if (redPacketHolder == null) {
                    helper?.setGone(R.id.tvRedPacketOrder, false)
                }
                // These ids produce the child clicks handled in initListener.
                helper?.addOnClickListener(R.id.rl_pool_recommend_zone)
                helper?.addOnClickListener(R.id.ll_pool_recommend_choose)
                // With more than one item, each card takes 301/375 of the screen width, so the
                // next card peeks in; a single item fills the row. Example: a 1080px screen gives
                // 1080*301/375 = 866px.
                helper?.getView<LinearLayout>(R.id.ll_pool_recommend_total)?.let {
                    (it.layoutParams as? RecyclerView.LayoutParams)?.let { params ->
                        params.width = if ((mData?.size ?: 0) > 1 && mContext != null) ScreenUtils.getScreenWidth(mContext) * 301 / 375 else RecyclerView.LayoutParams.MATCH_PARENT
                        it.layoutParams = params
                    }
                }
                val timeView = helper?.getView<AppCompatTextView>(R.id.tv_pool_recommend_time)
                // Posted so the title row and its tags have real widths by the time the time text
                // is sized.
                timeView?.post {
                    convertTimeText(helper, timeView, item, this@HitchDriverOrderPreView)
                }
                // The exposure position is 1-based. NO_POSITION (-1) becomes 0.
                callBack?.exposeUbtRecommendPoolOrder((helper?.adapterPosition ?: -1) + 1, item)
            }
        }
        rv_pool_recommend_list?.adapter = poolRecommendAdapter
        rv_pool_recommend_list?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_pool_recommend_list?.addItemDecoration(OrderItemDecoration())
    }

    // Any exception is swallowed by runCatching. The time text's maxWidth is the title row width
    // minus visible tags and gaps. Example at density 3: a 600px row with an express tag of 120
    // and a pet tag of 90 plus a 30px gap gives 240; a red packet tag of 150 with a 12px start
    // margin adds 162, so maxWidth is 198.
    private fun convertTimeText(helper: BaseViewHolder?, view: AppCompatTextView, item: RecommendPoolOrder, owner: HitchDriverOrderPreView) = kotlin.runCatching {
        val maxParentWidth = helper?.getView<LinearLayout>(R.id.ll_pool_recommend_title)?.width ?: 0
        var paddingNum = 0
        val tvExpressIcon = helper?.getView<TextView>(R.id.tv_express_icon)
        val tvPetIcon = helper?.getView<TextView>(R.id.tv_pet_icon)
        val tvRedPacketOrder = helper?.getView<TextView>(R.id.tvRedPacketOrder)
        val tvLayoutParams = view.layoutParams as? LinearLayout.LayoutParams
        if (tvLayoutParams != null) {
            // Two tags share one 10dp allowance, and a single tag gets 6dp.
            if (tvExpressIcon?.isVisible == true && tvPetIcon?.isVisible == true) {
                paddingNum += ((tvExpressIcon?.width ?: 0) + (tvPetIcon?.width ?: 0)) + 10.dp2px
            } else if (tvExpressIcon?.isVisible == true) {
                paddingNum += (tvExpressIcon?.width ?: 0) + 6.dp2px
            } else if (tvPetIcon?.isVisible == true) {
                paddingNum += (tvPetIcon?.width ?: 0) + 6.dp2px
            }
            if (tvRedPacketOrder?.isVisible == true) {
                paddingNum += (tvRedPacketOrder?.width ?: 0) +
                        ((tvRedPacketOrder?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0)
            }
            view.maxWidth = maxParentWidth - paddingNum
            view.text = item.detailStartTimeShow.replace("~", "-")
            owner.invalidate()
            // Reassigning the same params object forces a relayout with the new maxWidth.
            view.layoutParams = tvLayoutParams
        }
    }

    /**
     * 选择是否选择拼单
     */
    fun selectPoolOrder(selected: Boolean, poolOrder: RecommendPoolOrder?, callback: (() -> Unit)? = null) {
        // Single selection: every item is cleared, then only the given one is set. Passing
        // selected=false therefore leaves nothing selected.
        poolRecommendAdapter?.data?.forEach { it.selected = false }
        poolOrder?.selected = selected
        poolRecommendAdapter?.notifyDataSetChanged()
        // The trailing callback reaches selectPoolRecommendOrder only if the callBack
        // implementation invokes it.
        callBack?.choosePoolOrder(poolOrder, callback)
    }

    /**
     * 选中拼单订单
     */
    fun selectPoolRecommendOrder(info: RecommendPoolOrder?) {
        // Selected branch: shows the combined rate and price, switches the button to the
        // take-both-orders text and tracks the exposure.
        if (info?.selected == true) {
            rtvTotalPriceAndPercent?.setRichText(info.totalHitchRateAndPriceRichTips)
            tvButton?.text = "确认两单一起接"
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_POOLING_PACKAGE_COMFIRM, callBack?.getUbtBatchReceivePoolOrder(info) ?: hashMapOf())
            // Only without a fixed pool price does tvBounty show the pooled price, totalBounty
            // plus driverProPoolFarePrice, with null as 0. For example, 5 + 30 is shown as 35
            // through formatScaled.
            if (matchData?.hasPoolFixdPrice == false) {
                tvBounty?.visible()
                tvBounty?.text = "拼成价" + (matchData?.driverProPoolFarePrice ?: 0).let { (matchData?.totalBounty ?: 0) + it }.formatScaled() + "元"
            }
            tvDiscussFareTitle?.gone()

            // 已展开或正在展开时不重复执行，正在收起时重新展开
            if ((poolRecommendOrderShow == true || showAnimatorSet?.isRunning == true || hideAnimatorSet?.isRunning == true)
                && hideAnimatorSet?.isRunning != true
            ) {
                return
            }
            // Stops a hide in progress before the opposite animation starts, so the two never
            // drive the same views at once.
            hideAnimatorSet?.cancel()
            AnimatorSet().apply {
                playTogether(
                    listOfNotNull(
                        ValueAnimator.ofInt(0, 72.dp2px).apply {
                            addUpdateListener {
                                updatePoolTipHeight(it)
                            }
                        },
                        if (discussFareButtonShow) {
                            ValueAnimator.ofInt(110.dp2px, 0).apply {
                                addUpdateListener {
                                    updateDiscussFareWidth(it)
                                }
                            }
                        } else {
                            null
                        },
                    )
                )
                duration = 200L
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator?) {
                        super.onAnimationCancel(animation)
                        poolRecommendOrderShow = null
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        poolRecommendOrderShow = true
                    }
                })
                start()
            }.also {
                showAnimatorSet = it
            }
        } else {
            // Deselected branch: restores the default confirm text, the bounty line and the
            // discuss-fare title from matchData.
            tvButton?.setText(R.string.hitch_match_driver_confirm)
            matchData?.let {
                showBountyText(it)
            }
            showDiscussFareTitle()

            // 已收起或正在收起时不重复执行，正在展开时重新收起
            if ((poolRecommendOrderShow == false || showAnimatorSet?.isRunning == true || hideAnimatorSet?.isRunning == true)
                && showAnimatorSet?.isRunning != true
            ) {
                return
            }
            showAnimatorSet?.cancel()
            AnimatorSet().apply {
                playTogether(
                    listOfNotNull(
                        ValueAnimator.ofInt(72.dp2px, 0).apply {
                            addUpdateListener {
                                updatePoolTipHeightHide(it)
                            }
                        },
                        if (discussFareButtonShow) {
                            // Made visible first, because the show animation left it gone, and it
                            // then grows back from 0 to 110dp.
                            tvDiscussFare?.visible()
                            ValueAnimator.ofInt(0, 110.dp2px).apply {
                                addUpdateListener {
                                    updateDiscussFareWidthHide(it)
                                }
                            }
                        } else {
                            null
                        },
                    )
                )
                duration = 200L
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator?) {
                        super.onAnimationCancel(animation)
                        poolRecommendOrderShow = null
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        poolRecommendOrderShow = false
                    }
                })
                start()
            }.also {
                hideAnimatorSet = it
            }
        }
    }

    // Writes the animated height back through the params. If the parent params are not
    // ConstraintLayout params, it returns and nothing moves.
    private fun updatePoolTipHeight(animator: ValueAnimator) {
        val value = animator.animatedValue as? Int ?: return
        val target = flPoolRecommendTip ?: return
        val layoutParams = target.layoutParams as? ConstraintLayout.LayoutParams ?: return
        layoutParams.height = value
        target.layoutParams = layoutParams
    }

    private fun updatePoolTipHeightHide(animator: ValueAnimator) {
        val value = animator.animatedValue as? Int ?: return
        val target = flPoolRecommendTip ?: return
        val layoutParams = target.layoutParams as? ConstraintLayout.LayoutParams ?: return
        layoutParams.height = value
        target.layoutParams = layoutParams
    }

    private fun updateDiscussFareWidth(animator: ValueAnimator) {
        val value = animator.animatedValue as? Int ?: return
        tvDiscussFare?.let { target ->
            (target.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                layoutParams.width = value
                target.layoutParams = layoutParams
            }
        }
        // On the final frame the button is set to gone, so it takes no space after reaching zero
        // width.
        if (animator.animatedFraction == 1f) {
            tvDiscussFare?.gone()
        }
    }

    private fun updateDiscussFareWidthHide(animator: ValueAnimator) {
        val value = animator.animatedValue as? Int ?: return
        val target = tvDiscussFare ?: return
        val layoutParams = target.layoutParams as? ConstraintLayout.LayoutParams ?: return
        layoutParams.width = value
        target.layoutParams = layoutParams
    }

    // The only place the fold state changes: stores the flag, notifies the callback and the drag
    // view, swaps the arrow and undoes any drag fade. It is tracked as a click even when the
    // change comes from a drag or from the stored preference.
    private fun setContentViewStatus(isExpand: Boolean) {
        orderIsExpand = isExpand
        callBack?.expandView(isExpand)
        llPreDrag.setTouchViewExpand(isExpand)
        ivTriangle.setImageResource(if (isExpand) R.drawable.hitch_ic_order_down else R.drawable.hitch_ic_order_up)
        rlOrderDetail.alpha = 1F
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_PRE_ORDER_DETAIL_INFO_FOLD,
            hashMapOf("fold_cate" to if (orderIsExpand) "1" else "2")
        )
    }

    // Without simultaneous-call type details, status 2 shows the negotiated price; otherwise
    // deputyText is shown, or the line is hidden when that is empty. With details, entries after
    // the first each overwrite tvBounty, so with three entries the third wins and with a single
    // entry tvBounty is left untouched.
    private fun showBountyText(detail: DriverMatchOrderInfo) {
        val simuCallDetail = detail.simultaneousCallDetail
        if (simuCallDetail?.simuTypeDetails.isNullOrEmpty()) {
            // Equivalent to bargainStatus == 2; a null status falls to the else branch.
            if (detail.bargainStatus?.takeIf { it == 2 } != null) {
                tvBounty?.visible()
                context?.let {
                    tvBounty?.text = RichText.build(
                        listOf(
                            RichText.Content("协商价", "#879099", DeviceUtil.sp2px(it, 12f)),
                            RichText.Content("${detail.driverBargainPrice?.formatScaled() ?: ""}", "#FE7619", DeviceUtil.sp2px(it, 12f)),
                            RichText.Content("元", "#879099", DeviceUtil.sp2px(it, 12f)),
                        )
                    )
                }
            } else {
                if (!TextUtils.isEmpty(detail.deputyText)) {
                    tvBounty?.visible()
                    tvBounty?.text = detail.deputyText
                } else {
                    tvBounty?.gone()
                }
            }
        } else {
            val simuPriceList = simuCallDetail?.simuPriceInfo
            if (simuPriceList != null) {
                simuPriceList.forEachIndexed { index, simuPriceInfo ->
                    if (index > 0) {
                        tvBounty?.visible()
                        tvBounty?.text = context.getString(R.string.hitch_driver_pool_price, simuPriceInfo.carPoolText, (simuPriceInfo.actualPrice ?: 0).formatScaled())
                    }
                }
            }
        }
    }

    // Statuses 2 and 4 hide the tips titles and show a negotiation title in their place. Any other
    // status hides only tvDiscussFareTitle and leaves the tips titles as they are.
    private fun showDiscussFareTitle() {
        context ?: return
        matchData?.bargainStatus?.takeIf { it == 2 || it == 4 }?.let { status ->
            if (status == 4) {
                // 已拒绝
                tvTipsTitle.gone()
                tvTipsSubTitle.gone()
                tvDiscussFareTitle?.visible()
                // Every segment uses 18sp and differs only in colour.
                val baseSize = DeviceUtil.sp2px(context, 18f)
                tvDiscussFareTitle?.text = RichText.build(
                    listOf(
                        RichText.Content("乘客", "#333333", baseSize),
                        RichText.Content("已拒绝", "#FF2919", baseSize),
                        RichText.Content("，可再次协商或直接接单", "#333333", baseSize),
                    )
                )
            } else {
                // 已发起
                tvTipsTitle.gone()
                tvTipsSubTitle.gone()
                tvDiscussFareTitle?.visible()
                val baseSize = DeviceUtil.sp2px(context, 18f)
                tvDiscussFareTitle?.text = RichText.build(
                    listOf(
                        RichText.Content("已发起协商，", "#333333", baseSize),
                        RichText.Content("请等待", "#0083FF", baseSize),
                        RichText.Content("乘客同意", "#333333", baseSize),
                    )
                )
            }
        } ?: run {
            tvDiscussFareTitle?.gone()
        }
    }

    // An empty list changes nothing. One entry shows goods or a passenger depending on
    // journeyType, with orderStatus 10 choosing the first wording. Two entries tag the given
    // objects A and B and show both avatars; longer lists only toggle visibility and set the click
    // listener.
    fun showPeerPassenger(paxArray: ArrayList<DriverPaxJourney>) {
        if (paxArray.isEmpty()) {
            return
        }
        llPoolGuide.gone()
        llPoolPax.visible()
        if (paxArray.size == 1) {
            paxArray[0].apply {
                if (journeyType == 2) {
                    ivPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
                    tvPoolOrderStatus.text = if (orderStatus == 10) "已选物品" else "已接物品"
                    tvPooLPaxName.text = goodsInfo?.goodsTypeName
                } else {
                    ivPoolAvatar.loadAvatar(avatar, avatarIndex)
                    tvPoolOrderStatus.text = if (orderStatus == 10) "已选乘客" else "已接乘客"
                    tvPooLPaxName.text = name
                }
            }
        } else if (paxArray.size == 2) {
            val p1 = paxArray[0]
            val p2 = paxArray[1]
            paxArray[0].routeTag = "A"
            paxArray[1].routeTag = "B"
            if (p1.journeyType == 2) {
                ivPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            } else {
                ivPoolAvatar.loadAvatar(p1.avatar, p1.avatarIndex)
            }
            ivOtherPoolAvatar.visible()
            if (p2.journeyType == 2) {
                ivOtherPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            } else {
                ivOtherPoolAvatar.loadAvatar(p2.avatar, p2.avatarIndex)
            }
            tvPoolOrderStatus.text = "已接订单"
            tvPooLPaxName.text = "2个"
        }
        llPoolPax.setOnClickListener {
            // Requires the view's context to be a HitchBaseActivity, because the cast is unchecked
            // and fails otherwise.
            val dialog: HitchPeerPassengerDialog = HitchPeerPassengerDialog.newInstance(2, paxArray)
            dialog.show(((this.context) as HitchBaseActivity).supportFragmentManager)
        }
    }

    // mHandler holds only the bubble auto-dismiss. Clearing it, the pending bubble runnable and
    // both animator sets stops callbacks from touching views after detach; the bubble is
    // dismissed here instead.
    override fun onDetachedFromWindow() {
        kotlin.runCatching { paxBargainPriceBubble?.dismiss() }
        mHandler.removeCallbacksAndMessages(null)
        paxBargainPriceBubbleRunnable?.let {
            tvPaxBargainPrice?.removeCallbacks(it)
        }
        super.onDetachedFromWindow()
        showAnimatorSet?.cancel()
        hideAnimatorSet?.cancel()
    }

    // Runs on the main looper. Kotlin initializes it after the init block, so only code that runs
    // after construction may use it.
    private val mHandler = Handler(Looper.getMainLooper())

    var showRegionDescribe = false

    // Must be called before setDetailFromMatch, which reads the flag to choose between the region
    // description and the end distance.
    fun setRegionDescStatus(showRegionDescribe: Boolean) {
        this.showRegionDescribe = showRegionDescribe
    }

    fun resetRedDot(unReadCount: Long) {
        HitchIMRedDotViewSetter.resetRedDot(redDot, unReadCount)
    }

    // When true, a call tap shows orderFailMsg as a toast instead of calling. Both are set from
    // outside.
    var orderFailStatus = false
    var orderFailMsg = ""

    // Everything inside the matchOrder block is skipped when matchOrder is null; peer passengers
    // and the drag height are still refreshed. Listeners are replaced on each call and capture the
    // latest info.
    fun setDetailFromMatch(detail: MatchDriverInfo) {
        val info = detail.matchOrder
        if (info != null) {
            matchData = info

            //设置im消息红点
            resetRedDot(HitchImManager.getUnreadCount(info.passengerId))

            ivIM.setOnClickListener {
                runNoQuickClick {
                    onImClick()
                }
            }

            //拨打电话
            ivCall.setOnClickListener {
                onCallClick(info)
            }

            ivAvatar.loadAvatar(info.avatar, info.avatarIndex)

            ivAvatar.setOnClickListener {
                // Opens the passenger's profile with the ids of this order.
                UserPageStarter.create(context).setSourceType(1).setUserId(info.passengerId).setOrderGuid(info.journeyId).setExtraId(10).setUserGuid(info.passengerGuid).setUserType(1).setChannelType(info.journeyType).openViewDetails()
            }
            tvName.text = info.passengerName
            // The fraction is turned into a whole percent by moving the decimal point and
            // truncating: 0.856 becomes 85.6, then 85.
            if (info.hitchPercent > 0) {
                llPercent.visible()
                tvPercent.setText(
                    context.getString(
                        R.string.hitch_match_passenger_percent_tips,
                        BigDecimal.valueOf(info.hitchPercent).movePointRight(2).toInt().toString()
                    )
                )
            } else {
                llPercent.gone()
            }
            // Rating and its dot appear only when the passenger has at least one trip.
            if ((detail.matchOrder?.orderTimes ?: 0) > 0) {
                tvScore?.visible()
                viewDot?.visible()
                tvScore.text = context.getString(R.string.hitch_driver_pre_order_score, detail.matchOrder?.rating)
            } else {
                tvScore?.gone()
                viewDot?.gone()
            }

            tvOrderTimes.text = getDriverPreOrderTimesSpan(context, detail.matchOrder?.orderTimes ?: 0)
            if (info.simuComfortText) {
                tvCarpoolComfortExtraPrice.visible()
                tvCarpoolComfortExtraPrice.text =
                        context.getString(R.string.hitch_carpool_comfort_order_desc,
                                info.comfortExtraFee.formatScaled())
            } else {
                tvCarpoolComfortExtraPrice.gone()
            }
            if (info.highWayGuideTips.isNotEmpty()) {
                rlHighWayGuideTips.visibility = View.VISIBLE
                highWayGuideText.text = info.highWayGuideTips
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIV_PAX_JOURNEY_DETAIL, hashMapOf("pax_journey_guid" to info.journeyId))
            } else {
                rlHighWayGuideTips.visibility = View.GONE
            }

            // True only when the order is pooled, the pool recommend switch is on and poolingFrom
            // is not 2. It chooses the agent tip form, the paid tip and the pool recommend area;
            // showLateWarning computes the same value.
            val poolingBackToHitch = info.isCarPool == 1 && HitchSp.switchSp().isPoolRecommendOpen()
                    && detail.poolingFrom != 2

            // With agentType 1, exactly one of the two agent presentations is shown.
            llAgentCallTip?.visibleOrGone(info.agentType == 1 && !poolingBackToHitch)
            vAgentCall?.visibleOrGone(info.agentType == 1 && poolingBackToHitch)
            tvAgentCall?.visibleOrGone(info.agentType == 1 && poolingBackToHitch)

            // Status 2 shows the day label of planArriveTime. Otherwise departureSoon shows a
            // fixed today-asap text, and the normal start time is used in all other cases.
            tvDate.text =
                if (info.bargainStatus?.takeIf { it == 2 } != null) {
                    HitchDateUtils.formatDayLabel(info.planArriveTime ?: "")
                } else if (info.departureSoon) {
                    "今天 尽快出发"
                } else {
                    info.getDetailStartTimeShow()
                }

            //是否跨城 true 跨城
            val cityCodeEqual = info.startAddr?.cityCode != info.endAddr?.cityCode
            // Despite its name, cityCodeEqual is true when the codes differ, so !cityCodeEqual
            // means same city. Two null codes count as equal.
            tvStartAddress.setCityAddress(!cityCodeEqual, info.startAddr?.cityName, info.startAddr?.shortAddr)
            // Runs before the end address text is set, but the alignment is posted, so it measures
            // the final text.
            initRegionDescribeView(showRegionDescribe, detail.matchOrder?.endAddr?.streetInfo ?: "")
            tvEndAddress.setCityAddress(!cityCodeEqual, info.endAddr?.cityName, info.endAddr?.shortAddr)
            var poolingShow = false
            val simuPriceInfo = info.simultaneousCallDetail?.simuPriceInfo
            // A non-null list, even an empty one, marks pooling as shown. The first entry fills
            // the amount and its type; later entries overwrite tvBounty, so the last one wins.
            if (simuPriceInfo != null) {
                simuPriceInfo.forEachIndexed { index, simultaneousCallDetailPriceInfo ->
                    if (index == 0) {
                        tvAmountType.visibleOrGone(true)
                        tvAmountType.text = simultaneousCallDetailPriceInfo.carPoolText
                        tvAmount.text = (simultaneousCallDetailPriceInfo.actualPrice ?: 0).formatScaled()
                    } else {
                        tvBounty?.visible()
                        tvBounty?.text = context.getString(R.string.hitch_driver_pool_price, simultaneousCallDetailPriceInfo.carPoolText, (simultaneousCallDetailPriceInfo.actualPrice ?: 0).formatScaled())
                    }
                }
                poolingShow = true
            }
            if (!poolingShow) {
                tvAmountType.visibleOrGone(false)
                // Plain order price: price plus totalBounty, for example 30 + 5 shows 35.
                tvAmount.text = (info.price + info.totalBounty).formatScaled()

                showBountyText(info)
            }
            // With zero passengers the previous text is kept.
            if (info.passengerCount > 0) {
                tvPeopleCount.text = context.getString(R.string.hitch_driver_count_new, info.passengerCount)
            }
            // Values up to 1000 show the under-1-km string. Non-numeric text counts as 0 and lands
            // there too, so toInt below only sees numeric values.
            if (info.startDistance.isNotEmpty()) {
                tvStartDistance.text =
                    if (info.startDistance.toIntOrDefault(0) <= 1000) {
                        context.getString(R.string.hitch_distance_less_1km)
                    } else {
                        context.getString(R.string.hitch_distance_km, info.startDistance.toInt().formatDistanceKm())
                    }
            }
            // The region description takes the end distance's place.
            if (showRegionDescribe) {
                tvEndDistance.gone()
            } else {
                tvEndDistance.visible()
                if (info.endDistance.isNotEmpty()) {
                    tvEndDistance.text =
                        if (info.endDistance.toIntOrDefault(0) <= 1000) {
                            context.getString(R.string.hitch_distance_less_1km)
                        } else {
                            context.getString(R.string.hitch_distance_km, info.endDistance.toInt().formatDistanceKm())
                        }
                }
            }

            // 拼单状态文案
            val simuStatusList = info.simultaneousCallDetail?.simuPriceInfo
            // The first entry sets tvPoolingStatus. Each later entry clears the container and adds
            // a dot and a text, so only the last one remains: with 3 entries the container shows
            // entry 3.
            if (simuStatusList != null) {
                simuStatusList.forEachIndexed { index, priceInfo ->
                    if (index == 0) {
                        tvPoolingStatus.text = priceInfo.carPoolText
                    } else {
                        simuStatusContainer.visible()
                        simuStatusContainer.removeAllViews()
                        val dot = View(context)
                        dot.layoutParams = LinearLayout.LayoutParams(
                            DeviceUtil.dip2px(dot.context, 2f),
                            DeviceUtil.dip2px(dot.context, 2f)
                        ).apply {
                            marginStart = DeviceUtil.dip2px(dot.context, 4f)
                            marginEnd = DeviceUtil.dip2px(dot.context, 4f)
                        }
                        dot.setBackgroundResource(R.drawable.hitch_shape_oval_cccccc)
                        simuStatusContainer.addView(dot)
                        val statusText = TextView(context)
                        statusText.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        statusText.text = priceInfo.carPoolText
                        statusText.textSize = 12f
                        statusText.setTextColor(statusText.context.getContextColor(R.color.hitch_color_333333))
                        simuStatusContainer.addView(statusText)
                    }
                }
            } else {
                simuStatusContainer.gone()
                // Falls back from the order's text to the detail's text, then to a pooling or
                // no-pooling string chosen by isCarPool.
                tvPoolingStatus.text = if (!TextUtils.isEmpty(info.carPoolText)) {
                    info.carPoolText
                } else if (!TextUtils.isEmpty(detail.carPoolText)) {
                    detail.carPoolText
                } else {
                    context.getString(if (info.isCarPool == 1) R.string.hitch_pooling_text else R.string.hitch_no_pooling_text)
                }
            }

            val labels = info.labels
            // Label id 1 is the bargain label that onBargainPriceClick also looks up. A missing
            // label, empty text or a null context keeps it hidden.
            val label = labels?.firstOrNull { it.id == 1 }
            val bargainLabelShown = if (label != null && !label.text.isNullOrEmpty()) {
                vPaxBargainPrice?.visible()
                tvPaxBargainPrice?.visible()
                tvPaxBargainPrice?.text = label.text
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRI_BARGAIN_LABEL,
                    "labelName" to (label.text ?: ""),
                    "pax_journey_guid" to info.journeyId,
                    "order_status" to "10"
                )
                context?.let { ctx ->
                    HitchSPConfig.getSpHandle(ctx).let { sp ->
                        if (!sp.getBoolean(HitchSPConfig.passengerBargainPriceBubbleKey, false)) {
                            // The runnable captures the label from the first call and is posted
                            // again on every call. showBubbleOnce checks the stored flag again, so
                            // the bubble appears at most once while the flag stays set.
                            if (paxBargainPriceBubbleRunnable == null) {
                                paxBargainPriceBubbleRunnable = Runnable {
                                    showBubbleOnce(sp, label)
                                }
                            }
                            tvPaxBargainPrice?.post(paxBargainPriceBubbleRunnable)
                        }
                    }
                    true
                } ?: false
            } else {
                false
            }
            if (!bargainLabelShown) {
                vPaxBargainPrice?.gone()
                tvPaxBargainPrice?.gone()
            }

            // 乘客留言
            val requirements = info.requirements?.takeIf { it.isNotEmpty() }
            // Each inner list becomes one rich-text run, and the runs are joined with a full-width
            // semicolon. The top padding of tvPayedTip is 15dp when a message shows and 10dp
            // otherwise.
            val messageShown = if (requirements != null) {
                tvMessage.visible()
                tvPayedTip.setPadding(
                    DeviceUtil.dip2px(context, 15f), DeviceUtil.dip2px(context, 15f), 0,
                    DeviceUtil.dip2px(context, 5f)
                )
                context?.let { ctx ->
                    tvMessage.text = requirements.map { contents ->
                        RichText.build(contents.map {
                            RichText.Content(it.text, it.color, DeviceUtil.sp2px(ctx, it.fontSize.toFloat()))
                        })
                    }.joinTo(SpannableStringBuilder(), "；")
                    true
                } ?: false
            } else {
                false
            }
            if (!messageShown) {
                tvMessage.gone()
                tvPayedTip.setPadding(
                    DeviceUtil.dip2px(context, 15f), DeviceUtil.dip2px(context, 10f), 0,
                    DeviceUtil.dip2px(context, 5f)
                )
            }

            // Exactly one of the two paid notices can show, chosen by poolingBackToHitch.
            tvPayedTip?.visibleOrGone(info.prePayPriority && !poolingBackToHitch)
            tvAlreadyPaid?.visibleOrGone(info.prePayPriority && poolingBackToHitch)

            // Passed true only for a same-city order with a fixed pool price; the tip's closed
            // flag is checked inside.
            showPoolPriceTipsWindow(!cityCodeEqual && info.hasPoolFixdPrice)

            // Statuses 1 and 4 show the blue discuss-fare button with its guide, differing only in
            // the tracked event. Status 2 shows a grey modify button without a guide, and any
            // other status hides it. Each branch also sets discussFareButtonShow for the pool
            // animations.
            when (info.bargainStatus) {
                1 -> {
                    discussFareButtonShow = true
                    tvDiscussFare?.visible()
                    tvDiscussFare?.text = context?.getString(R.string.hitch_discuss_fare)
                    tvDiscussFare?.setTextColor(Color.parseColor("#0083ff"))
                    tvDiscussFare?.setBackgroundResource(R.drawable.hitch_shape_radius_12_stroke_0_5_0083ff)
                    callBack?.showDiscussFareGuide(true)
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_PAX_JOURNEY_DETAIL_START_BARGAIN,
                        "pax_journey_guid" to info.journeyId,
                        "driver_journey_guid" to detail.driverGuid
                    )
                }
                4 -> {
                    discussFareButtonShow = true
                    tvDiscussFare?.visible()
                    tvDiscussFare?.text = context?.getString(R.string.hitch_discuss_fare)
                    tvDiscussFare?.setTextColor(Color.parseColor("#0083ff"))
                    tvDiscussFare?.setBackgroundResource(R.drawable.hitch_shape_radius_12_stroke_0_5_0083ff)
                    callBack?.showDiscussFareGuide(true)
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_RESTART_BARGAIN,
                        "pax_journey_guid" to info.journeyId,
                        "driver_journey_guid" to detail.driverGuid
                    )
                }
                2 -> {
                    discussFareButtonShow = true
                    tvDiscussFare?.visible()
                    tvDiscussFare?.text = "修改协商"
                    tvDiscussFare?.setTextColor(Color.parseColor("#242629"))
                    tvDiscussFare?.setBackgroundResource(R.drawable.hitch_shape_radius_12_stroke_0_5_bcc4cc)
                    callBack?.showDiscussFareGuide(false)
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_PAX_JOURNEY_DETAIL_REVISE_BARGAIN,
                        "origin_price" to (info.price + info.totalBounty).formatScaled(),
                        "bargain_price" to (info.driverBargainPrice ?: 0).formatScaled(),
                        "bargain_reason" to (info.bargainReasonChosen?.getOrNull(0) ?: ""),
                        "bargain_no" to (info.bargainOrderNo ?: ""),
                        "pax_journey_guid" to info.journeyId,
                        "driver_journey_guid" to detail.driverGuid
                    )
                }
                else -> {
                    discussFareButtonShow = false
                    tvDiscussFare?.gone()
                    callBack?.showDiscussFareGuide(false)
                }
            }
            // Reads matchData, which was set above, so the title matches this order's status.
            showDiscussFareTitle()

            // Alpha is restored to 1 only for excellent-driver orders;
            // setExcellentDriverOrderFailStatus dims it to 0.3.
            if (info.hasExcellentDriver) {
                ivCall?.alpha = 1f
            }

            // 拼单推荐
            if (poolingBackToHitch) {
                // setNewData replaces the list and rebinds the cards, which fires their exposure
                // callbacks. An empty list shows the subtitle, or nothing when that is empty too.
                llPoolRecommendOrder?.visible()
                val title = info.poolOrderRecommendInfo?.title ?: ""
                val subTitle = info.poolOrderRecommendInfo?.subTitle ?: ""
                val list = info.poolOrderRecommendInfo?.list ?: emptyList()
                tv_pool_recommend_title?.text = title
                tv_pool_recommend_title?.visibleOrGone(title.isNotEmpty())
                poolRecommendAdapter?.setNewData(list)
                if (list.isNotEmpty()) {
                    rv_pool_recommend_list?.visible()
                    tv_pool_recommend_none?.gone()
                } else if (subTitle.isNotEmpty()) {
                    rv_pool_recommend_list.gone()
                    tv_pool_recommend_none?.visible()
                    tv_pool_recommend_none?.text = subTitle
                } else {
                    rv_pool_recommend_list.gone()
                    tv_pool_recommend_none?.gone()
                }
            } else {
                llPoolRecommendOrder?.gone()
            }

            val redPacketFlagText = info.redPacketFlagText?.takeIf { it.isNotEmpty() }
            if (redPacketFlagText != null) {
                findViewById<View>(R.id.tvRedPacketOrder)?.visible()
                (findViewById<View>(R.id.tvRedPacketOrder) as? TextView)?.text = redPacketFlagText
            } else {
                findViewById<View>(R.id.tvRedPacketOrder)?.gone()
            }
        }

        // Only non-null pool details are added, first before second, so the A and B tags follow
        // that order.
        val array = arrayListOf<DriverPaxJourney>()
        detail.firstPoolPaxDetail?.let {
            array.add(it)
        }
        detail.secondPoolPaxDetail?.let {
            array.add(it)
        }
        //展示同乘对象
        if (array.isNotEmpty()) {
            showPeerPassenger(array)
        }
        // Posted again because new content may have changed rlOrderDetail's height, which the drag
        // view uses for its range.
        llPreDrag?.post {
            llPreDrag?.setTouchView(llAnimate, rlOrderDetail.height)
        }
    }

    private fun onImClick() {
        callBack?.driverIM()
    }

    // A failed order only shows its message. Otherwise excellent-driver orders request a call
    // through preCallPhoneReq, and the rest call the passenger directly.
    private fun onCallClick(info: DriverMatchOrderInfo) {
        if (orderFailStatus) {
            context?.showToast(orderFailMsg)
        } else {
            if (info.hasExcellentDriver) {
                callBack?.preCallPhoneReq(true)
            } else {
                callBack?.callPassenger()
            }
        }
    }

    // Checks the flag again when the runnable runs and sets it before showing, so a show that
    // returns null still counts as done. The popup closes after 5000ms; dismissing it earlier
    // clears every pending message on mHandler, including that timer.
    private fun showBubbleOnce(sp: SPHandle, label: PreJourneyDetailV2.LabelContent) {
        if (!sp.getBoolean(HitchSPConfig.passengerBargainPriceBubbleKey, false)) {
            sp.putBoolean(HitchSPConfig.passengerBargainPriceBubbleKey, true)
            val w = showPaxBargainPriceBubble(label)
            paxBargainPriceBubble = w
            w?.setOnDismissListener {
                mHandler.removeCallbacksAndMessages(null)
            }
            mHandler.postDelayed({
                kotlin.runCatching {
                    w?.dismiss()
                }
            }, 5000L)
        }
    }

    // Visible only with a fixed pool price and while the user has not closed the tip.
    private fun showPoolPriceTipsWindow(hasPoolFixedPrice: Boolean) {
        llPoolPrice.visibleOrGone(hasPoolFixedPrice && !HitchSp.getDataSp().isHasClosedDrivPoolPriceTips())
    }

    // Only dims the views; clicks still work, and onCallClick checks orderFailStatus on its own.
    fun setExcellentDriverOrderFailStatus() {
        ivCall?.alpha = 0.3f
        tvButton?.alpha = 0.3f
    }

    // During negotiation (status 2 or 4) every late tip is hidden and the entity is ignored.
    // Status 2 shows the titles; statuses 1 and 3 show either the titles or tvLateTip, chosen by
    // poolingBackToHitch. Any other status changes nothing.
    fun showLateWarning(entity: DriverLateWarningEntity, detail: MatchDriverInfo?) {
        val bargainStatus = matchData?.bargainStatus
        if (bargainStatus == 2 || bargainStatus == 4) {
            tvTipsTitle.gone()
            tvTipsSubTitle.gone()
            tvLateTip?.gone()
            return
        }
        when (entity.status) {
            2 -> {
                tvTipsTitle.visibleOrGone(true)
                tvTipsSubTitle.visibleOrGone(true)
                tvTipsTitle.text = entity.mainTitle
                tvTipsSubTitle.text = parseSpanText(context, entity.subTitle)
                tvLateTip?.gone()
            }
            1, 3 -> {
                val poolingBackToHitch = detail?.matchOrder?.isCarPool == 1 &&
                        HitchSp.switchSp().isPoolRecommendOpen() && detail?.poolingFrom != 2
                tvTipsTitle.visibleOrGone(!poolingBackToHitch)
                tvTipsSubTitle.visibleOrGone(!poolingBackToHitch)
                tvLateTip?.visibleOrGone(poolingBackToHitch)
                tvTipsTitle.text = entity.mainTitle
                tvTipsSubTitle.text = parseSpanText(context, entity.subTitle)
            }
        }
    }

    // Greys out the button, hides both paid notices and stops the button from taking clicks.
    fun showOrderReceived() {
        tvButton.setTextColor(context.getContextColor(R.color.hitch_color_ffffff))
        tvButton.setBackgroundResource(R.drawable.hitch_shape_gray_radis_3_bg)
        tvButton.setText("已被其他车主接单")
        tvPayedTip.gone()
        tvAlreadyPaid?.gone()
        tvButton.isClickable = false
    }

    /**
     * 再次拼单入口曝光埋点，只上报一次
     */
    private fun trackCarPoolingAgainExposeEvent(matchDriverInfo: MatchDriverInfo?, source: String) {
        // The flag lives on this view instance, so a new view tracks again.
        if (isCarPoolTrackUploaded) return
        isCarPoolTrackUploaded = true
        HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_CARPOOLING_AGAIN, hashMapOf(
                "pax_journey_guid" to matchDriverInfo?.matchOrder?.journeyId.orEmpty(),
                "pax_journey_status" to "10",
                "driv_journey_guid" to matchDriverInfo?.driverGuid.orEmpty(),
                "source_before_reply" to source,
        ))
    }

    /**
     * 显示多走里程、多花时间的提示信息
     * @param entity DriverPreTips
     */
    fun showPreOrderTips(entity: DriverPreTipsEntity) {
        // When either value is not positive, the tips are made invisible and keep their space.
        // Distances under 100 show a fixed 0.1. Duration is divided by 60 with integer division:
        // 5400 gives 90 minutes, shown as 1 hour 30 minutes; 3600 gives 1 hour with no minute
        // part; 30 gives 0, which is shown as 1 minute.
        if (entity.distance > 0 && entity.duration > 0) {
            tvPercentTips?.visible()
            val tips = Spanny().append(
                "多走", AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333))
            )
            if (entity.distance < 100) {
                tips.append(
                    "0.1", AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
                )
            } else {
                tips.append(
                    entity.distance.formatDistanceKm(), AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
                )
            }
            tips.append(
                "公里，多花", AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333))
            )
            val min = entity.duration / 60
            if (min >= 60) {
                val minMin = min % 60
                tips.append(
                    (min / 60).toString(), AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
                )
                tips.append(
                    "小时", AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333))
                )
                if (minMin != 0L) {
                    tips.append(
                        "$minMin", AbsoluteSizeSpan(12, true),
                        ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
                    )
                    tips.append(
                        "分钟", AbsoluteSizeSpan(12, true),
                        ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333))
                    )
                }
            } else {
                if (min > 0) {
                    tips.append(
                        min.toString(), AbsoluteSizeSpan(12, true),
                        ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
                    )
                } else {
                    tips.append(
                        "1", AbsoluteSizeSpan(12, true),
                        ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
                    )
                }
                tips.append(
                    "分钟", AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333))
                )
            }
            tvPercentTips?.text = tips
            // Fades in over 500ms on every call, even when the text is unchanged.
            ObjectAnimator.ofFloat(tvPercentTips, "alpha", 0f, 1f).apply {
                duration = 500L
                start()
            }
        } else {
            tvPercentTips?.invisible()
        }
    }

    // Tracking happens even when show is false, at most once per instance.
    fun showPrePoolingEnter(show: Boolean, matchDriverInfo: MatchDriverInfo, source: String) {
        llPoolGuide.visibleOrGone(show)
        trackCarPoolingAgainExposeEvent(matchDriverInfo, source)
    }

    // Reload and exposure tracking run only for a banner that differs from the previous one.
    // bgColor is always stored but is painted only on the next visibility change.
    fun showWaistBanner(magicBannerInfo: MagicBannerInfo, bgColor: String) {
        if (magicBannerInfo != this.magicBannerInfo) {
            this.magicBannerInfo = magicBannerInfo

            mbvBanner?.loadBanner(magicBannerInfo)

            magicBannerInfo.magicBanners?.let {
                // Message types are joined with a full-width comma; an empty banner list produces
                // no tracking.
                val warnType = it.map {
                    it.msgType
                }.joinToString("，")
                if (warnType.isNotEmpty()) {
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_WARN,
                        "warnType" to warnType,
                        "pax_journey_status" to "10",
                        "pageVersion" to "1"
                    )
                }
            }
        }
        this.bgColor = bgColor
    }

    // Uses the same date rule as setDetailFromMatch and does nothing until matchData is set.
    fun updatePlanTime() {
        // 刷新出发时间
        val detail = matchData ?: return
        tvDate?.text = if (detail.bargainStatus?.takeIf { it == 2 } != null) {
            HitchDateUtils.formatDayLabel(detail.planArriveTime ?: "")
        } else if (detail.departureSoon) {
            "今天 尽快出发"
        } else {
            detail.getDetailStartTimeShow()
        }
    }
}
