/*
 * Runs a record-and-review screen for a vehicle certificate video, moving through four states:
 * idle, camera preview, recording and playback of the saved file. The status field picks what the
 * action button, the surface callbacks, releaseByStatus and onResume do, so each transition sets
 * it after starting the matching camera, recorder or player work. Recorder callbacks start the
 * countdown and hand the saved file to playback. The confirm button opens the upload screen, which
 * ends the flow by posting a finish event. A video cached for the same user and plate number is
 * reopened straight into playback at startup.
 */
package com.cytavel.middle.securitycenter.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Surface
import android.view.TextureView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.camera.SCCameraConfig
import com.cytavel.middle.securitycenter.camera.SCCameraManager
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.entity.VideoConfig
import com.cytavel.middle.securitycenter.helper.CarCerRequestHelper
import com.cytavel.middle.securitycenter.util.createConfirmDialog
import com.cytavel.middle.securitycenter.util.hasRecordPermission
import com.cytavel.middle.securitycenter.util.localizeAppName
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.middle.securitycenter.video.SCMediaPlayer
import com.cytavel.middle.securitycenter.video.SCVideoRecorder
import com.cytavel.middle.securitycenter.view.SCRecordMaskView
import com.cytavel.middle.securitycenter.view.SCTextureView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.show
import com.umeng.pagesdk.PageManger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 证件视频录制页：摄像头预览 -> 录制 -> 回放 -> 跳转上传页
 *
 */
class CertVideoRecordActivity : BaseActivity() {
    /**
     * Values of recordStatus; releaseByStatus and the action button branch on exactly these four.
     */
    companion object {
        /**待机状态*/
        const val STATUS_IDLE = 0
        /**摄像头预览状态*/
        const val STATUS_PREVIEW = 1
        /**开始录制*/
        const val STATUS_RECORDING = 2
        /** 开始视频回放*/
        const val STATUS_PLAYING = 3

        /** 默认录制时长*/
        const val DEFAULT_RECORD_SECONDS = 5

        /**
         * Intent extra key holding the CarCertEntity; onCreate finishes at once when it is missing
         * or has no plate number.
         */
        const val EXTRA_CAR_CERT_ENTITY = "carCert"
    }

    override fun getContentView(): Int = R.layout.activity_sc_cert_video_record

    /**
     * Back press never finishes directly; it goes through the same confirm dialog as the close
     * icon.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Copied from the entity's text config and forwarded unchanged to the upload screen.
     */
    private var guideType: String? = null
    private var videoConfig: VideoConfig? = null
    /** 摄像中动态文案*/
    private var cameraNotice = ""
    /** 预览提醒动态文案*/
    private var previewNotice = ""
    /** 摄像中提示信息动态文案*/
    private var directionText = ""
    /** 录制视频速率配置*/
    private var videoRate: Int = 0
    /**
     * Kept so a repeated permission request can release the previous request object first.
     */
    private var platformPermission: PlatformPermission? = null

    /** 认证流程结束事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCertFinish(event: CertFinishEvent) {
        // A finish event with again set only marks the flag and keeps the page open for another
        // attempt; otherwise the result code is reported and the page closes.
        Logger.d("onCertFinish again= ${event.again}")
        certEventReceived = true
        if (!event.again) {//不重试的话，就可以直接退出页面
            CarCerRequestHelper.sendResultCode(event.finishCode)
            finish()
        }
    }

    /**
     * Built lazily by showExitDialog and reused, so repeated taps never stack dialogs.
     */
    private var exitDialog: Dialog? = null
    /**
     * Set by the camera TextureView callbacks; null means no preview can be opened yet.
     */
    private var cameraSurface: SurfaceTexture? = null
    /**
     * Set by the play TextureView callbacks; startPlayback only feeds the player while this is
     * non-null.
     */
    private var playSurface: SurfaceTexture? = null
    /** onResume时需要继续预览或回放的标示位　*/
    private var resumeOnResume = false
    /** 监听上传页返回的CertEvent*/
    private var certEventReceived = false
    /** 视频录制流程当前状态*/
    private var recordStatus = STATUS_IDLE
    /** 录制的视频文件*/
    private var filePath: String? = null
    /**
     * Only plateNum, videoConfig and the text configs are read from it, all in onCreate.
     */
    private var certEntity: CarCertEntity? = null
    private var plateNum: String? = null

