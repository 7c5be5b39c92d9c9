/*
 * Shows one trip's audio-recording detail page and lets the user switch recording on or off for a
 * single order. The order ids, role and order status come from the launching Intent. onCreate asks
 * RecordDetailVm for page data, and the observed LiveData streams then fill the texts, load the
 * WebView body and set the switch. Turning the switch on runs a record-status query, then either
 * the audio permission request or an authorization page, then submitStatus. Only a successful
 * config submit reaches startRecordIfNeeded. As an SCAudioListener, the activity redraws its
 * chronometer and banner when SCAudioManager reports recording start, stop or upload results.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.efs.sdk.launch.LaunchManager
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.hasRecordPermission
import com.cytavel.middle.securitycenter.util.localizeAppName
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.middle.securitycenter.util.showUploadResultDialog
import com.cytavel.middle.securitycenter.vm.RecordDetailVm
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.widget.HMUIToast
import com.umeng.pagesdk.PageManger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

class SCTripRecordDetailsActivity : BaseBackActivity(), SCAudioListener {

    /**
     * Scoped to this activity through ViewModelProviders and created on first access, which is the
     * observeViewModel call in onCreate.
     */
    private val viewModel: RecordDetailVm by lazy {
        ViewModelProviders.of(this).get(RecordDetailVm::class.java)
    }

    /**
     * Stays -1 when the extra is missing. The value 2 is treated as a driver, and the value is
     * sent as "role" with every tracking event.
     */
    private var userType = -1
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    /**
     * Stays -1 when the extra is missing; startRecordIfNeeded records only when this equals 50.
     */
    private var orderStatus = -1
    /**
     * Keeps the latest audio permission request so a new request can release the previous one
     * first.
     */
    private var permissionRequest: PlatformPermission? = null

    override fun getContentView(): Int = R.layout.activity_sc_trip_record_detail

    override fun isTintStatusBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle callback wraps its super call in matching trace begin/end or page-trace
        // calls.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        // The extras are read before observers and listeners are set up, because those read
        // orderGuid, userType and orderStatus.
        userType = intent.getIntExtra("userType", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        driverOrderGuid = intent.getStringExtra("driverOrderGuid")
        orderStatus = intent.getIntExtra("orderStatus", -1)
        Logger.setEnabled(true)
        Logger.d("", "userType is $userType orderGuid is $orderGuid")
        Logger.d("", "driverOrderGuid is $driverOrderGuid orderStatus is $orderStatus")
        // JavaScript is turned on before loadContent loads any page into this WebView.
        findViewById<WebView>(R.id.record_detail_content).settings.javaScriptEnabled = true
        observeViewModel()
        bindListeners()
        // userType is sent as a string, so a missing extra is requested as "-1".
        viewModel.getPageData(userType.toString(), orderGuid)
        trackPageView()
        Glide.with(this)
                .load("https://assets.example/sc_record_status_detail.webp")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(findViewById<ImageView>(R.id.sc_record_status_detail))
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onDestroy() {
        // Removing the listener added in bindListeners stops SCAudioManager from calling back into
        // this destroyed page; the page-view-out event pairs with trackPageView in onCreate.
        super.onDestroy()
        SCAudioManager.removeListener(this)
        trackPageViewOut()
    }

    /**
     * The start and stop callbacks do not filter by orderId; refreshRecordingState compares the
     * recording order with orderGuid itself.
     */
    override fun onRecordStart(orderId: String) {
        super.onRecordStart(orderId)
        refreshRecordingState()
    }

    override fun onRecordStop(orderId: String) {
        super.onRecordStop(orderId)
        refreshRecordingState()
    }

    override fun onUploadComplete(orderId: String, title: String?, content: String?) {
        super.onUploadComplete(orderId, title, content)
        // Upload results arrive for any order, and only the one matching this page's orderGuid
        // shows a dialog.
        if (orderId == this.orderGuid) {
            showUploadResultDialog(this, title, content)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // handleActivityResult is also reached from the authorization page's completion listener.
        handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Handles only request code 1. With RESULT_OK, data present and resultAuth 1 or 2, the switch
     * is ticked quietly if permission is already held, and the permission request runs either way.
     * Example: resultAuth = 2 without permission leaves the switch unchanged and asks for
     * permission; a grant then submits status true. Any other code or result does nothing.
     */
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    val result = data.getIntExtra("resultAuth", -1)
                    Logger.d("onActivityResult  result=$result")
                    if (result == 1 || result == 2) {
                        if (hasRecordPermission(this)) {
                            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                        }
                        requestAudioPermission()
                    }
                }
            }
        }
    }

    /**
     * Sets the switch without firing its listener, checking in priority order. Recording this
     * order means on; autoOpen true with permission means on; otherwise off. Example: autoOpen
     * true but permission missing falls through, calls syncDisableSoundConfig and unticks. A null
     * autoOpen counts as false.
     */
    private fun updateSwitchState(autoOpen: Boolean?) {
        // The order id comparison keeps another order's active recording from ticking this page's
        // switch.
        if (SCAudioManager.isRecording() && !TextUtils.isEmpty(orderGuid) && orderGuid == SCAudioManager.currentOrderGuid()) {
            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
            return
        }
        if (autoOpen == true && hasRecordPermission(this)) {
            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
            return
        }
        if (!hasRecordPermission(this)) {
            viewModel.syncDisableSoundConfig(orderGuid)
        }
        findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
    }

    private fun loadContent(url: String?) {
        // Null, or any URL not starting with "http", falls back to the bundled asset page. "https"
        // URLs pass because they also start with "http".
        val targetUrl = if (url == null || !url.startsWith("http")) DEFAULT_URL else url
        findViewById<WebView>(R.id.record_detail_content).loadUrl(targetUrl)
    }

    private fun trackSwitch(isOn: Boolean) {
        ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_onandoff")
            .apply {
                // type is 1 when switched on and 2 when switched off.
                putBusinessInfo("type", if (isOn) 1 else 2)
                putBusinessInfo("role", userType)
            }
            .run { HiUBT.getInstance().track(this) }
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.record_detail_url_desc)
            .setOnClickListener {
                // Uses the URL from the latest authResult when it is non-empty, otherwise the
                // string resource URL.
                val url = viewModel.authResult.value?.url
                var config = if (!url.isNullOrEmpty()) url else getString(R.string.sc_record_status_detail_url)
                startActivity(WebStarter.with(this).setUrl(config).buildIntent())
            }
        findViewById<SwitchButton>(R.id.record_detail_switch)
            .setOnCheckedChangeListener { _, isOn ->
                trackSwitch(isOn)
                // Switching on does not record here. It asks for the record status, which the
                // recordStatusResult observer then handles.
                if (isOn) {
                    viewModel.getRecordStatus()
                    return@setOnCheckedChangeListener
                }
                // Switching off needs confirmation. Cancel submits status false, while OK re-ticks
                // the switch with no server call.
                showConfirmDialog(
                    this,
                    title = getString(R.string.sc_record_status_detail_dialog_title),
                    content = getString(R.string.sc_record_status_detail_dialog_content),
                    cancelableBtnText = getString(R.string.sc_record_status_detail_dialog_cancel),
                    okBtnText = getString(R.string.sc_record_status_detail_dialog_confirm),
                    isSeparateLine = false,
                    onCancelableBtnClick = {
                        trackCloseClick()
                        viewModel.submitStatus(orderGuid, false)
                    },
                    onOkBtnClick = {
                        trackContinueClick()
                        findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                    }
                )
            }
        // The safe call skips binding when this layout is not found. Tapping it repeats the
        // initial page request.
        findViewById<ConstraintLayout>(R.id.layoutException)?.setOnClickListener {
            viewModel.getPageData(userType.toString(), orderGuid)
        }
        // Paired with removeListener in onDestroy.
        SCAudioManager.addListener(this)
    }

    private fun observeViewModel() {
        // A null result skips the texts and switch but still refreshes the recording display. Each
        // server field falls back to a string resource when null.
        viewModel.authResult.observe(this) {
            if (it != null) {
                topBar.setTitle(it.pageTitle ?: getString(R.string.sc_record_status_detail_title))
                findViewById<TextView>(R.id.record_detail_title).text = it.title ?: getString(R.string.sc_record_status_detail_title)
                findViewById<TextView>(R.id.record_detail_subtitle).text = it.subTitle ?: getString(R.string.sc_record_status_detail_subtitle)
                findViewById<TextView>(R.id.record_detail_url_desc).text = it.urlDesc ?: getString(R.string.sc_record_status_detail_url_desc)
                loadContent(it.pageBody)
                // Only soundOpenStatus "1" counts as auto-open; any other value, or null, passes
                // false.
                updateSwitchState("1" == it.soundOpenStatus)
            }
            refreshRecordingState()
        }
        viewModel.state.observe(this) { ApiState.handleState(this, it, null) }
        // If soundConfigState is true, success ticks the switch and may start recording, while
        // failure unticks it. Otherwise the result answers a switch-off: failure re-ticks the
        // switch. Example: soundConfigState false, success true and canStopRecord false re-ticks
        // the switch and toasts canNotStopMsg or the default text. Only when all checks pass is
        // recording stopped.
        viewModel.submitResult.observe(this) {
            if (it.soundConfigState) {
                if (it.success) {
                    findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                    startRecordIfNeeded()
                } else {
                    findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
                }
                return@observe
            }
            if (!it.success) {
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                return@observe
            }
            if (!it.canStopRecord) {
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                HMUIToast.toastLong(this, it.canNotStopMsg ?: getString(R.string.sc_record_status_detail_can_not_stop))
                return@observe
            }
            // The switch is already off from the user's toggle; the later onRecordStop callback
            // resets the chronometer.
            SCAudioManager.stopRecord(this)
        }
        viewModel.recordStatusResult.observe(this) {
            if (it == null) {
                return@observe
            }
            // soundAuthStatus "1" goes straight to the permission request. Any other value opens
            // the authorization page and unticks the switch until that page reports back.
            if (it.soundAuthStatus == "1") {
                requestAudioPermission()
            } else {
                SecurityCenterStarter.startRecordAuthPage(
                    this,
                    2,
                    "",
                    userType,
                    orderGuid,
                    orderStatus,
                    object :SecurityCenterStarter.OnSecurityCenterCompleteListener{
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            // Routes the authorization page's result into the same handling as
                            // onActivityResult.
                            this@SCTripRecordDetailsActivity.handleActivityResult(requestCode, resultCode, data)
                        }

                        // Arrival and loss of the authorization page need no action here.
                        override fun onArrival() {}

                        override fun onLost() {}
                    }
                )
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
            }
        }
    }

    private fun requestAudioPermission() {
        // Releases any pending request before creating a new one, so only one permission callback
        // is live.
        permissionRequest?.release()
        permissionRequest = PlatformPermission.create().requestAudio(this, object : PlatformPermissionCallback {
            override fun onGranted(grantPermission: List<String>?) {
                // A grant submits status true, and its answer comes back through submitResult.
                viewModel.submitStatus(orderGuid, true)
            }

            override fun onDenied(denyForeverPermission: List<String>?, denyPermission: List<String>?) {
                // A denial unticks the switch, offers the settings dialog and syncs the disabled
                // sound config.
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
                showPermissionDialog()
                viewModel.syncDisableSoundConfig(orderGuid)
            }

        })
    }

    private fun startRecordIfNeeded() {
        // A non-null assertion below relies on this emptiness check.
        if (TextUtils.isEmpty(orderGuid)) {
            return
        }
        // Any status other than 50, including -1, returns here without changing the switch.
        if (50 != orderStatus) { // 仅订单状态为 50 时开启录音
            return
        }
        // Past the 50 check, only userType -1 can reach this branch, which unticks the switch
        // instead of recording.
        if (-1 == orderStatus || -1 == userType) {
            Logger.d("startRecord orderGuid=$orderGuid orderStatus=$orderStatus userType=$userType  do nothing")
            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
        } else {
            // The AudioIntent carries both order ids, the status, the role and the fixed code
            // "1005".
            SCAudioManager.startRecord(
                this,
                AudioIntent(orderGuid!!, driverOrderGuid, orderStatus, userType, "1005")
            )
        }
    }

    private fun showPermissionDialog() {
        // Offers to open the app's permission settings; the cancel button has no handler.
        showConfirmDialog(
            this,
            title = getString(R.string.sc_record_audio_permission_title),
            content = getString(R.string.sc_record_audio_permission_subtitle).localizeAppName(),
            cancelableBtnText = getString(R.string.sc_record_audio_permission_negative),
            okBtnText = getString(R.string.sc_record_audio_permission_positive),
            isSeparateLine = true,
            onOkBtnClick = {
                AndPermission
                    .with(this)
                    .runtime()
                    .setting()
                    .onComeback {
                        // When the user comes back from settings, the request is repeated only if
                        // permission is now held, so a user who did not grant it is not prompted
                        // again.
                        if (hasRecordPermission(this)) {
                            requestAudioPermission()
                        }
                    }.start()
            }
        )
    }

    /**
     * Runs the chronometer only while SCAudioManager is recording, has a start time, and is
     * recording this page's orderGuid. In every other case, the chronometer stops and shows the
     * start-time text.
     */
    private fun refreshRecordingState() {
        val startTime = SCAudioManager.recordStartTime()
        val isRecordingTripOrderGuid = SCAudioManager.currentOrderGuid()
        if (SCAudioManager.isRecording() && startTime != null && !TextUtils.isEmpty(
                isRecordingTripOrderGuid
            ) && isRecordingTripOrderGuid == orderGuid
        ) {
            // The tick listener is set before start so every tick passes through it.
            findViewById<Chronometer>(R.id.view_chronometer)
                .onChronometerTickListener = ChronometerFormatFix()
            // Chronometer base uses the SystemClock.elapsedRealtime timebase, so recordStartTime
            // must be in that timebase for the shown duration to be right.
            findViewById<Chronometer>(R.id.view_chronometer).base = startTime
            findViewById<Chronometer>(R.id.view_chronometer).start()
            // 司机端不显示录音中提示
            if (!isDriverBusiness()) {
                findViewById<LinearLayout>(R.id.layout_audio_recording).visible()
                // Returning keeps the banner visible; drivers fall through to gone() while the
                // chronometer keeps running.
                return
            }
        } else {
            findViewById<Chronometer>(R.id.view_chronometer).stop()
            findViewById<Chronometer>(R.id.view_chronometer)
                .text = getString(R.string.sc_safe_guarantee_start_time)
        }
        findViewById<LinearLayout>(R.id.layout_audio_recording).gone()
    }

    // 角色 2 为司机
    fun isDriverBusiness(): Boolean {
        // Logs the role on every call.
        Log.d("行程录音改造","角色businessType（2是司机）:${userType}")
        return userType == 2
    }

    private fun trackPageView() {
        // The page view event is sent from onCreate and pairs with trackPageViewOut in onDestroy,
        // both tagged with the role.
        PageViewEvent("risk", "Risk_HitchRecordSwitch")
            .apply { putBusinessInfo("role", userType) }
            .run { HiUBT.getInstance().track(this) }
    }

    private fun trackPageViewOut() {
        PageViewOutEvent("risk", "Risk_HitchRecordSwitch")
            .apply { putBusinessInfo("role", userType) }
            .run { HiUBT.getInstance().track(this) }
    }

    private fun trackCloseClick() {
        // Sent from the cancel button of the switch-off confirmation dialog.
        ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_close")
            .apply { putBusinessInfo("role", userType) }
            .run { HiUBT.getInstance().track(this) }
    }

    private fun trackContinueClick() {
        // Sent from the OK button of the switch-off confirmation dialog, which re-ticks the
        // switch.
        ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_continue")
            .apply { putBusinessInfo("role", userType) }
            .run { HiUBT.getInstance().track(this) }
    }

    companion object {
        /**
         * Bundled asset page used by loadContent whenever the server body is not an http URL.
         */
        private const val DEFAULT_URL = "file:///android_asset/sc_offline_record.html?page=openRecord"
    }

}
