/*
 * Runs a document capture screen in which a status code from 0 to 6 picks the views shown, while
 * an OcrPresenter does the config loading, photo taking, uploading and leaving. Clicks are routed
 * by the current status to presenter calls. The presenter answers through the View callbacks
 * onModelConfigLoaded, onStatusChange, setImagePath, applyBackground and onOcrResult, and status
 * changes pass through updateStatus into showInStatus. modelConfig and parseParam are read by most
 * steps: the config picks texts, image-or-video display and tracking fields, and the parse param
 * picks the skip button, the retention alert and the business type. Clicks and status changes also
 * send tracking events built from getTrackParams.
 */
package com.alnovel.business.driverauth

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapbundle.LocationManager
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.vehicleplatform.utils.dip2px
import com.alnovel.business.driverauth.camera.FixedTextureVideoView
import com.alnovel.business.driverauth.handle.BackgroundInfo
import com.alnovel.business.driverauth.presenter.ocr.OcrBasePresenterImpl
import com.alnovel.business.driverauth.presenter.ocr.OcrPresenter
import com.alnovel.business.driverauth.transform.RotateTransformation
import com.alnovel.business.driverauth.transform.RoundTransform
import com.alnovel.business.helper.DriverAuthH5Helper
import com.alnovel.business.hybrid.model.OcrModelConfig
import com.alnovel.business.hybrid.model.OcrParseParam
import com.alnovel.business.ubt.DriverAuthClickUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageOutUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt
import com.alnovel.business.utils.TypefacesTools
import com.alnovel.business.utils.appendParams
import com.alnovel.business.utils.formatUrl

class OcrActivity : BaseActivity(), OcrPresenter.View {
    /**
     * Set in initPresenter, which init runs before startLoading; until then every presenter?.call
     * here does nothing.
     */
    var presenter: OcrPresenter? = null

    // 0 引导, 1 确认照片, 2 上传中, 3 上传失败, 4 识别失败, 5 上传成功, 6 拍照规则
    var status = 0
    /**
     * Null until onModelConfigLoaded; while null, isIdCard is false, photoType is tracked as "2"
     * and loadDefaultImage loads a null URL.
     */
    var modelConfig: OcrModelConfig? = null
    /**
     * Last path given to setImagePath; rotateImage and showFailedImage redraw from it, and when it
     * is null or empty onResume loads the default image unless status is 1.
     */
    var imagePath: String? = null
    /**
     * Degrees applied to the current picture, kept to 0, 90, 180 or 270 by rotateImage;
     * setImagePath resets it to 0 for each new path.
     */
    var rotation: Float = 0f
    /**
     * Read from the launching intent; null when the extra is absent or of another type, which
     * keeps the skip button and retention alert off and makes the business type "1".
     */
    var parseParam: OcrParseParam? = null

    /**
     * Each of these views is looked up once, on first access, so none may be read before the
     * content view is set; a view stays null if its id is not in the layout.
     */
    val ivBack: ImageView? by lazy {
        findViewById<ImageView>(R.id.ivback)
    }
    val ivKnowInfo: ImageView? by lazy {
        findViewById<ImageView>(R.id.iv_know_info)
    }
    val ivOcr: ImageView? by lazy {
        findViewById<ImageView>(R.id.iv_ocr)
    }
    val videoContainer: View? by lazy {
        findViewById<View>(R.id.iv_video_player_container)
    }
    val videoView: FixedTextureVideoView? by lazy {
        findViewById<FixedTextureVideoView>(R.id.videoView)
    }
    val ivBigImage: TextView? by lazy {
        findViewById<TextView>(R.id.iv_bigimage)
    }
    val ivRotate: TextView? by lazy {
        findViewById<TextView>(R.id.iv_rotate)
    }
    val maskCornerLeftTop: ImageView? by lazy {
        findViewById<ImageView>(R.id.mask_corner_left_top)
    }
    val maskCornerRightTop: ImageView? by lazy {
        findViewById<ImageView>(R.id.mask_corner_right_top)
    }
    val maskCornerLeftBottom: ImageView? by lazy {
        findViewById<ImageView>(R.id.mask_corner_left_bottom)
    }
    val maskCornerRightBottom: ImageView? by lazy {
        findViewById<ImageView>(R.id.mask_corner_right_bottom)
    }
    val btnSkip: TextView? by lazy {
        findViewById<TextView>(R.id.btn_skip)
    }
    val btnConfirm: LinearLayout? by lazy {
        findViewById<LinearLayout>(R.id.btn_confirm)
    }
    val loadingView: View? by lazy {
        findViewById<View>(R.id.loading_view)
    }
    val ivStatusView: ImageView? by lazy {
        findViewById<ImageView>(R.id.iv_status_view)
    }
    val tvConfirm: TextView? by lazy {
        findViewById<TextView>(R.id.tv_confirm)
    }
    val btnResult: TextView? by lazy {
        findViewById<TextView>(R.id.btn_result)
    }
    val ivTopMsg: TextView? by lazy {
        findViewById<TextView>(R.id.iv_top_msg)
    }
    val ivSubMsgTitle: TextView? by lazy {
        findViewById<TextView>(R.id.iv_sub_msg_title)
    }
    val ivSubMsg: TextView? by lazy {
        findViewById<TextView>(R.id.iv_sub_msg)
    }
    val ivWarnMsg: TextView? by lazy {
        findViewById<TextView>(R.id.iv_warn_msg)
    }
    val llAlert: LinearLayout? by lazy {
        findViewById<LinearLayout>(R.id.llAlert)
    }
    val tvCancelView: TextView? by lazy {
        findViewById<TextView>(R.id.tv_cancelView)
    }
    val tvCertiView: TextView? by lazy {
        findViewById<TextView>(R.id.tv_certiView)
    }