    /** 录制倒计时*/
    private val handler = Handler()
    /**
     * Configured recording length, clamped in onCreate so it is always positive.
     */
    private var recordSeconds = DEFAULT_RECORD_SECONDS
    /**
     * Counts down once per second from recordSeconds to below zero, driven by countdownTask.
     */
    private var countdownSeconds = DEFAULT_RECORD_SECONDS
    /**
     * With recordSeconds 5, the view shows 5, 4, 3, 2, 1, 0 one second apart, and the next run
     * sees -1 and stops recording through releaseByStatus, about six seconds after start.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            if (countdownSeconds < 0) {//结束录制
                releaseByStatus()
            } else {
                // If the count view cannot be found the task returns without reposting, which ends
                // the countdown loop.
                if (findViewById<TextView>(R.id.cert_recording_count_txt) == null) {
                    return
                }
                findViewById<TextView>(R.id.cert_recording_count_txt).text = countdownSeconds.toString()
                handler.postDelayed(this, 1000L)
                countdownSeconds -= 1
            }
        }
    }

    /**
     * Registers for finish events, reads configuration from the entity, wires the views, then
     * reopens any cached recording.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)

        // Registration happens before the early finish below; onDestroy unregisters in both cases.
        EventBus.getDefault().register(this)

        ImmersionBar.with(this).statusBarColor(R.color.sc_common_color_000000).fitsSystemWindows(true).init()

        certEntity = intent.getParcelableExtra(EXTRA_CAR_CERT_ENTITY)
        // A missing entity or empty plate number leaves nothing to cache or upload, so the page
        // closes right away.
        if (TextUtils.isEmpty(certEntity?.plateNum)) {
            finish()
            PageManger.onTracePageEnd(this, "onCreate", true)
            return
        }
        plateNum = certEntity?.plateNum
        videoConfig = certEntity?.videoConfig
        guideType=certEntity?.videoTextConfig?.guidetype
        // A missing or non-positive configured length falls back to DEFAULT_RECORD_SECONDS, e.g. 0
        // becomes 5.
        recordSeconds = videoConfig?.camera_recordingtime ?: DEFAULT_RECORD_SECONDS
        if (recordSeconds <= 0) {
            recordSeconds = DEFAULT_RECORD_SECONDS
        }
        // Passed to the recorder in startRecording; 0 when the config has no value.
        videoRate = videoConfig?.camera_videorate_android ?:0
        cameraNotice = videoConfig?.camera_notice ?: getString(R.string.sc_cert_video_recorder_tip)
        previewNotice = videoConfig?.preview_notice ?: getString(R.string.sc_cert_video_recorder_tip)
        directionText = certEntity?.videoTextConfig?.directionText ?:""
        // Fills the subtitle and the camera-mode title and tip before any state change.
        updateSubtitle()

        bindListeners()

        // The cache only holds a path; the file must still exist on disk for playback to resume.
        val cachePath = getCachedFilePath()
        if (!cachePath.isNullOrEmpty() && File(cachePath).exists()) {
            filePath = cachePath
            // At this point the play surface is usually not ready, so this mostly sets
            // STATUS_PLAYING and the layout; the play surface callback then starts the player
            // because the status is already PLAYING.
            startPlayback()
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /** 视频播放器*/
    private val mediaPlayer by lazy {
        SCMediaPlayer(this)
    }
    /** 录制准备页 高亮文案*/
    private var cameraHighlight = ""
    /** 录制准备页 第二个 高亮文案*/
    private var secondaryHighlight = ""

