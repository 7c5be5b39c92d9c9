/*
 * Acts as the Hitch home container with four tabs: passenger, driver, message and profile. On view
 * creation it reads an Intent from the arguments, maps its hlph_source query parameter to a tab
 * key and submits that key to the container view model. It then warms config caches, runs the
 * audio-upload check and starts location, and it tracks a click event for each current key the
 * observer delivers. spHandle persists the last tab only while the driver switch is on, and
 * resolveDefaultContainerKey reads it back. Location tagged "hitch_main" is requested on show and
 * stopped on destroy.
 */
package com.cytavel.business.hitch.common.home.container.vm

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerAction
import com.cytavel.business.hitch.common.home.container.vm.ui.HitchHomeBottomContainerState
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.audiorecord.AudioUploadChecker
import com.cytavel.hitch.business.securitycenter.audiorecord.AutoAudioRecordManager
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.ktx.observeState
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.routerprotocol.service.hitch.HitchServiceManager

/**
 * Hitch用户端首页入口Fragment
 * - 作为Hitch模块的首页容器。
 */
class HLPHHomeFragment : HLPHBottomHomeContainerFragment() {

    companion object

    /**
     * Holds the latest audio-upload dialog so that a newer result can dismiss it before another
     * one is shown.
     */
    private var tipDialog: HitchBottomTipDialog? = null

    /**
     * 音频上传检查器
     * - 仅当登录时创建并检查
     */
    val audioUploadChecker by lazy {
        // Because the value is lazy, if it is first read while the fragment is detached it stays
        // null for the fragment's lifetime.
        activity?.let {
            AudioUploadChecker(it)
        }
    }

    val spHandle by lazy {
        // This preferences file is written by saveLastTabPosition and read by
        // resolveDefaultContainerKey.
        SPHandle.getInstance(activity, "SP_PAX_HOMEPAGE_LAST_TAB_CONFIG")
    }



    /**
     * 解析默认容器key：
     * - 开关开启且上次选择是 HLPHHomeContainerTabDriver 则默认使用司机端
     * - 其他情况默认乘客端
     */
    override fun resolveDefaultContainerKey(): String {
        // Both conditions are needed: with the switch on and the driver key stored, the result is
        // driver; with the switch off, or nothing stored (the "" default), the result is
        // passenger.
        var useDriver = false
        if (getContainerViewModel().isDriverSwitchOn() && spHandle.getString("SP_PAX_HOMEPAGE_LAST_TAB_POSITION", "") == "HLPHHomeContainerTabDriver") {
            useDriver = true
        }
        return when{ useDriver -> "HLPHHomeContainerTabDriver" else -> "HLPHHomeContainerTabPassenger" }
    }

    override fun buildTabIndexMap(): Map<String, Int> {
        // Gives passenger 0, driver 1, message 2 and profile 3, so reordering getTabKeys changes
        // every index.
        return getTabKeys().withIndex().associate { it.value to it.index }
    }

    override fun getTabKeys(): List<String> {
        return listOf(
            "HLPHHomeContainerTabPassenger",
            "HLPHHomeContainerTabDriver",
            "HLPHHomeContainerTabMessage",
            "HLPHHomeContainerTabUserProfile"
        )
    }

    /**
     * 根据source参数更新当前容器
     */
    fun updateContainerBySource(source: String) {
        // Only reached when the query parameter exists but is empty, because handleIntentSource
        // turns a missing parameter into "default".
        if (source.isEmpty()) {
            return // source为空时不切换容器
        }

        // Unknown values such as "passenger" or "abc" fall back to passenger; only "default"
        // consults the saved tab.
        val containerKey = when (source) {
            "driver" -> "HLPHHomeContainerTabDriver"
            "message" -> "HLPHHomeContainerTabMessage"
            "profile" -> "HLPHHomeContainerTabUserProfile"
            "default" -> resolveDefaultContainerKey()
            else -> "HLPHHomeContainerTabPassenger"
        }

        getContainerViewModel().submitAction(
            HitchHomeBottomContainerAction.UpdateCurrentContainerKey(containerKey)
        )
    }

    /**
     * 定位信息缺失时重新发起定位
     * - 在页面显示时触发
     */
    fun requestLocationIfNeeded() {
        val latLng = LocationManager.getInstance().getCurLatLng()
        // A latitude of exactly 0.0 counts as no fix, and either gap alone triggers a new request.
        if (latLng.latitude == 0.0 || TextUtils.isEmpty(getCurrentCityCode())) {
            activity?.application?.let {
                LocationManager.getInstance().startLocation3(it, "hitch_main")
            }
        }
    }

    /**
     * The key of the container now shown, "" before one is selected.
     */
    fun getCurrentTabTag(): String = getContainerViewModel().uiState.value?.currentContainerKey ?: ""

    override fun getSourceKey(): String {
        return "HLPHHomeContainerSource"
    }

    override fun saveLastTabPosition(key: String) {
        // With the switch off nothing is stored, which keeps the default on passenger.
        if (getContainerViewModel().isDriverSwitchOn()) {
            spHandle.putString("SP_PAX_HOMEPAGE_LAST_TAB_POSITION", key)
        }
    }

