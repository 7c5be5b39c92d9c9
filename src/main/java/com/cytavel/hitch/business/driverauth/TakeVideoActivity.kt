/*
 * Screen that records a short video with the shared CameraManager singleton, hands the recorded
 * file to a presenter and closes. init wires up the presenter, asks for camera and storage
 * permission, passes the intent's params and callback id to the presenter, and sets up the mask
 * and animation views. The preview surface is only built in onUserAllowPermissions, so recording
 * cannot start before permission is granted. A capture tap starts recording and gives
 * recordFinishCallback to the animation view. That callback submits the recording path and
 * finishes the screen, or resets the capture button when there is no path.
 */
package com.cytavel.hitch.business.driverauth

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spanned
import android.text.SpannedString
import android.util.Log
import android.view.View

import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.driverauth.camera.CameraManager
import com.cytavel.hitch.business.driverauth.presenter.CapturePresenter
import com.cytavel.hitch.business.driverauth.presenter.ocr.TakeVideoPresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.umeng.pagesdk.PageManger

import kotlinx.android.synthetic.main.activity_take_video.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.internals.AnkoInternals

class TakeVideoActivity : BaseActivity(), View.OnClickListener, CapturePresenter.View,
        VehiclePermissionDelegate.PermissionCallback {

    companion object {
        private const val PARAMS = "params"
        private const val CALLBACK_ID = "callbackId"
        const val CAPTURE_NONE = 0

        /**
         * Starts the screen for a result with the params and callback id as extras. A null
         * callbackId reaches init as a null extra and is passed on to the presenter unchanged.
         */
        fun start(context: Activity, requestCode: Int, params: String, callbackId: String? = null) {
            AnkoInternals.internalStartActivityForResult(context, TakeVideoActivity::class.java,
                    requestCode,
                    arrayOf(
                            PARAMS to params,
                            CALLBACK_ID to callbackId
                    ))
        }
    }

    private var cameraPreview: CameraPreview? = null

    /**
     * Built on first access, so every getCapturePresenter call shares one presenter for the life
     * of the activity.
     */
    private val presenterLazy: Lazy<TakeVideoPresenterImpl> = lazy { TakeVideoPresenterImpl(this, this) }

    private var videoPath: String? = null

    /**
     * With a non-null recording path the video is submitted and the screen closes. With a null
     * path only the capture state is cleared, so the user can tap capture again.
     */
    private val recordFinishCallback: () -> Unit = {
        videoPath = CameraManager.instance.getRecordingPath()
        videoPath?.let {
            getCapturePresenter().submitVideo(it)
            finish()
        } ?: updateCaptureView(false)
    }

    /**
     * True while a recording is running. It blocks a second startTakeVideo and is only changed
     * through updateCaptureView.
     */
    private var capturing = false

    private val doubleTapCheck = DoubleTapCheck()

    /**
     * Keeps the flag and the capture button's selected look in sync, so the button shows recording
     * state.
     */
    private fun updateCaptureView(capturing: Boolean) {
        this@TakeVideoActivity.capturing = capturing
        ivCapture?.isSelected = this.capturing
    }

    private fun getCapturePresenter(): CapturePresenter {
        return presenterLazy.value
    }

    override fun onFilmingStart() { }

    /**
     * 初始化摄像头方向、遮罩和动画
     */
    private fun setupCamera() {
        CameraManager.instance.displayOrientation = 90
        setupMaskView()
        setupAnimation()
    }

    /**
     * The mask covers the whole screen and is sized against the presenter's preview size. The hint
     * icon is drawn only when the presenter returns a bitmap, at the guide offset truncated to
     * whole pixels.
     */
    private fun setupMaskView() {
        cameraMaskView?.let {
            it.setTotalWidth(DeviceUtil.getScreenWidth(this))
            it.setTotalHeight(DeviceUtil.getScreenHeight(this))
            it.setCameraSize(getCapturePresenter().getPreviewWidth(), getCapturePresenter().getPreviewHeight())
            val urlString: Bitmap? = getCapturePresenter().getHintIcon()
            urlString?.let { bitmap ->
                it.setHintIcon(getCapturePresenter().getGuideOffset().first.toInt(),
                        getCapturePresenter().getGuideOffset().second.toInt(), bitmap)
            }
        }
    }

    /**
     * Gives the animation the same screen and preview geometry as the mask, so the two overlays
     * line up.
     */
    private fun setupAnimation() {
        animation_view?.let {
            it.setDirection(90F)
            it.setTotalWidth(DeviceUtil.getScreenWidth(this))
            it.setTotalHeight(DeviceUtil.getScreenHeight(this))
            it.setTopMargin(dpToPxInt(0).toFloat())
            it.setCameraSize(getCapturePresenter().getPreviewWidth(), getCapturePresenter().getPreviewHeight())
        }
    }

    override fun onCaptureEnabledChanged(enabled: Boolean) { }

    override fun showTip(tip: Spanned) {
        tips?.text = tip
    }

    override fun showErrorTip(tip: Spanned) { }

    override fun onLightStateChanged(isOn: Boolean) { }

    override fun onFilmingEnd() { }

    override fun onCaptureReset() { }

    override fun getContentView(): Int {
        return R.layout.activity_take_video
    }

    /**
     * Permission is requested before the params are set. The grant callback may therefore come
     * later, and it is the step that creates the preview.
     */
    override fun init() {
        super.init()
        setPresenter(getCapturePresenter())
        requestPermissions()
        val intent = intent
        val params = intent.getStringExtra(PARAMS)
        val callbackId = intent.getStringExtra(CALLBACK_ID)
        getCapturePresenter().setParams(params)
        getCapturePresenter().setCallbackId(callbackId)
        setupCamera()
    }

    fun bindClickListeners() {
        ivCapture?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
        ivLight?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Taps rejected by DoubleTapCheck are dropped for every button, not only capture.
        if (!doubleTapCheck.isNotDoubleTap()) return
        when {
            v?.id == R.id.ivCapture -> {
                // A second capture tap during recording is ignored.
                if (capturing) return
                startTakeVideo()
                HitchUbt.trackClickHash(HitchClickUbtLogValues.HITCH_CLICK_PHOTO_TAKE,
                    buildUbtParams())
            }
            v?.id == R.id.ivBack -> {
                finish()
            }
            v?.id == R.id.ivLight -> {
                // The flash follows the button's toggled selected state.
                ivLight.isSelected = !ivLight.isSelected
                CameraManager.instance.setFlashlight(ivLight.isSelected)
            }
        }
    }

    /**
     * 拍摄操作
     */
    private fun startTakeVideo() {
        // Runs on the main dispatcher. If the preview has not been created yet there is no holder
        // and nothing happens. An exception is only logged, so capturing stays false and the user
        // can retry.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val holder = cameraPreview?.holder
                if (holder == null) return@launch
                val started = CameraManager.instance.startRecording(holder)
                // startRecording returns a nullable result, so both null and false skip the
                // recording UI.
                if (started == true) {
                    updateCaptureView(true)
                    animation_view?.startAnimation(recordFinishCallback)
                    withContext(Dispatchers.Main) {
                        val hintText = getString(R.string.hitch_ocr_video_filming)
                        val tip = SpannedString.valueOf(hintText)
                        showTip(tip)
                    }
                }
            } catch (e: Exception) {
                Log.e("TakeVideoActivity", "startTakeVideo failed", e)
            }
        }
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Moves the tip text to half the screen width minus 36dp.
        val x = getCapturePresenter().screenWidth / 2 - dpToPxInt(36)
        tips?.translationX = x.toFloat()
        HitchUbt.trackPageHash(HitchPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE,buildUbtParams())
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    /**
     * Analytics fields sent with page and click events. A null certificate type is reported as
     * "1".
     */
    private fun buildUbtParams(): HashMap<String, String> {
        return hashMapOf(
                "businesstype" to getCapturePresenter().getBusinessType(),
                "CertifyChannel" to "1",
                "newid" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId(),
                "certificateType" to (getCapturePresenter().getCertificateType() ?: "1"), // 证件类型
                "CertifyVersion" to "13",
                "photoType" to "2"
        )
    }

    private var immersionBar: ImmersionBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        // Black status bar, with the layout fitted to the system windows.
        immersionBar = ImmersionBar.with(this).statusBarColor(R.color.sc_common_color_000000)
                .fitsSystemWindows(true)
        immersionBar?.init()
        bindClickListeners()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onUserAllowPermissions() {

        // The preview is created only after permission is granted, with a 26dp value passed to its
        // constructor.
        cameraPreview = CameraPreview(this, getCapturePresenter().getPreviewWidth(),
                getCapturePresenter().getPreviewHeight(), dpToPxInt(26))
        camera_preview?.addView(cameraPreview)

        val preview = cameraPreview
        preview?.holder?.let {
            CameraManager.instance.startPreview(this, it,
                    getCapturePresenter().getPreviewWidth(), getCapturePresenter().getPreviewHeight())
        }

        // Stops if the camera has no preview size or its x is 0. This keeps the width calculation
        // below from dividing by zero.
        val pair = CameraManager.instance.configManager.previewSize ?: return
        if (pair.x == 0) return

        cameraPreview?.let { cameraPreview ->
            cameraPreview.layoutParams?.let { it.width = (pair.y.toDouble() / pair.x * DeviceUtil.getScreenHeight(this@TakeVideoActivity)).toInt() }
            cameraPreview.layoutParams?.let { it.height = DeviceUtil.getScreenHeight(this@TakeVideoActivity) }
            cameraPreview.requestLayout()
        }
    }

    private fun requestPermissions() {
        val permissionDelegate = VehiclePermissionDelegate(this, this)
        permissionDelegate.checkCameraAndStoragePermission()
    }

    /**
     * Without permission there is no preview to record from, so the screen closes.
     */
    override fun onUserDenied() {
        finish()
    }

    /**
     * Clears the capture flag and releases the shared camera, so the next screen using
     * CameraManager can open it.
     */
    override fun onDestroy() {
        super.onDestroy()
        updateCaptureView(false)
        CameraManager.instance.releaseCamera()
        immersionBar?.destroy()
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * Reports leaving the page with the same analytics fields used on resume.
     */
    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        CameraManager.instance.getRecordingPath()
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_PHOTO_TAKE_NEW_VERSION, buildUbtParams())
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    /**
     * Each lifecycle hook brackets the call to super with page-trace begin and end calls.
     */
    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }
}
