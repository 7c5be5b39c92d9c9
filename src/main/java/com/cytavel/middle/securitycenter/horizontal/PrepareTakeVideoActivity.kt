/*
 * Guides the user through recording a vehicle video for certification, and redraws the screen
 * whenever its OcrPresenter calls back through setViewState, showVideoPath or the result methods.
 * init builds the presenter from the "carCert" intent extra and then asks it for the net config.
 * showModelConfig then builds the screen's own OcrModelConfig and resets the presenter. The
 * currentStatus field is written only by updateUiForStatus, and it decides what the confirm,
 * result, close and rotate clicks do. Outcomes open CertResultActivity, and a CertFinishEvent
 * whose again flag is false closes this screen.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.ext.gone
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.activity.CertResultActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.horizontal.help.SpanU
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.middle.securitycenter.horizontal.present.OcrPresenter
import com.cytavel.middle.securitycenter.horizontal.present.OcrPresenterImpl
import com.cytavel.middle.securitycenter.horizontal.transform.RotateTransformation
import com.cytavel.middle.securitycenter.horizontal.transform.RoundTransform
import com.cytavel.middle.securitycenter.horizontal.widget.FixedTextureVideoView
import com.cytavel.middle.securitycenter.horizontal.widget.SCRelativeLayout
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.ui.widget.HMUICircularProgressBar
import com.cytavel.vehicle.ui.utils.dp

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.min

/**
 * Acts as the presenter's View: the presenter drives capture and upload, and this class only maps
 * each status code to a set of visible views and click actions.
 */
class PrepareTakeVideoActivity : BaseActivity(), OcrPresenter.View {

    /**
     * The STATUS_ values are what currentStatus compares against, and the presenter passes them in
     * through setViewState. TYPE_OCR_VIDEO is the ocrType that makes showVideoPath play a path as
     * video rather than load it as an image.
     */
    companion object {
        private const val STATUS_INTRO_PREPARE = 0
        private const val STATUS_TAKE_SUCCESS = 1
        private const val STATUS_UPLOADING = 2
        private const val STATUS_UPLOAD_FAILED = 3
        private const val STATUS_FILE_CHECK_FAILED = 4
        private const val STATUS_UPLOAD_SUCCESS = 5
        private const val STATUS_INTRO_PREVIEW = 6

        private const val TYPE_OCR_VIDEO = 102
    }

    /**
     * Kept so onDestroy can destroy it. It stays null if initNavigation threw before the
     * assignment.
     */
    private var immersionBar: ImmersionBar? = null

    /**
     * Each view is looked up on first access, so none may be touched before the content layout is
     * in place. A missing id yields null, which every use guards with ?. except the two ocrIcon!!
     * loads.
     */
    private val videoPlayerContainer by lazy { findViewById<SCRelativeLayout>(R.id.iv_video_player_container) }
    private val videoView by lazy { findViewById<FixedTextureVideoView>(R.id.videoView) }
    private val ocrIcon by lazy { findViewById<ImageView>(R.id.iv_ocr) }
    private val cancelView by lazy { findViewById<TextView>(R.id.tv_cancelView) }
    private val certiView by lazy { findViewById<TextView>(R.id.tv_certiView) }
    private val closeIcon by lazy { findViewById<ImageView>(R.id.ivback) }
    private val alertLayout by lazy { findViewById<LinearLayout>(R.id.llAlert) }
    private val confirmButton by lazy { findViewById<LinearLayout>(R.id.btn_confirm) }
    private val resultButton by lazy { findViewById<TextView>(R.id.btn_result) }
    private val knowInfoIcon by lazy { findViewById<ImageView>(R.id.iv_know_info) }
    private val rotateView by lazy { findViewById<TextView>(R.id.iv_rotate) }

