/*
 * Turns a camera shot or a gallery pick into an image file and returns it to the calling activity.
 * The result carries the path, callback id, album flag and, for shots and picks, the size.
 * parseParams reads JSON into cameraParam and passes it to the subclass's applyCameraParam.
 * setImageData must come before processCapture, which decodes the bytes to a target size and saves
 * them under the app's Pictures/Camera directory. processCapture then either finishes directly or
 * compresses with Luban first. Gallery picks start in openGallery2 and return through
 * onActivityResult under request code 188; isAlbum is set just before each result intent is built.
 */
package com.alnovel.business.driverauth.presenter.ocr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.alnovel.business.driverauth.presenter.CapturePresenter
import com.alnovel.business.repo.model.camera.CameraParam
import com.alnovel.business.utils.decodeBitmap
import com.alnovel.business.utils.glideOverride
import com.alnovel.business.utils.saveBitmap
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.compress.Luban
import com.luck.picture.lib.compress.OnCompressListener
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class CaptureBasePresenter(context: Context, val view: CapturePresenter.View) :
    AbstractMustLoginPresenter(context, view), CapturePresenter {

    var type: String? = null
    var scene: String? = null
    var source: String? = null
    /**
     * A null id is written as "" in the result intent.
     */
    private var callbackId: String? = ""
    /**
     * An empty array means no shot was supplied, so processCapture finishes without a result.
     */
    private var imageData: ByteArray = ByteArray(0)
    /**
     * When set, this scales the screen size to enlarge the decode target, capped at the screen
     * size.
     */
    var ratio: Float? = null
    var showFrame: String? = null // "1" shows the frame, any other value hides it
    var showAlbum: String? = null // "1" shows the album entry
    private var isAlbum: Boolean = false

    override fun setImageData(data: ByteArray) {
        this.imageData = data
    }

    override fun getSceneCode(): String {
        // bizScene "201", "202" and "203" map to "1", "2" and "3". A missing cameraParam, a null
        // bizScene or any other value gives "1".
        var sceneId = "1"
        cameraParam?.bizScene?.let {
            sceneId = when (it) {
                "201" -> "1"
                "202" -> "2"
                "203" -> "3"
                else -> "1"
            }
        }
        return sceneId
    }

    /**
     * This is assigned only by parseParams, and only when the JSON parses to a non-null object.
     */
    open var cameraParam: CameraParam? = null

    /**
     * Luban writes a compressed copy into cameraDir. On success, that copy is renamed over
     * imagePath so the returned path stays the same. The reported size is the decoded bitmap's,
     * not the compressed file's.
     */
    private fun compressAndSave(bitmap: Bitmap, imagePath: String) {
        val list = ArrayList<LocalMedia>()
        val localMedia = LocalMedia()
        localMedia.path = imagePath
        list.add(localMedia)
        Luban.with(context)
            .loadMediaData<LocalMedia>(list)
            .setTargetDir(cameraDir.path) // 设置压缩文件的路径
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(resultList: MutableList<LocalMedia>?) {
                    // An empty result or an error finishes the screen with no result set.
                    if (resultList.isNullOrEmpty()) {
                        view.finish()
                        return
                    }
                    val compressPath = resultList[0].compressPath
                    val compressedFile = File(compressPath)
                    val originalFile = File(imagePath)
                    val copyResult = compressedFile.renameTo(originalFile)
                    // The scan targets the original path only if the rename succeeded; otherwise
                    // it targets the compressed file.
                    context.sendBroadcast(
                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(if (copyResult) originalFile else compressedFile))
                    )
                    val imageWidth = bitmap.width
                    val imageHeight = bitmap.height
                    isAlbum = false
                    finishWithSize(imagePath, imageWidth, imageHeight)
                }

                override fun onError(e: Throwable?) {
                    view.finish()
                }
            }).launch()
    }

    private val cameraDir: File
        get() {
            val picDir = Utils.getApp()
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val cameraDir = java.io.File(picDir, "Camera")
            if (!cameraDir.exists()) {
                cameraDir.mkdir()
            }
            return cameraDir
        }

    private fun createFileName(): String {
        // Names are "IMG" plus a 14-digit timestamp to the second, plus ".jpg".
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        return "IMG" + format.format(Date()) + ".jpg"
    }

    /**
     * 初始化页面参数
     */
    override fun parseParams(params: String?) {
        // If fromJson gives null, the previous cameraParam stays and applyCameraParam is not
        // called.
        val cameraParam: CameraParam? =
            JsonUtils.fromJson(params, CameraParam::class.java)
        if (cameraParam != null) {
            this.cameraParam = cameraParam
            applyCameraParam(cameraParam)
        }
    }

    /**
     * 应用打开相机界面的参数
     */
    abstract fun applyCameraParam(params: CameraParam)

    override fun setCallbackId(callbackId: String?) {
        this.callbackId = callbackId
    }

    override val loginUrl: String?
        get() = null

    override fun getScreenHeight(): Int {
        // The context must be an Activity for this cast to succeed; getScreenWidth and
        // openGallery2 also rely on it.
        return DeviceUtil.getScreenHeight(context as Activity)
    }

    override fun processCapture() {
        if (imageData.isEmpty()) {
            view.finish()
            return
        }
        var tempWidth = getTargetWidth()
        var tempHeight = getTargetHeight()
        val screenWidth = getScreenWidth()
        val screenHeight = getScreenHeight()

        // Example on a 1080x1920 screen with scene "1" and ratio 0.8: the base target is 589x372.
        // Width becomes min(1080, max(589, 864)) = 864 and height becomes min(1920, max(372,
        // 1536)) = 1536. The ratio can only enlarge the target.
        if (ratio != null) {
            val realRatio = ratio!!
            tempWidth =
                Math.min(screenWidth, Math.max(tempWidth, (screenWidth * realRatio).toInt()))
            tempHeight =
                Math.min(screenHeight, Math.max(tempHeight, (screenHeight * realRatio).toInt()))
        }
        // If decoding gives null, nothing is saved and the screen is neither finished nor given a
        // result.
        val bitmap = imageData.decodeBitmap(tempWidth, tempHeight)
        bitmap?.also {
            val finalFilePath = cameraDir.path + File.separator + createFileName()
            // The full bitmap is written first, and both branches then work on the file at
            // finalFilePath.
            it.saveBitmap(finalFilePath)
            // 如果需要压缩则使用鲁班压缩
            if (cameraParam?.notCompress == true) {
                saveWithoutCompress(it, finalFilePath)
            } else {
                compressAndSave(it, finalFilePath)
            }
        }
    }

    /**
     * The result has the keys path, callbackId, width, height and isAlbum (1 or 0). The result is
     * RESULT_OK and the view finishes. Callers must set isAlbum beforehand.
     */
    private fun finishWithSize(afterPath: String, width: Int, height: Int) {
        val data = Intent()
        data.putExtra("path", afterPath)
        data.putExtra("callbackId", callbackId ?: "")
        data.putExtra("width", width)
        data.putExtra("height", height)
        if (isAlbum) {
            data.putExtra("isAlbum", 1)
        } else {
            data.putExtra("isAlbum", 0)
        }
        view.setResult(Activity.RESULT_OK, data)
        view.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 图片选择结果回调
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // Must match the request code passed to forResult in openGallery2.
                188 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // An empty selection also returns without finishing.
                    if (selectList.isNullOrEmpty()) {
                        return
                    }
                    val media = selectList[0]
                    // The picker's compressed file is used when it compressed the image; the size
                    // comes from the media entry.
                    val compressPath =
                        if (media.isCompressed) media.compressPath else media.path
                    isAlbum = true
                    finishWithSize(compressPath, media.width, media.height)
                }
            }
        }
    }

    override fun getScreenWidth(): Int {
        return DeviceUtil.getScreenWidth(context as Activity)
    }

    private fun saveWithoutCompress(bitmap: Bitmap, imagePath: String) {
        // A failed scan broadcast is ignored so that the result is still delivered.
        try {
            context.sendBroadcast(
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(File(imagePath)))
            )
        } catch (e: java.lang.Exception) {
        }

        val imageWidth = bitmap.width
        val imageHeight = bitmap.height
        isAlbum = false
        finishWithSize(imagePath, imageWidth, imageHeight)
    }

    override fun getTargetWidth(): Int {
        // Scene "1" takes precedence. Otherwise type "5" uses 0.78 of the screen width and every
        // other type uses 0.546. For example, a 1080px width gives 842 or 589.
        if (scene != null && "1" == scene) {
            return (0.546F * getScreenWidth()).toInt()
        }
        return if ("5" == type) (0.78F * getScreenWidth()).toInt()
        else (0.546F * getScreenWidth()).toInt()
    }

    override fun getTargetHeight(): Int {
        // For type "5" outside scene "1", height is the full screen height. Otherwise it is 0.632
        // of the target width, for example 589 gives 372.
        if (scene != null && "1" == scene) {
            return (0.632F * getTargetWidth()).toInt()
        }
        return if ("5" == type) getScreenHeight()
        else (0.632F * getTargetWidth()).toInt()
    }

    /**
     * Unlike finishWithSize, this sends a media scan first and omits width and height from the
     * result.
     */
    override fun finishWithPath(filePath: String) {
        context.sendBroadcast(
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(File(filePath)))
        )
        val data = android.content.Intent()
        data.putExtra("path", filePath)
        data.putExtra("callbackId", callbackId ?: "")
        if (isAlbum) {
            data.putExtra("isAlbum", 1)
        } else {
            data.putExtra("isAlbum", 0)
        }
        view.setResult(android.app.Activity.RESULT_OK, data)
        view.finish()
    }

    override fun openGallery2() {
        // Opens a single-image picker with preview, crop frame and compression, and with no camera
        // or GIFs. The code 188 passed to forResult is the one onActivityResult checks.
        PictureSelector.create(context as Activity)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(1)
            .previewImage(true)
            .compress(true)
            .glideOverride(160, 160)
            .isGif(false)
            .isCamera(false)
            .enableCrop(true)
            .showCropFrame(true)
            .showCropGrid(false)
            .previewEggs(false)
            .minimumCompressSize(1000)
            .forResult(188)
    }

    companion object
}
