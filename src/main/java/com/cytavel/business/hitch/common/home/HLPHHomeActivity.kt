/*
 * Runs the ride-sharing home screen as a set of bottom tabs on top of
 * HLPHBottomHomeContainerActivity, choosing which tab keys exist and which one opens first. The
 * tab list shrinks to three keys when the deep link carries isCleanVersion=1 or the new-home
 * experiment is hit, and every tab choice is checked against that list. On creation it checks the
 * experiment, picks the starting tab from the intent, starts config fetches, the audio checks
 * (only when logged in) and location, then starts tracking tab changes. The last tab is saved to
 * shared preferences and reused at the next start when the view model allows it.
 */
package com.cytavel.business.hitch.common.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.business.hitch.common.config.NewHomeOptExperimentHelper
import com.cytavel.business.hitch.common.home.container.HLPHBottomHomeContainerActivity
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerAction
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerState
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.business.hitch.common.utils.getLocationAddress
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.audiorecord.AudioUploadChecker
import com.cytavel.hitch.business.securitycenter.audiorecord.AutoAudioRecordManager
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.model.entity.ReportAudioRecordResult
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.ktx.observeState
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.routerprotocol.service.hitch.HitchServiceManager
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/hlph_home"])
class HLPHHomeActivity : HLPHBottomHomeContainerActivity() {

    /**
     * The audio tip dialog currently on screen, kept so that a later check result can dismiss it
     * before showing a new one.
     */
    private var tipDialog: HitchBottomTipDialog? = null

    private val audioUploadChecker by lazy { AudioUploadChecker(this) }

    /**
     * Preference store that holds the last selected tab key, written in removeContainer and read
     * in containerKey.
     */
    private val spHandle: SPHandle by lazy {
        SPHandle.getInstance(application, "SP_PAX_HOMEPAGE_LAST_TAB_CONFIG")
    }

    /**
     * True only when the query value parses to the integer 1, so "isCleanVersion=1" gives true
     * while "true" or a missing parameter gives false.
     */
    private val isCleanVersion: Boolean
        get() = this.intent?.data?.getQueryParameter("isCleanVersion")?.toIntOrNull() == 1

    /**
     * Start tab: the saved tab if remembering is on and that tab still exists in the current
     * layout, otherwise the passenger tab.
     */
    override val containerKey: String
        get() {
            val key = "HLPHHomeContainerTabPassenger"
            val userCached = viewModel.shouldRememberLastTab()
            if (userCached) {
                val lastCachedTab = spHandle.getString("SP_PAX_HOMEPAGE_LAST_TAB_POSITION", "")
                // For example, a saved "HLPHHomeContainerTabDriver" is rejected once the
                // experiment is hit, because the driver tab is missing from the reduced list.
                val allCachedTab = if (isCleanVersion || NewHomeOptExperimentHelper.isExperimentHit()) {
                    listOf("HLPHHomeContainerTabPassenger")
                } else {
                    listOf("HLPHHomeContainerTabDriver", "HLPHHomeContainerTabPassenger")
                }
                // An empty saved value (the read default) or a stale key falls through to the
                // passenger tab.
                if (lastCachedTab.isNotEmpty() && allCachedTab.contains(lastCachedTab)) {
                    return lastCachedTab
                }
            }
            return key
        }

    /**
     * Maps each key to its position in containerKeys, so in the reduced layout Passenger is 0,
     * Message 1 and UserProfile 2.
     */
    override val containerIndexMap: Map<String, Int>
        get() {
            return containerKeys
                .mapIndexed { index, key -> key to index }
                .toMap(mutableMapOf())
        }

    override val pageKey: String
        get() = "HLPHHomeContainerSource"

    /**
     * Reduced layout without the driver tab, used for the clean version or when the experiment is
     * hit; both branches start with the passenger tab.
     */
    override val containerKeys: List<String>
        get() = if (isCleanVersion || NewHomeOptExperimentHelper.isExperimentHit()) {
            listOf(
                "HLPHHomeContainerTabPassenger",
                "HLPHHomeContainerTabMessage",
                "HLPHHomeContainerTabUserProfile",
            )
        } else {
            listOf(
                "HLPHHomeContainerTabPassenger",
                "HLPHHomeContainerTabDriver",
                "HLPHHomeContainerTabMessage",
                "HLPHHomeContainerTabUserProfile",
            )
        }

    private fun initView() {
        // 获取灰度配置
        HitchGreyConfigManager.getGreyConfig(this)
        // 判断是否参与AB测试
        HitchABTestManager.getABTestConfig(this)
        // 获取主功能配置
        MainConfigMgr.updateCache(this)
        // Audio upload checks and auto recording are set up only for a logged-in user.
        if (isLogin()) {
            // 查询音频录制配置
            checkAudioUpload()
            // 自动录音功能初始化
            AutoAudioRecordManager.initContext(this)
        }
        HitchServiceManager.getInstance().hitchLocationService.startLocation()
    }

