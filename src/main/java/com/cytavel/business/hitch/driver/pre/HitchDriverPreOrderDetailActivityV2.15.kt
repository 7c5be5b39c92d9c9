package com.cytavel.business.hitch.driver.pre

import android.graphics.Color
import android.view.View
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glideMock.Glide
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.dialog.ui.event.HitchAutoReceiveGuideUISingleEvent
import com.cytavel.business.hitch.driver.pre.dialog.viewmodel.HitchPKFailWithARGuideViewModel
import com.cytavel.business.hitch.driver.pre.utils.MultiCategoryExperimentHelper
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.HitchTempMatchAutoReceiveUpdateEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.toWebUrl
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hlph.map.order.driver.HitchDriverOrderDetailMapFragment
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.ktx.collectSingleEvent
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthCheckingDialog
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthCheckingDialogParams
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import org.greenrobot.eventbus.EventBus

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2() : HitchBaseActivity(), CTICommonFunctionPageProtocol {
    lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding

    lateinit var mapFragment: HitchDriverOrderDetailMapFragment

    /**
     * Both ViewModels are created on first access and scoped to this activity, so they keep their
     * state across configuration changes.
     */
    val consoleVmLazy: Lazy<HitchDriverPreConsoleVM> = lazy {
        ViewModelProvider(this).get(HitchDriverPreConsoleVM::class.java)
    }

    val auditType: Lazy<HitchPKFailWithARGuideViewModel> = lazy {
        ViewModelProvider(this).get(HitchPKFailWithARGuideViewModel::class.java)
    }

    fun updatePkBanner(matchOrder: DriverMatchOrderInfo?) {
        val banner = matchOrder?.freePkBannerInfo
        val pkState = matchOrder?.pkInfo?.pkState ?: 0
        // The banner shows only when the order hits the hitSimuOptimizeGray flag, carries a banner
        // and has pkState 0. A missing pkInfo counts as 0.
        if (matchOrder != null
            && matchOrder.hitSimuOptimizeGray
            && banner != null
            && pkState == 0
        ) {
            binding.layoutFreePkBanner.visibility = View.VISIBLE
            binding.layoutConsole.setBackgroundColor(Color.WHITE)
            // The experiment variant floats the banner as a card with 10dp side margins above
            // spacePlaceholder. The other variant spans full width, with its bottom aligned to the
            // placeholder.
            if (MultiCategoryExperimentHelper.isHitExperiment(matchOrder)) {
                binding.layoutFreePkBanner.setBackgroundResource(R.drawable.hitchdriver_shape_simu_free_pk_banner_bg)
                binding.layoutFreePkBanner.setPadding(
                    16.dp2px(),
                    12.dp2px(),
                    16.dp2px(),
                    12.dp2px()
                )
                (binding.layoutFreePkBanner.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    marginStart = 10.dp2px()
                    setMarginEnd(10.dp2px())
                    // All other vertical anchors are cleared so that only bottomToTop
                    // spacePlaceholder constrains the banner. Reassigning layoutParams makes the
                    // new constraints take effect.
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                    bottomToTop = R.id.spacePlaceholder
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    binding.layoutFreePkBanner.layoutParams = this
                }
            } else {
                binding.layoutFreePkBanner.setBackgroundResource(R.drawable.hitch_shape_radius_8_gradient_f0f8ff_ffffff)
                binding.layoutFreePkBanner.setPadding(
                    16.dp2px(),
                    12.dp2px(),
                    16.dp2px(),
                    22.dp2px()
                )
                (binding.layoutFreePkBanner.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    marginStart = 0
                    setMarginEnd(0)
                    // Only bottomToBottom spacePlaceholder stays set, with no bottom margin. The
                    // 22dp bottom padding keeps the content clear of what sits over that edge.
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                    bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = R.id.spacePlaceholder
                    bottomMargin = 0
                    binding.layoutFreePkBanner.layoutParams = this
                }

            }

            // request is null when icon is null or empty. The icon view is then hidden below, so a
            // stale image from an earlier banner never stays visible.
            val request = banner.icon?.takeIf { it.isNotEmpty() }?.let {
                binding.ivFreePkIcon.visibility = View.VISIBLE
                Glide.with(this)
                    .load(it)
                    .into(binding.ivFreePkIcon)
            }
            if (request == null) {
                binding.ivFreePkIcon.visibility = View.GONE
            }

            banner.title?.let {
               binding.tvFreePkTitleV2.setRichText(it)
            }


            binding.cbFreePk.isClickable = true
            // The listener is detached first so that setting the state from code does not call
            // onPoolSwitchChanged. It is reattached right after. The choice stored in the console
            // ViewModel wins, and the banner's defaultChecked applies only while that value is
            // null.
            binding.cbFreePk.setOnCheckedChangeListener(null)
            binding.cbFreePk.setChecked(getConsoleVm().uiState.value?.freePkChecked ?: banner.defaultChecked)
            binding.cbFreePk.setOnCheckedChangeListener(this::onPoolSwitchChanged)
        } else {
            binding.layoutFreePkBanner.visibility = View.GONE
            // With the banner hidden, the console gets back its rounded-top background instead of
            // plain white.
            binding.layoutConsole.setBackgroundResource(R.drawable.hitch_shape_top_radius_12_solid_ffffff)
            updateBannerExtraBottom()
        }
    }

    @MainThread
    fun hidePkRetentionDialog() {
        // The work waits until this activity is resumed. The inner launch waits again for the
        // dialog fragment's own resumed state before dismissing, and state loss is allowed. The
        // reference is cleared even when no fragment is held.
        lifecycleScope.launchWhenResumed {
            dialogFragmentRef?.get()?.let { fragment ->
                fragment.lifecycleScope.launchWhenResumed {
                    fragment.dismissAllowingStateLoss()
                }
            }
            dialogFragmentRef = null
        }
    }

    fun openH5Page(page: String, list: List<Pair<String, String>>) {
        val url = HitchH5Helper.getH5Url(page).toWebUrl().appendParams(list)
        HitchWebStarter.start(this, url)
    }

    fun showVerifyHitchCheckingDialog() {
        OrderAuthCheckingDialog().apply {
            setConfig(
                OrderAuthCheckingDialogParams().apply {
                    setMainTitleTxt(this@HitchDriverPreOrderDetailActivityV2.getString(R.string.hitch_verify_progress_title))
                    setContentTxt(this@HitchDriverPreOrderDetailActivityV2.getString(R.string.hitch_verify_progress_tip))
                    setPositiveBtnBg(R.drawable.hitch_order_console_button_bg)
                }
            )
            setPositiveButtonListener { _, _ ->
                hideVerifyHitchCheckingDialog()
                true
            }
            // Tapping outside does not close the checking dialog; only the positive button hides
            // it.
            setCanceledOutside(false)
            show(supportFragmentManager)
            HitchUbt.trackExpose(HitchExposeUbtLogValues.PAX_PAX_JOURNEY_PRE_DETAIL_APPROVE_INREVIEW)
        }

    }


    fun initARGuide() {
        collectSingleEvent(getPkFailGuideVM()) {
            when (it) {
                is HitchAutoReceiveGuideUISingleEvent.ShowPKFailWithARGuideDialog -> {
                    dispatchTrackWithFlag(it.flag, it.matchOrderInfo, it.autoTakeLimit)
                }

                is HitchAutoReceiveGuideUISingleEvent.ClosePKFailDSLDialogEvent -> {
                    (dynamicDialog)?.close()
                    // The activity finishes first. The refresh event is posted only for the
                    // JOURNEY auto-receive type.
                    finish()
                    if (it.autoReceiveType == HitchPKFailWithARGuideViewModel.AutoReceiveType.JOURNEY.code) {
                        EventBus.getDefault().l(HitchTempMatchAutoReceiveUpdateEvent().apply {
                            refresh = true
                        })
                    }
                }

                is HitchAutoReceiveGuideUISingleEvent.JumpToNoOrderARSettingPageEvent -> {
                    jumpToNoOrderARSetting()
                }

                is HitchAutoReceiveGuideUISingleEvent.JumpToOrderARSettingPageEvent -> {
                    forwardOrderARSetting(it)
                }

                is HitchAutoReceiveGuideUISingleEvent.JumpToCarpoolARSettingPageEvent -> {
                    forwardCarpoolARSetting(it)
                }

                is HitchAutoReceiveGuideUISingleEvent.FaceVerifyEvent -> {
                    startFaceVerify(it.matchOrderInfo)
                }

                is HitchAutoReceiveGuideUISingleEvent.CheckAlwaysAllowLocationPermissionEvent -> {
                    dispatchAutoReceiveGuide(it)
                }

                is HitchAutoReceiveGuideUISingleEvent.CheckFloatWindowPermissionEvent -> {
                    dispatchRefreshCard()
                }

                is HitchAutoReceiveGuideUISingleEvent.CheckFloatWindowSwitchEvent -> {
                    dispatchRefreshOrderInfo()
                }

                is HitchAutoReceiveGuideUISingleEvent.OpenAutoReceiveResult -> {
                    // A null result is sent to the dialog as false, and the same applies when
                    // closing.
                    dynamicDialog?.sendEvent("openRobComplete", listOf(it.result ?: false))
                }

                is HitchAutoReceiveGuideUISingleEvent.CloseAutoReceiveResult -> {
                    dynamicDialog?.sendEvent("closeRobComplete", listOf(it.result ?: false))
                }
            }
        }
    }


    fun openWebWithCityParams(url: String) {
        // The current city from LocationManager, plus fixed bizScene and applyMethod values, are
        // appended to the given url as query parameters.
        val params = arrayListOf(
            "cityCode" to LocationManager.getInstance().getCurCityCode(),
            "cityName" to LocationManager.getInstance().getCurCity(),
            "bizScene" to "201",
            "applyMethod" to "10"
        )
        HitchWebStarter.start(this, url.toWebUrl().appendParams(params))
    }
}
