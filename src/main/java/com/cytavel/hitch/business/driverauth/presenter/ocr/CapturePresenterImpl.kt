package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.text.Spanned
import android.text.SpannedString
import com.alnovel.business.utils.decodeBitmap
import com.alnovel.business.utils.glideOverride
import com.alnovel.business.utils.saveBitmap
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.driverauth.presenter.CapturePresenter
import com.cytavel.hitch.business.model.model.CameraParam
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.compress.Luban
import com.luck.picture.lib.compress.OnCompressListener
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 描述：拍照界面的取景框大小、tip、引导图、是否显示相册；拍好的照片存到 Pictures/Camera 后带 path、
 * callbackId、宽高和 isAlbum 返回
 */
open class CapturePresenterImpl(context: Context, val view: CapturePresenter.View) :
    AbstractMustLoginPresenter(context, view), CapturePresenter {

    /** The card type of the shot ("1" to "5"), which also is its certificate type. */
    var captureType: String? = null
    var bizScene: String? = null
    private var callbackId: String? = null
    private var imageData = ByteArray(0)
    private var cropRatio: Float? = null
    private var notCompress: Boolean? = false
    private var frameShown = true
    private var isAlbum = false

    override val screenWidth: Int
        get() = DeviceUtil.getScreenWidth(context as Activity)

    override val screenHeight: Int
        get() = DeviceUtil.getScreenHeight(context as Activity)

    protected val previewBitmap: Bitmap?
        get() = getHintIcon()

    override fun setCallbackId(callbackId: String?) {
        this.callbackId = callbackId
    }

    /** Null or unparseable params keep the page as it is. */
    override fun setParams(params: String?) {
        JsonUtils.fromJson(params, CameraParam::class.java)?.let { startCapture(it) }
    }

    /**
     * Sets the page up for the card type: a card gets the frame and the top tip, the car the car
     * mask, the bottom tip and the album. showFrame and showAlbum, when given, override that ("1"
     * shows).
     */
    open fun startCapture(params: CameraParam) {
        captureType = params.type
        bizScene = params.bizScene
        cropRatio = params.cropRatio
        notCompress = params.notCompress
        when (params.type) {
            "5" -> {
                applyFrame(false, getHintText(params.type))
                view.setGalleryVisible(true)
            }
            "6" -> {
                applyFrame(true, SpannedString.valueOf(params.subjectText ?: ""))
                view.setGalleryVisible(true)
            }
            else -> {
                applyFrame(true, getHintText(params.type))
                view.setGalleryVisible(false)
            }
        }
        params.showFrame?.let { applyFrame("1" == it, null) }
        params.showAlbum?.let { view.setGalleryVisible("1" == it) }
    }

    private fun applyFrame(show: Boolean, tip: Spanned?) {
        frameShown = show
        view.showFrameMask(show)
        if (show) {
            view.showCarTipView()
            tip?.let { view.setTipText(it) }
        } else {
            view.showTipView()
            tip?.let { view.setCarTipText(it) }
        }
    }

    override fun switchMode() {
        applyFrame(!frameShown, null)
    }

    /** Types 1 to 5 have a tip; any other gives null. */
    open fun getHintText(type: String): Spanned? {
        val resId = when (type) {
            "1" -> R.string.hitch_capture_camera_license_tip
            "2" -> R.string.hitch_capture_camera_license_tip2
            "3" -> R.string.hitch_capture_camera_license_tip3
            "4" -> R.string.hitch_capture_camera_license_tip4
            "5" -> R.string.hitch_capture_camera_car_tip
            else -> return null
        }
        return SpannedString.valueOf(getString(resId))
    }

    /** bizScene 201/202/203 gives 1/2/3; anything else "1". */
    override fun getBusinessType(): String = when (bizScene) {
        "202" -> "2"
        "203" -> "3"
        else -> "1"
    }

    override fun getCertificateType(): String? = captureType

    override fun getTotalWidth(): Int = screenWidth

    override fun getTotalHeight(): Int = screenHeight

    /** The frame is 0.546 of the screen width (0.78 for the car) and 0.632 as high as wide; the car's is the screen's height. */
    override fun getCameraWidth(): Int =
        ((if ("5" == captureType) 0.78F else 0.546F) * screenWidth).toInt()

    override fun getCameraHeight(): Int =
        if ("5" == captureType) screenHeight else (0.632F * getCameraWidth()).toInt()

    override fun getPreviewWidth(): Int = getCameraWidth()

    override fun getPreviewHeight(): Int = getCameraHeight()

    override fun getHintIcon(): Bitmap? {
        val resId = when (captureType) {
            "1" -> R.drawable.hitch_camera_driver_head
            "2" -> R.drawable.hitch_camera_driver_back
            "3" -> R.drawable.hitch_camera_driver_license
            "4" -> R.drawable.hitch_camera_driver_car_license
            "5" -> R.drawable.hitch_camera_driver_car
            else -> return null
        }
        return BitmapFactory.decodeResource(context.resources, resId)
    }

    /** Fixed fractions of the screen, by type; (-1, -1) for the others. */
    override fun getGuideOffset(): Pair<Int, Int> = when (captureType) {
        "1" -> Pair((0.360f * screenWidth).toInt(), (0.555f * screenHeight).toInt())
        "2" -> Pair((0.523f * screenWidth).toInt(), (0.262f * screenHeight).toInt())
        "3" -> Pair((0.232f * screenWidth).toInt(), (0.615f * screenHeight).toInt())
        "4" -> Pair((0.285f * screenWidth).toInt(), (0.261f * screenHeight).toInt())
        "5" -> Pair((0.136f * screenWidth).toInt(), (0.161f * screenHeight).toInt())
        else -> Pair(-1, -1)
    }

    override fun onCapture(data: ByteArray) {
        imageData = data
    }

    /**
     * Decodes the shot at the frame size (a crop ratio enlarges it, up to the screen), saves it
     * and returns it; Luban compresses it first unless notCompress. With no shot, or bytes that
     * are no image, the page closes without a result.
     */
    override fun confirmPhoto() {
        var width = getCameraWidth()
        var height = getCameraHeight()
        cropRatio?.let {
            width = Math.min(screenWidth, Math.max(width, (screenWidth * it).toInt()))
            height = Math.min(screenHeight, Math.max(height, (screenHeight * it).toInt()))
        }
        val bitmap = imageData.takeIf { it.isNotEmpty() }?.decodeBitmap(width, height)
        if (bitmap == null) {
            view.finish()
            return
        }
        val path = cameraDir.path + File.separator + "IMG" +
            SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date()) + ".jpg"
        bitmap.saveBitmap(path)
        isAlbum = false
        if (notCompress == true) {
            finishWithPath(path, bitmap.width, bitmap.height)
            return
        }
        val media = LocalMedia().apply { this.path = path }
        Luban.with(context).loadMediaData<LocalMedia>(arrayListOf(media)).setTargetDir(cameraDir.path)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {}

                override fun onSuccess(list: MutableList<LocalMedia>?) {
                    val compressed = list?.firstOrNull()?.compressPath
                    if (compressed == null) {
                        view.finish()
                        return
                    }
                    File(compressed).renameTo(File(path))
                    finishWithPath(path, bitmap.width, bitmap.height)
                }

                override fun onError(e: Throwable?) {
                    view.finish()
                }
            }).launch()
    }

    private val cameraDir: File
        get() = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Camera").apply { mkdirs() }

    private fun finishWithPath(path: String, width: Int, height: Int) {
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path))))
        val data = Intent()
        data.putExtra("path", path)
        data.putExtra("callbackId", callbackId ?: "")
        data.putExtra("width", width)
        data.putExtra("height", height)
        data.putExtra("isAlbum", if (isAlbum) 1 else 0)
        view.setResult(Activity.RESULT_OK, data)
        view.finish()
    }

    /** The recorded video goes back like a shot, by its path; the page closes itself. */
    override fun submitVideo(path: String) {
        val data = Intent()
        data.putExtra("path", path)
        data.putExtra("callbackId", callbackId ?: "")
        data.putExtra("isAlbum", 0)
        view.setResult(Activity.RESULT_OK, data)
    }

    override fun selectFromGallery() {
        PictureSelector.create(context as Activity)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(1)
            .previewImage(true)
            .compress(true)
            .glideOverride(160, 160)
            .isGif(false)
            .isCamera(false)
            .minimumCompressSize(1000)
            .forResult(REQUEST_CODE_ALBUM)
    }

    /** An album pick returns the picked (or compressed) file; an empty pick leaves the page open. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE_ALBUM || resultCode != Activity.RESULT_OK || data == null) return
        val media = PictureSelector.obtainMultipleResult(data).firstOrNull() ?: return
        isAlbum = true
        finishWithPath(if (media.isCompressed) media.compressPath else media.path, media.width, media.height)
    }

    companion object {
        const val REQUEST_CODE_ALBUM = 188
    }
}
