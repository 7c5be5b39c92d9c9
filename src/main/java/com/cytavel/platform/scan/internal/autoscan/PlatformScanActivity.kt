/*
 * Runs a code-scanning screen: it decodes a code, caches it, and routes it either to a general URL
 * handler or, for bike-type codes with the Loewe lock enabled, through a Loewe info query and
 * dialog before opening the bike URL. useNewScanStyle picks between the custom cover-view layout
 * and the superclass behaviour in most overrides. A ScanBusinessPresenter built in initViews
 * handles gift cards, bluetooth and lifecycle reactions, and this activity forwards its events to
 * it. scanResult2 and scanBean are written on decode and read later by jumpToScanResult, and
 * loeweState plus the rescan wait time move through close, open-dialog and share-dialog stages.
 * EventBus registration in onCreate is paired with unregistering in onDestroy.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.result.ScanCache
import com.cytavel.platform.scan.loewe.PlatformScanLoeweManager
import com.cytavel.platform.scan.loewe.callback.LoeweOpenLockCallback
import com.cytavel.platform.scan.loewe.model.LoeweShareEvent
import com.cytavel.platform.scan.loewe.model.PlatformLoeweModel
import com.cytavel.platform.scan.presenter.IScanBusinessPresenter
import com.cytavel.platform.scan.share.ShareLoeweActivity
import com.cytavel.platform.scan.track.ScanTrackManager
import com.cytavel.platform.scan.track.TrackHelper
import com.cytavel.platform.scan.v2.booltooth.ScanBluetoothCallback
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.scancode.ScanCodeView
import com.cytavel.startupprotect.grey.ConfigCenterGreyWrapper
import com.cytavel.startupprotect.grey.StartupGreyManager
import com.cytavel.startupprotect.grey.StartupGreyMessage
import com.iqiyi.android.qigsaw.core.splitload.track.SplitTrackManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * scanCodeView, loeweDialogView, loeweState, openLockHandler, coroutine and activity are used here
 * but not declared in this class, so they come from the superclass chain.
 */
