/*
 * Hosts a camera code scanner inside a FrameLayout, passing the host Activity's lifecycle into a
 * RemoteView and reporting decoded text, errors, light state and scan timing to its listener
 * fields. onCreate asks for camera permission, and the RemoteView is built, added to the rim1
 * container and started only when permission is granted. Until then every remoteView call is
 * skipped through the null check. curLifeStatus guards startScan and stopScan, so repeated
 * lifecycle calls, pauseScan, reScan and the focus rescan never start or stop the RemoteView twice
 * in a row. A result stops scanning, and the host must call reScan, or the window must regain
 * focus, to scan again.
 */
package com.cytavel.helloscan.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hellobikeatlas.R
import com.cytavel.helloscan.HelloScanResult
import com.cytavel.helloscan.OnScanErrorResult
import com.cytavel.helloscan.OnScanLightListener
import com.cytavel.helloscan.OnScanResultClickListener
import com.cytavel.helloscan.OnScanSpeedListener
import com.cytavel.helloscan.OnScanSuccessResult
import com.cytavel.helloscan.OnScanSuccessResultWithBitmap
import com.cytavel.helloscan.ScanPermissionListener
import com.cytavel.helloscan.manager.ScanEcho
import com.cytavel.helloscan.manager.ScanEchoListener
import com.cytavel.helloscan.tracker.ScanTracker
import com.cytavel.helloscan.tracker.trackEvent
import com.cytavel.helloscan.tracker.trackException
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

/**
 * Implements ScanEchoListener so the echo manager started in onGranted can call back into this
 * view.
 */
class HelloScanView : FrameLayout, ScanEchoListener {
    /**
     * Screen size is shared by all instances and overwritten each time getScanRect runs.
     */
    companion object {
        /**
         * 自动打开闪光灯前的延迟
         */
        private const val DELAY_FOR_LIGHT = 300L

        /**
         * 当窗口重新再次获得焦点时，唤起重新扫码的时间
         */
        private const val FOCUS_RE_SCAN_DELAY = 1000L

        /**
         * 屏幕宽度
         */
        var mScreenWidth = 0

        /**
         * 屏幕高度
         */
        var mScreenHeight = 0
    }

    /**
     * Read only while initRemoteView builds the RemoteView, so it must be set before permission is
     * granted to have any effect.
     */
    private var enableReturnBitmap: Boolean = false

    /**
     * Width and height handed to the finder along with each result marker icon in
     * showCenterPoints.
     */
    private val RESULT_BITMAP_WIDTH = 36f
    private val RESULT_BITMAP_HEIGHT = 36f

    /**
     * 用于权限申请和重新进入后的判定
     */
    private var INIT_LIFE_STATUS = 0
    /**
     * startScan sets START and stopScan sets STOP. onGranted resets the state to INIT so its first
     * startScan is not skipped, and markWindowFocus schedules a rescan only from STOP.
     */
    private val START_LIFE_STATUS = 1
    private val STOP_LIFE_STATUS = 2
    private var curLifeStatus = INIT_LIFE_STATUS

    /**
     * Stays null until getScanRect runs on permission grant, so setResultClickListener and
     * setLabelText called earlier do nothing.
     */
    private var finderView: HelloScanViewFinder? = null

    /**
     * A listener of type OnScanSuccessResultWithBitmap gets the text and the bitmap; any other
     * listener gets the text only.
     */
    var onScanSuccess: OnScanSuccessResult? = null
    var onScanError: OnScanErrorResult? = null

    /**
     * 扫码成功后结果的显示形式；为 0 时不绘制结果点和提示
     */
    var scanResultShowType: Int = 1

    var scanLightListener: OnScanLightListener? = null

    var scanSpeedListener: OnScanSpeedListener? = null

    /**
     * Built once, on the first permission grant. Because it is then non-null, later grants, such
     * as after returning from settings, do not build a second one.
     */
    private var remoteView: RemoteView? = null

    /**
     * 为 true 时扫码成功后不播放提示音和震动
     */
    var disableSoundAndVibration = false

