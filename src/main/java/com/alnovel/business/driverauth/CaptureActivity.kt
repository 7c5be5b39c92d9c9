/*
 * Runs a camera screen that takes a photo for driver authorization, lets the user keep or retake
 * it, and passes the image bytes to a CapturePresenter. Setup in init binds the views, hands the
 * intent extras to the presenter, checks camera permission, sizes the mask and wires the clicks.
 * The CameraManager singleton is started in onResume and onPermissionGranted and released in
 * onStop and onDestroy. A capture swaps the shutter controls for confirm and cancel controls.
 * Confirm hands off to presenter.processCapture, while cancel resumes the preview and restores the
 * shutter controls.
 */
package com.alnovel.business.driverauth

import android.content.Intent
import android.content.res.Resources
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
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.support.kotlin.extensions.visibleIf
import com.alnovel.business.driverauth.camera.CameraManager
import com.alnovel.business.driverauth.camera.CameraMaskView
import com.alnovel.business.driverauth.camera.CameraSurfaceView
import com.alnovel.business.driverauth.camera.OnCaptureCallback
import com.alnovel.business.driverauth.presenter.CapturePresenter
import com.alnovel.business.driverauth.presenter.ocr.CapturePresenterImpl
import com.alnovel.business.permission.VehiclePermissionDelegate
import com.alnovel.business.ubt.DriverAuthClickUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt

class CaptureActivity : BaseActivity(), CapturePresenter.View, VehiclePermissionDelegate.PermissionCallback {

    /**
     * Created lazily on first access. init reaches it first through setPresenter, before the
     * intent extras are parsed.
     */
    private val presenter: CapturePresenter by lazy { return@lazy CapturePresenterImpl(this, this) }

    /**
     * Used only by showPermissionExplain. checkPermissions builds a separate instance of its own.
     */
    private val permissionDelegate: VehiclePermissionDelegate by lazy {
        return@lazy VehiclePermissionDelegate(this, this)
    }

    private lateinit var cameraSurfaceView: CameraSurfaceView
    private lateinit var cameraMaskView: CameraMaskView
    private lateinit var carMaskLayout: LinearLayout
    private lateinit var tipText: AppCompatTextView
    private lateinit var carTipText: AppCompatTextView
    private lateinit var lightIcon: ImageView
    private lateinit var captureLayout: FrameLayout
    private lateinit var cancelText: TextView
    private lateinit var captureButton: ImageView
    private lateinit var galleryText: TextView
    private lateinit var confirmLayout: FrameLayout
    private lateinit var confirmIcon: ImageView
    private lateinit var cancelIcon: ImageView

    override fun getContentView(): Int = R.layout.driver_auth_activity_capture
    override fun init() {
        super.init()

        cameraSurfaceView = findViewById(R.id.cameraSurfaceView)
        cameraMaskView = findViewById(R.id.cameraMaskView)
        carMaskLayout = findViewById(R.id.llCarMask)
        tipText = findViewById(R.id.tvTip)
        carTipText = findViewById(R.id.tvCarTip)
        lightIcon = findViewById(R.id.ivLight)
        captureLayout = findViewById(R.id.flCapture)
        cancelText = findViewById(R.id.tvCancel)
        captureButton = findViewById(R.id.ivCapture)
        galleryText = findViewById(R.id.tvGallery)
        confirmLayout = findViewById(R.id.flConfirm)
        confirmIcon = findViewById(R.id.ivConfirm)
        cancelIcon = findViewById(R.id.ivCancel)

        // The presenter is registered before it receives the callback id and params, and
        // setupCamera reads presenter values only after parseParams has run.
        setPresenter(presenter)
        checkPermissions()

        val params = intent.getStringExtra("params")
        val callbackId = intent.getStringExtra("callbackId")
        presenter.setCallbackId(callbackId)
        presenter.parseParams(params)

        setupCamera()
        bindClickListeners()
    }

