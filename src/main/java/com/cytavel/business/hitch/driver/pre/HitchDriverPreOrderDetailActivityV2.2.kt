package com.cytavel.business.hitch.driver.pre

import android.content.IntentFilter
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.business.hitch.common.config.MainConfigMgr
import com.cytavel.business.hitch.common.phone.PhoneVerification
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.business.hitch.driver.pre.dialog.viewmodel.HitchPKFailWithARGuideViewModel
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPkCardBannerVM
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreConsoleVM
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreMainVM
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreOrderBannedViewModel
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreOrderInfoVM
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPrePublicReviewVM
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreTopPoolEntranceVM
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.driver.HitchDriverDetainmentDialogManager
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.magiccube.v2.configs.CommonInfo
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(),
    CTICommonFunctionPageProtocol {

    private val mainVM by lazy {
        viewModel<HitchDriverPreMainVM>()
    }

    private val publicReviewVM by lazy {
        viewModel<HitchDriverPrePublicReviewVM>().also {
            it.bindMainVM(mainVM)
        }
    }

    private val orderInfoVM by lazy {
        viewModel<HitchDriverPreOrderInfoVM>().also { vm ->
            vm.bindMainVM(mainVM)
        }
    }

    private val consoleVM by lazy {
        // Reading consoleVM first creates mainVM and orderInfoVM through their own lazy blocks.
        // Each VM is bound only once, on its first access.
        viewModel<HitchDriverPreConsoleVM>().also {
            it.bindMainVM(mainVM)
            it.bindOrderInfoVM(orderInfoVM)
        }
    }

    private val preTopPoolEntranceVM by lazy {
        viewModel<HitchDriverPreTopPoolEntranceVM>().also {
            it.bindMainVM(mainVM)
        }
    }

    private val pkCardBannerVM by lazy {
        viewModel<HitchDriverPkCardBannerVM>()
    }

    private val pkFailWithARGuideVM by lazy {
        HitchPKFailWithARGuideViewModel(application)
    }

    private val mBannedViewModel by lazy {
        viewModel<HitchDriverPreOrderBannedViewModel>()
    }

    private var cachedFlag: Boolean? = false

    private val pkCardBanner by lazy { PkCardBanner(this, 1) }

    private val mPhoneVerification by lazy {
        PhoneVerification(this).setScene(2)
    }

    /**
     * A missing key reads as -1. The value is read once on first access, so later preference
     * writes are not seen.
     */
    private val auditStatus by lazy { HitchSPConfig.getPreferences(this).getInt(HitchSPConfig.auditStatusKey, -1) }

    private val auditType by lazy { HitchSPConfig.getPreferences(this).getInt(HitchSPConfig.auditTypeKey, 0) }

    private val driverType by lazy {
        HitchSPConfig.getPreferences(this).getInt(
            HitchSPConfig.driverTypeKey,
            0
        )
    }

    /**
     * A driver with no stored flag is treated as new.
     */
    private val newDriver by lazy {
        HitchSPConfig.getPreferences(this).getBoolean(HitchSPConfig.newDriverKey, true)
    }

    private var poolingProcess =
        HitchDriverNewPoolingProcess()

    private val detainmentManager by lazy { HitchDriverDetainmentDialogManager(this, this) }

    private val countSeconds by lazy {
        // This is 0 when the config or its countdown value is absent.
        MainConfigMgr.getConfig(this)?.retainCountdownSeconds ?: 0
    }

    /**
     * a flow to emit the event when the mobile number is changed
     */
    private val changeMobileReceiverFLow: Flow<Boolean> = callbackFlow<Boolean> {
        val receiver = ChangeMobileReceiver()
        receiver.setOnMobileChangeListener { _ ->
            if (!isDestroyed) {
                // trySend never suspends inside the listener. Mobile-change events are dropped
                // once the activity is destroyed.
                trySend(false)
            }
        }
        LocalBroadcastManager.getInstance(this@HitchDriverPreOrderDetailActivityV2)
            .registerReceiver(receiver, IntentFilter("com.talrelia.mobile.change"))
        // awaitClose keeps the receiver registered until the collector cancels, then unregisters
        // it. The flow is cold, so each collector registers its own receiver.
        awaitClose {
            LocalBroadcastManager.getInstance(this@HitchDriverPreOrderDetailActivityV2).unregisterReceiver(receiver)
        }
    }

    private var lastSource: String = ""
    private var isTimerEnabled: Boolean? = null

    private val refreshRunnable = Runnable { requestLayoutRefresh() }
    private val dismissRunnable = Runnable { invokeHi() }
    private var currentStatus: String = "0"
    private var bubbleClicked = false
    /**
     * Runnables posted here run on the UI thread whatever thread posts them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val haggleFatigueManager by lazy {
        HaggleBubbleFatigueManager.create("hitch_driver_pre_detail")
    }

    private val pkBannerMagicInfo by lazy {
        MagicInfo.Builder()
            .setCallback(object : CommonInfo.ICallback {

                override fun onLoadStart() = Unit

                override fun onVisible() {
                    postVisibleEvent(null)
                }

                override fun onClick(ctViewInfo: CommonInfo) {
                    // The PK URL opens only when entry is allowed, but the launch channel is set
                    // to "CARD" on every click.
                    if (ctViewInfo.isAllowEnter) {
                        pkCardBanner.onClick(
                            pkCardBanner.pkUrl
                        )
                    }
                    setPublicLaunchChannel("CARD")
                }

                override fun onClose() {
                    postCloseEvent()
                }

                override fun onShow(ctViewInfo: CommonInfo) {
                    // The banner is shown only when entry is allowed, while onHide hides it
                    // unconditionally.
                    if (!ctViewInfo.isAllowEnter) {
                        return
                    }
                    pkCardBanner.setVisibility(true)
                }

                override fun onHide(ctViewInfo: CommonInfo?) {
                    pkCardBanner.setVisibility(false)
                }

            })
            .build()
    }

    private val pkBannerOnLoadStateListener by lazy {
        PkBannerOnLoadStateListener(this)
    }

    /**
     * This is one instance held for the activity's life, so the same object can be added and
     * removed.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        onLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }

    companion object {
        /**
         * This converts 12dp to pixels using system metrics. At density 2.75 it gives 33; at 1.5
         * it gives 18, since toInt truncates.
         */
        private val dp12 by lazy { (12 * Resources.getSystem().displayMetrics.density).toInt() }
    }

}
