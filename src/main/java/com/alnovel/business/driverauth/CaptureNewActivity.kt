/*
 * Runs a custom camera page for photographing a document. It is started for a result with a params
 * string and an optional callback id, which it hands to a presenter. The shared CameraManager
 * singleton is opened on resume or when permission is granted, and released on pause and destroy.
 * Taking a shot swaps the shutter and flash for a confirm/cancel pair; confirming asks the
 * presenter to process the stored bytes. The presenter drives the tips, frame and album button
 * through the View callbacks, and every page view, page exit and click is logged with one shared
 * parameter map.
 */
package com.alnovel.business.driverauth

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.support.kotlin.extensions.visibleOrGone
import com.alnovel.business.driverauth.camera.CameraManager
import com.alnovel.business.driverauth.camera.CameraMaskView
import com.alnovel.business.driverauth.camera.CameraSurfaceView
import com.alnovel.business.driverauth.camera.OnCaptureCallback
import com.alnovel.business.driverauth.presenter.CapturePresenter
import com.alnovel.business.driverauth.presenter.ocr.CaptureNewPresenterImpl
import com.alnovel.business.permission.VehiclePermissionDelegate
import com.alnovel.business.ubt.DriverAuthClickUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageOutUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt

/**-
 * @description 新证件拍照页面，自定义相机
 * **/
class CaptureNewActivity : BaseActivity(), CapturePresenter.View,VehiclePermissionDelegate.PermissionCallback {

    /**
     * Created on first use, which happens in init through setPresenter; it receives this activity
     * as both of its arguments.
     */
    private val presenter: CapturePresenter by lazy {
        CaptureNewPresenterImpl(this, this)
    }

    /**
     * This activity implements PermissionCallback, and its two overrides below either start the
     * preview or close the page.
     */
    private val permissionDelegate by lazy {
        VehiclePermissionDelegate(this, this)
    }

    /**
     * Every view is looked up lazily, so none may be touched before the base class has set the
     * layout from getContentView.
     */
    private val cameraSurfaceView by lazy { findViewById<CameraSurfaceView>(R.id.cameraSurfaceView) }
    private val cameraMaskView by lazy { findViewById<CameraMaskView>(R.id.cameraMaskView) }
    private val llCarMask by lazy { findViewById<LinearLayout>(R.id.llCarMask) }
    private val tvTip by lazy { findViewById<AppCompatTextView>(R.id.tvTip) }
    private val tvCarTip by lazy { findViewById<AppCompatTextView>(R.id.tvCarTip) }
    val ivBack by lazy { findViewById<ImageView>(R.id.ivBack) }
    private val flCapture by lazy { findViewById<FrameLayout>(R.id.flCapture) }
    private val frameIvLight by lazy { findViewById<FrameLayout>(R.id.frameIvLight) }
    private val ivLight by lazy { findViewById<ImageView>(R.id.ivLight) }
    private val ivCapture by lazy { findViewById<ImageView>(R.id.ivCapture) }
    private val tvGallery by lazy { findViewById<TextView>(R.id.tvGallery) }

    /**
     * The confirm/cancel pair is shown only after a shot, in place of flCapture and frameIvLight.
     */
    private val flConfirm by lazy { findViewById<FrameLayout>(R.id.flConfirm) }
    private val ivConfirm by lazy { findViewById<ImageView>(R.id.ivConfirm) }
    private val ivCancel by lazy { findViewById<ImageView>(R.id.ivCancel) }

    companion object{
        /**
         * Uses startActivityForResult, so the result reaches the caller's onActivityResult under
         * requestCode; init reads both extras back, and callbackId may be null.
         */
        fun start(context: Activity,
                  requestCode: Int,
                  params: String,
                  callbackId: String? = null){
            val intent = Intent(context,CaptureNewActivity::class.java)
            intent.putExtra("params",params)
            intent.putExtra("callbackId",callbackId)
            context.startActivityForResult(intent,requestCode)
        }
    }

    override fun getContentView(): Int {
        return R.layout.driver_auth_activity_capture_new
    }