    private val topMsgText by lazy { findViewById<TextView>(R.id.iv_top_msg) }
    private val subMsgText by lazy { findViewById<TextView>(R.id.iv_sub_msg) }
    private val confirmText by lazy { findViewById<TextView>(R.id.tv_confirm) }
    private val warnMsgText by lazy { findViewById<TextView>(R.id.iv_warn_msg) }
    private val statusIcon by lazy { findViewById<ImageView>(R.id.iv_status_view) }
    private val loadingView by lazy { findViewById<HMUICircularProgressBar>(R.id.loading_view) }
    private val bigImageText by lazy { findViewById<TextView>(R.id.iv_bigimage) }

    /**
     * Starts at 0, which is STATUS_INTRO_PREPARE, so clicks before any setViewState behave as the
     * intro state.
     */
    private var currentStatus = 0


    private var ocrPresenter: OcrPresenter? = null

    /**
     * Stays null until showModelConfig runs, so texts and image URLs read from it are null before
     * that.
     */
    private var ocrModelConfig: OcrModelConfig? = null

    /**
     * Holds the last path given to showVideoPath. Null or empty means nothing has been captured,
     * which onResume and rotateVideo both check.
     */
    private var videoPath: String? = null

    /**
     * Cycles through 0, 90, 180 and 270. showVideoPath resets it to 0 for each new path.
     */
    private var rotateDegree = 0f

    private var ocrParseParam: OcrParseParam? = null
    private var carCertEntity : CarCertEntity? = null

    /**
     * The loading indicator shown here is hidden again in showModelConfig, once the presenter
     * delivers the config.
     */
    private fun checkOcrStatus() {
        showLoading()
        ocrPresenter?.loadNetConfig()
    }

    /**
     * Opens the result screen with success=false and keeps this activity alive so the user can
     * retry. The reset is posted to the main looper, so it runs after this callback and the
     * startActivity call have returned.
     */
    override fun showCheckFailed(code: String?, message: String?) {
        Logger.verbose("xxxx,okhttp/", "onCheckFailed/code=$code")
        Logger.verbose("xxxx,okhttp/", "onCheckFailed/message=$message")

        val intent = Intent(this@PrepareTakeVideoActivity, CertResultActivity::class.java)
        intent.putExtra("success", false)
        intent.putExtra("code", code)
        if (!message.isNullOrEmpty()) {
            intent.putExtra("message", message)
        }
        startActivity(intent)
        Handler(Looper.getMainLooper()).post {
            ocrPresenter?.reset()
        }
    }

    /**
     * On success the result screen is opened and finish is posted, so this activity closes only
     * after the current call returns.
     */
    override fun showVideoUploaded(url: String) {
        val intent = Intent(this@PrepareTakeVideoActivity, CertResultActivity::class.java)
        intent.putExtra("success", true)
        intent.putExtra("code", 0)
        startActivity(intent)
        Handler(Looper.getMainLooper()).post {
            finish()
        }
    }

    /**
     * Playback starts only when the container view exists. The still image is hidden in either
     * case.
     */
    private fun showVideo(path: String) {
        videoPlayerContainer?.let {
            it.visible()
            videoView?.setVideoPath(path)
            videoView?.start()
        }
        ocrIcon?.gone()
    }

    private fun rotateVideo() {
        // Nothing captured means there is nothing to rotate.
        val path = videoPath?.takeIf { it.isNotEmpty() } ?: return
        // Steps a quarter turn and wraps around: 270 + 90 = 360, and 360 % 360 gives 0.
        rotateDegree = (rotateDegree + 90f) % 360f
        loadRotatedImage(path, rotateDegree)
    }

    // Turns the whole portrait layout by 90 degrees so it is shown in landscape.
    private fun rotateRootLayout() {
        // w is the screen height minus the status and navigation bars, and h is the shorter
        // display side. Example: a 2400 px tall screen with 80 px and 120 px bars gives w = 2200.
        // With a 1080 px short side, rotating the 2200 x 1080 layout 90 degrees about its top-left
        // corner puts it at x -1080..0, and translationX = 1080 brings it back on screen.
        val w = getAvailableHeight()
        val h = getScreenSize()
        val root = findViewById<ConstraintLayout>(R.id.root)
        root?.let { item ->
            val params = FrameLayout.LayoutParams(w, h)
            item.pivotX = 0f
            item.pivotY = 0f
            item.layoutParams = params
            item.rotation = 90f
            item.translationX = h.toFloat()
        }
    }

