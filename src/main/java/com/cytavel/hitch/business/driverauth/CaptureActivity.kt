/*
 * Runs a camera screen that shows a framed preview and takes a photo or opens the album, handing
 * the result to the presenter. init binds the layout, asks for camera permission, passes the
 * intent's "params" and "callbackId" strings to the presenter, then sizes the frame overlay and
 * wires the buttons. The presenter calls back through the View methods to set tips, frame, mask
 * and gallery visibility. The shared CameraManager.instance is started in onResume and after
 * permission is granted, and released in onStop and onDestroy.
 */
package com.cytavel.hitch.business.driverauth

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.driverauth.camera.CameraManager
import com.cytavel.hitch.business.driverauth.camera.OnCaptureCallback
import com.cytavel.hitch.business.driverauth.presenter.CapturePresenter
import com.cytavel.hitch.business.driverauth.presenter.ocr.CapturePresenterImpl
import com.cytavel.hitch.databinding.HitchActivityCaptureBinding
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.permission.VehiclePermissionDelegate

class CaptureActivity : BaseActivity(), CapturePresenter.View, VehiclePermissionDelegate.PermissionCallback {
    /**
     * Built on first access, which is the setPresenter call in init.
     */
    private val presenter: CapturePresenter by lazy {
        CapturePresenterImpl(this, this)
    }
    private lateinit var binding: HitchActivityCaptureBinding

    override fun getContentView(): Int {
        return R.layout.hitch_activity_capture
    }

    override fun init() {
        super.init()
        // Binds to the first child of the content frame, the root inflated from getContentView.
        // Every other binding access depends on this lateinit being set first.
        binding = HitchActivityCaptureBinding.bind((findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))
        setPresenter(presenter)
        // The result arrives later through onUserAllowPermissions or onUserDenied.
        requestCameraPermission()
        val params = intent.getStringExtra("params")
        val callbackId = intent.getStringExtra("callbackId")
        presenter.setCallbackId(callbackId)
        presenter.setParams(params)
        setupCameraView()
        bindClickListeners()
    }

    private fun requestCameraPermission() {
        VehiclePermissionDelegate(this, this).checkCameraPermission()
    }

    private fun setupCameraView() {

        CameraManager.instance.displayOrientation = 90
        // 取景框
        binding.frameView.run {
            setTotalWidth(presenter.getTotalWidth())
            setTotalHeight(presenter.getTotalHeight())
            setCameraSize(presenter.getCameraWidth(), presenter.getCameraHeight())
        }
        // 取景框提示icon
        val iconBitmap: Bitmap? = presenter.getHintIcon()
        // The icon is drawn only when the presenter supplies one. Its size pair is converted with
        // toInt, which truncates, so 24.8 becomes 24.
        iconBitmap?.let {
            binding.frameView.setHintIcon(
                presenter.getHintIconSize().run { first }.toInt(),
                presenter.getHintIconSize().run { second }.toInt(), iconBitmap)
        }
    }

    private fun bindClickListeners() {
        binding.run {
            // 相册上传按钮
            tvGallery.setOnClickListener(::onAlbumClick)
            // 拍照按钮
            btnTakePhoto.setOnClickListener(::onTakePhotoClick)
            // 重拍按钮
            btnRetake.setOnClickListener(::onRetakeClick)
            // Mode switching is left to the presenter, which updates the view through the tip and
            // frame methods below.
            btnSwitch.setOnClickListener(::onSwitchModeClick)
            // 返回按钮
            btnBack.setOnClickListener(::onBackClick)
            // 闪光灯
            ivLight.setOnClickListener(::onLightClick)
        }
    }