    /**
     * Kept so onDestroy can destroy it; stays null if initNavigation threw.
     */
    var immersionBar: ImmersionBar? = null

    override fun getContentView(): Int {
        return R.layout.driver_auth_activity_ocr
    }

    override fun init() {
        // Order matters: initPresenter sets presenter and parseParam, which startLoading needs to
        // request the model config and updateSkipButton needs to decide on the skip button.
        super.init()
        initPresenter()
        initNavigation(R.color.hitch_color_000000)
        startLoading()
        updateSkipButton(status)

        initListener()

        // Lets a long detail text scroll inside its own view instead of being cut off.
        ivSubMsg?.movementMethod = ScrollingMovementMethod.getInstance()
    }

    fun initPresenter() {
        // as? gives null instead of throwing when the extra is missing or not an OcrParseParam.
        parseParam = intent?.getSerializableExtra("key_parse_ocr_param") as? OcrParseParam
        // The activity is passed both as the context and as the View that receives the presenter's
        // callbacks.
        val presenter =
            OcrBasePresenterImpl(this, this)
        this.presenter = presenter
        presenter.setParseParam(parseParam)
        setPresenter(presenter)
    }

    fun initNavigation(colorId: Int) {
        // An exception from the bar setup is printed and swallowed, so the screen still opens;
        // immersionBar is then left null because the assignment never happens.
        try {
            // From API 23 the status bar font is also set to light; older versions only get the
            // colour and system-window fitting.
            immersionBar = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .statusBarColor(colorId)
                    .fitsSystemWindows(true)
            } else {
                ImmersionBar.with(this)
                    .statusBarColor(colorId)
                    .fitsSystemWindows(true)
            }).apply {
                init()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Each handler decides what to do from the status field at the moment of the click.
     */
    fun initListener() {
        tvCancelView?.setOnClickListener { onCancelAlertClick(it) }
        tvCertiView?.setOnClickListener { onCertifyClick(it) }
        ivBack?.setOnClickListener { onBackClick(it) }
        btnConfirm?.setOnClickListener { onConfirmClick(it) }
        btnSkip?.setOnClickListener { onHelpClick(it) }
        btnResult?.setOnClickListener { onCancelClick(it) }
        ivOcr?.setOnClickListener { onOcrImageClick(it) }
        ivBigImage?.setOnClickListener { onBigImageClick(it) }
        ivKnowInfo?.setOnClickListener { onKnowInfoClick(it) }
        ivRotate?.setOnClickListener { onRotateClick(it) }
    }

    /**
     * Two separate switches: the first acts for status 1 (confirm upload), 6 (leave the rules view
     * for the failed view) and 0 or 4 (take a photo); the second logs for 0, 1 and 4. The second
     * reads status after the action, so it sees whatever the presenter has set by then. Statuses
     * 2, 3 and 5 do nothing.
     */
    fun onConfirmClick(view: View) {
        when (status) {
            1 -> presenter?.confirm()
            6 -> showFailedImage()
            0, 4 -> presenter?.takePhoto()
        }
        when (status) {
            0 -> DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_GUIDE_PHOTO_CONFIRM_NEW, getTrackParams())
            1 -> DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_CONFIRM_PHOTO_CONFIRM_NEW, getTrackParams())
            4 -> DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_OCR_FAILED_APPLY_AGAIN_NEW, getTrackParams())
        }
    }

    fun onHelpClick(view: View) {
        presenter?.skip()
    }

    /**
     * The lower button retakes the photo in statuses 1 and 2 and cancels in 4; in the other
     * statuses it does nothing.
     */
    fun onCancelClick(view: View) {
        when (status) {
            1, 2 -> presenter?.takePhoto()
            4 -> presenter?.cancel()
        }
        when (status) {
            1 -> DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_APPLY_AGAIN_NEW, getTrackParams())
            4 -> DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_OCR_FAILED_APPLY_CANCEL_NEW, getTrackParams())
        }
    }

    fun onOcrImageClick(view: View) {
        amplifyImage()
    }

    fun onBigImageClick(view: View) {
        amplifyImage()
    }

    /**
     * Shows the photo rules view (status 6) with the default sample image.
     */
    fun onKnowInfoClick(view: View) {
        resetToGuide()
        DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_OCR_FAILED_PHOTO_RULE_NEW, getTrackParams())
    }

    /**
     * Rotation is logged only in statuses 1 and 4, although it also runs in the others except 6.
     */
    fun onRotateClick(view: View) {
        if (status == 6) {
            // 拍照规则状态不进行旋转操作
            return
        }

        rotateImage()
        when (status) {
            1 -> DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_ROTATE_PHOTO_NEW, getTrackParams())
            4 -> DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_OCR_FAILED_ROTATE_PHOTO_NEW, getTrackParams())
        }

    }

    /**
     * Leaving from the retention alert: logs the alert's page exit and the cancel choice, then
     * ends the flow through the presenter.
     */
    fun onCancelAlertClick(view: View) {
        trackRetention(false)
        trackCancelAlert()
        presenter?.cancel()
    }

    /**
     * Opens the simplified apply web page, passing the current city code and name, bizScene "201"
     * and applyMethod "10" as query pairs, then logs and ends this flow.
     */
    fun onCertifyClick(view: View) {
        val args = arrayListOf<Pair<String, String>>(
            "cityCode" to LocationManager.getInstance().curCityCode,
            "cityName" to LocationManager.getInstance().curCity,
            "bizScene" to "201",
            "applyMethod" to "10"
        )

        openH5Page("driver-apply-simplified", args)
        trackRetention(false)
        trackSureAlert()
        presenter?.cancel()
    }

    /**
     * In the guide status, back either shows the retention alert (only when bizScene is "201" and
     * needPersuad is "1") or cancels. In any other status it asks the presenter to reset instead
     * of leaving.
     */
    fun onBackClick(view: View) {
        if (status == 0) {
            if (parseParam?.bizScene == "201" && parseParam?.needPersuad == "1") {
                trackRetention(true)
                llAlert?.visibility = View.VISIBLE
            } else {
                presenter?.cancel()
            }
        } else {
            presenter?.reset()
        }
    }

    //-------------view function----------------
    override fun startLoading() {
        // Shows the loading state, then asks the presenter for the model config;
        // onModelConfigLoaded is the callback that hides it again.
        showLoading()

        // 开始载入
        presenter?.loadModelConfig()
    }

    override fun onModelConfigLoaded(ocrModelConfig: OcrModelConfig) {
        hideLoading()

        // Stored before anything else reads it, because showInStatus, isIdCard and the tracking
        // params all read modelConfig.
        modelConfig = ocrModelConfig
        ivSubMsgTitle?.text = modelConfig?.describeName
        // The non-null assertion requires the title view to exist in the layout.
        ivSubMsgTitle!!.typeface = TypefacesTools.getTypeface(this)
    }

    /**
     * The presenter reports new statuses here; all view changes for them go through updateStatus.
     */
    override fun onStatusChange(status: Int) {
        updateStatus(status)
    }

    /**
     * The button background and all four corner images come from the same BackgroundInfo, so they
     * stay in one colour scheme.
     */
    override fun applyBackground(colorInfo: BackgroundInfo) {
        btnConfirm?.setBackgroundResource(colorInfo.getButtonBackground())
        maskCornerLeftTop?.setImageResource(colorInfo.getCornerImage())
        maskCornerRightTop?.setImageResource(colorInfo.getCornerImage())
        maskCornerLeftBottom?.setImageResource(colorInfo.getCornerImage())
        maskCornerRightBottom?.setImageResource(colorInfo.getCornerImage())
    }

    /**
     * Stores the path and resets the rotation. An empty string counts the same as no image and
     * loads the default picture. With ocrType 102 the path is played as a video; otherwise it is
     * drawn into ivOcr with a centre crop and 8 dp rounded corners, and the video container is
     * hidden.
     */
    @SuppressLint("glide_code_issue")
    override fun setImagePath(path: String) {
        imagePath = path
        rotation = 0f

        val realPath = path.takeIf { it.isNotEmpty() }
        realPath?.let {
            if (modelConfig?.ocrType == 102) {
                playVideo(realPath)
            } else {
                ivOcr?.visible()
                videoContainer?.gone()
                Glide.with(this)
                    .load(it)
                    .transform(CenterCrop(this), RoundTransform(this, 8.dip2px()))
                    .into(ivOcr!!)
            }
        } ?: loadDefaultImage()
    }

    /**
     * Starts from a fresh map from getTrackParams and adds the OCR status under two keys plus the
     * failure reason; nulls become "".
     */
    override fun onOcrResult(ocrStatus: String?, reason: String?) {
        val params = getTrackParams()
        params["ocrstatus"] = ocrStatus ?: ""
        params["identify_status"] = ocrStatus ?: ""
        params["failcause"] = reason ?: ""
        DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_OCR_IDENTIFY_RESULT_NEW, params)
    }

    /**
     * trackPageEnter runs after this.status is updated, so it reads the newly shown status.
     * It fires only when the status actually differs.
     */
    fun updateStatus(status: Int) {
        if (status != this.status) {
            this.status = status
            trackPageEnter()
        }
        this.status = status
        updateSkipButton(status)

        showInStatus(status)

        // Runs after showInStatus, so for ocrType 102 the rotate and enlarge controls stay hidden
        // even in statuses 1 to 5, where showInStatus shows them.
        if (isIdCard()) {
            // 隐藏掉身份证的相关的显示
            ivRotate?.gone()
            ivBigImage?.gone()
        }
    }

    /**
     * Each branch sets texts and visibility only for the views it names; other views keep their
     * earlier state, e.g. tvConfirm's visibility is set only in 3 and 4. Statuses outside 0 to 6
     * change nothing.
     */
    fun showInStatus(
        status: Int
    ) {
        val config = modelConfig
        val isIdCard = isIdCard()

        when (status) {
            // 引导
            0 -> {
                ivTopMsg?.apply { visible(); setText(config?.modelName) }
                ivSubMsg?.apply { visible(); setText(config?.ocrDetailMsg) }

                tvConfirm?.text =
                    getString(if (isIdCard) R.string.hitch_ocr_video_use_confirm else R.string.hitch_ocr_use_confirm)

                btnResult?.gone()
                ivWarnMsg?.gone()

                ivStatusView?.gone()
                loadingView?.gone()
                ivKnowInfo?.gone()

                ivRotate?.gone()
                ivBigImage?.gone()
                ivSubMsgTitle?.visible()
            }
            // 确认照片
            1 -> {
                ivTopMsg?.apply { visible(); setText(getString(if (isIdCard) R.string.hitch_ocr_video_top_message_has else R.string.hitch_ocr_top_message_has)) }

                tvConfirm?.text =
                    getString(R.string.hitch_ocr_use_confirm_upload)

                btnResult?.apply { visible(); setText(getString(R.string.hitch_ocr_use_reconfrim)) }

                ivRotate?.visible()
                ivBigImage?.visible()

                ivSubMsg?.gone()
                ivWarnMsg?.gone()
                ivStatusView?.gone()
                loadingView?.gone()
                ivKnowInfo?.gone()
                ivSubMsgTitle?.gone()
            }
            // 上传中
            2 -> {
                ivTopMsg?.apply { visible(); setText(getString(if (isIdCard) R.string.hitch_ocr_video_top_message_has else R.string.hitch_ocr_top_message_has)) }

                // For ocrType 102 a fixed suffix is added to the uploading text.
                tvConfirm?.text =
                    getString(R.string.hitch_ocr_use_uploading) + if (isIdCard) "(预计10s)" else ""

                btnResult?.apply { visible(); setText(getString(R.string.hitch_ocr_use_reconfrim)) }

                ivRotate?.visible()
                ivBigImage?.visible()

                ivSubMsg?.gone()
                ivWarnMsg?.gone()
                ivStatusView?.gone()
                loadingView?.visible()
                ivKnowInfo?.gone()
                ivSubMsgTitle?.gone()
            }
            // 上传失败
            3 -> {
                ivTopMsg?.apply { visible(); setText(getString(if (isIdCard) R.string.hitch_ocr_video_top_message_has else R.string.hitch_ocr_top_message_has)) }

                tvConfirm?.apply { visible(); setText(getString(R.string.hitch_ocr_use_upload_failed)) }

                btnResult?.apply { visible(); setText(getString(R.string.hitch_ocr_use_reconfrim)) }

                ivStatusView?.apply { visible(); setImageResource(R.drawable.hitch_drawable_pop_icon_failed) }

                ivRotate?.visible()
                ivBigImage?.visible()

                ivSubMsg?.gone()
                ivWarnMsg?.gone()

                loadingView?.gone()
                ivKnowInfo?.gone()
                ivSubMsgTitle?.gone()
            }
            // 上传成功
            5 -> {
                ivTopMsg?.apply { visible(); setText(getString(if (isIdCard) R.string.hitch_ocr_video_top_message_has else R.string.hitch_ocr_top_message_has)) }

                tvConfirm?.text = getString(R.string.hitch_ocr_use_upload_success)

                btnResult?.apply { visible(); setText(getString(R.string.hitch_ocr_use_reconfrim)) }

                ivStatusView?.apply { visible(); setImageResource(R.drawable.hitch_drawable_pop_icon_success) }

                ivRotate?.visible()
                ivBigImage?.visible()

                ivSubMsg?.gone()
                ivWarnMsg?.gone()

                loadingView?.gone()
                ivKnowInfo?.gone()
                ivSubMsgTitle?.gone()
            }
            // 拍照规则
            6 -> {
                // Falls back to the default top message when the config or its modelName is null.
                ivTopMsg?.apply { visible(); text = config?.modelName ?: getString(R.string.hitch_ocr_top_message) }
                ivSubMsg?.apply { visible(); setText(config?.ocrDetailMsg) }

                tvConfirm?.setText(getString(R.string.hitch_platform_join_dialog_i_know))

                ivRotate?.gone()
                ivBigImage?.gone()
                btnResult?.gone()
                ivWarnMsg?.gone()
                ivStatusView?.gone()
                loadingView?.gone()
                ivKnowInfo?.gone()
                ivSubMsgTitle?.visible()
            }
            // 识别失败
            4 -> {
                // In status 4 the main button retries (onConfirmClick maps 4 to takePhoto) and the
                // lower one cancels (onCancelClick maps 4 to cancel).
                tvConfirm?.apply { visible(); setText(getString(R.string.hitch_ocr_use_reconfrim)) }

                btnResult?.apply { visible(); setText(getString(R.string.hitch_ocr_use_cancel)) }

                ivWarnMsg?.apply {
                    // Uses the config's errorMsg, or an empty text when the config or message is
                    // null.
                    text = config?.errorMsg ?: ""
                    visible()
                }
                ivKnowInfo?.visible()
                ivRotate?.visible()
                ivBigImage?.visible()

                ivTopMsg?.gone()
                ivSubMsg?.gone()
                ivStatusView?.gone()
                loadingView?.gone()
                ivSubMsgTitle?.gone()
            }
            else -> {
            }
        }

    }

    /**
     * Does nothing unless enableSkipButton is true. Then the button shows only for uploadType 5 in
     * status 0; for example, moving from 0 to 1 with uploadType 5 hides it.
     */
    fun updateSkipButton(status: Int) {
        if (parseParam?.enableSkipButton != true) return

        if (parseParam?.uploadType == 5 && status == 0) {
            btnSkip?.visible()
        } else {
            if (btnSkip?.isVisible() == true) {
                btnSkip?.gone()
            }
        }
    }

    /**
     * Moves to status 4 through the presenter and redraws the last picture at the current
     * rotation; with no imagePath only the status changes.
     */
    fun showFailedImage() {
        presenter?.changeStatus(4)
        imagePath?.let {
            loadRotatedImage(it, rotation)
        }
    }

    /**
     * Goes to the rules view via the presenter and swaps the preview back to the sample image.
     */
    fun resetToGuide() {
        presenter?.changeStatus(6)
        loadDefaultImage()
    }

    /**
     * The path is set and started only when the container view exists; the image view is hidden
     * either way.
     */
    fun playVideo(path: String) {
        videoContainer?.let {
            it.visible()
            videoView?.setVideoPath(path)
            videoView?.start()
        }
        ivOcr?.gone()
    }

    @SuppressLint("glide_code_issue")
    fun loadDefaultImage() {
        // If a video was showing, the image view takes its place again before the sample is
        // loaded.
        val containerVisible = videoContainer?.isVisible() == true
        if (containerVisible) {
            videoContainer?.visibility = View.GONE
            ivOcr?.visibility = View.VISIBLE
        }

        ivOcr?.let {
            // Prefers the config's url and uses defaultUrl only when url is null.
            Glide.with(this)
                .load(modelConfig?.url ?: modelConfig?.defaultUrl)
                .into(it)
        }
    }

    /**
     * Null or empty paths are ignored. Each call adds 90 degrees modulo 360, e.g. 270 + 90 = 360
     * gives 0, back to the unrotated picture.
     */
    fun rotateImage() {
        val filePath = imagePath?.let { if (it.isNotEmpty()) it else null } ?: return
        rotation = ((rotation + 90f) % 360)
        loadRotatedImage(filePath, rotation)
    }

    /**
     * Loads the file with only the rotation transform, so unlike setImagePath there is no centre
     * crop or rounded corners; ivOcr must exist because of the assertion.
     */
    @SuppressLint("glide_code_issue")
    fun loadRotatedImage(filePath: String, rotation: Float) {
        Glide.with(this)
            .load(filePath)
            .transform(RotateTransformation(this, rotation))
            .into(ivOcr!!)
    }

    /**
     * Enlarging goes through the presenter's preview; it is skipped in the rules view and logged
     * only in statuses 1 and 4.
     */
    fun amplifyImage() {
        if (status == 6) {
            // 拍照规则状态不进行放大操作
            return
        }

        presenter?.previewImage()
        when (status) {
            1 -> DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_AMPLIFY_PHOTO_NEW, getTrackParams())
            4 -> DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_OCR_FAILED_AMPLIFY_PHOTO_NEW, getTrackParams())
        }
    }

    override fun onResume() {
        super.onResume()
        // The layout is rotated again on each resume, before any image or video is shown.
        adjustLayoutForRotation()

        // Restarts a video that onPause paused and onStop released, by setting the path again.
        if (videoContainer?.visibility == View.VISIBLE) {
            imagePath?.let { playVideo(it) }
        }

        // With no picture yet, and outside the confirm status, this loads the default image
        // through setImagePath's empty-string path.
        if (status != 1 && TextUtils.isEmpty(imagePath)) {
            setImagePath("")
        }

        // 页面进入
        trackPageEnter()
    }

    /**
     * Pauses the video and logs the page exit for the status showing at the time.
     */
    override fun onPause() {
        super.onPause()
        videoView?.pause()

        trackPageExit()
    }

    override fun onStop() {
        super.onStop()
        // The video view is released on stop and again on destroy, with different flags.
        videoView?.release(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.release(true)
        immersionBar?.destroy()
    }

    /**
     * Sizes the root as contentHeight wide and screenHeight tall, then turns it 90 degrees about
     * its top-left corner. That turn puts it at x from -screenHeight to 0, and translationX of
     * screenHeight moves it back to 0..screenHeight, so the screen is shown in landscape inside a
     * portrait window.
     */
    fun adjustLayoutForRotation() {
        val contentHeight = getContentHeight()
        val screenHeight = ScreenUtils.d()

        findViewById<ConstraintLayout>(R.id.root)?.let { contentView ->
            val layoutParams = FrameLayout.LayoutParams(contentHeight, screenHeight)
            contentView.pivotX = 0f
            contentView.pivotY = 0f
            contentView.layoutParams = layoutParams
            contentView.rotation = 90f
            contentView.translationX = screenHeight.toFloat()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled one, never reach the presenter; the
        // request code is passed on unchanged.
        if (resultCode != Activity.RESULT_OK) return
        presenter?.onActivityResult(requestCode, data)
    }

    fun isIdCard(): Boolean {
        // ocrType 102 is the same value that makes setImagePath play a video.
        return modelConfig?.ocrType == 102
    }

    fun getContentHeight(): Int {
        // Subtracts the status bar and navigation bar heights from ScreenUtils.c().
        return ScreenUtils.c() - ImmersionBar.getStatusBarHeight(this) - ImmersionBar.getNavigationBarHeight(
            this
        )
    }

    //--------------- track -----------------
    fun trackCancelAlert() {
        DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_OCR_ALERT_CANCEL_NEW, getTrackParams())
    }

    fun trackSureAlert() {
        DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_OCR_ALERT_SURE_NEW, getTrackParams())
    }

    /**
     * Only statuses 0, 1 and 4 have page events; the others send nothing.
     */
    fun trackPageEnter() {
        when (status) {
            0 -> DriverAuthUbt.trackPageHash(DriverAuthPageUbtLogValues.PAGE_PHOTO_GUIDE_NEW_VERSION, getTrackParams())
            1 -> DriverAuthUbt.trackPageHash(DriverAuthPageUbtLogValues.PAGE_PHOTO_CONFIRM_VERSION, getTrackParams())
            4 -> DriverAuthUbt.trackPageHash(DriverAuthPageUbtLogValues.PAGE_PHOTO_IDENTIFY_FAIL_NEW_VERSION, getTrackParams())
            else -> {}
        }
    }

    fun trackPageExit() {
        when (status) {
            0 -> DriverAuthUbt.trackPageOutHash(DriverAuthPageOutUbtLogValues.PAGE_PHOTO_GUIDE_OUT_NEW_VERSION, getTrackParams())
            1 -> DriverAuthUbt.trackPageOutHash(DriverAuthPageOutUbtLogValues.PAGE_PHOTO_CONFIRM_NEW_VERSION, getTrackParams())
            4 -> DriverAuthUbt.trackPageOutHash(DriverAuthPageOutUbtLogValues.PAGE_PHOTO_IDENTIFY_FAIL_NEW_VERSION, getTrackParams())
            else -> {}
        }
    }

    /**
     * true logs the retention alert as shown; false or null logs it as left.
     */
    fun trackRetention(isIn: Boolean?) {
        if (isIn == true) {
            DriverAuthUbt.trackPageHash(DriverAuthPageUbtLogValues.PAGE_PHOTO_RENTENTION_VERSION, getTrackParams())
        } else {
            DriverAuthUbt.trackPageOutHash(DriverAuthPageOutUbtLogValues.PAGE_PHOTO_RENTENTION_VERSION, getTrackParams())
        }
    }

    /**
     * Builds the address from the page key, formats it, appends the pairs, and trims whitespace
     * before opening the web view.
     */
    fun openH5Page(page: String, params: List<Pair<String, String>>) {
        var url = DriverAuthH5Helper.getH5Url(page)
        url = formatUrl(url)
        url = appendParams(url, params)
        WebStarter.with(this@OcrActivity)
            .setUrl(url.trim())
            .start()
    }

    /**
     * Returns a new map on each call, so callers such as onOcrResult can add keys without
     * affecting other events. photoType is "1" only for ocrType 101.
     */
    fun getTrackParams(): HashMap<String, String> {
        return hashMapOf(
            "businesstype" to getBusinessType(),
            "CertifyChannel" to "1",
            "newid" to DBAccessor.getInstance().getUserInfo().userGuid,
            "certificateType" to (modelConfig?.certificateType ?: ""),
            "CertifyVersion" to "13",
            "photoType" to if (modelConfig?.ocrType == 101) "1" else "2"
        )
    }

    fun getBusinessType(): String {
        // bizScene "201", "202" and "203" map to "1", "2" and "3"; any other value, or null, also
        // gives "1".
        return when (parseParam?.bizScene) {
            "201" -> "1"
            "202" -> "2"
            "203" -> "3"
            else -> "1"
        }
    }

    companion object
}