    @SuppressLint("glide_code_issue")
    private fun showDefaultImage() {
        // When the video player is showing, it is swapped for the image view so the placeholder is
        // actually visible.
        var needReturn = videoPlayerContainer?.isVisible == true

        if (needReturn) {
            videoPlayerContainer?.isVisible = false

            ocrIcon?.isVisible = true
        }

        // Uses url and falls back to defaultUrl only when url is null. Before showModelConfig
        // runs, both are null.
        ocrIcon?.run {
            Glide.with(this@PrepareTakeVideoActivity)
                .load(ocrModelConfig?.url ?: ocrModelConfig?.defaultUrl)
                .into(this)
        }
    }

    @SuppressLint("glide_code_issue")
    private fun loadRotatedImage(path: String, degree: Float) {
        // The ImageView is asserted non-null, so a layout without iv_ocr throws here.
        Glide.with(this)
            .load(path)
            .transform(RotateTransformation(this, degree))
            .into(ocrIcon!!)
    }

    /**
     * Reached from the confirm button in STATUS_INTRO_PREVIEW. It switches to the
     * file-check-failed layout and redraws the captured file with the current rotation.
     */
    private fun showRotatedPreview() {
        updateUiForStatus(STATUS_FILE_CHECK_FAILED)
        videoPath?.let { loadRotatedImage(it, rotateDegree) }
    }

    /**
     * Reached from knowInfoIcon. It shows the shooting requirements again over the placeholder
     * image.
     */
    private fun showIntroState() {
        updateUiForStatus(STATUS_INTRO_PREVIEW)
        showDefaultImage()
    }