    private fun onAlbumClick(view: View) {
        presenter.openAlbum()
        HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_SELECT_ALBUM,
            "businesstype" to presenter.getBusinessType())

    }

    private fun onTakePhotoClick(view: View) {
        capturePhoto()
        HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_PHOTO_TAKE,
            "businesstype" to presenter.getBusinessType())
    }

    /**
     * Reverses what onCapture did: it restarts preview and focus, hides the confirm panel and
     * restores the capture controls and the flash toggle.
     */
    private fun onRetakeClick(v: View) {
        CameraManager.instance.startPreviewAndFocus()
        binding.flConfirm.gone()
        binding.flCapture.visible()
        binding.ivLight.visible()
    }

    private fun onSwitchModeClick(v: View) {
        presenter.switchMode()
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onLightClick(v: View) {
        // The icon's selected state is the flashlight state. Each click flips it and sends the new
        // value to the camera.
        binding.ivLight.isSelected = !binding.ivLight.isSelected
        CameraManager.instance.setFlashlight(binding.ivLight.isSelected)
    }

    private fun capturePhoto() {
        CameraManager.instance.takePicture(object : OnCaptureCallback {
            // Once the shot arrives, the capture controls and flash toggle are hidden and the
            // confirm panel is shown. The raw bytes then go to the presenter.
            override fun onCapture(data: ByteArray) {
                binding.flConfirm.visible()
                binding.flCapture.gone()
                binding.ivLight.gone()
                presenter.onPictureTaken(data)
            }
        })
    }

    override fun setGalleryVisible(isShow: Boolean) {
        binding.tvGallery.setVisible(isShow)
    }

    override fun showTip(s: Spanned) {
        binding.tvTip.text = s
    }

    /**
     * The frame and the car mask are opposites, so showing one hides the other.
     */
    override fun updateFrame(show: Boolean) {
        binding.frameView.showFrame(show)
        binding.llCarMask.setVisible(!show)
    }

    override fun showCarTip(s: Spanned) {
        binding.tvCarTip.text = s
    }

    override fun switchToTip() {
        // invisible keeps the view's layout space, so swapping the two tips does not move
        // surrounding views.
        binding.tvTip.invisible()
        binding.tvCarTip.visible()
    }

    override fun switchToCarTip() {
        binding.tvTip.visible()
        binding.tvCarTip.invisible()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the presenter without filtering by request code.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraManager.instance.releaseCamera()
    }

    override fun onResume() {
        super.onResume()
        // Worked example: a total width of 1000 px and 30 dp equal to 90 px gives a position of
        // 410. With a tip height of 100, the offset is 360. Both tips get the same shift. Before
        // the first layout, height is 0.
        val position: Int = (presenter.getTotalWidth() / 2) - DeviceUtil.dp2px(
            this@CaptureActivity, 30f)
        val offset = (position - binding.tvTip.height / 2).toFloat()
        binding.tvTip.run {
            translationX = offset
        }
        binding.tvCarTip.run {
            translationX = offset
        }

        // The camera is reopened on every resume because onStop releases it. On first launch
        // the permission may still be pending, so onUserAllowPermissions opens it as well.
        CameraManager.instance.startPreview(this, binding.cameraSurfaceView.holder,
            DeviceUtil.getScreenWidth(this),
            DeviceUtil.getScreenHeight(this))

        HitchUbt.trackPage(HitchPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE,
            "businesstype" to presenter.getBusinessType())
    }



    override fun onStop() {
        super.onStop()
        binding.ivLight.run {
            // Clearing the selection keeps the toggle in step with the camera that is released
            // just below.
            isSelected = false
        }
        CameraManager.instance.releaseCamera()
    }

    override fun onUserAllowPermissions() {
        val manager = CameraManager.Companion

        // Opens the preview as soon as permission is granted. The surface is then resized to the
        // chosen preview size.
        manager.instance.startPreview(
            this, binding.cameraSurfaceView.holder,
            DeviceUtil.getScreenWidth(this),
            DeviceUtil.getScreenHeight(this)
        )


        val optimalSize: Point? = manager.instance.configManager.previewSize
        optimalSize?.let {

            // An x of zero would divide by zero below. This return leaves the whole method, so the
            // surface keeps its current size.
            if (it.x == 0) return

            binding.cameraSurfaceView.layoutParams?.apply {
                // Width is the screen height times y/x, which keeps the preview's aspect ratio.
                // For example, a 1920x1080 preview on a 2340 px tall screen gives 1080/1920 × 2340
                // ≈ 1316.
                width = (it.y.toDouble() / it.x * DeviceUtil.getScreenHeight(this@CaptureActivity)).toInt()
            }

            binding.cameraSurfaceView.layoutParams?.apply {
                height = DeviceUtil.getScreenHeight(this@CaptureActivity)
            }

            // Applies the changed layout params to the surface.
            binding.cameraSurfaceView.requestLayout()

        }

    }

    override fun onUserDenied() {
        // Denial closes the screen, since capture needs the camera.
        finish()
    }

    companion object
}