    /**
     * Without camera permission, takeIf keeps the delegate and the explanation dialog is shown;
     * its button requests the permission. With permission already granted, takeIf yields null and
     * the elvis branch requests directly. let returns Unit, which is non-null, so both branches
     * never run together.
     */
    private fun checkPermissions() {
        val delegate = VehiclePermissionDelegate(this, this)
        delegate.takeIf {
            !it.hasCameraPermission(this)
        }?.let {
            showPermissionExplain()
        } ?: delegate.requestCameraPermission()
    }

    private fun setupCamera() {
        // Width and height are passed swapped on the next lines, alongside this 90-degree display
        // orientation.
        CameraManager.getInstance().setDisplayOrientation(90)
        cameraMaskView.setTotalWidth(presenter.getScreenHeight())
        cameraMaskView.setTotalHeight(presenter.getScreenWidth())
        cameraMaskView.setCameraSize(presenter.getTargetHeight(), presenter.getTargetWidth())
        // The hint icon is set only when the presenter returns a bitmap, sized from both parts of
        // getSizePair.
        presenter.getCapturedBitmap()?.let {
            cameraMaskView.setHintIcon(
                    presenter.getSizePair().first.toInt(),
                    presenter.getSizePair().second.toInt(),
                    it)
        }
    }

    private fun bindClickListeners() {
        galleryText.setOnClickListener(this::onAlbumClick)
        captureButton.setOnClickListener(this::onCaptureClick)
        cancelIcon.setOnClickListener(this::onCancelPhotoClick)
        confirmIcon.setOnClickListener(this::onConfirmClick)
        cancelText.setOnClickListener(this::onBackClick)
        lightIcon.setOnClickListener(this::onLightClick)
    }

    override fun setAlbumVisible(showAlbum: Boolean) {
        galleryText.visibleIf(showAlbum)
    }

    /**
     * The frame and the car mask are shown in turn: exactly one is visible after each call.
     */
    override fun setFrameVisible(showFrame: Boolean) {
        cameraMaskView.showFrame(showFrame)
        carMaskLayout.visibleIf(!showFrame)
    }

    override fun showTopTip(tip: Spanned) {
        tipText.text = tip
    }

    override fun showBottomTip(tip: Spanned) {
        carTipText.text = tip
    }

    /**
     * Shows the top tip and hides the bottom one, and resetView does the reverse. invisible keeps
     * each view's layout space, so nothing shifts.
     */
    override fun hideToolbar() {
        tipText.visible()
        carTipText.invisible()
    }

    override fun resetView() {
        tipText.invisible()
        carTipText.visible()
    }

    private fun showPermissionExplain() {
        val view = LayoutInflater.from(this).inflate(R.layout.app_layout_auth_permission_explain, null)

        // The storage rows are always hidden. The camera rows stay visible only while camera
        // permission is missing, which is the case when checkPermissions calls this.
        view.findViewById<View>(R.id.tv_permission_storage_title).gone()
        view.findViewById<View>(R.id.tv_permission_storage_content).gone()
        if (permissionDelegate.hasCameraPermission(this)) {
            view.findViewById<View>(R.id.tv_permission_camera_title).gone()
            view.findViewById<View>(R.id.tv_permission_camera_content).gone()
        }

        // The dialog is screen width minus 56dp. For example, 1080 px at density 3 gives 1080 -
        // 168 = 912 px.
        val dm = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val dialog = EasyBikeDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setContentView(view)
                .build()
        dialog.setWidth((dm - dpToPx(56f)).toInt())
        // Neither back nor an outside touch closes the dialog, so tv_know is the only way out, and
        // it always requests the permission.
        dialog.setCancelable(false)
        dialog.show()

        view.findViewById<View>(R.id.tv_know).setOnClickListener { v ->
            dialog.dismiss()
            permissionDelegate.requestCameraPermission()
        }
    }

    private fun dpToPx(dpValue: Float): Int {
        val density = this.resources.displayMetrics.density
        // Rounds up fractional results only. At density 3, 56dp gives ceil(168.0) = 168 px.
        return Math.ceil((dpValue * density).toDouble()).toInt()
    }