    /**
     * Every branch sets visibility on each message, icon and loader it uses, so views from the
     * previous state do not linger. An unknown status only updates currentStatus and applies the
     * video-mode hiding below.
     */
    private fun updateUiForStatus(status: Int) {
        currentStatus = status
        when (status) {
            STATUS_INTRO_PREPARE -> {
                topMsgText?.visible()
                topMsgText?.text = ocrModelConfig?.modelName

                subMsgText?.visible()
                subMsgText?.text = ocrModelConfig?.ocrDetailMsg

                // isVideoMode returns true, so the video confirm text is the one shown.
                confirmText?.text = getString(if (isVideoMode()) R.string.sc_ocr_video_use_confirm else R.string.sc_ocr_use_confirm)

                resultButton?.gone()
                warnMsgText?.gone()
                statusIcon?.gone()
                loadingView?.gone()

                knowInfoIcon?.gone()
                rotateView?.gone()
                bigImageText?.gone()
            }
            STATUS_INTRO_PREVIEW -> {
                topMsgText?.visible()
                topMsgText?.text = ocrModelConfig?.modelName ?: getString(R.string.sc_ocr_top_message)

                subMsgText?.visible()
                subMsgText?.text = ocrModelConfig?.ocrDetailMsg

                confirmText?.text = getString(R.string.sc_platform_join_dialog_i_know)

                rotateView?.gone()
                bigImageText?.gone()
                resultButton?.gone()

                warnMsgText?.gone()
                statusIcon?.gone()
                loadingView?.gone()
                knowInfoIcon?.gone()
            }
            STATUS_TAKE_SUCCESS -> {
                topMsgText?.visible()
                topMsgText?.text = getString(R.string.sc_ocr_video_top_message_has)

                confirmText?.text = getString(R.string.sc_ocr_use_confirm_upload)

                resultButton?.visible()
                resultButton?.text = getString(R.string.sc_ocr_use_reconfrim)

                rotateView?.visible()
                bigImageText?.visible()

                subMsgText?.gone()
                warnMsgText?.gone()
                statusIcon?.gone()
                loadingView?.gone()
                knowInfoIcon?.gone()
            }
            STATUS_UPLOADING -> {
                topMsgText?.visible()
                topMsgText?.text = getString(R.string.sc_ocr_video_top_message_has)

                // The estimated-time suffix is appended only in video mode, and isVideoMode is
                // always true here.
                confirmText?.text = getString(R.string.sc_ocr_use_uploading) + if (isVideoMode()) "(预计10s)" else ""

                resultButton?.visible()
                resultButton?.text = getString(R.string.sc_ocr_use_reconfrim)

                rotateView?.visible()
                bigImageText?.visible()

                subMsgText?.gone()
                warnMsgText?.gone()
                statusIcon?.gone()
                loadingView?.visible()

                knowInfoIcon?.gone()
            }
            STATUS_UPLOAD_FAILED -> {
                topMsgText?.visible()
                topMsgText?.text = getString(R.string.sc_ocr_video_top_message_has)

                confirmText?.visible()
                confirmText?.text = getString(R.string.sc_ocr_use_upload_failed)

                resultButton?.visible()
                resultButton?.text = getString(R.string.sc_ocr_use_reconfrim)

                statusIcon?.visible()
                statusIcon?.setImageResource(R.drawable.hmui_pop_icon_failed)

                rotateView?.visible()
                bigImageText?.visible()

                subMsgText?.gone()
                warnMsgText?.gone()
                loadingView?.gone()
                knowInfoIcon?.gone()
            }
            STATUS_FILE_CHECK_FAILED -> {
                confirmText?.visible()
                confirmText?.text = getString(R.string.sc_ocr_use_reconfrim)

                resultButton?.visible()
                resultButton?.text = getString(R.string.sc_ocr_use_cancel)

                warnMsgText?.visible()
                // A null errorMsg leaves the warning visible but empty.
                warnMsgText?.text = ocrModelConfig?.errorMsg ?: ""

                knowInfoIcon?.visible()
                rotateView?.visible()
                bigImageText?.visible()

                topMsgText?.gone()
                subMsgText?.gone()
                statusIcon?.gone()
                loadingView?.gone()
            }
            STATUS_UPLOAD_SUCCESS -> {
                topMsgText?.visible()
                topMsgText?.text = getString(R.string.sc_ocr_video_top_message_has)

                confirmText?.text = getString(R.string.sc_ocr_use_upload_success)

                resultButton?.visible()
                resultButton?.text = getString(R.string.sc_ocr_use_reconfrim)

                statusIcon?.visible()
                statusIcon?.setImageResource(R.drawable.hmui_pop_icon_success)

                rotateView?.visible()
                bigImageText?.visible()

                subMsgText?.gone()
                warnMsgText?.gone()
                loadingView?.gone()
                knowInfoIcon?.gone()
            }
            else -> {
            }
        }
        // Because isVideoMode returns true, this runs after every status and hides the rotate and
        // big-image views, even in branches that just made them visible.
        if (isVideoMode()){
            rotateView?.gone()
            bigImageText?.gone()
        }
    }

    private fun getAvailableHeight(): Int {
        // This is the room left for content in portrait. rotateRootLayout uses it as the rotated
        // layout's width.
        return ScreenUtils.getScreenHeight() - ImmersionBar.getStatusBarHeight(this) - ImmersionBar.getNavigationBarHeight(this)
    }

    private fun getScreenSize(): Int {
        // Taking the minimum gives the short side whatever the current orientation, for example
        // 1080 on a 1080 x 2400 display.
        return min(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)
    }

    override fun getContentView(): Int {
        return R.layout.security_activity_prepare_take_video
    }

    /**
     * The presenter is created first because checkOcrStatus calls into it immediately. EventBus
     * registration is undone in onDestroy.
     */
    override fun init() {
        super.init()
        initPresenter()
        initNavigation(R.color.color_0)
        checkOcrStatus()
        initListener()
        EventBus.getDefault().register(this)
    }

