/*
 * Hosts the camera scan page and routes every decoded result. init() reads the launch extras,
 * finds the views, creates both presenters and then wires HelloScanView's callbacks to this
 * activity. A scanned text goes through onScanResult to handleScanResult, which either asks the
 * business presenter for a Loewe model (bike-type codes with Loewe enabled) or dispatches the text
 * through ScanPlatformUrlHelper. An OCR bike number goes through onOcrBikeNo to a bike-type
 * observer, ScanResultHandler or dispatchCheckBikeNo, and a rescan follows when none consumes it.
 * onStart, onResume and onWindowFocusChanged skip restarting the scanner while the Loewe dialog is
 * visible or has a direct jump pending, and onDestroy releases the views, presenters, receiver,
 * ScanTask and EventBus registration.
 */
package com.cytavel.platform.scan.v2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glideMock.Glide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.component.dynamic.config.ComponentDynamicConfigCenter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.helloscan.OnScanErrorResult
import com.cytavel.helloscan.OnScanLightListener
import com.cytavel.helloscan.OnScanSpeedListener
import com.cytavel.helloscan.OnScanSuccessResult
import com.cytavel.helloscan.ScanPermissionListener
import com.cytavel.helloscan.ocr.OCRScanListener
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.scan.internal.autoscan.ScanBusinessPresenter
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import com.cytavel.platform.scan.internal.publicity.PublicityView
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.custom.ScanCustomViewProvider
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.platform.scan.kernal.intes.IResultExtension
import com.cytavel.platform.scan.kernal.manager.ScanManager
import com.cytavel.platform.scan.kernal.manager.ScanTask
import com.cytavel.platform.scan.kernal.result.ScanCache
import com.cytavel.platform.scan.kernal.result.ScanResultHandler
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver
import com.cytavel.platform.scan.loewe.PlatformScanLoeweManager
import com.cytavel.platform.scan.loewe.callback.LoeweOpenLockCallback
import com.cytavel.platform.scan.loewe.model.LoeweShareEvent
import com.cytavel.platform.scan.loewe.model.PlatformLoeweModel
import com.cytavel.platform.scan.loewe.widget.LoeweOpenLockDialogView
import com.cytavel.platform.scan.ocrscan.MiddleScanOCRUtil
import com.cytavel.platform.scan.ocrscan.OcrActionCallback
import com.cytavel.platform.scan.presenter.IScanBusinessPresenter
import com.cytavel.platform.scan.share.ShareLoeweActivity
import com.cytavel.platform.scan.track.ScanTrackManager
import com.cytavel.platform.scan.track.TrackHelper
import com.cytavel.platform.scan.v2.booltooth.ScanBluetoothCallback
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.scancode.decoding.InactivityTimer
import com.cytavel.startupprotect.grey.ConfigCenterGreyWrapper
import com.cytavel.startupprotect.grey.StartupGreyManager
import com.cytavel.startupprotect.grey.StartupGreyMessage
import com.iqiyi.android.qigsaw.core.Qigsaw
import com.iqiyi.android.qigsaw.core.splitload.track.SplitTrackManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the listener for the scan view, the cover view, both presenters, the local receiver and
 * the Loewe dialog, so all of them call back into this one instance.
 */
