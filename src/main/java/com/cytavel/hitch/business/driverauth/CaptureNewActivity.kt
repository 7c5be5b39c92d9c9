/*
 * Runs a full-screen camera page that photographs a document or picks one from the gallery, and
 * hands the image to a presenter. Click listeners drive the shared CameraManager singleton and the
 * presenter. The presenter answers through the View methods below to set tip texts, gallery
 * visibility and the frame mask. The preview is started in onResume and again after permission is
 * granted. It is released in onPause and onDestroy, so every resume needs a fresh start.
 */
package com.cytavel.hitch.business.driverauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.view.View
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.driverauth.camera.CameraManager
import com.cytavel.hitch.business.driverauth.camera.OnCaptureCallback
import com.cytavel.hitch.business.driverauth.presenter.CapturePresenter
import com.cytavel.hitch.business.driverauth.presenter.ocr.CaptureNewPresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.hitch_activity_capture_new.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class CaptureNewActivity : BaseActivity(), CapturePresenter.View, VehiclePermissionDelegate.PermissionCallback {
    companion object {

        private const val KEY_PARAMS = "params"
        private const val KEY_CALLBACK_ID = "callbackId"

        /**
         * Both values travel as extras under the keys above and are read back in init. A null
         * callbackId reaches the presenter as null.
         */
        fun startForResult(context: Activity, requestCode: Int, params: String, callbackId: String? = null) {
            context.startActivityForResult<CaptureNewActivity>(requestCode,
                KEY_PARAMS to params,
                KEY_CALLBACK_ID to callbackId)
        }

        /**
         * Adds no extras, so init reads null for both params and callbackId.
         */
        fun start(context: Context) {
            context.startActivity<CaptureNewActivity>()
        }
    }

    /**
     * Built on first access, which is in init, so the activity exists before the presenter is
     * made.
     */
    private val presenter: CapturePresenter by lazy { CaptureNewPresenterImpl(this, this) }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_capture_new
    }

    /**
     * Params and callbackId reach the presenter before setupCameraMask, which reads every size and
     * the hint icon from the presenter.
     */
    override fun init() {
        super.init()
        setPresenter(presenter)
        requestCameraPermission()
        val params = intent.getStringExtra(KEY_PARAMS)
        val callbackId = intent.getStringExtra(KEY_CALLBACK_ID)
        presenter.setCallbackId(callbackId)
        presenter.setParams(params)
        setupCameraMask()
        bindClickListeners()
    }

    /**
     * Every result is forwarded whatever its request code, so the presenter decides which codes it
     * handles, such as the gallery pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    private fun requestCameraPermission() {
        val delegate = VehiclePermissionDelegate(this, this)
        delegate.checkCameraPermission()
    }

    /**
     * Fills the preview to the screen size. Since onResume also starts a preview, both paths can
     * run on the first launch.
     */
    override fun onUserAllowPermissions() {
        CameraManager.instance.apply {
            startPreview(this@CaptureNewActivity,
                cameraSurfaceView.holder,
                DeviceUtil.getScreenWidth(this@CaptureNewActivity),
                DeviceUtil.getScreenHeight(this@CaptureNewActivity))
        }
    }

    /**
     * Without camera permission the page closes at once.
     */
    override fun onUserDenied() {
        finish()
    }

    private fun setupCameraMask() {
        // Runs in init, so the 90-degree orientation is set before onResume starts any preview.
        CameraManager.instance.displayOrientation = 90

        cameraMaskView.setTotalWidth(presenter.getTotalWidth())
        cameraMaskView.setTotalHeight(presenter.getTotalHeight())
        cameraMaskView.setCameraSize(presenter.getCameraWidth(), presenter.getCameraHeight())
        // The hint icon is drawn only when the presenter returns one. The two values of the
        // position pair are passed in order.
        presenter.getHintIcon()?.let {
            cameraMaskView.setHintIcon(presenter.getHintIconPosition().first, presenter.getHintIconPosition().second, it)
        }
    }

    private fun bindClickListeners() {
        tvGallery.setOnClickListener { onGalleryClick(it) }
        ivCapture.setOnClickListener { onCaptureClick(it) }
        ivCancel.setOnClickListener { onCancelClick(it) }
        ivConfirm.setOnClickListener { onConfirmClick(it) }
        ivBack.setOnClickListener { onBackClick(it) }
        ivLight.setOnClickListener { onLightClick(it) }
    }

    private fun onBackClick(it: View) {
        finish()
    }

    private fun onLightClick(it: View) {
        // The icon's selected state is the flash state: it is flipped first and then pushed to the
        // camera.
        ivLight.isSelected = !ivLight.isSelected
        CameraManager.instance.setFlashlight(ivLight.isSelected)
    }

    private fun onConfirmClick(it: View) {
        presenter.confirmPhoto()
    }

    /**
     * Undoes what the capture callback did: the preview restarts and the capture and light
     * controls return.
     */
    private fun onCancelClick(it: View) {
        CameraManager.instance.startPreviewAndFocus()
        flConfirm.makeGone()
        flCapture.makeVisible()
        frameIvLight.makeVisible()
    }

    private fun onCaptureClick(it: View) {
        takePhoto()

        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_OCR_TAKE_PHOTO_NEW,
            buildUbtParams()
        )
    }

    private fun onGalleryClick(it: View) {
        presenter.selectFromGallery()

        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_OCR_PICTURE_SELECT_NEW,
            buildUbtParams()
        )
    }

    /**
     * Controls are swapped only when the camera delivers the bytes. The bytes go to the presenter,
     * and confirming later calls confirmPhoto.
     */
    private fun takePhoto() {
        CameraManager.instance.takePicture(object : OnCaptureCallback {
            override fun onCapture(data: ByteArray) {
                flConfirm.makeVisible()
                flCapture.makeGone()
                frameIvLight.makeGone()
                presenter.onCapture(data)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraManager.instance.releaseCamera()
    }

    /**
     * Shows tvCarTip and hides tvTip. INVISIBLE keeps its layout space, so the offsets set in
     * onResume stay valid.
     */
    override fun showTipView() {
        tvTip.makeInvisible()
        tvCarTip.makeVisible()
    }

    /**
     * Shows tvTip and hides tvCarTip, the reverse of showTipView.
     */
    override fun showCarTipView() {
        tvTip.makeVisible()
        tvCarTip.makeInvisible()
    }

    override fun setTipText(tip: Spanned) {
        tvTip.text = tip
    }

    override fun setCarTipText(tip: Spanned) {
        tvCarTip.text = tip
    }

    override fun setGalleryVisible(show: Boolean) {
        tvGallery.setVisibleOrGone(show)
    }

    /**
     * The mask view draws the regular frame, and llCarMask shows only when that frame is off, so
     * one of the two is visible.
     */
    override fun showFrameMask(isShowRegularFrame: Boolean) {
        cameraMaskView.showFrame(isShowRegularFrame)
        llCarMask.setVisibleOrGone(!isShowRegularFrame)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()

        // Shifts both tips right of centre. For example, a total width of 1080 and 24dp at density
        // 3 (72px) give 540 − 72 = 468px. Only tvTip is also turned 90 degrees.
        val margin = presenter.getTotalWidth() / 2 - DeviceUtil.dip2px(this, 24F)
        tvTip.translationX = margin.toFloat()
        tvTip.rotation = 90f
        tvCarTip.translationX = margin.toFloat()

        // The preview is started on every resume as well as after permission is granted; the
        // camera is released in onPause and onDestroy.
        CameraManager.instance.startPreview(this, cameraSurfaceView.holder,
            DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this))

        HitchUbt.trackPageHash(HitchPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE,
            buildUbtParams()
        )

        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    /**
     * Window animations are set before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)

        setupWindowAnimations()

        super.onCreate(savedInstanceState)

        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)

        super.onStart()

        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)

        super.onStop()
        // Resets the light icon when the page stops. setFlashlight is not called here.
        ivLight.isSelected = false
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)

        super.onPause()
        // The camera is freed on every pause, so onResume must start the preview again.
        CameraManager.instance.releaseCamera()

        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_PHOTO_TAKE_NEW_VERSION,
            buildUbtParams()
        )

        PageManger.onTracePageEnd(this, "onPause", true)
    }

    /**
     * certificateType falls back to "1" when the presenter returns null. The other channel,
     * version and photo type values are fixed strings.
     */
    private fun buildUbtParams(): HashMap<String, String> {
        return hashMapOf(
            "businesstype" to presenter.getBusinessType(),
            "CertifyChannel" to "1",
            "newid" to DBAccessor.getInstance().getUserAccessor().getUserNewId(),
            "certificateType" to (presenter.getCertificateType() ?: "1"),
            "CertifyVersion" to "13",
            "photoType" to "1"
        )
    }

}