    private fun initListener() {
        // Both the cancel and certificate buttons simply cancel through the presenter.
        cancelView?.setOnClickListener {
            ocrPresenter?.cancel()
        }
        certiView?.setOnClickListener {
            ocrPresenter?.cancel()
        }
        closeIcon?.setOnClickListener {
            // In the intro state, bizScene "201" together with needPersuad "1" shows the alert
            // layout instead of cancelling. bizScene falls back to "201" in initPresenter, so
            // needPersuad alone decides this when bizScene was blank. In every other state, close
            // resets the presenter.
            if (currentStatus == STATUS_INTRO_PREPARE) {
                val isToCert = ocrParseParam?.bizScene == "201" && ocrParseParam?.needPersuad == "1"
                if (isToCert){
                    alertLayout?.isVisible = true
                }else{
                    ocrPresenter?.cancel()
                }
            }else{
                ocrPresenter?.reset()
            }
        }
        confirmButton?.setOnClickListener {
            StringBuilder().append("mCurrentStatus is ").append(currentStatus)
            // The confirm action depends on the state: intro starts capture, preview shows the
            // captured file, take-success confirms the upload, and uploading only shows a toast.
            // Every other state starts capture again.
            when (currentStatus) {
                STATUS_INTRO_PREPARE -> {
                    ocrPresenter?.goTakeVideo()
                }
                STATUS_INTRO_PREVIEW -> {
                    showRotatedPreview()
                }
                STATUS_TAKE_SUCCESS -> ocrPresenter?.confirm()
                STATUS_UPLOADING -> {
                    toast("视频上传中，请勿重复点击")
                }
                STATUS_FILE_CHECK_FAILED -> ocrPresenter?.goTakeVideo()
                else -> {
                    ocrPresenter?.goTakeVideo()
                }
            }
        }
        // States not listed here, such as intro or upload success, ignore this button.
        resultButton?.setOnClickListener {
            when (currentStatus) {
                STATUS_TAKE_SUCCESS -> {
                    ocrPresenter?.goTakeVideo()
                }
                STATUS_UPLOADING -> {
                    toast("视频上传中，请稍等")
                }
                STATUS_FILE_CHECK_FAILED -> {
                    ocrPresenter?.cancel()
                }
            }
        }
        knowInfoIcon?.setOnClickListener {
            showIntroState()
        }
        // Rotation is ignored while the intro preview is shown.
        rotateView?.setOnClickListener {
            if (currentStatus != STATUS_INTRO_PREVIEW) {
                rotateVideo()
            }
        }
    }