    /**
     * Left empty; the no-argument initView below is the one onViewCreated calls.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    /**
     * 处理传入的Intent中的source参数
     */
    fun handleIntentSource(intent: Intent?) {
        // 从intent的data中获取source参数
        val source = intent?.data?.getQueryParameter("hlph_source") ?: "default"
        // A null intent, missing data or missing parameter all become "default", which restores
        // the saved tab.
        updateContainerBySource(source)
    }

    override fun onDestroy() {
        // Stops the location request started under the same "hitch_main" tag in
        // requestLocationIfNeeded.
        LocationManager.getInstance().stopLocation("hitch_main")
        super.onDestroy()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Runs on every show, so location is retried each time until both a fix and a city code
        // exist.
        requestLocationIfNeeded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 获取传入的Intent并处理source参数
        val intent = arguments?.getParcelable<Intent>("intent")

        handleIntentSource(intent)
        initView()
        observeParentUiState()
    }

    fun observeParentUiState() {
        // Container switches made by source or by taps reach trackClickEvent through this same
        // observer.
        observeState(this, getContainerViewModel(), HitchHomeBottomContainerState::currentContainerKey) { key ->
            trackClickEvent(key)
        }

    }

    fun trackClickEvent(type: String){
        // Codes are passenger 1, driver 2, message 3 and profile 4; an unmatched key such as ""
        // keeps 1.
        var tab = 1
         when (type) {
            "HLPHHomeContainerTabDriver" -> {
                tab = 2
            }

            "HLPHHomeContainerTabMessage" -> {
                tab = 3
            }

            "HLPHHomeContainerTabUserProfile" -> {
                tab = 4
            }

            "HLPHHomeContainerTabPassenger" -> {
                tab = 1
            }
        }
        val params = hashMapOf<String, String>().apply {
            put("homepage_tabbar_type", tab.toString())
            if(type == "HLPHHomeContainerTabMessage"){
                val tabMessage = getContainerViewModel().uiState.value?.tabItems?.get(type)
                // Elvis binds tighter than the comparison, so a missing tab item counts as 0. A
                // badge of 3 gives "2"; a badge of 0 with a dot gives "1"; otherwise the value is
                // "0".
                if(tabMessage?.getBadgeCount()?: 0 > 0){
                    put("homepage_message", "2")
                }else if(tabMessage?.isShowDot() == true){
                    put("homepage_message", "1")
                }else{
                    put("homepage_message", "0")
                }


            }
        }
        HitchUbt.trackClickHash(
            HitchClickEvent(
                "usergrowth_homepage_tabbar",
                "usergrowth_new_united_homepage"
            ),
            params
        )

    }

    fun initView() {
        // 初始化各种管理器
        activity?.application?.let {
            // 初始化灰度配置
            HitchGreyConfigManager.getGreyConfig(it)
            // 初始化AB测试
            HitchABTestManager.getABTestConfig(it)
            // 初始化主配置
            MainConfigMgr.updateCache(it)
        }

        // 检查音频上传相关功能
        if (isLogin()) {
            // The audio check and the polling run only for logged-in users; the location start
            // below runs regardless.
            checkAudioUpload()

            // 自动录音检查
            AutoAudioRecordManager.initPolling()
        }
        
        HitchServiceManager.getInstance().hitchLocationService.startLocation()

    }

    fun checkAudioUpload() {
        // Captured by the callback to stop a second show while one dialog is open; it is reset on
        // dismiss.
        var dialogShowing = false

        val checker = audioUploadChecker

        if (checker != null) {
            // launchWhenResumed suspends the block until the fragment is at least resumed, so no
            // dialog is shown while it is in the background.
            checker.setResultBlock { response ->
                lifecycleScope.launchWhenResumed {
                    // 如果当前已经有弹窗，先关闭
                    tipDialog?.let { dialog ->
                        if (dialog.isShowing) {
                            // Dismisses the earlier dialog first, so only one tip is visible at a
                            // time.
                            dialog.dismiss()
                        }
                    }

                    val builder = HitchBottomTipDialog.Builder()
                        .setTitle(response.title)
                        .setContent(response.content)
                        .setPositiveButton(getString(R.string.hitch_go_to_audio_record_order)
                        ) {
                            AudioUploadChecker.gotoAudioRecordOrderDetail(requireActivity(), response)
                            it.dismiss()
                        }
                        .setNegativeButton(getString(R.string.hitch_i_have_known)) {
                            it.dismiss()
                        }

                    // Replaces the reference, so later callbacks dismiss this newest dialog.
                    tipDialog = builder.build()

                    tipDialog?.let { dialog ->
                        if (!dialog.isShowing && !dialogShowing) {
                            dialogShowing = true
                            activity?.let {
                                // Skipped when the fragment is detached, which leaves
                                // dialogShowing set to true.
                                dialog.show(it.supportFragmentManager)
                            }
                        }
                    }

                    // 弹窗关闭时重置状态
                    tipDialog?.setOnDismissListener {
                        dialogShowing = false
                    }
                }
            }
            // 开始检查
            checker.checkUpload()
        }
    }
}