    override fun onPermissionGranted() {
        CameraManager.getInstance()
                .startPreview(this, cameraSurfaceView.holder, DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this))
        // With no preview size yet, or a zero x that would divide by zero, the surface keeps its
        // current size.
        val screenSize = CameraManager.getInstance().configurationManager.previewSize ?: return
        if (screenSize.x == 0) {
            return
        }
        // Stretch the preview to full screen height, keeping the camera's aspect ratio
        cameraSurfaceView.apply {
            // Width is y / x times the screen height. For a 1920x1080 preview and a 2340 px screen
            // height, that is 1080 / 1920 * 2340 = 1316.25, truncated to 1316.
            layoutParams?.width = (screenSize.y.toDouble() / screenSize.x * DeviceUtil.getScreenHeight(this@CaptureActivity)).toInt()
            layoutParams?.height = DeviceUtil.getScreenHeight(this@CaptureActivity)
            requestLayout()
        }
    }

    override fun onPermissionRejected() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // super runs first, and then the presenter handles every result this activity receives.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraManager.getInstance().releaseCamera()
    }

    override fun onResume() {
        super.onResume()
        // With a screen height of 2340 at density 3, the value is 1170 - 90 = 1080. If tipText is
        // 60 px tall, both tips move by 1050. Both lines use tipText's height, which reads 0
        // before the first layout pass.
        val topTipMarginTop = presenter.getScreenHeight() / 2 - DeviceUtil.dp2px(this, 30f)
        tipText.translationX = (topTipMarginTop - tipText.height / 2).toFloat()
        carTipText.translationX = (topTipMarginTop - tipText.height / 2).toFloat()

        // The camera is opened again on every resume and released in onStop and onDestroy.
        CameraManager.getInstance()
                .startPreview(this, cameraSurfaceView.holder, DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this))
        // A page view is logged on every resume, tagged with the presenter's scene code.
        DriverAuthUbt.trackPage(DriverAuthPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE,
                "businesstype" to presenter.getSceneCode())
    }

    override fun onStop() {
        super.onStop()

        // With the icon deselected, the next light tap calls setFlashOn(true).
        lightIcon.isSelected = false
        // Matches the startPreview in onResume, so a stopped activity holds no camera.
        CameraManager.getInstance().releaseCamera()
    }

    private fun onAlbumClick(view: View) {
        presenter.openGallery2()
        DriverAuthUbt
                .trackClick(DriverAuthClickUbtLogValues.HITCH_CLICK_SELECT_ALBUM,
                        "businesstype" to presenter.getSceneCode())
    }

    private fun onCaptureClick(view: View) {
        takePhoto()
        DriverAuthUbt
                .trackClick(DriverAuthClickUbtLogValues.HITCH_CLICK_PHOTO_TAKE,
                        "businesstype" to presenter.getSceneCode())
    }

    private fun onCancelPhotoClick(view: View) {
        // Undoes what onPictureTaken changes: live preview, shutter controls and light icon come
        // back, and the confirm controls hide.
        CameraManager.getInstance().resumePreview()
        confirmLayout.gone()
        captureLayout.visible()
        lightIcon.visible()
    }

    private fun onConfirmClick(view: View) {
        // Works on the bytes given to the presenter by setImageData in the capture callback. The
        // confirm controls appear only after that call.
        presenter.processCapture()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onLightClick(view: View) {
        // The icon's selected state decides the flash: every tap flips it and passes the new value
        // on.
        lightIcon.isSelected = !lightIcon.isSelected
        CameraManager.getInstance().setFlashOn(lightIcon.isSelected)
    }

    private fun takePhoto() {
        // The confirm controls are shown before the bytes reach the presenter. The light icon is
        // hidden until the user cancels.
        CameraManager.getInstance().takePicture(object : OnCaptureCallback {
            override fun onPictureTaken(data: ByteArray) {
                confirmLayout.visible()
                captureLayout.gone()
                lightIcon.gone()
                presenter.setImageData(data)
            }
        })
    }
}