    /**
     * Scan专用的动态权限申请
     */
    private var permission: PlatformPermission? = null
    var permissionListener: ScanPermissionListener? = null

    /**
     * 自动打开闪光灯功能
     */
    var autoLight = true
    /**
     * Pending delayed auto-light task, which onDetachedFromWindow cancels. Once switchLight sets
     * manualSwitchLight, auto-light never fires again.
     */
    private var lightOnRunnable: Runnable? = null
    private var manualSwitchLight = false

    /**
     * Set when scanning starts. handleScanSpeed reports the elapsed time and resets it to 0, so a
     * result or error reports at most once per start.
     */
    private var readyTime = 0L

    /**
     * 宿主页面是否处于 resume 状态
     */
    private var hostResumed = false

    /**
     * 窗口重新获得焦点后的延迟重新扫码任务
     */
    private var focusReScan: Runnable? = null

    /**
     * Kept from onCreate so toSettingActivity can run the permission flow again on return.
     */
    private var activity: Activity? = null
    private var savedInstanceState: Bundle? = null

    /**
     * 扫码埋点
     */
    val tracker by lazy { ScanTracker() }

    private val echoManager by lazy { ScanEcho() }

    /**
     * 是否是第一次触发闪光灯，用于保证整个生命周期的过程中只会有一次自动触发闪光灯
     */
    private var firstTriggerLight = true

