package com.cytavel.business.hitch.driver.pre

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.databinding.HitchdriverPreOrderDetailPoolViewBinding
import com.cytavel.business.hitch.driver.pre.dialog.viewmodel.HitchPKFailWithARGuideViewModel
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPrePublicReviewUIState
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPkCardBannerVM
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreConsoleVM
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPrePublicReviewVM
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreTopPoolEntranceVM
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.agentcall.AgentCallDialogLauncher
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.call.HitchDriverOrderCall
import com.cytavel.hitch.business.main.driver.HitchDriverAuditManager
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.business.order.dialog.AgentOrderPhoneCallAlertInfo
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.platformdialog.PlatformDialog02AdapterImpl
import com.cytavel.hitch.utils.platformdialog.PlatformDialogV2Helper
import com.cytavel.hitchplatform.utils.toHitchColor
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.vehicle.ui.magicbanner.OnBannerVisibilityStateListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeCallNativeListener
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(),
    CTICommonFunctionPageProtocol {
    private lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding

    private val consoleVM by hitchViewModelByModule<HitchDriverPreConsoleVM>()

    private val mainViewModel by hitchViewModelByModule<HitchDriverPreTopPoolEntranceVM>()

    /**
     * Lazy, so getDetailLayoutBinding() is only called on first access, not while the activity is
     * being constructed.
     */
    private val pkCardBanner = lazy {
        PkCardBanner(this, getDetailLayoutBinding())
    }
    private val actionViewModel by hitchViewModelByModule<HitchDriverPrePublicReviewVM>()

    /**
     * 议价气泡是否被点击过
     */
    private var bubbleClicked = false
    private val lazyRewardVm by hitchViewModelByModule<HitchDriverPkCardBannerVM>()

    private var cachedFlag: Boolean? = null

    /**
     * A weak reference, so this field alone does not keep a dismissed dialog in memory.
     */
    private var dialogFragmentRef: WeakReference<DialogFragment>? = null

    private var popupWindow: PopupWindow? = null

    /**
     * Lazy for the same reason: the binding is read only on first access.
     */
    private val actionViewLazy = lazy {
        HitchPKFailWithARGuideViewModel(this, this, getDetailLayoutBinding())
    }

    fun showCommonAlterDialog(commonAlert: ErrorDialogData) {
        PlatformDialogV2Helper.showDialog(
            this,
            PlatformDialog02AdapterImpl(
                data = commonAlert,
                clickFunc = { _, _, targetUrl ->
                    if (!targetUrl.isNullOrEmpty()) {
                        // A null or empty targetUrl makes the click do nothing.
                        HitchWebStarter.start(this, targetUrl)
                    }
                }
            )
        ).show()
    }

    fun initPublicReview() {
        observeState(getPublicReviewVM(), HitchDriverPrePublicReviewUIState::magicBannerInfo) { info ->
            onMagicBannerInfo(info)
        }

        observeEvent(getPublicReviewVM()) { event ->
            when (event) {
                is HitchDriverPreUIEvent.ShowToast -> {
                    showToast(event.toast)
                }

                is HitchDriverPreUIEvent.StartWeb -> {
                    startWeb(event.url, event.code)
                }

                else -> {}
            }
        }

        with(getDetailLayoutBinding().mbvBanner) {
            this.onBannerVisibilityStateListener = object : OnBannerVisibilityStateListener {
                override fun onVisibilityStateChange(visibility: Int) {
                    // Runs on every visibility change, before the background is swapped.
                    onBannerVisibilityStateChanged()
                    if (visibility == View.VISIBLE) {
                        val shape = GradientDrawable().apply {
                            gradientType = GradientDrawable.LINEAR_GRADIENT
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM

                            // A null or empty bgColor falls back to the default top color.
                            val topColor =
                                getPublicReviewVM().uiState.value?.bgColor?.takeIf { it.isNotEmpty() }
                                    ?: "#ffeaf8ff"

                            colors = intArrayOf(
                                topColor.toHitchColor(), // 顶部
                                "#F0F2F5".toHitchColor(),
                                "#F0F2F5".toHitchColor()
                            )

                            // 只给上方两个角圆角
                            cornerRadii = floatArrayOf(
                                topCornerRadius.toFloat(),
                                topCornerRadius.toFloat(),
                                topCornerRadius.toFloat(),
                                topCornerRadius.toFloat(),
                                0f,
                                0f,
                                0f,
                                0f
                            )
                        }

                        getDetailLayoutBinding().viewBannerBg.background = shape
                    } else {
                        // When the banner is not visible, the static gradient replaces the
                        // computed shape.
                        getDetailLayoutBinding().viewBannerBg.setBackgroundResource(R.drawable.hitch_shape_gradient_00f8f9fa_fff0f2f5)
                    }
                }
            }

            this.onBannerCubeCallNativeListener = object : OnBannerCubeCallNativeListener {
                override fun onCallNative(params: Map<String, Any>, position: Int) {

                    val reviewType = params["clickBanner"] as? String
                    // An empty clickBanner is treated like a missing one, so nothing is tracked.
                    val reviewTypeStr = if (reviewType.isNullOrEmpty()) {
                        null
                    } else {
                        reviewType
                    }
                    if (reviewTypeStr != null) {
                        val map = hashMapOf(
                            "warnType" to reviewTypeStr,
                            "pax_journey_status" to "10",
                            "pageVersion" to "2",
                            "source_before_reply" to mainVM.beforeSource
                        )
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_WARN, map)

                        // Only types "6" and "12" trigger an action; every other non-empty type is
                        // only tracked.
                        if (reviewTypeStr == "6") {
                            consoleVM.submitAction(
                                HitchDriverPreUIAction.ClickBreakPromiseTips(
                                    "5", false
                                )
                            )
                        } else if (reviewTypeStr == "12") {
                            showCommunicationSuggestion()
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_COMMUNICATION_SUG)
                        }
                    }
                }
            }
        }
    }

    /**
     * 展示乘客失约
     */
    fun showCommonAlterDialog(
        commonAlert: ErrorDialogData,
        paxJourneyGuid: String,
        alterCode: Int?
    ) {
        // Capacity 4 is room for the two possible entries.
        val bundle = HashMap<String, String>(4)
        bundle["pax_journey_guid"] = paxJourneyGuid
        // failcode is only sent when a code exists.
        if (alterCode != null) {
            bundle["failcode"] = alterCode.toString()
        }
        // Unlike the single-argument overload, this one logs an exposure event before showing the
        // dialog.
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_JOURNEY_MISS,
            bundle
        )
        PlatformDialogV2Helper.showDialog(
            this,
            PlatformDialog02AdapterImpl(
                data = commonAlert,
                clickFunc = { _, _, targetUrl ->
                    if (!targetUrl.isNullOrEmpty()) {
                        HitchWebStarter.start(this, targetUrl)
                    }
                }
            )
        ).show()
    }

    fun showDriverLowRateTips(msg: String, source: Int, paxGuid: String) {
        // Running in lifecycleScope cancels the coroutine when the activity is destroyed.
        lifecycleScope.launch {
            showLowRateTipsDialog(msg, source, paxGuid)
        }
    }


    fun initUnAuthClick() {
        binding.interceptLayout.setInterception(
            listOf(
                binding.curMapPos,
                binding.llMapNavigation,
                getPoolBinding().slPoolGuide,
                getDetailLayoutBinding().mbvBanner,
                getDetailLayoutBinding().ivAvatar,
                getDetailLayoutBinding().ivCall,
                getDetailLayoutBinding().ivIm,
                binding.flBottom
            ),
            isLogin() && HitchDriverAuditManager.isDriverUnAuth()
        ) {
            openDriverUnAuthUrl()
        }
    }

    /**
     * True only when getMaxWaitSeconds() returns exactly 3.
     */
    fun isJourneyReady(): Boolean = getMaxWaitSeconds() == 3

    /**
     * 显示议价气泡
     */
    fun showHaggleBubbleTip(bubbleInfo: PreJourneyDetailV2.DriverImChangeTimeInfo) {
        // 如果没有内容就不显示
        val content = bubbleInfo.content
        // Null and empty content are both skipped.
        if (content.isNullOrEmpty()) return

        // 去找ivIm这个控件
        val ivIm = findViewById<ImageView>(R.id.ivIm) ?: return

        // 如果不可见就不显示
        if (!ivIm.isAttachedToWindow || ivIm.measuredWidth <= 0) return

        // Clear the old bubble's dismiss listener before closing it, so replacing a bubble does
        // not log a click event for the one being replaced.
        if (popupWindow?.isShowing == true) {
            popupWindow?.setOnDismissListener(null)
            dismissPopupWindow()
        }
        try {
            // Reset before each new bubble so the click flag only reflects this bubble; the click
            // callback sets it back to true.
            bubbleClicked = false
            popupWindow =
                HitchPopupWindow.showHaggleBubbleTip(this, ivIm, content) {
                    bubbleClicked = true
                    onHaggleBubbleClicked()
                }
            popupWindow?.setOnDismissListener {
                trackHaggleBubbleClick()
            }
        } catch (e: Exception) {
            // If the popup cannot be shown, stop here so the fatigue count, exposure event and
            // close timer are only recorded for bubbles that actually appeared.
            return
        }

        // Bubbles without their own messageId share the default ID, so they also share one fatigue
        // record.
        val messageId = bubbleInfo.messageId ?: mainVM.defaultBubbleMessageId()
        haggleBubbleFatigueManager.recordShown(messageId)

        // 气泡一上升，气泡内的文字就埋点曝光
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HAGGLE_BUBBLE_TIP,
            "bubble" to content
        )

        startDelayCloseTimer()
    }

    fun getPkCardBanner(): PkCardBanner = pkCardBanner.value

    fun getPkCardBannerVM(): HitchDriverPkCardBannerVM = lazyRewardVm

    fun getPkFailGuideVM(): HitchPKFailWithARGuideViewModel {
        return actionViewLazy.value
    }

    fun getPublicReviewVM(): HitchDriverPrePublicReviewVM = actionViewModel

    fun getTopPoolEntranceVM(): HitchDriverPreTopPoolEntranceVM = mainViewModel

    fun getPoolBinding(): HitchdriverPreOrderDetailPoolViewBinding = this.binding.llPoolGuide

    fun showNewAgentCallDialog(
        props: Map<String, Any?>,
        fallbackData: AgentOrderPhoneCallAlertInfo,
        legacyTrackParams: Bundle
    ) {
        // If the new agent-call dialog fails, the legacy phone-call alert is shown with the
        // caller's fallback data.
        AgentCallDialogLauncher.showNewAgentCallDialog(
            this,
            props,
            onSuccess = { mobile, _ ->
                HitchDriverOrderCall.callPhone(this, mobile)
                orderInfoVM.submitAction(HitchDriverPreUIAction.SetHasClickPhone(true))
            },
            onFail = {
                showAgentPhoneCallAlert(fallbackData, legacyTrackParams)
            }
        )
    }

    /**
     * Tracking is off by default, so callers have to ask for it.
     */
    fun openDriverUnAuthUrl(shouldUbt: Boolean = false) {
        if (shouldUbt) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_UNAUTH_ACCEPT_ORDER)
        }
        // If the config or its jumpUrl is null, nothing happens.
        HitchDriverAuditManager.hitchActivityConfig?.jumpUrl?.let {
            HitchWebStarter.start(this, it)
        }
    }
}
