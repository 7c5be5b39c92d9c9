package com.cytavel.business.hitch.driver.pre

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.databinding.HitchdriverItemWaypointBinding
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreOrderInfoUIState
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.dpFloat
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.toDecimalText
import com.cytavel.hitch.utils.toDp
import com.cytavel.hitchplatform.utils.toColor
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {

    private lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding
    private val mainViewModel by viewModels<HitchDriverPreMainVM>()

    private val orderCountBadge = lazy {
        HitchDriverPreOrderCountBadgeV2(this)
    }
    /**
     * The view id includes haggleDataKey(), so fatigue is counted separately for each key. Both
     * keys are read once, on first access.
     */
    private val haggleBubbleFatigueManager = lazy {
        HitchDriverHaggleBubbleFatigueManager(
            this,
            HitchSPConfig.BubbleAnimConfig(
                scene = "nobooking_detail",
                viewId = "haggle_detail_bubble_${haggleDataKey()}",
                maxDay = 7,
                curId = haggleDataKey(),
            )
        )
    }
    /**
     * oldId is read from SharedPreferences when the manager is first accessed, not when the
     * activity is created.
     */
    private val readyMsgBubbleFatigueManager = lazy {
        HitchDriverPreReadyMsgBubbleFatigueManager(
            this,
            HitchSPConfig.BubbleAnimConfig(
                scene = "msgtips_detail",
                viewId = "readymsg_detail_bubble",
                maxDay = 7,
                maxDays = 30,
                curId = haggleDataKey(),
                oldId = HitchSPConfig.getReadyMsgOldId(this),
            )


            , 3000L
        )
    }
    /**
     * Created once per activity and then reused, so later renders post the same runnable again
     * instead of a new one. It keeps the label view and label from the render that created it.
     */
    private var pendingRunnable: Runnable? = null
    private fun renderOrderInfo(uiState: HitchDriverPreOrderInfoUIState?) {
        // A null state leaves every view as it was.
        uiState ?: return
        val detailLayoutBinding = getDetailLayoutBinding()
        detailLayoutBinding.titleLayout.isVisible = uiState.showTopTitle
        detailLayoutBinding.vLine.isVisible = uiState.showTopTitle
        detailLayoutBinding.rtvDegreeOfPassing.setRichText(uiState.degreeOfPassing)
        detailLayoutBinding.rtvDegreeOfPassing.show(uiState.degreeOfPassing != null)
        // The tracked title is the concatenation of all rich-text segments, with null segment text
        // counted as empty.
        consoleVm.submitAction(
            HitchDriverPreUIAction.RefreshUbt(
                uiState.title?.richTextDetailList?.joinToString("") { it.text ?: "" } ?: "",
                uiState.ubtHitchRate,
                uiState.ubtKm,
                uiState.ubtMinute
            )
        )
        detailLayoutBinding.rtvTitle.setRichText(uiState.title)
        detailLayoutBinding.ivAvatar.loadAvatar(
            uiState.avatar?.first ?: "",
            uiState.avatar?.second ?: 0
        )
        detailLayoutBinding.tvName.text = uiState.name
        detailLayoutBinding.tvDate.text = uiState.date


        val tagItems = uiState.tagItems
        val hasTags = !tagItems.isNullOrEmpty()
        // Exactly one of autoWrapDateAndLabel and hflDateAndLabel is visible. The wrapping layout
        // is used when the new date UI is on or charter package text exists.
        val autoClosed =
            uiState.showNewDateUi || !uiState.charterPackageText.isNullOrEmpty()
        detailLayoutBinding.autoWrapDateAndLabel.isVisible = autoClosed
        // The new label row is hidden when tags exist, because the tag view takes its place.
        detailLayoutBinding.llNewLabels.isVisible = autoClosed && !hasTags
        detailLayoutBinding.hflDateAndLabel.isVisible = !autoClosed


        if (autoClosed) {
            fillInfoRows(
                uiState.date,
                uiState.paxDistance,
                uiState.lateTips,
                uiState.charterPackageText
            )
        }
        // The container choice depends only on showNewDateUi. With charter text but no new date
        // UI, labels still go to llLabels.
        val labelContainer =
            if (uiState.showNewDateUi) detailLayoutBinding.llNewLabels else detailLayoutBinding.llLabels
        // Cleared first so a repeated render does not stack labels from the previous state.
        labelContainer.removeAllViews()
        uiState.labels?.forEachIndexed { index, label ->
            if (label.text?.contains("%s") == true) {
                // Text parts split at %s are joined by a divider image
                val richLabel = mutableListOf<RichTextDetail>()
                // For "A%sB" the parts are ["A", "B"], giving A, space, divider, space, B. Empty
                // parts are skipped with their divider: "%sB" gives only B, while "A%s" gives A,
                // space, divider, space.
                val parts = label.text.split("%s")
                parts.forEachIndexed { i, s ->
                    if (s.isNotEmpty()) {
                        richLabel.add(
                            RichTextDetail(
                                text = s,
                                textSize = label.textSize?.toFloat() ?: 12F,
                                textColor = label.textColor ?: "#5E6266"
                            )
                        )
                        if (i < parts.size - 1) {
                            richLabel.add(
                                RichTextDetail(text = " ", textSize = label.textSize?.toFloat() ?: 12F)
                            )
                            richLabel.add(
                                RichTextDetail(id = "hitch_order_label_split")
                            )
                            richLabel.add(
                                RichTextDetail(text = " ", textSize = label.textSize?.toFloat() ?: 12F)
                            )
                        }
                    }
                }
                val textView = RichTextView(this).apply {
                    setRichText(
                        RichTextEntity(
                            maxLines = 1,
                            richTextDetailList = richLabel
                        )
                    )
                    background = GradientDrawable().apply {
                        setColor((label.backgroundColor ?: "#F8F9FA").toColor())
                        // Eight values give the x and y radius for each of the four corners, all
                        // 4dp.
                        cornerRadii = FloatArray(8) { 4.dpFloat }
                    }
                    setPadding(4.dp, 2.dp, 4.dp, 2.dp)
                }
                labelContainer.addView(
                    textView,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // The first label has no start margin; every later one is spaced 6dp from
                        // the previous.
                        marginStart = if (index > 0) 6.toDp() else 0
                    }
                )
            } else {
                val textview = TextView(this).apply {
                    text = label.text
                    textSize = label.textSize?.toFloat() ?: 12F
                    // The default text color here differs from the one used for split rich labels.
                    setTextColor((label.textColor ?: "#879099").toColor())
                    background = GradientDrawable().apply {
                        setColor((label.backgroundColor ?: "#F8F9FA").toColor())
                        cornerRadii = FloatArray(8) { 4.dpFloat }
                    }
                    setPadding(4.dp, 2.dp, 4.dp, 2.dp)
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    // Only labels with id 1 are clickable and get the one-time tip.
                    if (label.id?.toInt() == 1) {
                        setOnClickListener {
                            onLabelClick(this@HitchDriverPreOrderDetailActivityV2, this, label, it)
                        }
                        val sp = HitchSPConfig.getSpHandle(this@HitchDriverPreOrderDetailActivityV2)
                        val key = HitchSPConfig.getLabelTipShownKey()
                        // The tip is scheduled on every render until the flag under
                        // getLabelTipShownKey() is true.
                        val shown = sp.getBoolean(key, false)
                        if (!shown) {
                            // Show the label tip once, a second after the label is laid out
                            if (pendingRunnable == null) {
                                pendingRunnable = Runnable {
                                    showPoolTipOnce(sp, this@HitchDriverPreOrderDetailActivityV2, this, label)
                                }
                            }
                            // Posted on the label view, so it runs on the main thread a second
                            // after being queued and only while the view is attached.
                            postDelayed(pendingRunnable, 1000)


                            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                                override fun onViewAttachedToWindow(v: View) = Unit

                                // Removes the pending tip when the label leaves the window. The
                                // next render's removeAllViews on the label container detaches it,
                                // so a removed label never fires the tip.
                                override fun onViewDetachedFromWindow(v: View) {
                                    if (pendingRunnable != null) {
                                        v.removeCallbacks(pendingRunnable)
                                    }
                                }
                            })
                        }
                    }
                }
                labelContainer.addView(
                    textview,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = if (index > 0) 6.toDp() else 0
                    }
                )
            }
        }
        if (hasTags) {
            // orderTagView is nullable in the binding, so every access here is a safe call.
            detailLayoutBinding.orderTagView?.apply {
                setGroupBackgroundConfig(
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(Color.parseColor("#F4F7FA"))
                        cornerRadius = 4.dp.toFloat()
                    }
                )
            }
            detailLayoutBinding.orderTagView?.isVisible = true
            detailLayoutBinding.orderTagView?.setData(uiState.tagItems)
        } else {
            detailLayoutBinding.orderTagView?.isVisible = false
        }
        detailLayoutBinding.tvStartAddress.text = uiState.startAddress


        detailLayoutBinding.tvStartDistance.text = uiState.startDistance
        detailLayoutBinding.llWaypoints.removeAllViews()
        // forEachIndexed returns Unit, never null, so the run branch runs only when the list is
        // empty or null and hides the container.
        uiState.waypointList.takeIf { it.isNotEmpty() }?.forEachIndexed { index, waypointItem ->
            detailLayoutBinding.llWaypoints.visibility = View.VISIBLE
            val itemBinding = HitchdriverItemWaypointBinding.inflate(
                LayoutInflater.from(this),
                detailLayoutBinding.llWaypoints,
                false
            )
            itemBinding.tvWaypoint.text = waypointItem.text
            detailLayoutBinding.llWaypoints.addView(itemBinding.root)
        } ?: run {
            detailLayoutBinding.llWaypoints.visibility = View.GONE
        }


        // Falls back to the intent extra only when the state has no start distance. A non-numeric
        // extra becomes 0 before formatting, and "km" is appended.
        if (uiState.startDistance.isNullOrEmpty()) {
            val startCommon = intent?.getStringExtra("key_start_distance_common").orEmpty()
            if (startCommon != "") {
                detailLayoutBinding.tvStartDistance.text =
                    startCommon.toIntOrDefault(0).toDecimalText().plus("km")
            }
        }

        detailLayoutBinding.tvEndAddress.text = uiState.endAddress
        detailLayoutBinding.tvEndDistance.text = uiState.endDistance
        // Same fallback as the start distance, using the end-distance extra.
        if (uiState.endDistance.isNullOrEmpty()) {
            val endCommon = intent?.getStringExtra("key_end_distance_common").orEmpty()
            if (endCommon != "") {
                detailLayoutBinding.tvEndDistance.text =
                    endCommon.toIntOrDefault(0).toDecimalText().plus("km")
            }
        }



        // Posted so the width adjustment runs after the address views have been laid out and
        // measured.
        detailLayoutBinding.tvStartAddress.post {
            adjustTitleMaxWidth(this)
        }
        detailLayoutBinding.tvEndAddress.post {
            adjustSubtitleMaxWidth(this)
        }



        detailLayoutBinding.tvNotes.apply {
            show(!uiState.notes.isNullOrEmpty())
            text = uiState.notes
        }
        detailLayoutBinding.ivCall.show(uiState.enableCall == true)
        detailLayoutBinding.ivIm.show(uiState.showIM == true)
        detailLayoutBinding.tvUnreadCount.apply {
            // A null count is treated as 0. The badge needs a positive count and IM shown.
            show((uiState.unReadImCount ?: 0) > 0 && uiState.showIM == true)
            text = (uiState.unReadImCount ?: 0).toString()
        }



        // Banner visibility follows routeBannerInfo. Its exposure is tracked on every render that
        // has a banner.
        binding.clTopOldRouteInfo.root.isVisible = uiState.routeBannerInfo != null
        uiState.routeBannerInfo?.let { routeBannerInfo ->
            with(binding.clTopOldRouteInfo) {
                tvTitle?.text = routeBannerInfo.title
                tvStartAddress.text = routeBannerInfo.startAddressTitle
                tvEndAddress.text = routeBannerInfo.endAddressTitle
                // showTitle switches between the rich content and the start/end address group.
                groupAddress?.isVisible = !routeBannerInfo.showTitle
                rtvContent?.isVisible = routeBannerInfo.showTitle
                rtvContent?.setRichText(routeBannerInfo.content)
                tvButton?.text = routeBannerInfo.buttonText
                layoutClick?.setOnClickListener {
                    onRouteBannerClick(routeBannerInfo, this@HitchDriverPreOrderDetailActivityV2, it)
                }
            }
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_PRE_ORDER_TOP_BANNER)
        }


        // Without match info the more-orders banner is hidden.
        mainViewModel.getMatchDriverInfo()?.let { data ->


            if (mainViewModel.shouldHideTopMoreOrders()) {
                binding.clTopMoreOrderRouteInfo.root.isVisible = false
            } else {
                val ubtBaseParams = mainViewModel.newUbtBaseParams
                // Missing base parameters are sent as empty strings, so every key is always
                // present.
                val ubtCsnParams = arrayOf(
                    "pax_journey_guid" to ubtBaseParams["pax_journey_guid"].orEmpty(),
                    "driv_journey_guid" to ubtBaseParams["driv_journey_guid"].orEmpty(),
                    "driv_route_guid" to ubtBaseParams["driv_route_guid"].orEmpty(),
                    "pax_journey_status" to ubtBaseParams["pax_journey_status"].orEmpty(),
                    "source_before_reply" to ubtBaseParams["source_before_reply"].orEmpty()
                )
                when {
                    // The banner needs both driver positions, the entrance flag and a non-empty
                    // highMatchJumpUrl. Visibility and filling use the same condition, so the
                    // banner is never shown unfilled.
                    data.jumpType?.toInt() == 2 -> {


                        val driverStartPos = data.driverStartPos
                        val driverEndPos = data.driverEndPos
                        val isNeedShowTopExchangeBanner =
                            shouldShowHighMatchEntrance()
                        binding.clTopMoreOrderRouteInfo.root.isVisible =
                            driverStartPos != null && driverEndPos != null && isNeedShowTopExchangeBanner &&
                                    !data.highMatchJumpUrl.isNullOrEmpty()
                        if (driverStartPos != null && driverEndPos != null && isNeedShowTopExchangeBanner &&
                            !data.highMatchJumpUrl.isNullOrEmpty()
                        ) {


                            with(binding.clTopMoreOrderRouteInfo) {
                                tvTag?.text = "行程"
                                // An empty short address falls back to the long address.
                                val titleTxt = driverStartPos.shortAddr.ifEmpty { driverStartPos.longAddr }
                                val subTitleTxt = driverEndPos.shortAddr.ifEmpty { driverEndPos.longAddr }
                                tvStartAddress?.text = titleTxt
                                tvEndAddress?.text = subTitleTxt
                                postTextViewUpdate(tvStartAddress, tvEndAddress, titleTxt, subTitleTxt)
                                tvMore?.text = "更多顺路单"
                                layoutClick?.setOnClickListener {
                                    onMatchMoreOrdersClick(ubtCsnParams, data, this@HitchDriverPreOrderDetailActivityV2, it)
                                }
                            }
                            if (binding.clTopMoreOrderRouteInfo.root.isVisible) {
                                HitchUbt.trackExpose(
                                    HitchExposeUbtLogValues.EXPOSE_DRIVER_PRE_ORDER_TOP_MORE_ORDERS,
                                    *ubtCsnParams
                                )
                            }
                        }
                    }
                    // Visibility is only set to true here. When a position is null or the entrance
                    // flag is false, the banner keeps whatever visibility it already had, and the
                    // exposure check below reads that.
                    data.jumpType?.toInt() == 1 -> {
                        val startPosition = data.journeyLineStartPosition
                        val endPosition = data.journeyLineEndPosition
                        val isNeedShowTopExchangeBanner =
                            shouldShowHighMatchEntrance()


                        if (startPosition != null &&
                            endPosition != null && isNeedShowTopExchangeBanner
                        ) {
                            binding.clTopMoreOrderRouteInfo.root.isVisible = true


                            binding.clTopMoreOrderRouteInfo.apply {
                                tvTag?.text = "路线"
                                val titleTxt = startPosition.shortAddr.ifEmpty { startPosition.longAddr }
                                val subTitleTxt = endPosition.shortAddr.ifEmpty { endPosition.longAddr }
                                tvStartAddress?.text = titleTxt
                                tvEndAddress?.text = subTitleTxt
                                postTextViewUpdate(tvStartAddress, tvEndAddress, titleTxt, subTitleTxt)
                                tvMore?.text = "更多顺路单"
                                layoutClick?.setOnClickListener {
                                    // Type 1 uses a different click handler from type 2 and does
                                    // not pass the match data.
                                    onMoreOrdersCloseClick(ubtCsnParams, this@HitchDriverPreOrderDetailActivityV2, it)
                                }
                            }
                        }


                        if (binding.clTopMoreOrderRouteInfo.root.isVisible) {
                            HitchUbt.trackExpose(
                                HitchExposeUbtLogValues.EXPOSE_DRIVER_PRE_ORDER_TOP_MORE_ORDERS,
                                *ubtCsnParams
                            )
                        }
                    }
                    else -> {
                        // Any other or null jumpType hides the banner.
                        binding.clTopMoreOrderRouteInfo.root.isVisible = false
                    }
                }
            }
        } ?: run {
            binding.clTopMoreOrderRouteInfo.root.isVisible = false
        }
    }

}