class NewPlatformScanActivity : BaseActivity(), IAutoScanView, OpenLockPresenter.View,
        ScanPermissionListener, OnScanSpeedListener, OnScanSuccessResult, OnScanErrorResult,
        ScanCoverView.ViewClickCallBack, OnScanLightListener, ScanBluetoothCallback, IResultExtension,
        IScanBusinessPresenter.IView, OCRScanListener,
        LoeweOpenLockCallback {
    companion object

    private var scanView: HelloScanView? = null
    private var bluetoothAnchor: View? = null
    private var coverView: ScanCoverView? = null
    private var cameraAuthDialog: EasyBikeDialog? = null
    private var inactivityTimer: InactivityTimer? = null
    private var errorTipsDialog: EasyBikeDialog? = null
    private var openLockPresenter: OpenLockPresenterImpl? = null
    private var localReceiver: LocalReceiver? = null
    /**
     * Bundle from onCreate, stored so setupScanView can pass it to the scan view's own onCreate
     * when init() runs.
     */
    private var savedState: Bundle? = null
    private var businessPresenter: ScanBusinessPresenter? = null
    private var publicityView: PublicityView? = null
    /**
     * Last decoded text from onScanResult. openResultPage and the null-model branch of
     * onLoeweModelLoaded read it with !!, so they expect a scan to have arrived first.
     */
    private var scanResultText: String? = null
    private var giftLayout: MagicBoxLayout? = null    //礼品卡—Layout
    /**
     * Set to true only after the gift card loads successfully; while it is true,
     * isAllowOCRInfoToast returns false.
     */
    var giftLoaded: Boolean = false
    /**
     * Parsed form of the last result. When it and scanResultText are both non-null, openResultPage
     * opens the bean instead of dispatching the raw text.
     */
    var scanBean: ScanBean? = null
    private var loeweDialogView: LoeweOpenLockDialogView? = null
    /**
     * Kept from onLoeweModelLoaded so openShareLoewe can pass its share image URL and topic to the
     * share page.
     */
    var loeweModel: PlatformLoeweModel? = null
    /**
     * Key of this page's ScanTask in ScanManager. init() replaces a missing or empty extra with
     * "platform". That value also selects the built-in manual page in onInputCode, and onDestroy
     * removes the task under this key.
     */
    var scanId: String? =
        "platform"
    var bikeNo: String? = ""
    var tipText: String? = ""
    /**
     * Taken from a launch extra that defaults to true; it controls the input-code and light
     * buttons on the cover view.
     */
    var showInputAndLight: Boolean = true
    var showBluetoothTip: Boolean = true
    /**
     * Shows the card only for a non-null URL with a non-empty param map, and clears the scan label
     * first. Any other input hides the layout; for example, params = emptyMap() hides it even when
     * the URL is valid.
     */
    override fun showGiftCard(url: String?, params: Map<String, Any>?) {
        if (url != null && params != null && params.isNotEmpty()) {
            clearLabelInternal()
            giftLayout?.setVisibility(View.VISIBLE)
            giftLayout?.loadByUrl(
                url,
                params,
                MagicInfo.Builder().setCallNativeListener(object : IOnCubeCallNativeListener {
                    // The card can ask for a refresh by sending the action string compared below;
                    // any other action is ignored.
                    override fun onCallNative(dataMap: Map<String, Any>) {
                        val action = dataMap["action"]
                        if ("/scan_page/gift_card/refresh" == action) {
                            businessPresenter?.refreshGiftCard()
                        }
                    }
                }).build(),
                object : OnLoadStateListener {
                    override fun onLoadSuccess() {
                        giftLoaded = true
                    }

                    override fun onLoadFailed(code: Int, msg: String?) {
                        giftLoaded = false
                    }
                },
                null
            )
        } else {
            giftLayout?.setVisibility(View.GONE)
        }
    }

    override fun onErrorListener() {

    }

    /**
     * Dismisses the camera permission dialog, then reports through the presenter's static hook
     * that the dialogs are gone.
     */
    override fun onDismissAll() {
        dismissCameraAuthDialog()
        ScanBusinessPresenter.onDialogsDismissed()
    }

    override fun setLightStyle(isLight: Boolean) {
        coverView?.showLightStyle(isLight)
    }

    override fun clearScanLabel() {
        scanView?.setLabelText("")
    }

    override fun showErrorTips() {
        // The dialog is built once and reused. Its dismiss listener runs on every dismissal,
        // whether from the confirm button or otherwise, and it marks a new scan start for timing
        // before scanning resumes.
        if (errorTipsDialog == null) {
            errorTipsDialog = EasyBikeDialog.Builder(this)
                .setStyle(2)
                .setWidthRatio(0.8f)
                .setCustomView(createErrorTipsView())
                .setConfirmButton(
                    R.string.know,
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        dialogInterface.dismiss()
                    })
                .build()


            errorTipsDialog?.setOnDismissListener(DialogInterface.OnDismissListener {
                ScanTrackManager.markScanStart()
                this.rescan()
            })
        }
        // Skips show() when the dialog is already on screen, so repeated errors reuse the visible
        // dialog.
        errorTipsDialog?.takeIf {
            !it.isShowing()
        }?.show()
    }

    override fun trackScanError(errorCode: Int) {
        val e = BasePointUbtEvent("helloscan_error", "platform")
        e.putBusinessInfo("scan_error_code", errorCode)
        HiUBT.getInstance().track(e)
    }

    /**
     * Answer to requestLoeweModel from handleScanResult. With a model, the Loewe dialog is
     * initialised with this activity as its callback and shown, and the result stays unopened
     * until the dialog calls back. With null, the scanned text is dispatched as a normal result.
     * Nothing happens once the page is finishing or destroyed.
     */
    override fun onLoeweModelLoaded(model: PlatformLoeweModel?) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (model != null) {
            loeweModel = model
            loeweDialogView?.apply {
                init(model, this@NewPlatformScanActivity)
                dialogShow()
            }
        } else {
            openResult(scanResultText!!)
        }
    }

    override fun trackScanStart() {
        val e = BasePointUbtEvent("helloscan_start", "platform")
        HiUBT.getInstance().track(e)
    }

    override fun onResultOpen() {
        openResultPage()
    }

    override fun rescan() {
        scanView?.reScan()
    }

    override fun onOcrFinished(success: Boolean) {
    }

    /**
     * Parses the text into a ScanBean. Only a bike-type bean with Loewe enabled takes the
     * asynchronous model path; a non-bike code, an unparsable one or Loewe being off goes straight
     * to openResult.
     */
    private fun handleScanResult(scanResultText: String) {

        scanBean = ScanPlatformUrlHelper.parseScanBean(scanResultText)
        val platformUrl = scanBean
        if (platformUrl != null && platformUrl.isBikeType() && PlatformScanLoeweManager.isLoeweEnabled(this)) {
            businessPresenter?.requestLoeweModel(scanBean!!)
        } else {
            openResult(scanResultText)
        }
    }

    private fun dismissCameraAuthDialog() {
        if (cameraAuthDialog != null && cameraAuthDialog!!.isShowing()) {
            cameraAuthDialog!!.dismiss()
        }
    }

    /**
     * Reads the context type from the "Platform" module config, and falls back to "0" when the
     * value is missing or null.
     */
    fun getContextType(): String {
        return ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getString("platform_new_scan_context_type_str", "0") ?: "0"
    }

    /**
     * Defaults to false, so the beep stays off unless the config switches it on. setupScanView
     * passes the negated value to the scan view.
     */
    fun isBeepEnabled(): Boolean {
        return ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getBooleanValue("platform_new_scan_play_beep_boolean", false) ?: false
    }

    /**
     * Looks up the task registered under scanId. It returns null when no task or no provider
     * exists, and then init() adds no top-right view.
     */
    fun getCustomViewProvider(): ScanCustomViewProvider? {
        val task: ScanTask? = ScanManager.getTask(scanId)
        return task?.customViewProvider
    }


    override fun onScanSpeed(duration: Long) {
        trackDiscern(duration)
    }

    /**
     * Hides the Loewe dialog first, even when the page is finishing. When both the bean and the
     * text are present, the bean is opened directly; otherwise the raw text is dispatched through
     * openResult.
     */
    fun openResultPage() {
        hideLoeweDialog()
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (scanBean != null && scanResultText != null) {
            ScanPlatformUrlHelper.openScanBean(this, scanResultText!!, scanBean!!)
            return
        }
        openResult(scanResultText!!)
    }

    override fun onResultTap() {
        openResultPage()
    }

    private fun clearLabelInternal() {
        clearScanLabel()
    }

    /**
     * Called by LocalReceiver. A non-null bundle becomes the RESULT_OK data; with a null one the
     * page finishes without setting a result.
     */
    override fun onFinishWithResult(bundle: Bundle?) {
        if (bundle != null) {
            setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
        }
        finish()
    }

    //**********************  Private
    private fun registerFinishReceiver() {
        // Listens only for the finish action on LocalBroadcastManager. The receiver is stored so
        // onDestroy can unregister it.
        val filter = IntentFilter()
        filter.addAction("broadcase_finish_scan_action")
        val receiver = LocalReceiver(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
        localReceiver = receiver
    }

    /**
     * Sets every scan-view listener, the label and the sound flag before calling the view's own
     * onCreate. It does nothing when the layout had no scan view.
     */
    private fun setupScanView(savedInstanceState: Bundle?) {
        val view = scanView
        if (view == null) return
        scanView = view
        view.apply {
            setContextType(this@NewPlatformScanActivity.getContextType())
            setOcrScanListener(this@NewPlatformScanActivity)
            setPermissionListener(this@NewPlatformScanActivity)
            setScanSpeedListener(this@NewPlatformScanActivity)
            setOnScanSuccess(this@NewPlatformScanActivity)
            setOnScanError(this@NewPlatformScanActivity)
            setScanLightListener(this@NewPlatformScanActivity)
            setScanResultShowType(1)

            val label = tipText ?: ""
            setLabelText(label)
            // Sound and vibration are disabled unless the config flag enables the beep.
            setDisableSoundAndVibration(!isBeepEnabled())
            onCreate(this@NewPlatformScanActivity, savedInstanceState)
        }
    }

    private fun setupImmersionBar() {
        // Makes the status bar transparent, lets content run under it and keeps light status-bar
        // icons, suiting the full-screen camera.
        val immersionBar = ImmersionBar.with(this)
        immersionBar.transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(false)
            .keyboardEnable(false).init()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getContentView(): Int {
        return R.layout.scan_activity_base_layout_new
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * On API 29 and above, or when dynamic components are off, the plain resources are returned.
     * Below API 29 with them on, Qigsaw receives the resources first. Any exception is reported to
     * SplitTrackManager, and the plain resources are returned instead.
     */
    override fun getResources(): Resources {
        return try {
            if (!ComponentDynamicConfigCenter.getComponentDynamicEnable() || Build.VERSION.SDK_INT >= 29) {
                return super.getResources();
            } else {
                val resources: Resources = super.getResources()
                Qigsaw.onApplicationGetResources(resources)
                resources
            }
        } catch (e: Exception) {
            SplitTrackManager.trackResultException(e)
            super.getResources()
        }
    }

    /**
     * The cover view serves as the scan view's custom overlay layout.
     */
    override fun getScanViewCustomLayout(): RelativeLayout? {
        return coverView
    }

    /**
     * Inflates the tips layout without a parent, since the dialog supplies the container, and
     * loads the error icon into title_iv through Glide.
     */
    private fun createErrorTipsView(): View? {
        val v =
            LayoutInflater.from(this).inflate(R.layout.view_scan_code_error_tips, null);
        Glide.with(context).m("https://resource.cdn.example/icon_qrcode_error.png")
            .m(v.findViewById<View>(R.id.title_iv) as ImageView)
        return v
    }

    /**
     * Extras are read first because the cover and scan views use showInputAndLight and tipText.
     * Both presenters exist before setupScanView and onViewCreated, so callbacks arriving from the
     * view can reach them.
     */
    override fun init() {
        super.init()
        setupImmersionBar()
        bikeNo = getIntent().getStringExtra("bikeNo")
        showInputAndLight =
            getIntent().getBooleanExtra("scan_show_inputcode_and_light_button", true)
        showBluetoothTip = getIntent().getBooleanExtra("scan_show_bluetooth_tip", true)
        tipText = getIntent().getStringExtra("scan_code_tips_text")
        // A missing or empty tip falls back to the default alert string.
        if (tipText == null || tipText!!.isEmpty()) {
            tipText = getString(R.string.scan_default_alert_info)
        }
        scanId = getIntent().getStringExtra("scan_id_k")
        if (scanId == null || scanId!!.isEmpty()) {
            scanId = "platform"
        }
        loeweDialogView = findViewById<LoeweOpenLockDialogView>(R.id.loeweOpenLockDialogView)
        // The top-right view is added only when the scan task supplies a custom view provider.
        coverView = findViewById<ScanCoverView>(R.id.coverView)?.also {
            it.setViewClickCallback(this@NewPlatformScanActivity)
            it.showInputCodeAndOpenLight(showInputAndLight)
            val customViewProvider = getCustomViewProvider()
            if (customViewProvider != null) {
                it.showTopRightView(customViewProvider.createTopRightView(it.getTopRightRoot()))
            }
        }
        scanView = findViewById<HelloScanView>(R.id.scan_code_view)
        bluetoothAnchor = findViewById(R.id.bluetoothAnchor)
        publicityView = findViewById<PublicityView>(R.id.publicityView)
        giftLayout = findViewById<MagicBoxLayout>(R.id.giftV)

        inactivityTimer = InactivityTimer(this)

        registerFinishReceiver()
        openLockPresenter = OpenLockPresenterImpl(this, this)
        setPresenter(openLockPresenter)
        // Uses the coroutine scope from the base activity, with this page serving as both the
        // context and the view.
        businessPresenter = ScanBusinessPresenter(
            coroutine,
            this,
            this
        )
        businessPresenter?.apply {
            onCreate()
            initBluetoothTip(showBluetoothTip, bluetoothAnchor, this@NewPlatformScanActivity)
        }
        setupScanView(savedState)
        businessPresenter?.onViewCreated(this)
        ScanBusinessPresenter.onPageInit()

    }

    /**
     * Suppresses OCR info toasts while a gift card is loaded or while the presenter reports
     * blocking; a null presenter counts as not blocking.
     */
    override fun isAllowOCRInfoToast(): Boolean {
        return !giftLoaded && businessPresenter?.isBlockingOcrToast() != true
    }

    /**
     * Stores the number in ScanCache before asking the lock presenter to open that bike.
     */
    override fun onBikeNoConfirmed(bikeNo: String) {
        ScanCache.setBikeNo(bikeNo)
        openLockPresenter?.openLock(bikeNo)
    }

    fun stopAutoScanForOcr() {
        scanView?.ocrSuccessAndStopAutoScan()
    }

    /**
     * With the default "platform" id, the manual page starts with request code 1, and its
     * RESULT_OK closes this page in onActivityResult. Other ids go through the lock presenter with
     * the launch bikeNo (empty when missing) and the isInstantResult extra.
     */
    fun onInputCode() {
        if ("platform" == scanId) {
            trackAllScan()
            PlatformManualActivity.start(this, 1, false)
        } else {
            val isInstant = getIntent().getBooleanExtra("isInstantResult", false)
            openLockPresenter?.openManualInput(bikeNo ?: "", "", isInstant, scanId)
        }
    }

    private fun hideLoeweDialog() {
        loeweDialogView?.dialogHide()
    }

    /**
     * Any showing copy is dismissed first. The dialog is built only on the first call; later calls
     * reuse that instance, so builders made afterwards are discarded. The positive button sends
     * the user to the system settings through the scan view.
     */
    private fun showCameraAuthDialog() {
        if (isFinishing()) {
            return
        }
        dismissCameraAuthDialog()
        val builder =
            EasyBikeDialog.Builder(this)
        builder.setTitle(getString(R.string.auth_title))
        builder.setMessage(getString(R.string.camera_auth_message))
        builder.setNegativeButton(
            getString(com.alipay.mobile.beecapture.R.string.cancel),
            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        builder.setPositiveButton(
            getString(R.string.ok),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                scanView?.toSettingActivity(getActivity())
            })
        if (cameraAuthDialog == null) {
            cameraAuthDialog = builder.build()
        }
        if (cameraAuthDialog != null && !cameraAuthDialog!!.isShowing()) {
            cameraAuthDialog?.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        businessPresenter?.onActivityResult(requestCode, resultCode, intent)
        // Request code 1 is the manual input page started in onInputCode; its success ends this
        // page as well.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            finish()
        }
    }

    /**
     * While the Loewe dialog is visible, back presses are ignored. Otherwise the page closes, and
     * the presenter is told after super.
     */
    override fun onBackPressed() {
        if (loeweDialogView != null && loeweDialogView!!.getVisibility() == View.VISIBLE) {
            return
        }
        super.onBackPressed()
        businessPresenter?.onPageBack(this)
    }

    override fun onClickCancel() {
        rescan()
    }

    override fun onClickClose() {
        businessPresenter?.onPageClose(this)
        finish()
    }

    override fun onClickInputCode() {
        TrackHelper.trackInputCodeClick()
        onInputCode()
        businessPresenter?.onInputCodeClick(this)
    }

    override fun onClickLight() {
        TrackHelper.trackLightClick()
        toggleLight()
    }

    /**
     * Tracking and the scan session start before super.onCreate. savedState is stored ahead of
     * super so it is available to init(). The window is set full screen with no transition
     * animation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        trackPageStart()
        ScanTrackManager.startSession()
        ScanTrackManager.recordPageOpen()
        ScanPlatformUrlHelper.setFrom(getIntent().getStringExtra("from") ?: "")
        this.savedState = savedInstanceState
        overridePendingTransition(0, 0)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Keep the screen on while scanning when the grey switch allows it
        val screenOnMessage: StartupGreyMessage =
            StartupGreyManager.keyName(StartupGreyManager.create(), "scan_screen_on")
        // Only a non-null true value adds the keep-screen-on flag; false or null leaves the normal
        // screen timeout.
        StartupGreyManager.getBooleanValue(
            StartupGreyManager.greyStrategy(screenOnMessage, ConfigCenterGreyWrapper()),
            true,
            false
        )?.takeIf { it }?.let {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // The static refresh hook captures this activity, so it refreshes the gift card of this
        // page's presenter.
        ScanBusinessPresenter.setRefreshAction {
            businessPresenter?.refreshGiftCard()
        }
        super.onCreate(savedInstanceState)
        SplitTrackManager.trackBusiness("huawei_scanplus", "success", "homepage")
        // Registered here for onEvent, and unregistered at the end of onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * Stops the timer and views, removes the ScanTask for scanId, destroys the presenters,
     * unregisters the receiver and dismisses the dialog before super. The cached extra, the Loewe
     * dialog and the EventBus registration are cleared after it.
     */
    override fun onDestroy() {
        inactivityTimer?.shutdown()
        scanView?.onDestroy()
        coverView?.onDestroy()
        ScanManager.removeTask(scanId)
        openLockPresenter?.onDestroy()
        openLockPresenter = null
        publicityView?.onDestroy()
        publicityView = null
        businessPresenter?.onDestroy()
        localReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        dismissCameraAuthDialog()
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        ScanCache.setExtra(null)
        loeweDialogView?.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread. "share" opens the result page. "ACTION_SET_NEED_JUMP" flags the
     * Loewe dialog for a direct jump, which onStart, onResume and onWindowFocusChanged then check
     * before touching the scanner. A null event matches neither.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoeweShareEvent?) {
        if ("share" == event?.getAction()) {
            openResultPage()
        } else if ("ACTION_SET_NEED_JUMP" == event?.getAction()) {
            loeweDialogView?.setNeedDirectJump()
        }
    }

    /**
     * Pauses the scanner and tells the Loewe dialog the page is hidden; it has no guard on the
     * dialog state, unlike onResume.
     */
    override fun onPause() {
        super.onPause()
        TrackHelper.trackPageHide("0")
        scanView?.onPause()
        loeweDialogView?.pageHide()
    }

    /**
     * Resumes the scanner only when no direct jump is pending and the Loewe dialog is not visible.
     * Every branch syncs the light button with the torch state, and the dialog is always told the
     * page is shown.
     */
    override fun onResume() {
        super.onResume()
        ScanTrackManager.markScanStart()
        TrackHelper.trackPageShow("0")
        businessPresenter?.onResume()
        val loeweView = loeweDialogView
        if (loeweView != null && loeweView.needDirectJump()) {
            scanView?.also {
                coverView?.showLightStyle(it.isLightOn())
            }
        } else if (loeweView == null || loeweView.getVisibility() != View.VISIBLE) {
            scanView?.also {
                it.onResume()
                coverView?.showLightStyle(it.isLightOn())
            }
        } else {
            scanView?.also {
                coverView?.showLightStyle(it.isLightOn())
            }
        }
        loeweDialogView?.pageShow()
    }

    /**
     * Caches the text and stores it in scanResultText before handleScanResult, because the Loewe
     * path reads it later in onLoeweModelLoaded and openResultPage.
     */
    override fun onScanResult(result: String) {
        ScanCache.setResult(result)
        scanResultText = result
        handleScanResult(result)
        businessPresenter?.onScanSuccess(this)
    }

    /**
     * The scanner is started only when the Loewe dialog neither has a direct jump pending nor is
     * visible.
     */
    override fun onStart() {
        super.onStart()
        val loeweView = loeweDialogView
        if (loeweView != null && loeweView.needDirectJump()) {
            return
        }
        if (loeweView != null && loeweView.getVisibility() == View.VISIBLE) {
            return
        }
        scanView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        scanView?.onStop()
    }

    /**
     * Uses the same Loewe guards as onStart; scan.ready is tracked only when focus is gained and
     * no guard returned early.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val loeweView = loeweDialogView
        if (loeweView != null && loeweView.needDirectJump()) {
            return
        }
        if (loeweView != null && loeweView.getVisibility() == View.VISIBLE) {
            return
        }
        if (hasFocus) {
            trackScanReady()
        }
        scanView?.markWindowFocus(hasFocus)
    }

    /**
     * Follows the same path as onClickInputCode: track, open manual input, then notify the
     * presenter.
     */
    override fun openBikeNomInputPage() {
        TrackHelper.trackInputCodeClick()
        onInputCode()
        businessPresenter?.onInputCodeClick(this)
    }

    /**
     * Passes the Loewe share image and topic, which are null when no model was loaded, and opens
     * the share page without a transition.
     */
    override fun openShareLoewe() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        val intent: Intent = Intent(this, ShareLoeweActivity::class.java)
        intent.putExtra("shareAlertImageUrl", loeweModel?.getShareAlertImageUrl())
        intent.putExtra("shareTopic", loeweModel?.getShareTopic())
        intent.putExtra("ab_data_source", "platform")
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * The pre-check gate may drop the result. A result that needs no OCR action is only tracked.
     * An observer for the bike type with at least one autoScanType gets its first type dispatched,
     * and the page finishes on success or rescans on error. Otherwise ScanResultHandler is tried,
     * then dispatchCheckBikeNo, then a rescan. Exceptions are printed and swallowed.
     */
    override fun onOcrBikeNo(checkBikeNo: CheckBikeNo?, bikeNo: String) {
        // With pre-check on, the result is dropped unless the scan view confirms OCR is needed; a
        // null scan view also drops it.
        if (MiddleScanOCRUtil.needPreCheck() && scanView?.preCheckNeedOCR() != true) {
            return
        }
        try {
            if (!needsOcr(checkBikeNo)) {
                trackNoBikeType(checkBikeNo, bikeNo)
                return;
            }
            // needsOcr returned true only for a non-null value, so this check always passes here.
            requireNotNull(checkBikeNo)
            val handler: AbstractScanObserver? =
                ScanManager.getObserver(checkBikeNo.getBikeType(), this)
            if (handler != null && handler.autoScanType.isNotEmpty()) {
                if (!isDestroyed() && !isFinishing()) {
                    // Auto scan is stopped only while the page is still alive, before the dispatch
                    // is handed off.
                    stopAutoScanForOcr();
                }
                TrackHelper.trackOcrDispatch(checkBikeNo, "HelloScan平台分发")
                ScanPlatformUrlHelper.dispatchOcrAction(
                    activity,
                    handler.autoScanType[0],
                    bikeNo,
                    object : OcrActionCallback {
                        override fun onSuccess() {
                            if (isDestroyed() || isFinishing()) {
                                return
                            }
                            finish()
                        }

                        override fun onError() {
                            if (isDestroyed() || isFinishing()) {
                                return
                            }
                            rescan()
                        }
                    })
                return;
            }
            if (!ScanResultHandler.handle(
                    checkBikeNo,
                    bikeNo,
                    this,
                    scanId
                )
            ) {
                // Marks the result as coming from OCR and records the number before the fallback
                // dispatch reads them.
                checkBikeNo.scanBy = "ocr"
                checkBikeNo.bikeNo = bikeNo
                if (!ScanPlatformUrlHelper.dispatchCheckBikeNo(
                        this,
                        this,
                        checkBikeNo
                    )
                ) {
                    TrackHelper.trackDispatchFailed(checkBikeNo, this, "noConsumer")
                    rescan()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun needsOcr(checkBikeNo: CheckBikeNo?): Boolean {
        return checkBikeNo != null && checkBikeNo.needOcrAction()
    }

    /**
     * Dispatches the text with the page's auto-dispose handle and the lock presenter.
     */
    private fun openResult(tips: String) {
        ScanPlatformUrlHelper.dispatchScanResult(
            this, tips, autoDispose(), openLockPresenter
        )
    }

    /**
     * Reads the torch state back after switching, so the button shows the real state rather than
     * an assumed toggle.
     */
    fun toggleLight() {
        val sv = scanView ?: return
        sv.switchLight()
        coverView?.showLightStyle(sv.isLightOn())
    }

    override fun setScanCursor(packageName: String, blue: Bitmap?) {
        scanView?.showScanCursorBitmap(packageName, blue)
    }

    private fun trackAllScan() {
        val e =
            ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock")
        HiUBT.getInstance().track(e)
    }

    private fun trackNoBikeType(checkBikeNo: CheckBikeNo?, bikeNo: String) {
        val e = BasePointUbtEvent("scan_nobikeType", "platform")
        checkBikeNo?.apply {
            e.putBusinessInfo("bikeType", this.getBikeType())
        }
        e.putBusinessInfo("bikeNo", bikeNo)
        HiUBT.getInstance().track(e)
    }

    private fun trackPageStart() {
        val e = BasePointUbtEvent("scan.start", "platform")
        e.putBusinessInfo("isNewPlatformScan", "true")
        HiUBT.getInstance().track(e)
    }

    private fun trackScanReady() {
        val e = BasePointUbtEvent("scan.ready", "platform")
        HiUBT.getInstance().track(e)
    }

    override fun onPermissionRequired() {
        showCameraAuthDialog()
    }

    /**
     * illegalDuration is 1 only when the scan duration is above 30000 (30001 gives 1, 30000 gives
     * 0). Speed is sent as a number, while both durations are sent as strings.
     */
    fun trackDiscern(scanSpeed: Long) {
        val ubtEvent = BasePointUbtEvent("scan.discern", "platform")
        ubtEvent.putBusinessInfo("speed", scanSpeed)
        val trackedEvent = ubtEvent
            .putBusinessInfo("isHomeScan", ScanTrackManager.isHomeScan())
            .putBusinessInfo("sessionStartCount", ScanTrackManager.getSessionStartCount())
            .putBusinessInfo(
                "illegalDuration",
                if (ScanTrackManager.getScanDuration() > 30000L) 1 else 0
            )
            .putBusinessInfo("scanDuration", "${ScanTrackManager.getScanDuration()}")
            .putBusinessInfo(
                "btnToStartDuration",
                "${ScanTrackManager.getBtnToStartDuration()}"
            )
        HiUBT.getInstance().track(trackedEvent)
    }

    /**
     * Restores the configured tip, for example after clearScanLabel emptied the label for the gift
     * card.
     */
    override fun refreshScanLabel() {
        scanView?.setLabelText(tipText ?: "")
    }

    /**
     * Passes the "result.data" bundle when the broadcast carries it and null otherwise, so every
     * finish broadcast ends the page.
     */
    class LocalReceiver(var scanView: IAutoScanView) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val bundle: Bundle? = if (intent.hasExtra("result.data")) {
                intent.getBundleExtra("result.data")
            } else {
                null
            }
            scanView.onFinishWithResult(bundle)
        }
    }
}