    /** 标题与提示文案*/
    private fun updateTitleAndTip(cameraMode: Boolean) {
        // Starts from the camera or preview notice, but a shootSubTitle with angle-bracket markers
        // replaces it entirely. Example: "Show <plate> and <body>" becomes "Show plate and body",
        // with "plate" and "body" colored.
        var textSpannable = SpannableString(if (cameraMode) cameraNotice else previewNotice)
        videoConfig?.let { config ->
            config.shootSubTitle?.let { mainTxt ->
                val highlightStart = mainTxt.indexOf("<")
                val highlightEnd = mainTxt.indexOf(">")
                // Both highlight fields keep their last parsed values, so a config without markers
                // still colors text found on an earlier call.
                if (highlightStart >= 0 && highlightStart < highlightEnd) {
                    val mainShortTxt = mainTxt.replace("<", "").replace(">", "")
                    textSpannable = SpannableString(mainShortTxt)
                    cameraHighlight = mainTxt.substring(highlightStart + 1, highlightEnd)
                    // The second marker pair is searched after the first, so only two highlighted
                    // phrases are supported.
                    val nextHighlightStart = mainTxt.indexOf("<", highlightStart + 1)
                    val nextHighlightEnd = mainTxt.indexOf(">", highlightEnd + 1)
                    if (nextHighlightStart in 0 until nextHighlightEnd) {
                        secondaryHighlight = mainTxt.substring(nextHighlightStart + 1, nextHighlightEnd)
                    }
                }
            }
        }
        // indexOf finds the first occurrence in the stripped text, so an identical earlier word
        // gets the color instead of the marked one.
        val highlightIndex = textSpannable.indexOf(cameraHighlight)
        if (highlightIndex >= 0) {
            textSpannable.setSpan(
                createHighlightSpan(),
                highlightIndex,
                highlightIndex + cameraHighlight.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        val highlightIndex2 = textSpannable.indexOf(secondaryHighlight)
        if (highlightIndex2 >= 0) {
            textSpannable.setSpan(
                createHighlightSpan(),
                highlightIndex2,
                highlightIndex2 + secondaryHighlight.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        findViewById<TextView>(R.id.cert_tip_txt).text = textSpannable

        // Camera mode builds the title from the start and end strings around directionText; a
        // shootTitle with markers replaces that text and overwrites directionText with the marked
        // phrase, e.g. "Film the <left> side" sets directionText to "left".
        if (cameraMode) {
            val cameraTitle = videoConfig?.shootTitle

            //--------------------以下为摄像中提示信息动态文案------------------------------
            var subTitleSpannable = SpannableString("${getString(R.string.sc_cert_video_recorder_title_start)}${directionText}${getString(R.string.sc_cert_video_recorder_title_end)}")
            var title: CharSequence = subTitleSpannable
            cameraTitle?.let { mainTxt ->
                val highlightStart = mainTxt.indexOf("<")
                val highlightEnd = mainTxt.indexOf(">")
                if (highlightStart >= 0 && highlightEnd >= 0) {
                    val mainShortTxt = mainTxt.replace("<", "").replace(">", "")
                    subTitleSpannable = SpannableString(mainShortTxt)
                    directionText = mainTxt.substring(highlightStart + 1, highlightEnd)
                    title = subTitleSpannable
                }
            }
            // The span is applied to subTitleSpannable, which is the same object as title in both
            // branches, so the colored text is what gets shown.
            if (!TextUtils.isEmpty(directionText)) {
                val directionIndex = title.indexOf(directionText)
                if (directionIndex >= 0) {
                    subTitleSpannable.setSpan(
                        createHighlightSpan(),
                        directionIndex,
                        directionIndex + directionText.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            findViewById<TextView>(R.id.cert_title_txt).text = title
            //--------------------END------------------------------
        } else {
            // Playback mode shows a fixed title and skips all highlight parsing for the title.
            findViewById<TextView>(R.id.cert_title_txt).text = getString(R.string.sc_cert_video_recorder_done_title)
        }
    }

    /**
     * The subtitle comes from camera_content or a default string; the title and tip are then drawn
     * in camera mode.
     */
    private fun updateSubtitle() {
        findViewById<TextView>(R.id.cert_subtitle_txt).text =
            videoConfig?.camera_content ?: getString(R.string.sc_cert_video_recorder_subtitle)
        updateTitleAndTip(true)
    }

    /**
     * A new span is made for each range, since one span object cannot cover two ranges of the same
     * text.
     */
    private fun createHighlightSpan(): ForegroundColorSpan {
        return ForegroundColorSpan(ContextCompat.getColor(this, R.color.sc_common_color_1989FA))
    }

    /**
     * Must run after the entity fields are read, because callbacks set here read recordSeconds and
     * videoRate.
     */
    private fun bindListeners() {
        findViewById<ImageView>(R.id.cert_close_iv).setOnClickListener {
            showExitDialog()
        }
        findViewById<SCTextureView>(R.id.cert_camera_textureView)
            .surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                Logger.d("onSurfaceTextureAvailable === $surfaceTexture")
                cameraSurface = surfaceTexture
                // Preview starts on its own only from idle with permissions already held;
                // otherwise the action button or permission flow starts it.
                if (recordStatus == STATUS_IDLE && hasRecordPermission(this@CertVideoRecordActivity)) {
                    startPreview()
                }
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            }

            // Releasing uses the current status, so the reset to idle must come after it.
            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                Logger.d("onSurfaceTextureDestroyed === $surfaceTexture")
                cameraSurface = null
                releaseByStatus()
                recordStatus = STATUS_IDLE
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
            }
        }

        findViewById<SCTextureView>(R.id.cert_play_textureView)
            .surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, p1: Int, p2: Int) {
                Logger.d("play onSurfaceTextureAvailable === $surfaceTexture")
                playSurface = surfaceTexture
                // Resumes playback deferred from onCreate or onResume once the surface exists,
                // unless the player is already running.
                if (recordStatus == STATUS_PLAYING && !mediaPlayer.isPlaying()) {
                    startPlayback()
                }
                // The transform is recalculated each time a play surface appears, using the
                // playback configuration.
                findViewById<SCTextureView>(R.id.cert_play_textureView)
                    .calculateSurfaceHolderTransform(SCCameraConfig.instance.playbackConfig())
            }

            override fun onSurfaceTextureSizeChanged(p0: SurfaceTexture, p1: Int, p2: Int) {
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                Logger.d("play onSurfaceTextureDestroyed === $surfaceTexture")
                playSurface = null
                // Losing the surface hides the view and frees the player, but recordStatus stays
                // PLAYING so onResume can restart playback.
                findViewById<SCTextureView>(R.id.cert_play_textureView).hide()
                mediaPlayer.release()
                return true
            }

            override fun onSurfaceTextureUpdated(p0: SurfaceTexture) {
            }
        }
        // Idle asks for permissions first; preview releases the current state and then starts the
        // recorder; taps while recording or playing are ignored.
        findViewById<ImageView>(R.id.cert_action_iv).setOnClickListener {
            when (recordStatus) {
                STATUS_IDLE -> {
                    requestCameraPermissions()
                }
                STATUS_PREVIEW -> {
                    releaseByStatus()
                    startRecording()
                }
                else -> {
                    //do nothing
                }
            }
        }
        // Requests the opposite of the icon's selected state; the icon itself changes only when
        // the manager reports the result through the listener below.
        findViewById<ImageView>(R.id.cert_flash_iv).setOnClickListener {
            SCCameraManager.instance.toggleLight(!findViewById<ImageView>(R.id.cert_flash_iv).isSelected)
        }
        SCCameraManager.instance.setToggleLightListener(object : SCCameraManager.OnToggleLightListener{
            override fun onToggleLight(lightOn: Boolean) {
                val view = findViewById<ImageView>(R.id.cert_flash_iv)
                view.setImageResource(if (!lightOn) R.drawable.sc_light_disable else R.drawable.sc_light_enable)
                view.isSelected = lightOn
            }
        })
        // Recorder and camera manager are shared instances, so these listeners are replaced on
        // each bind and the recorder listener is cleared in onDestroy.
        SCVideoRecorder.instance.setRecordListener(object : SCVideoRecorder.RecordListener {
            override fun onRecordStarted() {
                // Callbacks can arrive after the page is closing, so view updates are skipped
                // then.
                if (this@CertVideoRecordActivity.isFinishing || this@CertVideoRecordActivity.isDestroyed) {
                    return
                }
                // The status becomes RECORDING only once the recorder confirms start, so a failed
                // start leaves the page in preview.
                recordStatus = STATUS_RECORDING
                startRecordCountdown()
                findViewById<TextView>(R.id.cert_recording_count_txt).show()
                findViewById<ImageView>(R.id.cert_action_iv).hide()
            }

            override fun onRecordSaved(videoFile: File) {
                if (this@CertVideoRecordActivity.isFinishing || this@CertVideoRecordActivity.isDestroyed) {
                    return
                }
                Logger.d("Record onStop =${videoFile.absolutePath}")
                findViewById<TextView>(R.id.cert_recording_count_txt).hide()
                findViewById<ImageView>(R.id.cert_action_iv).show()
                //准备下次录制
                findViewById<TextView>(R.id.cert_recording_count_txt).text = recordSeconds.toString()
                // A recording cut short by onPause is not kept; the page returns to preview on
                // resume instead of playing a partial file.
                if (resumeOnResume && recordStatus == STATUS_RECORDING) {
                    //手机在录制中 -> home -> onPause -> 结束录制
                    return
                }
                // Only this path sets filePath from a new recording; the flash is turned off
                // before playback.
                filePath = videoFile.absolutePath
                SCCameraManager.instance.toggleLight(false)
                //开始回放
                startPlayback()
            }
        })
        // Opens the upload screen without finishing; the page waits for the finish event.
        findViewById<TextView>(R.id.cert_record_done_confirm_txt).setOnClickListener {
            navigateToLoading()
        }
        // Re-record reuses the same permission check and reset as checkPermissionAndStart.
        findViewById<TextView>(R.id.cert_record_done_again_txt).setOnClickListener {
            checkPermissionAndStart()
        }
    }

    /**
     * Without permissions, a dialog leads to the system settings and the reset runs only if
     * permissions are granted on return.
     */
    private fun checkPermissionAndStart() {
        if (!hasRecordPermission(this)) {
            val title = getString(R.string.sc_cert_video_permission_title)
            val content = getString(R.string.sc_cert_video_permission_subtitle).localizeAppName()
            val cancel = getString(R.string.sc_record_audio_permission_negative)
            val confirm = getString(R.string.sc_record_audio_permission_positive)
            showConfirmDialog(this, title, content, cancel, confirm, true, null) {
                AndPermission.with(this@CertVideoRecordActivity).runtime().setting().onComeback {
                    if (hasRecordPermission(this)) {
                        releaseByStatus()
                        // clearCache must run before filePath is nulled, because it returns early
                        // when filePath is empty and would then leave the old file and cache entry
                        // in place.
                        clearCache()
                        filePath = null
                        // Status is forced to idle after release so startPreview starts from a
                        // clean state.
                        recordStatus = STATUS_IDLE
                        startPreview()
                    }
                }.start()
            }
            return
        }
        releaseByStatus()
        clearCache()
        filePath = null
        recordStatus = STATUS_IDLE
        startPreview()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this,"onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this,"onStart", true)
    }

    /**
     * Restarts whatever onPause interrupted: both preview and recording return to preview,
     * playback restarts playback.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        Logger.d("onResume currentStatus= $recordStatus${certEventReceived}")
        if (resumeOnResume) {
            if (recordStatus == STATUS_PREVIEW || recordStatus == STATUS_RECORDING) {
                startPreview()
            } else if (recordStatus == STATUS_PLAYING) {
                startPlayback()
            }
        }
        // Cleared unconditionally so a later resume without a pause does not restart anything.
        resumeOnResume = false
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * Any non-idle state is remembered before releasing, since releaseByStatus itself does not
     * reset the status.
     */
    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        Logger.d("onPause currentStatus= $recordStatus")
        if (recordStatus != STATUS_IDLE) {
            //标记页面返回
            resumeOnResume = true
        }
        releaseByStatus()
        // Camera preview is stopped in every state, including idle.
        SCCameraManager.instance.stopPreview()
        // Reset on each pause; only logged in onResume.
        certEventReceived = false
        PageManger.onTracePageEnd(this, "onPause", true)
    }


    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    /**
     * Dismisses a visible dialog, detaches the recorder listener, drops pending requests and
     * unregisters from events.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        if (exitDialog?.isShowing == true) {
            exitDialog?.dismiss()
        }
        exitDialog = null
        SCVideoRecorder.instance.clearRecordListener()
        CarCerRequestHelper.clearPendingRequest()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Passes plate number, video path, guide type and timing values; missing timings default to 0.
     */
    private fun navigateToLoading() {
        val intent = Intent()
        intent.setClass(this, CertLoadingActivity::class.java)
        intent.putExtra("plateNum", plateNum)
        intent.putExtra("filePath", filePath)
        intent.putExtra("guidetype", guideType)
        val waitTime = videoConfig?.result_uploadingtime ?: 0
        intent.putExtra("waitTime", waitTime)
        val intervalTime = videoConfig?.result_roundrobintime ?: 0
        intent.putExtra("intervalTime", intervalTime)
        startActivity(intent)
    }

    /**
     * Posts immediately, so the first number appears at once and the task then repeats every
     * second.
     */
    private fun startRecordCountdown() {
        countdownSeconds = recordSeconds
        handler.post(countdownTask)
    }

    /**
     * Removes pending runs, so a stopped recording never triggers another releaseByStatus from the
     * countdown.
     */
    private fun stopCountdown() {
        handler.removeCallbacks(countdownTask)
    }

    /**
     * Opens the camera only if its surface exists, but still switches the layout and sets
     * STATUS_PREVIEW.
     */
    private fun startPreview() {
        cameraSurface?.let {
            SCCameraManager.instance.openCamera(it, findViewById<SCTextureView>(R.id.cert_camera_textureView).width, findViewById<SCTextureView>(R.id.cert_camera_textureView).height)
        }
        //页面默认样式（Camera/Playback状态互斥）
        findViewById<LinearLayout>(R.id.cert_subtitle_layer).show()
        findViewById<ImageView>(R.id.cert_flash_iv).show()
        findViewById<RelativeLayout>(R.id.cert_record_layer).show()
        findViewById<LinearLayout>(R.id.cert_record_done_layer).hide()
        updateTitleAndTip(true)
        findViewById<SCRecordMaskView>(R.id.cert_mask).showPreview()
        // Status is set before applying the preview transform, so later surface callbacks see
        // PREVIEW.
        recordStatus = STATUS_PREVIEW
        findViewById<SCTextureView>(R.id.cert_camera_textureView)
            .calculateSurfaceHolderTransform(SCCameraConfig.instance.previewConfig())
    }

    /**
     * With no camera or no surface nothing starts and the status stays PREVIEW; the status changes
     * only in onRecordStarted.
     */
    private fun startRecording() {
        val camera = SCCameraManager.instance.getCamera()
        val surface = cameraSurface
        if (camera != null && surface != null) {
            SCVideoRecorder.instance.startRecording(camera, Surface(surface), videoRate)
        }
    }

    /**
     * Without a file path nothing changes; without a play surface only the layout and status
     * change, and the surface callback starts the player later.
     */
    private fun startPlayback() {
        val videoPath = filePath ?: return
        findViewById<SCTextureView>(R.id.cert_play_textureView).show()
        playSurface?.let {
            mediaPlayer.startPlayback(Surface(it), Uri.fromFile(File(videoPath)))
        }
        recordStatus = STATUS_PLAYING
        findViewById<SCRecordMaskView>(R.id.cert_mask).showPlaying()
        //页面公共样式（Camera/Playback状态互斥）
        findViewById<ImageView>(R.id.cert_flash_iv).hide()
        findViewById<RelativeLayout>(R.id.cert_record_layer).hide()
        updateTitleAndTip(false)
        // The subtitle row is made invisible rather than hidden, so it keeps its space in the
        // layout.
        findViewById<LinearLayout>(R.id.cert_subtitle_layer).invisible()
        findViewById<LinearLayout>(R.id.cert_record_done_layer).show()
    }

    /**
     * Frees the resources of the current state without changing recordStatus; callers set the next
     * status themselves.
     */
    private fun releaseByStatus() {
        when (recordStatus) {
            STATUS_PREVIEW -> {
                SCCameraManager.instance.releaseCamera()
            }
            // Recording releases the camera, stops the recorder and cancels the countdown so it
            // cannot fire again.
            STATUS_RECORDING -> {
                SCCameraManager.instance.releaseCamera()
                SCVideoRecorder.instance.stopRecording()
                stopCountdown()
            }
            STATUS_PLAYING -> {
                mediaPlayer.release()
                findViewById<SCTextureView>(R.id.cert_play_textureView).hide()
            }
            STATUS_IDLE -> {
                //DO NOTHING
            }
        }
    }

    /**
     * Same layout as camera mode but without opening the camera or changing the status; used after
     * permissions are denied.
     */
    private fun showDefaultLayout() {
        findViewById<LinearLayout>(R.id.cert_subtitle_layer).show()
        findViewById<ImageView>(R.id.cert_flash_iv).show()
        findViewById<RelativeLayout>(R.id.cert_record_layer).show()
        findViewById<LinearLayout>(R.id.cert_record_done_layer).hide()
        updateTitleAndTip(true)
        findViewById<SCRecordMaskView>(R.id.cert_mask).showDefault()
    }

    /**
     * The cache key joins the user id and the MD5 of the plate number, e.g. user "42" gives "42_"
     * followed by the hash, so each user and plate has its own entry.
     */
    private fun getCachedFilePath(): String? {
        var userId = DBAccessor.getInstance().getUserDBAccessor()?.getUserId() ?: ""
        // With no user or no plate there is no key, so null is returned and no playback is
        // resumed.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(plateNum)) {
            return null
        }
        userId = "${userId}_${MD5Utils.md5(plateNum)}"
        return HelloCache.getString(userId,
                HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, "")
    }