    /**
     * setupCameraView runs after setCallbackId and parseParams, so the sizes and hint bitmap it
     * reads come from a presenter that already has its params.
     */
    override fun init() {
        super.init()
        setPresenter(presenter)
        checkPermissionAndShow()
        val params = intent.getStringExtra("params")
        val callbackId = intent.getStringExtra("callbackId")

        presenter.setCallbackId(callbackId)
        presenter.parseParams(params)
        setupCameraView()
        setupClickListeners()
    }

    /**
     * Forwards every result to the presenter unfiltered, so request codes are told apart there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Window animations are set before super.onCreate, ahead of any setup done by the base class.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setupWindowAnimations()
        super.onCreate(savedInstanceState)
    }

    private fun setupClickListeners() {
        tvGallery.setOnClickListener {
            presenter.openGallery2()
            DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_OCR_PICTURE_SELECT_NEW,
                buildTrackParams())
        }

        ivCapture.setOnClickListener {
            takePhoto()
            DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.CLICK_OCR_TAKE_PHOTO_NEW,
                buildTrackParams())
        }

        // Reverses the view swap done in onPictureTaken and restarts the live preview.
        ivCancel.setOnClickListener {
            // 取消，重新拍照
            CameraManager.getInstance().resumePreview()
            flConfirm.gone()
            flCapture.visible()
            frameIvLight.visible()
        }

        ivConfirm.setOnClickListener {
            // 裁剪，确认
            presenter.processCapture()
        }

        ivBack.setOnClickListener { finish() }

        // The selected state is the only record of the flash; each tap flips it and sends the new
        // value to the camera.
        ivLight.setOnClickListener {
            ivLight.isSelected = !ivLight.isSelected
            CameraManager.getInstance().setFlashOn(ivLight.isSelected)
        }
    }

    /**
     * Only stores the raw bytes and swaps the controls; nothing is processed until confirm calls
     * processCapture.
     */
    private fun takePhoto() {
        CameraManager.getInstance().takePicture(object : OnCaptureCallback {
            override fun onPictureTaken(data: ByteArray) {
                flConfirm.visible()
                flCapture.gone()
                frameIvLight.gone()

                presenter.setImageData(data)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        CameraManager.getInstance().releaseCamera()
        // Page-out is logged with the same parameters as the page view in onResume.
        DriverAuthUbt.trackPageOutHash(DriverAuthPageOutUbtLogValues.PAGE_PHOTO_TAKE_NEW_VERSION,
            buildTrackParams())
    }

    override fun onStop() {
        super.onStop()

        // Clears only the icon state; setFlashOn is not called here.
        ivLight.isSelected = false
    }

    /**
     * Built fresh on each call, so the user guid is read from the database every time.
     * certificateType falls back to "1" when loginUrl is null, so a null loginUrl gives
     * {certificateType=1, photoType=1, ...}.
     */
    private fun buildTrackParams(): HashMap<String, String> {
        val loginUrl = presenter.loginUrl

        return hashMapOf(
            "businesstype" to presenter.getSceneCode(),
            "CertifyChannel" to "1",
            "newid" to DBAccessor.getInstance().getUserInfo().userGuid,
            "certificateType" to (loginUrl ?: "1"),
            "CertifyVersion" to "13",
            "photoType" to "1"
        )
    }

    private fun setupCameraView() {
        val cameraMgr = CameraManager.getInstance()
        cameraMgr.setDisplayOrientation(90)
        // Width and height are swapped on purpose. The mask is laid out for a frame turned 90
        // degrees from the portrait screen, matching cameraMgr.setDisplayOrientation(90) and the 90° rotation of
        // tvTip.
        cameraMaskView.setTotalWidth(presenter.getScreenHeight())
        cameraMaskView.setTotalHeight(presenter.getScreenWidth())
        // Target height and width are passed in swapped order, matching the swapped totals above.
        cameraMaskView.setCameraSize(presenter.getTargetHeight(), presenter.getTargetWidth())

        (presenter.getCapturedBitmap())?.let {
            // The hint icon is set only when the presenter has a bitmap, with the two values of
            // getSizePair as its size.
            cameraMaskView.setHintIcon(presenter.getSizePair().first, presenter.getSizePair().second, it)
        }

        val sdkInt = Build.VERSION.SDK_INT
        // On API 29 and later, force dark is turned off so the system dark theme does not recolor
        // the mask.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            cameraMaskView.setForceDarkAllowed(false)
        }
    }

    override fun onResume() {
        super.onResume()

        // 重新设置偏移值
        val translationX = presenter.getScreenHeight() / 2 - DeviceUtil.dp2px(this, 24f)
        // With a 2000 px screen height and 24 dp equal to 72 px, the shift is 1000 - 72 = 928 px.
        // tvCarTip gets the same shift but no rotation.
        tvTip.translationX = translationX.toFloat()
        tvTip.rotation = 90f
        tvCarTip.translationX = translationX.toFloat()

        val cameraMgr = CameraManager.getInstance()

        // The camera is reopened on every resume because onPause releases it.
        cameraMgr.startPreview(
            this,
            cameraSurfaceView.holder,
            DeviceUtil.getScreenWidth(this),
            DeviceUtil.getScreenHeight(this)
        )

        // Logged on every resume, so returning from the gallery or the background counts as a new
        // page view.
        DriverAuthUbt.trackPageHash(DriverAuthPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE, buildTrackParams())
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraManager.getInstance().releaseCamera()
    }

    /**
     * Storage rows are always hidden, and the camera rows are hidden when camera permission is
     * already held. The dialog cannot be cancelled by touch or back, so tv_know is the only way
     * out, and it then requests the permission.
     */
    private fun showPermissionExplain() {
        val view = LayoutInflater.from(this).inflate(R.layout.app_layout_auth_permission_explain, null)

        view.findViewById<View>(R.id.tv_permission_storage_title).gone()
        view.findViewById<View>(R.id.tv_permission_storage_content).gone()
        if (permissionDelegate.hasCameraPermission(this)) {
            view.findViewById<View>(R.id.tv_permission_camera_title).gone()
            view.findViewById<View>(R.id.tv_permission_camera_content).gone()
        }

        val screenWidthInPx1 = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val buildDialog = EasyBikeDialog.Builder(this)
            .setCanceledOnTouchOutside(false)
            .setContentView(view)
            .build()


        // The width is the system screen width minus 56 dp. At 1080 px and density 3, that is 1080
        // - 168 = 912 px.
        buildDialog.setWidth((screenWidthInPx1 - dpToPx(56F)).toInt())
        buildDialog.setCancelable(false)
        buildDialog.show()
        view.findViewById<View>(R.id.tv_know).setOnClickListener { v: View? ->
            buildDialog.dismiss()
            permissionDelegate.requestCameraPermission()
        }
    }

    /**
     * Without permission the explanation comes first. With permission granted, the delegate is
     * still asked, so both paths go through requestCameraPermission.
     */
    private fun checkPermissionAndShow() {
        if (!permissionDelegate.hasCameraPermission(this)) {
            showPermissionExplain()
        } else {
            permissionDelegate.requestCameraPermission()
        }
    }

    /**
     * The result is rounded up: 56 dp at density 2.625 gives 147.0, which stays 147, and 10 dp at
     * 1.33 gives 13.3, which becomes 14.
     */
    private fun dpToPx(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        // 获取需要的像素值，这里是向上取整数
        return Math.ceil((dpValue * scale).toDouble()).toInt()
    }

    override fun onPermissionGranted() {
        val cameraMgr = CameraManager.getInstance()

        // Starts the preview with the same screen-size arguments as onResume.
        cameraMgr.startPreview(this, cameraSurfaceView.holder, DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this))
    }

    override fun onPermissionRejected() {
        // Closes the page without calling setResult.
        finish()
    }

    override fun setAlbumVisible(isVisible: Boolean) {
        tvGallery.visibleOrGone(isVisible)
    }

    /**
     * The camera frame and the car mask are shown one at a time, never both.
     */
    override fun setFrameVisible(isVisible: Boolean) {
        cameraMaskView.showFrame(isVisible)
        llCarMask.visibleOrGone(!isVisible)
    }

    override fun showTopTip(content: Spanned) {
        tvTip.text = content
    }

    override fun showBottomTip(content: Spanned) {
        tvCarTip.text = content
    }

    /**
     * The two tips are toggled in opposite directions, and invisible keeps each tip's layout space
     * so the rotated offsets stay valid.
     */
    override fun resetView() {
        tvTip.invisible()
        tvCarTip.visible()
    }

    override fun hideToolbar() {
        tvTip.visible()
        tvCarTip.invisible()
    }
}