    private fun initNavigation(iColor: Int) {
        try {
            // From API 23 the status bar also gets light icons through statusBarDarkFont(false).
            // Any exception is printed and leaves immersionBar null.
            val bar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                        .statusBarDarkFont(false)
                        .statusBarColor(iColor)
                        .fitsSystemWindows(true)
            } else {
                ImmersionBar.with(this)
                        .statusBarColor(iColor)
                        .fitsSystemWindows(true)
            }
            bar.init()
            immersionBar = bar
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initPresenter() {
        // If the extra is absent, carCertEntity is null and every field copied below is null,
        // apart from the two defaults.
        carCertEntity = intent?.getParcelableExtra("carCert")

        Logger.verbose("xxxx,", "initPresenter mCarCertEntity is $carCertEntity")

        ocrParseParam = OcrParseParam().apply {
            plateNum =  carCertEntity?.plateNum
            scene = carCertEntity?.scene
            // A missing or blank bizScene becomes "201", and a missing recording time defaults
            // shootTime to 5.
            bizScene = carCertEntity?.bizScene?.takeIf { it.isNotBlank() } ?: "201"
            shootTime = carCertEntity?.videoConfig?.camera_recordingtime?:5
            previewNotice = carCertEntity?.videoConfig?.preview_notice
            guidetype = carCertEntity?.videoTextConfig?.guidetype
        }
        // The label lets applyParseParam be called on the presenter itself inside apply. The
        // presenter then receives the parameters before it is handed to setPresenter.
        ocrPresenter = OcrPresenterImpl(this, this).apply ocrPresenterImpl@{
            this@ocrPresenterImpl.applyParseParam(ocrParseParam)
        }
        setPresenter(ocrPresenter)

    }

    /**
     * Builds a video-type config from carCertEntity's videoConfig. Setting ocrType to
     * TYPE_OCR_VIDEO makes later non-empty paths play as video. The reset afterwards lets the
     * presenter push its starting state.
     */
    override fun showModelConfig(ocrModelConfig: OcrModelConfig) {
        hideLoading()
        this.ocrModelConfig = OcrModelConfig().apply {
            modelName = "拍摄要求"

            ocrDetailMsg = SpanU.buildVideoDetailMsg(carCertEntity?.videoConfig)
            registerDescribe = "请从车辆左前方进行拍摄"
            defaultIcon = -1
            certificateType = "1"
            ocrType = TYPE_OCR_VIDEO
            // When the entity has no placeholder picture, url falls back to a fixed placeholder
            // address. In that case defaultUrl stays null, so showDefaultImage still gets an image
            // to load.
            url = carCertEntity?.videoConfig?.vehiclePlaceholderPic?:"https://m.rideshare.example/resource/vehicle_placeholder.png?x-oss-process=image/quality,q_80"
            defaultUrl = carCertEntity?.videoConfig?.vehiclePlaceholderPic
        }
        ocrPresenter?.reset()
    }

    /**
     * Only RESULT_OK results reach the presenter, so a cancelled capture leaves the screen
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        ocrPresenter?.onActivityResult(requestCode, data)
    }

    /**
     * again=true keeps this screen open for another attempt, and anything else closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCertFinish(event: CertFinishEvent) {
        Logger.verbose("xxxx,", "onCertFinish again is ${event.again}")
        if (!event.again) {
            finish()
        }
    }

    /**
     * Unregistering here balances the registration made in init. The player and immersion bar are
     * released with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        videoView?.release(true)
        immersionBar?.destroy()
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and re-applies the landscape layout parameters each time.
        rotateRootLayout()
        // Playback resumes only if the player was showing, which pairs with the pause in onPause.
        if (videoPlayerContainer?.isVisible == true) {
            videoView?.resume()
        }
        // With nothing captured yet, showVideoPath("") falls through to the placeholder image;
        // videoPath stays empty, so this runs again on every resume until a capture exists.
        if (currentStatus != STATUS_TAKE_SUCCESS && TextUtils.isEmpty(videoPath)) {
            showVideoPath("")
        }
    }

    /**
     * This is the presenter's only route into updateUiForStatus, so it is how presenter-driven
     * states reach currentStatus.
     */
    override fun setViewState(status: Int) {
        updateUiForStatus(status)
    }

    /**
     * Always true, so every isVideoMode branch above takes its video path.
     */
    private fun isVideoMode(): Boolean {
        return true
    }

    @SuppressLint("glide_code_issue")
    override fun showVideoPath(path: String) {
        // The rotation is reset so a newly captured file starts unrotated.
        videoPath = path
        rotateDegree = 0f

        val validPath = path.takeIf { it.isNotEmpty() }
        var flag = false

        if (validPath != null) {
            // For the video type the file plays in the player. Otherwise it loads into the image
            // view with center-crop and 8 dp rounded corners, which is what happens when
            // ocrModelConfig is still null.
            if (ocrModelConfig?.ocrType == TYPE_OCR_VIDEO) {
                showVideo(validPath)
                flag = true
            } else {
                ocrIcon?.visible()
                videoPlayerContainer?.gone()
                Glide.with(this@PrepareTakeVideoActivity)
                    .load(validPath)
                    .transform(CenterCrop(this@PrepareTakeVideoActivity),
                        RoundTransform(this@PrepareTakeVideoActivity, 8.dp))
                    .into(ocrIcon!!)
                flag = true
            }
        }

        // An empty path, like the one onResume passes, falls back to the placeholder image.
        if (!flag) {
            showDefaultImage()
        }
    }

}