    /**
     * checkExperiment runs before selectTabFromIntent because containerKeys and containerKey read
     * the experiment result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 检查新首页实验
        NewHomeOptExperimentHelper.checkExperiment()
        selectTabFromIntent(intent)
        initView()
        observeParentUiState()
    }

    override fun onDestroy() {
        // Stops the location request tagged "hitch_main", the same tag requestLocationIfNeeded
        // uses to start it.
        LocationManager.getInstance().stopLocation("hitch_main")
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A deep link arriving while this activity is reused switches the tab in the same way as
        // at creation.
        selectTabFromIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        requestLocationIfNeeded()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The tabs' embedded web pages (the driver tab's car life page) start their pickers from this activity.
        WebFragment.forwardActivityResult(supportFragmentManager, requestCode, resultCode, data)
    }

    private fun requestLocationIfNeeded() {
        // Location is requested again when the latitude is exactly 0.0 or no address is known yet.
        if (LocationManager.getInstance().curLatLng.latitude == 0.0 || TextUtils.isEmpty(getLocationAddress())) {
            LocationManager.getInstance().startLocation3(application, "hitch_main")
        }
    }

    private fun checkAudioUpload() {
        // A flag captured by the result block and shared by all of its runs, so a second result
        // cannot show a dialog while one is still marked as showing.
        var isTipDialogShowing = false
        audioUploadChecker.setResultBlock {
            // The block waits until the lifecycle is at least CREATED, so the dialog is built only
            // on a live activity.
            lifecycleScope.launchWhenCreated {
                // An older dialog is dismissed first, so at most one tip dialog stays tracked in
                // tipDialog.
                if (tipDialog?.isShowing == true) {
                    tipDialog?.dismiss()
                }
                val builder = HitchBottomTipDialog.Builder().apply {
                    setTitle(it.title)
                    setContent(it.content)
                    setConfirmButton(getString(R.string.hitch_go_to_audio_record_order), goToAudioRecordAction(it, this@HLPHHomeActivity))
                    setCancelButton(getString(R.string.hitch_i_have_known), knownAction)
                }
                tipDialog = builder.build()
                tipDialog?.let { dialog ->
                    if (dialog.isShowing == false && !isTipDialogShowing) {
                        isTipDialogShowing = true
                        dialog.show(supportFragmentManager)
                    }
                }
                // Clearing the flag when the dialog is dismissed lets the next check result show a
                // new dialog.
                tipDialog?.setOnDismissListener {
                    isTipDialogShowing = false
                }
            }
        }
        audioUploadChecker.checkUpload()
    }

    /**
     * Cancel action: only closes the dialog.
     */
    private val knownAction: (HitchBottomTipDialog) -> Unit = { it.dismiss() }

    /**
     * Confirm action: opens the audio record order detail for this result, then closes the dialog.
     */
    private fun goToAudioRecordAction(result: ReportAudioRecordResult, activity: Activity): (HitchBottomTipDialog) -> Unit = {
        AudioUploadChecker.gotoAudioRecordOrderDetail(activity, result)
        it.dismiss()
    }

    private fun observeParentUiState() {
        // Each change of currentContainerKey in the view model state is reported as a tab click,
        // including the change sent by selectTabFromIntent.
        observeState(viewModel, HitchHomeBottomContainerState::currentContainerKey) {
            trackTabClick(it)
        }
    }

    /**
     * Saves the key whenever the view model allows remembering the last tab; containerKey reads
     * this value at the next start.
     */
    override fun removeContainer(key: String) {
        val userCached = viewModel.shouldRememberLastTab()
        if (userCached) {
            spHandle.putString("SP_PAX_HOMEPAGE_LAST_TAB_POSITION", key)
        }
    }

    private fun selectTabFromIntent(intent: Intent?) {
        // A missing intent, URI or hlph_source parameter counts as "default", which restores the
        // remembered tab through containerKey.
        val source = intent?.data?.getQueryParameter("hlph_source") ?: "default"
        val defaultKey = "HLPHHomeContainerTabPassenger"
        val key = when (source) {
            "driver" -> "HLPHHomeContainerTabDriver"
            "profile" -> "HLPHHomeContainerTabUserProfile"
            "message" -> "HLPHHomeContainerTabMessage"
            "default" -> containerKey
            else -> defaultKey
        }
        // Keys missing from the current layout fall back to the passenger tab, e.g.
        // hlph_source=driver in the reduced layout opens Passenger.
        val newContainerKey = if (containerKeys.contains(key)) key else defaultKey
        viewModel.submitAction(HitchHomeBottomContainerAction.UpdateCurrentContainerKey(newContainerKey))
    }

    private fun trackTabClick(key: String) {
        // A fixed tracking number for each tab, separate from containerIndexMap: Driver 2, Message
        // 3, UserProfile 4, and 1 for any other key.
        val tabIndex = when (key) {
            "HLPHHomeContainerTabDriver" -> 2
            "HLPHHomeContainerTabMessage" -> 3
            "HLPHHomeContainerTabUserProfile" -> 4
            else -> 1
        }
        val ubtHash: HashMap<String, String> = hashMapOf("homepage_tabbar_type" to tabIndex.toString())

        // For the message tab, homepage_message is "2" when there are unread messages, "1" for a
        // red dot only, and "0" when there are neither or the tab item is missing.
        if (key == "HLPHHomeContainerTabMessage") {
            val uiState = viewModel.uiState.value
            val tabItem = uiState?.tabItems?.get(key)
            if (tabItem != null && (tabItem.messageCount() > 0)) {
                ubtHash["homepage_message"] = "2"
            } else if (tabItem != null && tabItem.hasRedDot()) {
                ubtHash["homepage_message"] = "1"
            } else {
                ubtHash["homepage_message"] = "0"
            }
        }

        HitchUbt.trackClickHash(HitchClickEvent("usergrowth_homepage_tabbar", "usergrowth_new_united_homepage"), ubtHash)
    }

    companion object
}
