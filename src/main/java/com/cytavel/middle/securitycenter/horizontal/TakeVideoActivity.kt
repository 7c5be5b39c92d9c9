/*
 * Records a short video for a caller that launches it through start, passing params plus an
 * optional callback id, recording length and notice as extras. init hands params and the callback
 * id to a lazily built presenter, asks for camera and storage permissions, and sizes the mask and
 * animation views. Once permission is granted, a preview surface is added and
 * CameraManager.instance starts previewing on it. A capture tap opens the camera and starts the
 * animation with recordFinishCallback, which stops recording, has the presenter save the file and
 * closes the screen. The CameraManager singleton and the recording flag are shared by the click,
 * pause and destroy paths.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.os.Bundle
import android.text.Spanned
import android.util.Log
import android.view.View

import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.horizontal.camera.CameraManager
import com.cytavel.middle.securitycenter.horizontal.help.SpanU
import com.cytavel.middle.securitycenter.horizontal.present.video.CapturePresenter
import com.cytavel.middle.securitycenter.horizontal.present.video.TakeVideoPresenterImpl
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.utils.getDp
import com.umeng.pagesdk.PageManger

import kotlinx.android.synthetic.main.security_activity_take_video.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.startActivityForResult

/**
 * Acts as its own click listener, permission callback and presenter view, so the presenter and
 * ScPermissionDelegate report back into this instance.
 */