    /**
     * Overwrites the cached path with an empty string and deletes the video file, using the same
     * key as getCachedFilePath.
     */
    private fun clearCache() {
        var userId = DBAccessor.getInstance().getUserDBAccessor()?.getUserId() ?: ""
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(plateNum)
                || TextUtils.isEmpty(filePath)) {
            return
        }
        userId = "${userId}_${MD5Utils.md5(plateNum)}"
        HelloCache.putStringAsync(userId,
                HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, "")
        // The empty-path check above makes the non-null assertion hold here.
        File(filePath!!).apply {
            if (exists()) {
                delete()
            }
        }
    }

    /**
     * Requests camera and microphone together; granting both starts preview, any denial shows the
     * default layout and a dialog leading to settings.
     */
    private fun requestCameraPermissions() {
        platformPermission?.release()
        platformPermission = PlatformPermission.create().request(this, "相机、麦克风权限使用说明", "用于证件照拍摄、拍摄中录音等功能", object : PlatformPermissionCallback {
            override fun onGranted(granted: List<String>) {
                // The callback may arrive after the page has closed, so it returns early then.
                if (this@CertVideoRecordActivity.isDestroyed || this@CertVideoRecordActivity.isFinishing) {
                    return
                }
                startPreview()
            }

            override fun onDenied(denied: List<String>, partiGranted: List<String>) {
                if (this@CertVideoRecordActivity.isDestroyed || this@CertVideoRecordActivity.isFinishing) {
                    return
                }
                showDefaultLayout()
                val title = getString(R.string.sc_cert_video_permission_title)
                val content = getString(R.string.sc_cert_video_permission_subtitle).localizeAppName()
                val cancel = getString(R.string.sc_record_audio_permission_negative)
                val confirm = getString(R.string.sc_record_audio_permission_positive)
                showConfirmDialog(this@CertVideoRecordActivity, title, content, cancel, confirm, true, null) {
                    AndPermission.with(this@CertVideoRecordActivity).runtime().setting().onComeback {
                        if (hasRecordPermission(this@CertVideoRecordActivity)) {
                            startPreview()
                        }
                    }.start()
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Confirming reports an empty result code and closes the page; cancelling only dismisses the
     * dialog.
     */
    private fun showExitDialog() {
        if (exitDialog == null) {
            val title = getString(R.string.sc_cert_exit_dialog_title)
            val msg = getString(R.string.sc_cert_exit_dialog_msg)
            val cancel = getString(R.string.sc_common_dialog_cancel)
            val confirm = getString(R.string.sc_common_dialog_confirm)
            exitDialog = createConfirmDialog(this, title, msg, cancel, confirm, true, null) {
                CarCerRequestHelper.sendResultCode("")
                finish()
            }
        }
        // Shown only when not already visible, so repeated back presses reuse one dialog.
        exitDialog?.apply {
            if (!isShowing) {
                show()
            }
        }
    }
}
