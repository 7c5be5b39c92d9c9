package com.cytavel.business.hitch.driver.pre

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.cytavel.business.hitch.common.ext.gone
import com.cytavel.business.hitch.common.ext.visible
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreOrderInfoUIState
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreTopPoolEntranceUIState
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPrePublicReviewVM
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreTopPoolEntranceVM
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.setAvatar
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {
    private val publicReviewViewModel: HitchDriverPrePublicReviewVM by viewModels()
    private val topPoolEntranceVM: HitchDriverPreTopPoolEntranceVM by viewModels()
    private lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding

    private var poolingProcess = HitchDriverNewPoolingProcess()

    private val mainHandler = Handler(Looper.getMainLooper())

    private var coroutineJob: Job? = null

    private var hasPendingUpdate = false

    // Shows the label tip only once (remembered in SP) and dismisses it after 5 seconds.
    private fun showLabelTipsOnce(
        sp: SPHandle,
        anchor: TextView,
        label: HitchDriverPreOrderInfoUIState.Label
    ) {
        // The flag is stored before the popup is created, so the tip is never shown again even if
        // the popup returns null.
        if (!sp.getBoolean(HitchSPConfig.labelTipsShownKey(), false)) {
            sp.putBoolean(HitchSPConfig.labelTipsShownKey(), true)
            val window = setContrastControlPopWindow(anchor, label)?.apply {
                // Dismissing clears every pending post on mainHandler, including the 5-second
                // timer below, not only that timer.
                setOnDismissListener { mainHandler.removeCallbacksAndMessages(null) }
            }
            mainHandler.postDelayed({
                // The window may be null when no popup was created; any exception thrown by
                // dismiss is swallowed.
                runCatching { window?.dismiss() }
            }, 5000L)
        }
    }

    private fun limitFirstTitleWidth() {
        runCatching {
            // Example: content 300px, dp(34) at density 3 is 102px, tag 60px, giving maxWidth
            // 138px. Before layout the widths are 0, so the result can be negative.
            orderDetailLayout.tvFirstTitle.maxWidth =
                orderDetailLayout.contentLayout.width - dp(34) - orderDetailLayout.tvFirstTag.width
        }
    }

    private fun limitSecondTitleWidth() {
        runCatching {
            orderDetailLayout.tvSecondTitle.maxWidth =
                orderDetailLayout.contentLayout.width - dp(34) - orderDetailLayout.tvSecondTag.width
        }
    }

    private fun onRouteBannerClick(routeBannerInfo: PreJourneyDetailV2.RouteBannerInfo, view: View) {
        routeBannerInfo.buttonUrl?.let { buttonUrl ->
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_PRE_ORDER_TOP_BANNER)
            HitchWebStarter.start(this, buttonUrl)
        }
    }

    private fun onMatchMoreOrdersClick(
        trackParams: Array<Pair<String, String>>,
        matchInfo: MatchDriverInfo,
        view: View
    ) {
        // The click is tracked even when there is no URL to open.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_ORDER_TOP_MORE_ORDERS, *trackParams)
        matchInfo.highMatchJumpUrl?.let { highMatchJumpUrl ->
            HitchWebStarter.start(this, highMatchJumpUrl)
        }
    }

    // Code 199 retries in a coroutine; any other code just closes the dialog.
    private fun onAuthFailedDialogClick(code: Int, view: View) {
        if (code == 199) {
            lifecycleScope.launch {
                retryAfterAuthFailed()
            }
        } else {
            HMUIDialogHelper.dismiss(view)
        }
    }

    private fun onBackMoreOrdersClick(trackParams: Array<Pair<String, String>>, view: View) {
        // This logs the same event as the more-orders click, then closes the page.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_ORDER_TOP_MORE_ORDERS, *trackParams)
        finish()
    }

    private fun onAvatarClick(view: View) {
        orderInfoViewModel.submitAction(HitchDriverPreUIAction.ClickAvatar)
    }

    private fun onCallClick(view: View) {
        orderInfoViewModel.submitAction(HitchDriverPreUIAction.ClickCall)
    }

    private fun onTitleBarClick(view: View) {
        handleTitleBarClick()
    }

    private fun onPriceDetailClick(view: View) {
        consoleViewModel.submitAction(HitchDriverPreUIAction.JumpPriceDetailPage)
    }

    private fun renderTopPoolEntrance(state: HitchDriverPreTopPoolEntranceUIState?) {
        // A null state leaves the entrance and the destination banner as they are.
        if (state == null) return
        // A null flag is treated as false and hides the entrance.
        if (state.showTopPoolEntrance == true) {
            pool.root.visible()
            // Both the plain text and the rich text are cleared so nothing from the previous title
            // stays.
            pool.rtvPoolTitle.text = null
            pool.rtvPoolTitle.setRichText(null)
            pool.rtvPoolTitle.setRichText(state.title)
            // Exactly two avatars show both views. Any other size, including more than two, shows
            // only the first, so the list must not be empty.
            if (state.avatarList.size == 2) {
                pool.ivOtherAvatar.visible()
                pool.vTopCircle.visible()
                pool.ivOtherAvatar.setAvatar(state.avatarList[1].first, state.avatarList[1].second)
                pool.ivAvatarV2.setAvatar(state.avatarList[0].first, state.avatarList[0].second)
            } else {
                pool.ivOtherAvatar.gone()
                pool.vTopCircle.gone()
                pool.ivAvatarV2.setAvatar(state.avatarList[0].first, state.avatarList[0].second)
            }
            // Posted to the view's queue so layout and offset run after the visibility and content
            // changes above.
            pool.root.post {
                layoutPoolEntrance()
                updatePoolEntranceOffset()
            }
        } else {
            pool.root.gone()
            // When hidden, the offset is updated right away rather than posted.
            updatePoolEntranceOffset()
        }
        val charterPackageText = mainViewModel.getMatchDriverInfo()?.matchOrder?.charterPackageText
        val destinationOrderEntrance = state.destinationOrderEntrance
        // The destination banner is only shown for non-charter orders with a DSL template and data.
        if (charterPackageText.isNullOrEmpty()) {
            if (!destinationOrderEntrance?.dslUrl.isNullOrEmpty() && destinationOrderEntrance?.dslData != null) {
                // The banner becomes visible only in the load callback, not when the load starts.
                binding.destOrderBanner.loadByUrl(
                    destinationOrderEntrance.dslUrl,
                    destinationOrderEntrance.dslData,
                    MagicInfo.Builder().build(),
                    { binding.destOrderBanner.visible() },
                    null
                )
                // Returning here keeps the gone() call below from hiding the banner that is
                // loading.
                return
            }
        }
        binding.destOrderBanner.gone()
    }

    private fun onPoolCardClick(view: View) {
        topPoolEntranceVM.submitAction(HitchDriverPreUIAction.PoolCardClickEvent)
    }
}