class PlatformScanActivity : OpenLockActivity(), ScanCoverView.ViewClickCallBack,
    ScanBluetoothCallback, IScanBusinessPresenter.IView, LoeweOpenLockCallback {
    /**
     * These three "2" fields are only assigned in initOldViews, so they stay null under the
     * new-style layout.
     */
    private var topBar2: TopBar? = null
    private var scanCodeView2: ScanCodeView? = null
    private var inputCodeLayout2: LinearLayout? = null
    private var scanCoverView: ScanCoverView? = null

    private var presenter: ScanBusinessPresenter? = null
    private var giftCardLayout: MagicBoxLayout? = null
    private var giftCardLoaded: Boolean = false
    /**
     * Holds the last decoded text; jumpToScanResult and onLoeweModelLoaded dereference it with !!,
     * so they assume a decode has already happened.
     */
    private var scanResult2: String? = null
    /**
     * Rewritten on every decode, including to null when parsing fails, which sends
     * jumpToScanResult down the generic URL path.
     */
    private var scanBean: ScanBean? = null
    /**
     * Kept from onLoeweModelLoaded so openLoeweSharePage can pass its share image URL and topic.
     */
    private var loeweModel: PlatformLoeweModel? = null
    /**
     * Only read in this class, so the initial value fixes which layout and override branch is
     * used; trackScanStart also reports it.
     */
    private var useNewScanStyle: Boolean = true

    /**
     * Always true, so configureFullScreen always passes 1 for the view and result types.
     */
    fun isNewScanStyle(): Boolean {
        return true
    }

    override fun getScanId(): String {
        return "platform"
    }


    /**
     * Tracking is reset and the create time recorded before super.onCreate, so the base setup
     * falls inside the measured time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        trackScanStart()
        ScanTrackManager.reset()
        ScanTrackManager.recordCreateTime()

        val keyName: StartupGreyMessage = with(StartupGreyManager) { create().keyName("scan_screen_on") }
        val scanScreenOn = with(StartupGreyManager) {
            keyName.greyStrategy(ConfigCenterGreyWrapper()).getBooleanValue(true, false)
        }
        // Compared with == true so a null grey value counts as off.
        if (scanScreenOn == true) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // The lambda reads presenter when it runs; until initViews creates the presenter, a
        // callback does nothing.
        ScanBusinessPresenter.setScanStatusChangedListener {
            presenter?.refreshGiftCard()
        }
        super.onCreate(savedInstanceState)

        // Sound and vibration stay off unless the Platform config flag is true.
        scanCodeView?.setDisableSoundAndVibration(!isScanBeepEnabled())
        showInputCode()

        SplitTrackManager.trackBusiness("huawei_scanplus", "fail", "homepage")

        // Required for onEvent to receive LoeweShareEvent; undone in onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * The elvis turns a null config value into false, i.e. silent scanning.
     */
    private fun isScanBeepEnabled(): Boolean {
        return ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getValue("platform_old_scan_play_beep_boolean", false) ?: false
    }

    override fun getCustomLayoutId(): Int {
        return if (useNewScanStyle) {
            R.layout.scan_activity_platform_custom
        } else {
            super.getCustomLayoutId()
        }
    }

    /**
     * In old style the presenter is never created, so every presenter?. call in this class becomes
     * a no-op.
     */
    override fun initViews(): Unit {
        if (useNewScanStyle) {
            scanCoverView = findViewById(R.id.coverView)
            scanCoverView?.let { it.setViewClickCallback(this); it.showInputCodeAndOpenLight(true) }

            loeweDialogView = findViewById(R.id.loeweOpenLockDialogView)

            giftCardLayout = findViewById(R.id.giftV)
            initPresenter(findViewById(R.id.bluetoothAnchor))
            ScanBusinessPresenter.onPageCreated()
        } else {
            this.initOldViews()
        }

        // Called after initPresenter so the presenter sees the finished view set.
        presenter?.onViewsReady(this)
    }

    override fun getScanViewCustomLayout(): RelativeLayout? {
        return scanCoverView
    }

    override fun configureFullScreen() {
        if (useNewScanStyle) {
            scanCodeView.setScanViewType(if (isNewScanStyle()) 1 else 0)
            scanCodeView.setScanResultType(if (isNewScanStyle()) 1 else 0)
            scanCodeView.setLabelText(getString(R.string.scan_default_alert_info))
        } else {
            super.configureFullScreen()
        }
        // Both options are set in either style, after the style-specific setup.
        scanCodeView.setAbOpt(true)
        scanCodeView.setAbOptCloseDriver(true)
    }

    /**
     * The click is tracked before the light style changes, whichever style is active.
     */
    override fun updateFlashlight(isToggleLightOn: Boolean) {
        HiUBT.getInstance().track(
            ClickButtonEvent("platform", "all_sacn", "allscan.light")
        )
        if (useNewScanStyle) {
            scanCoverView?.showLightStyle(isToggleLightOn)
        } else {
            super.updateFlashlight(isToggleLightOn)
        }
    }

    override fun setManualTip(tipText: String?) {
        // The new style shows no manual tip; the text is dropped.
        if (useNewScanStyle) {

        } else {
            super.setManualTip(tipText)
        }
    }

    override fun showInputCode() {
        if (useNewScanStyle) {
            scanCoverView?.showInputCode(true)
        } else {
            super.showInputCode()
        }
    }

    override fun hideInputCode() {
        if (useNewScanStyle) {
            scanCoverView?.showInputCode(false)
        } else {
            super.hideInputCode()
        }
    }


    /**
     * Reacts only to the input_code_ll view; in this class it is reached from onClick in old
     * style.
     */
    fun onInputCodeClick(v: View) {
        if (v.id == R.id.input_code_ll) {
            HiUBT.getInstance().track(
                ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock")
            )
            PlatformManualActivity.start(this, 1, false)
        }
    }

    private fun initOldViews() {
        // Runs the base initViews first so the views looked up below exist.
        super.initViews()
        topBar2 = findViewById(com.mpaas.mriver.jsapi.R.id.top_bar)
        scanCodeView2 = findViewById(R.id.scan_code_view)
        inputCodeLayout2 = findViewById(R.id.input_code_ll)

        // Any failure while configuring the top bar or label is printed and swallowed, leaving the
        // screen usable.
        try {
            topBar2?.setRightImageResId(0)
            topBar2?.setOnRightImgActionClickListener { onTopBarRightImgClick() }
            topBar2?.setOnRightActionClickListener { onTopBarRightActionClick() }
            topBar2?.setOnRightOtherImgClickListener { onTopBarRightOtherImgClick() }

            scanCodeView2?.setLabelText("将二维码放入框内，即可自动扫描")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The speed from the base status callback is tracked before the presenter reacts to the
     * result.
     */
    override fun onScanStatus(status: Int, error: String?, speed: Long) {
        super.onScanStatus(status, error, speed)
        trackScanDiscern(speed)
        presenter?.onScanResult(this)
    }

    override fun onBluetoothResult(success: Boolean) {

    }

    override fun manualTip() {
        jumpToScanResult()
    }

    /**
     * The light icon is resynced with isFlashlightOn on every resume; a tracking failure is
     * reported as a custom event carrying the exception message.
     */
    override fun onResume() {
        super.onResume()
        TrackHelper.trackPageShow("0")
        presenter?.onResume()
        ScanTrackManager.recordResumeTime()
        try {
            if (useNewScanStyle) {
                scanCoverView?.showLightStyle(isFlashlightOn)
            } else {
                super.updateFlashlight(isFlashlightOn)
            }

            HiUBT.getInstance().track(
                PageViewEvent("platform", "new_scan_page")
            )
        } catch (e: Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent("PlatformScan>onResume" + e.message, "scan_exception")
            )
        }

        // pageShow here pairs with pageHide in onPause.
        loeweDialogView?.pageShow()
    }

    override fun onPause() {
        super.onPause()
        TrackHelper.trackPageHide("0")
        try {
            HiUBT.getInstance().track(
                PageViewOutEvent("platform", "new_scan_page")
            )
        } catch (e: Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent("PlatformScan>onPause" + e.message, "scan_exception")
            )
        }

        loeweDialogView?.pageHide()
    }

    override fun onCameraPermissionGranted() {
        super.onCameraPermissionGranted()
        ScanBusinessPresenter.onCameraOpened()
    }

    override fun onReady() {
        super.onReady()
    }

    /**
     * state is ignored; the result is cached, remembered for the later jump, and then routed.
     */
    override fun onScanCodeDecoded(state: Int, result: String) {
        // 缓存扫描结果
        ScanCache.setResult(result)

        scanResult2 = result
        handleScanResult(result)
    }

    private fun trackScanReady() {
        val event = BasePointUbtEvent("scan.ready", "platform")
            .putBusinessInfo("time", System.currentTimeMillis().toString())
        HiUBT.getInstance().track(event)
    }

    private fun trackScanStart() {
        val event = BasePointUbtEvent("scan.start", "platform")
            .putBusinessInfo("scan_engine", "zxing")
        event.putBusinessInfo("newStyle", useNewScanStyle.toString())
        HiUBT.getInstance().track(event)
    }

    /**
     * illegalDuration is 1 when getScanDuration exceeds 30000, e.g. 45000 gives 1 and 12000 gives
     * 0.
     */
    private fun trackScanDiscern(speed: Long) {
        val event = BasePointUbtEvent("scan.discern", "platform")
            .putBusinessInfo("time", System.currentTimeMillis().toString())
        event.putBusinessInfo("speed",speed)
        HiUBT.getInstance().track(
            event.putBusinessInfo("isHomeScan", ScanTrackManager.isHomeScan)
                .putBusinessInfo("sessionStartCount", ScanTrackManager.sessionStartCount)
                .putBusinessInfo("illegalDuration", if (ScanTrackManager.getScanDuration()>30000) 1 else 0)
                .putBusinessInfo("scanDuration", ScanTrackManager.getScanDuration().toString())
                .putBusinessInfo("btnToStartDuration", ScanTrackManager.getBtnToStartDuration().toString())

        )
    }

    /**
     * Same steps as onClickInputCode: track, open the manual page with arguments 1 and false, then
     * tell the presenter.
     */
    override fun openBikeNomInputPage() {
        TrackHelper.trackInputCodeClick()
        HiUBT.getInstance().track(
            ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock")
        )
        PlatformManualActivity.start(this, 1, false)
        presenter?.onInputCodeClick(this)
    }

    /**
     * A null URL, null map or empty map hides the card; otherwise the label is cleared and the
     * card is loaded.
     */
    override fun showGiftCardInfo(jsUrl: String?, objects: Map<String, Any>?) {
        if (jsUrl == null || objects == null || objects.isEmpty()) {
            giftCardLayout?.visibility = View.GONE
            return
        }
        clearLabelText()
        giftCardLayout?.visibility = View.VISIBLE
        giftCardLayout?.loadByUrl(jsUrl, objects, MagicInfo.Builder().setOnCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(param: Map<String, Any?>) {
                val action = param["action"]
                // The subject is the constant path, so the branch runs only when the callback's
                // action equals it, which refreshes the card.
                when ("/scan_page/gift_card/refresh") {
                    action -> presenter?.refreshGiftCard()
                }
            }

        }).build(),
            object : OnLoadStateListener {
                override fun onLoadSuccess() {
                    // giftCardLoaded records the last load outcome and is read by
                    // isAllowOCRInfoToast.
                    giftCardLoaded = true
                }

                override fun onLoadFailed(errorCode: Int, message: String?) {
                    giftCardLoaded = false
                }
            }, null)
    }

    override fun onOpenLockFinished() {
        jumpToScanResult()
    }

    override fun showDefaultLabel() {
        scanCodeView?.setLabelText(activity.getString(R.string.scan_default_alert_info))
    }

    /**
     * The toast is allowed only when no gift card loaded and the presenter does not report one
     * showing; with a null presenter the second check passes.
     */
    override fun isAllowOCRInfoToast(): Boolean {
        return if (giftCardLoaded) false else presenter?.isGiftCardShowing() != true
    }

    private fun initPresenter(anchor: View) {
        // The presenter is created, started and given bluetooth before it is stored, so the field
        // is only non-null once setup is done.
        val presenter = ScanBusinessPresenter(coroutine, this, this)
        presenter.onCreate()

        presenter.initBluetooth(true, anchor, this)
        this.presenter = presenter
    }

    override fun clearLabelText() {
        scanCodeView?.setLabelText("")
    }

    override fun setScanCursor(status: String, bitmap: Bitmap?) {
        scanCodeView?.showScanCursorBitmap(status, bitmap)
    }


    /**
     * Loewe state is reset even if the activity is finishing. With both a parsed bean and a result
     * the bike URL opens; otherwise the generic handler runs, and scanResult2!! throws if nothing
     * was decoded.
     */
    private fun jumpToScanResult() {
        resetLoeweState()
        if (isFinishing || isDestroyed) return

        if (scanBean != null && scanResult2 != null) {
            ScanPlatformUrlHelper.openBikeScanUrl(this, scanResult2!!, scanBean!!)
        } else {
            handleScanResultUrl(this.scanResult2!!)
        }
    }

    override fun onBluetoothClosed() {

    }

    override fun onClick(v: View) {
        // New style ignores this click; the cover view reports its clicks through the onClick*
        // callbacks.
        if (useNewScanStyle) {

        } else {
            onInputCodeClick(v)
        }
    }

    override fun onBackPressed() {
        // Back is swallowed while the Loewe dialog is visible; otherwise the presenter hears of it
        // after the base handling.
        if (loeweDialogView?.visibility == View.VISIBLE) {
            return
        }
        super.onBackPressed()
        presenter?.onBackPressed(this)
    }

    override fun onClickCancel() {
    }

    override fun onClickClose() {
        // The presenter is told before finish so it can react while the activity is alive.
        presenter?.onClose(this)
        finish()
    }

    override fun onClickInputCode() {
        TrackHelper.trackInputCodeClick()
        HiUBT.getInstance().track(
            ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock")
        )
        PlatformManualActivity.start(this, 1, false)
        presenter?.onInputCodeClick(this)
    }

    override fun onClickLight() {
        TrackHelper.trackLightClick()
        onFlashlightClicked()
    }


    /**
     * Releases the presenter, cover view and dialog, clears the ScanCache result callback, and
     * unregisters from EventBus to match onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()


        presenter?.onDestroy()

        scanCoverView?.onDestroy()

        ScanCache.setResultCallback(null)
        loeweDialogView?.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Generic route for any result that does not go through the bike or Loewe path.
     */
    private fun handleScanResultUrl(url: String) {
        ScanPlatformUrlHelper.openScanUrl(this, url, autoDispose(), openLockHandler)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onLeftClick() {
        super.onLeftClick()
        presenter?.onClose(this)
    }

    private fun onTopBarRightImgClick() {

    }

    private fun onTopBarRightActionClick() {

    }

    private fun onTopBarRightOtherImgClick() {

    }


    /**
     * scan.ready is tracked only on gaining focus, and not while the Loewe dialog is visible or
     * waiting for a direct jump.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (loeweDialogView?.needDirectJump() == true) {
            return
        }
        if (loeweDialogView?.visibility == View.VISIBLE) {
            return
        }
        if (hasFocus) {
            trackScanReady()
        }
    }


////////////////////////////////Loewe//////////////////////////////////

    private fun resetLoeweState() {
        // Hides the dialog and returns to the all-closed state with its matching rescan wait time,
        // so scanning can resume.
        loeweDialogView?.dialogHide()
        loeweState = "loewe_all_close"
        scanCodeView?.setEnableRescanWhenHasFocus(PlatformScanLoeweManager.getWaitTime(this, "loewe_all_close"));
    }

    /**
     * 打开 Loewe 分享页
     */
    override fun openLoeweSharePage() {
        // Share fields are null if no Loewe model was loaded.
        if (isFinishing || isDestroyed) return
        val intent = Intent(this@PlatformScanActivity, ShareLoeweActivity::class.java)
        intent.putExtra("shareAlertImageUrl", loeweModel?.shareAlertImageUrl)
        intent.putExtra("shareTopic", loeweModel?.shareTopic)
        intent.putExtra("ab_data_source", "platform")
        startActivity(intent)
        // 不要转场动画
        overridePendingTransition(0, 0)
    }

    override fun onLoeweModelLoaded(model: PlatformLoeweModel?) {
        // A non-null model is stored and the dialog shown with the open-dialog wait time; if
        // loeweDialogView is null nothing is shown. A null model falls back to the generic URL
        // path.
        if (isFinishing || isDestroyed) return
        if (model != null) {
            loeweModel = model
            loeweDialogView?.let {
                it.init(model, this)
                it.dialogShow()
                loeweState = "loewe_open_dialog"
                scanCodeView?.setEnableRescanWhenHasFocus(PlatformScanLoeweManager.getWaitTime(this, "loewe_open_dialog"));
            }
        } else {
            handleScanResultUrl(scanResult2!!)
        }
    }

    /**
     * Delivered on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(executable: LoeweShareEvent?) {
        // "share" moves to the share-dialog state and jumps at once; "ACTION_SET_NEED_JUMP" sets
        // the same state but only marks the dialog, which onWindowFocusChanged checks. A null
        // event or any other action is ignored.
        if (executable?.action == "share") {
            loeweState = "loewe_share_dialog"
            scanCodeView?.setEnableRescanWhenHasFocus(PlatformScanLoeweManager.getWaitTime(this, "loewe_share_dialog"));
            jumpToScanResult()
        } else if (executable?.action == "ACTION_SET_NEED_JUMP") {
            loeweState = "loewe_share_dialog"
            scanCodeView?.setEnableRescanWhenHasFocus(PlatformScanLoeweManager.getWaitTime(this, "loewe_share_dialog"));
            loeweDialogView?.setNeedDirectJump()
        }
    }

    /**
     * An unparseable or non-bike code goes straight to the generic URL; a bike code queries Loewe
     * info when the lock is enabled, and the answer returns through onLoeweModelLoaded.
     */
    private fun handleScanResult(result: String) {
        val scanBean = ScanPlatformUrlHelper.parseScanBean(result)
        this.scanBean = scanBean
        if (scanBean == null || !scanBean.isBikeType) {
            handleScanResultUrl(result)
        } else {
            if (PlatformScanLoeweManager.isLoeweLockEnabled(this)) {
                presenter?.queryLoeweInfo(scanBean)
            } else {
                handleScanResultUrl(result)
            }
        }
    }

    companion object
}