    /**
     * The default arguments let the view be inflated from XML with (context, attrs). The tracker's
     * start is marked before the layout is inflated.
     */
    @JvmOverloads
    constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attr, defStyleAttr
    ) {
        tracker.markStart()
        View.inflate(context, R.layout.view_hello_scan, this)
    }

    /**
     * Keeps the scanner's order, copying each code's raw text, border rect and bitmap; an empty
     * array gives an empty list.
     */
    private fun createScanResult(result: Array<HmsScan>): List<com.cytavel.helloscan.HelloScanResult> {
        val scanResultList = ArrayList<com.cytavel.helloscan.HelloScanResult>()
        result.forEach {
            val scanResult = com.cytavel.helloscan.HelloScanResult(it.originalValue)
            scanResult.borderRect = it.getBorderRect()
            scanResult.bitmap = it.originalBitmap
            scanResultList.add(scanResult)
        }
        return scanResultList
    }

    /**
     * The result is truncated toward zero: 36 dp at density 2.75 gives 99.0, so 99.
     */
    private fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, context.resources.displayMetrics
        ).toInt()
    }

    /**
     * 获取扫码识别rect
     */
    private fun getScanRect(): Rect {
        val dm = resources.displayMetrics
        mScreenWidth = dm.widthPixels
        mScreenHeight = dm.heightPixels
        // As a side effect of computing the rect, the finder is stretched to the screen's pixel
        // size and its laser drawing is turned on.
        finderView = findViewById<HelloScanViewFinder?>(R.id.scan_view_finder)?.apply {
            layoutParams =
                FrameLayout.LayoutParams(mScreenWidth, mScreenHeight)
            setDrawLaserEnable(true)
        }
        var left: Int
        var right: Int
        var top: Int
        var bottom: Int
        left = 0
        right = mScreenWidth
        top = 0
        bottom = mScreenHeight
        // The scan box covers the whole display: on a 1080x2340 screen it is Rect(0, 0, 1080,
        // 2340).
        return Rect(left, top, right, bottom)
    }

    /**
     * 回调本次扫码耗时
     */
    private fun handleScanSpeed() {
        // 0 means this start has already been reported, or scanning never started.
        if (readyTime > 0L) {
            scanSpeedListener?.onScanSpeed(System.currentTimeMillis() - readyTime)
            readyTime = 0L
        }
    }


    private fun initRemoteView(activity: Activity, savedInstanceState: Bundle?) {
        val rect: Rect = getScanRect()
        val builderR =
            RemoteView.Builder().setContext(activity).setBoundingBox(rect).setFormat(8191)
        // Bitmap return has to be requested on the builder before build.
        if (enableReturnBitmap) {
            builderR.enableReturnBitmap()
        }
        val remoteView = builderR.build()
        remoteView.onCreate(savedInstanceState)

        // Light-visibility reports reach onLightChange only while autoLight is true.
        remoteView.setOnLightVisibleCallback { visible ->
            if (autoLight) {
                onLightChange(visible)
            }
        }
        remoteView.setOnResultCallback { result ->
            tracker.markScanned()
            // Scanning stops first, which sets STOP, so later reScan or a regained window focus
            // can restart it.
            stopScan()
            handleScanSpeed()
            val scanResult = createScanResult(result)
            // A show type of 0 skips drawing the markers.
            if (scanResultShowType != 0) {
                showCenterPoints(scanResult)
            }
            var typeText = ""
            var bitmap: Bitmap? = null

            // Only the first result's text and bitmap reach the listener; with no results the text
            // is "" and the bitmap is null.
            if (scanResult.isNotEmpty()) {
                typeText = scanResult.get(0).text ?: ""
                bitmap = scanResult.get(0).bitmap
            }
            tracker.recordPoint("result", typeText)
            // The bitmap subtype is matched first, so such a listener never also gets
            // onScanResult.
            when (onScanSuccess) {
                is OnScanSuccessResultWithBitmap -> (onScanSuccess as OnScanSuccessResultWithBitmap).onScanResultWithBitmap(
                    typeText,
                    bitmap
                )

                null -> {
                }
                else -> {
                    onScanSuccess!!.onScanResult(typeText)
                }
            }

            //扫码结束后通知闪光灯已关闭
            scanLightListener?.onLightChanged(false)
            //扫码成功后播放提示音，震动
            if (!disableSoundAndVibration) {
                echoManager.playFeedback(activity)
            }
        }
        //错误回调
        remoteView.setOnErrorCallback { errCode ->
            trackEvent(
                "scanError",
                errCode.toString()
            )

            handleScanSpeed()
            // Error code 1 is also passed to permissionListener as a denial, before onScanError
            // receives the code.
            if (errCode == 1) {
                permissionListener?.onPermissionDenied()
            }
            onScanError?.onScanError(errCode)
        }
        this.remoteView = remoteView

        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        //将 RemoteView 添加到 rim1 容器
        findViewById<FrameLayout>(R.id.rim1).addView(remoteView, layoutParams)

        tracker.recordPoint("addRemoteViewFinish")
    }

    /**
     * 在扫码结果位置绘制提示图标：多个结果用箭头，单个结果用圆点
     */
    private fun showCenterPoints(result: List<HelloScanResult>) {
        // More than one result picks the arrow icon; one result, or none, picks the dot.
        val bitmap: Bitmap = if (result.size > 1) {
            BitmapFactory.decodeResource(resources, R.drawable.scan_success_arrow_new)
        } else {
            BitmapFactory.decodeResource(resources, R.drawable.scan_success_dot_new)
        }
        // Does nothing if the finder was never found.
        finderView?.drawResultPoints(bitmap, RESULT_BITMAP_WIDTH, RESULT_BITMAP_HEIGHT, result)
    }

    /**
     * Empty body, so toggle requests arriving through ScanEchoListener leave the light unchanged.
     */
    override fun toggleLight(on: Boolean) {
    }

    /**
     * 判断是否需要打开闪光灯
     */
    private fun onLightChange(visible: Boolean?) {
        //假如已经手动调了闪光灯，那么就再也不自动触发
        if (manualSwitchLight) {
            return
        }

        //只自动打开一次闪光灯
        if (!firstTriggerLight) {
            return
        }
        // Fires once per view: on the first visible report while the light is off,
        // firstTriggerLight is cleared, any earlier pending task is removed, and changLight is
        // posted after 300 ms.
        if (true == visible && !isLightOn()) {
            firstTriggerLight = false
            lightOnRunnable?.apply {
                removeCallbacks(this)
            }
            lightOnRunnable = Runnable {
                changLight()
            }.apply {
                postDelayed(this, DELAY_FOR_LIGHT)
            }
        }
    }

    override fun isLightOn(): Boolean {
        return try {
            // A null remoteView or a thrown exception both read as light off.
            remoteView?.getLightStatus() ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            trackException("isLightOn", e.message)
            false
        }
    }

    /**
     * 窗口焦点变化时调用：重新获得焦点且扫码已停止时延迟重新扫码，失去焦点时取消重新扫码
     */
    fun markWindowFocus(focus: Boolean) {
        tracker.markWindowFocus(focus)
        // After a result, onStop or pauseScan, regaining focus schedules startScan after 1000 ms,
        // replacing any pending rescan. Losing focus cancels it.
        if (focus && STOP_LIFE_STATUS == curLifeStatus) {
            tracker.recordPoint("lStart", "focus_rescan")
            //需要重新扫码
            removeCurRescan()
            focusReScan = Runnable {
                startScan()
            }.apply {
                postDelayed(this, FOCUS_RE_SCAN_DELAY)
            }

        }
        if (!focus) {
            removeCurRescan()
        }
    }

    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        tracker.recordPoint("create")
        this.savedInstanceState = savedInstanceState
        this.activity = activity
        startAfterPermission(activity, savedInstanceState)
    }

    /**
     * 从权限页面回来（或者第一次启动）
     * 从Activity生命周期调用
     */
    private fun startAfterPermission(activity: Activity, savedInstanceState: Bundle?) {
        tracker.recordPoint("pStart")
        // Created once and reused each time the flow reruns after settings.
        if (permission == null) {
            permission = PlatformPermission.create()
        }
        permission?.requestCamera(context, object : PlatformPermissionCallback {
            // Only notifies the listener; an exception from it is tracked and not rethrown.
            override fun onDenied(always: Boolean, denied: MutableList<String>, partiAgreed: MutableList<String>) {
                tracker.recordPoint("pDeny")
                try {
                    //无权限
                    permissionListener?.onPermissionDenied()
                } catch (e: Exception) {
                    trackException("pDenyException", e.message)
                }
            }

            override fun onGranted(data: MutableList<String>) {
                try {
                    tracker.recordPoint("pGrant")
                    permissionListener?.onPermissionGranted()
                    // permissionListener is still told on every grant, even when the RemoteView
                    // already exists.
                    if (remoteView != null) {
                        return
                    }
                    //有权限！初始化一切！
                    initRemoteView(activity, savedInstanceState)
                    curLifeStatus = INIT_LIFE_STATUS
                    startScan()
                    // If onResume ran before the grant arrived, it found remoteView null, so the
                    // resume is passed on here.
                    if (hostResumed) {
                        remoteView?.onResume()
                    }

                    //启动感应扫码
                    echoManager.startWithListener(context, this@HelloScanView, false)

                } catch (e: Exception) {
                    trackException("pGrantException", e.message)
                }
            }
        })
    }

    private fun startScan() {
        remoteView?.let { rv ->
            if (START_LIFE_STATUS == curLifeStatus) {
                return@let
            }
            HiLogger.log("newScanPath", "-scanview-开始扫码-")
            curLifeStatus = START_LIFE_STATUS

            rv.onStart()
            finderView?.drawViewfinder()
            // Starts the timer that handleScanSpeed reports on the next result or error.
            readyTime = System.currentTimeMillis()
            tracker.markReady()
            scanSpeedListener?.onScanStart()
        }
    }

    private fun stopScan() {
        remoteView?.let { rv ->
            if (STOP_LIFE_STATUS == curLifeStatus) {
                return@let
            }
            HiLogger.log("newScanPath", "-scanview-停止扫码-")
            curLifeStatus = STOP_LIFE_STATUS

            rv.onStop()
        }
    }

    private fun removeCurRescan() {
        HiLogger.log("newScanPath", "-移除 runnable")
        focusReScan?.apply {
            removeCallbacks(this)
        }
    }

    /**
     * Reports tracking first, then tears down the RemoteView, finder, echo manager and permission
     * helper.
     */
    fun onDestroy() {
        tracker.report()
        remoteView?.onDestroy()
        finderView?.release()
        echoManager.stop()
        permission?.release()
    }

    /**
     * Cancels both posted tasks so neither runs on a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(focusReScan)
        removeCallbacks(lightOnRunnable)
        permission?.release()
    }

    /**
     * Before permission is granted, remoteView is null and this only records the point.
     */
    fun onStart() {
        HiLogger.log("newScanPath", "-scanview-life-onStart ")
        tracker.recordPoint("lStart")
        startScan()
    }


    /**
     * hostResumed is kept so onGranted can resume a RemoteView created later.
     */
    fun onResume() {
        HiLogger.log("newScanPath", "-scanview-[onResume] ")
        tracker.recordPoint("lResume")
        hostResumed = true
        remoteView?.onResume()
    }

    fun onPause() {
        HiLogger.log("newScanPath", "-scanview-[onPause] ")
        tracker.recordPoint("lPause")
        hostResumed = false
        remoteView?.onPause()
    }

    fun onStop() {
        HiLogger.log("newScanPath", "-scanview-life-onStop ")
        tracker.recordPoint("lStop")
        stopScan()
    }

    fun setResultClickListener(listener: OnScanResultClickListener) {
        finderView?.setResultClickListener(listener)
    }

    /**
     * Stops scanning the same way onStop does; reScan undoes it.
     */
    fun pauseScan() {
        HiLogger.log("newScanPath", "-scanview-[pauseScan] ")
        tracker.recordPoint("lStop", "pauseScan")
        stopScan()
    }

    fun reScan() {
        HiLogger.log("newScanPath", "-scanview-[reScan] ")
        tracker.recordPoint("lStart", "reScan")
        startScan()
    }

    fun setLabelText(labelString: String) {
        // The second argument is false when scanResultShowType is 0.
        finderView?.setLabelText(labelString, scanResultShowType != 0)
    }

    /**
     * 切换闪光灯
     */
    fun switchLight() {
        tracker.recordPoint("switchLight")
        // A stopped scanner is restarted first, then the light is toggled. manualSwitchLight stays
        // set, which turns off auto-light for good.
        if (STOP_LIFE_STATUS == curLifeStatus) {
            reScan()
        }
        try {
            manualSwitchLight = true
            remoteView?.switchLight()
            echoManager.checkLight()
        } catch (e: Exception) {
            e.printStackTrace()
            trackException("switchLight", e.message)
        }
    }

    /**
     * After the toggle, reports the status read back from the RemoteView, or false if that read
     * fails.
     */
    private fun changLight() {
        try {
            remoteView?.switchLight()
            scanLightListener?.onLightChanged(isLightOn())
        } catch (e: Exception) {
            e.printStackTrace()
            trackException("toggleLight", e.message)
        }

    }

    /**
     * 设置扫一扫自动闪光灯阈值
     */
    fun setLightValue(lightValue: Int) {
        // Passes the threshold to the echo manager, which checks the light level for this view.
        echoManager.setLightThreshold(lightValue)
    }

    /** The text of the first code found in a picture, or null when it holds none. */
    fun decodeWithBitmap(bitmap: Bitmap): String? =
        ScanUtil.decodeWithBitmap(context, bitmap, null).firstOrNull()?.originalValue

    /**
     * 扫码结果需要返回 bitmap 时调用
     */
    fun enableReturnBitmap() {
        // Only affects a RemoteView built after this call.
        enableReturnBitmap = true
    }

    fun toSettingActivity(context: Context) {
        // On return from system settings, reruns the permission flow with the Activity saved by
        // onCreate; if onCreate never ran, nothing happens.
        AndPermission.with(context).runtime().setting().onComeback {
            tracker.recordPoint("pBackFromSetting")
            activity?.let {
                startAfterPermission(it, savedInstanceState)
            }
        }.start()
    }
}