class TakeVideoActivity : BaseActivity(), View.OnClickListener, ScPermissionDelegate.PermissionCallback,
    CapturePresenter.View {

    companion object {

        private const val SHOOTING_TIME_KEY = "Shooting_time"
        private const val PREVIEW_NOTICE_KEY = "preview_notice"
        private const val PARAMS_KEY = "params"
        private const val CALLBACK_ID_KEY = "callbackId"

        /**
         * Null optional arguments are still put into the intent; a null shootingTime is not an Int
         * extra, so init falls back to 5.
         */
        fun start(
            context: Activity, requestCode: Int, params: String, callbackId: String? = null,
            shootingTime: Int? = null, previewNotice: String? = null
        ) {
            context.startActivityForResult<TakeVideoActivity>(
                requestCode,
                PARAMS_KEY to params,
                CALLBACK_ID_KEY to callbackId,
                SHOOTING_TIME_KEY to shootingTime,
                PREVIEW_NOTICE_KEY to previewNotice
            )
        }

        const val DEFAULT_VALUE = 0x000
    }

    private var immersionBar: ImmersionBar? = null
    private var cameraPreview: CameraPreview? = null
    private var videoPath: String? = null
    private var recording: Boolean = false
    private var previewNotice: String? = null
    private var lastTakeTime = 0L
    private var shootingTime = 5
    /**
     * Built on first access, which is the setPresenter call in init; this activity is passed for
     * both constructor arguments.
     */
    private val presenterLazy = lazy {
        TakeVideoPresenterImpl(
            this,
            this
        )
    }

    /**
     * Runs when the animation view invokes it. A non-null path from stopRecording is saved by the
     * presenter and the activity finishes; a null path leaves the screen open with nothing saved.
     */
    private val recordFinishCallback: () -> Unit = {
        videoPath = CameraManager.instance.stopRecording()
        videoPath?.let {
            getCapturePresenter().saveVideo(it)
            finish()
        }
    }

    private val doubleTapCheck = DoubleTapCheck()

    override fun getContentView(): Int = R.layout.security_activity_take_video

    private fun getCapturePresenter(): CapturePresenter = presenterLazy.value

    /**
     * The extras are read before setupCamera, so the animation view gets the requested
     * shootingTime; the preview surface itself is only built in onPermissionGranted.
     */
    override fun init() {
        super.init()
        setPresenter(getCapturePresenter())
        requestPermissions()
        val params = intent.getStringExtra(PARAMS_KEY)
        // The default of 5 matches the field's initial value and becomes the animation view's
        // record time.
        shootingTime = intent.getIntExtra(SHOOTING_TIME_KEY, 5)
        previewNotice = intent.getStringExtra(PREVIEW_NOTICE_KEY)
        Log.i("xxxx,", "previewNotice is $previewNotice")
        Log.i("xxxx,", "shootingTime is $shootingTime")
        val callbackId = intent.getStringExtra(CALLBACK_ID_KEY)
        getCapturePresenter().setParams(params)
        getCapturePresenter().setCallbackId(callbackId)
        setupCamera()
    }

    private fun requestPermissions() {
        ScPermissionDelegate(this, this).requestCameraAndStorage()
    }

    /**
     * Keeps the recording flag and the capture button's selected state in step.
     */
    private fun updateCaptureView(isRecording: Boolean) {
        recording = isRecording
        ivCapture?.isSelected = recording
    }

    override fun showCameraTip(tip: Spanned) {
        Log.i("xxxx,", "showCameraTip tip is $tip")
        tips?.text =
            tip
    }

    /**
     * Orientation 90 here matches the 90f direction given to the animation view.
     */
    private fun setupCamera() {
        CameraManager.instance.setOrientation(90)
        setupMaskView()
        setupAnimationView()
    }

    private fun setupMaskView() {
        cameraMaskView?.apply {
            setTotalWidth(DeviceUtil.getScreenWidth(this@TakeVideoActivity))
            setTotalHeight(DeviceUtil.getScreenHeight(this@TakeVideoActivity))
            setCameraSize(getCapturePresenter().previewWidth, getCapturePresenter().previewHeight)
            val hintBitmap = getCapturePresenter().getHintIcon()
            // The hint is drawn only when the presenter supplies a bitmap, sized by the first and
            // second values of getHintSize.
            if (hintBitmap != null) {
                setHintIcon(
                    getCapturePresenter().getHintSize().first,
                    getCapturePresenter().getHintSize().second,
                    hintBitmap
                )
            }
        }
    }

    private fun setupAnimationView() {
        animation_view?.apply {
            setDirection(90f)
            setRecordTime(shootingTime)
            setTotalWidth(DeviceUtil.getScreenWidth(this@TakeVideoActivity))
            setTotalHeight(DeviceUtil.getScreenHeight(this@TakeVideoActivity))
            setTopMargin(0.getDp().toFloat())
            setCameraSize(getCapturePresenter().previewWidth, getCapturePresenter().previewHeight)
        }
    }

    /**
     * Runs on the main dispatcher, and a missing preview or holder ends it silently. If openCamera
     * returns false nothing changes, so recording stays false and a later tap can retry. An
     * exception is logged and resets the button.
     */
    private fun startTakeVideo() {
        GlobalScope.launch (Dispatchers.Main) {
            try {
                val holder = cameraPreview?.holder ?: return@launch
                val manager = CameraManager.instance
                if (manager.openCamera(holder)) {
                    updateCaptureView(true)
                    animation_view?.startAnimation(recordFinishCallback)
                    withContext(Dispatchers.Main) {
                        showCameraTip(SpanU.toSpanned(getString(R.string.sc_ocr_video_filming)))
                    }

                }

            } catch (e: Exception) {
                Log.e("xxxx,", "startTakeVideo failed", e)
                updateCaptureView(false)
            }
        }
    }

    // True when called again within 3.2 s of the last accepted call; otherwise records the time.
    private fun isTooFrequent(): Boolean =
        (System.currentTimeMillis() - lastTakeTime).takeIf { it < 3200 }?.run { true } ?: false.apply {
            // Only the elvis branch runs this block, so a rejected call does not move the window,
            // and with lastTakeTime at 0 the first tap is accepted. For example, taps at 10000,
            // 11000 and 13300 ms are accepted, rejected and accepted, since 13300 - 10000 = 3300.
            lastTakeTime = System.currentTimeMillis()
        }

    /**
     * The preview view exists only after permission is granted, with a left margin of 26.getDp().
     * It is then resized to keep the camera's preview aspect at full screen height.
     */
    override fun onPermissionGranted() {
        cameraPreview = CameraPreview(
            context = this,
            expectWidth = getCapturePresenter().previewWidth,
            expectHeight = getCapturePresenter().previewHeight,
            expectLeftMargin = 26.getDp()
        ).also { camera_preview?.addView(it) }
        cameraPreview?.holder
            ?.let {
                CameraManager.instance.startPreview(
                    this,
                    it,
                    getCapturePresenter().previewWidth,
                    getCapturePresenter().previewHeight
                )
            }
        CameraManager.instance.cameraConfig.previewSize
            ?.takeIf { it.x != 0 }
            ?.let { point ->
                cameraPreview?.apply {
                    // Width is screen height scaled by y over x of the preview size. A 1920 by
                    // 1080 preview on a 2340-pixel-tall screen gives 1080 / 1920 * 2340 = 1316.
                    // The x != 0 check above keeps this from dividing by zero.
                    layoutParams?.width =
                        ((point.y.toDouble() / point.x) * DeviceUtil.getScreenHeight(this@TakeVideoActivity)).toInt()
                    layoutParams?.height = DeviceUtil.getScreenHeight(this@TakeVideoActivity)
                    requestLayout()
                }
            }
    }

    /**
     * On denial the screen closes without recording.
     */
    override fun onPermissionDenied() {
        finish()
    }

    fun bindClickListeners() {
        ivCapture?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
        ivLight?.setOnClickListener(this)
    }

    /**
     * Taps rejected by doubleTapCheck are dropped for all three buttons. For capture, the 3.2 s
     * throttle is checked before the recording flag, so an accepted tap during recording restarts
     * the window but starts nothing.
     */
    override fun onClick(v: View?) {
        if (!doubleTapCheck.isNotDoubleTap()) {
            return
        }
        v?.let {
            when (v.id) {
                R.id.ivCapture -> {
                    if (isTooFrequent()) {
                        return@let
                    }
                    if (recording) {
                        return@let
                    }
                    startTakeVideo()
                }
                R.id.ivBack -> {
                    finish()
                }
                R.id.ivLight -> {
                    // The torch follows the button's selected state, which flips on each tap.
                    ivLight.isSelected = !ivLight.isSelected
                    CameraManager.instance.setTorch(ivLight.isSelected)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        // Each lifecycle override brackets its body with PageManger begin and end trace calls;
        // some also report to LaunchManager.
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        // Sets a black status bar with fitsSystemWindows; the bar is destroyed in onDestroy.
        immersionBar = ImmersionBar.with(this)
            .statusBarColor(R.color.sc_common_color_000000)
            .fitsSystemWindows(true)
        immersionBar?.init()
        // Views are reached through nullable synthetic references, so a missing view simply gets
        // no listener.
        bindClickListeners()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        updateCaptureView(false)
        // Releases the shared singleton camera after the button has been reset.
        CameraManager.instance.release()
        immersionBar?.destroy()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        // Leaving the screen stops any recording and clears the flag, so capture can start again
        // on return. The path returned here is not kept or saved.
        CameraManager.instance.stopRecording()
        updateCaptureView(false)
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Shifts the tip right by half the screen width minus 36.getDp(); for example, a width of
        // 1080 and 36.getDp() of 108 give 432.
        val x = getCapturePresenter().getScreenWidth() / 2 - 36.getDp()
        tips?.translationX = x.toFloat()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }


}
