/*
 * Prepares a ShareInfo and hands it to ShareCoreHandler. share() may first write the attached
 * bitmap to a fresh cache PNG. handleShareImage then either dispatches at once or loads a
 * thumbnail on an IO coroutine and dispatches from there. The handler is created on first share,
 * kept for later shares, and released through releaseAll when the lifecycle cache drops this
 * helper. The companion functions convert between string keys and integer codes.
 */
package com.cytavel.magiccube.share

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Build
import com.bumptech.glide.Glide
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.publicbundle.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WKShareHelper(private val context: Context) : ILifecycleData {
    companion object {
        private const val TAG = "share_WKShareHelper"

        private const val DEFAULT_SHARE_CODE = 5

        fun getTag(): String {
            return WKShareHelper.TAG
        }

        /**
         * "1" to "4" map to the same number and "5" to the default code 5. Null or any other
         * string gives -1.
         */
        fun parseShareType(typeStr: String?): Int {
            return when (typeStr) {
                "1" -> 1
                "2" -> 2
                "3" -> 3
                "4" -> 4
                "5" -> getDefaultShareCode()
                else -> -1
            }
        }

        /**
         * Inverse for codes 1 to 4 only; any other code, including 5, gives an empty string.
         */
        fun toShareKey(code: Int): String {
            return when (code) {
                1 -> "1"
                2 -> "2"
                3 -> "3"
                4 -> "4"
                else -> ""
            }
        }

        /**
         * The result is passed as the second argument of ShareCoreHandler.share: "1" gives 5, "2"
         * and "3" give 2, and anything else gives 0.
         */
        fun mapKeyToShareType(shareKey: String?): Int {
            return when (shareKey) {
                "1" -> 5
                "2" -> 2
                "3" -> 2
                else -> 0
            }
        }

        fun getDefaultShareCode(): Int {
            return DEFAULT_SHARE_CODE
        }
    }

    /**
     * Cache dir plus current millis plus "share.png"; generateImagePath replaces it so each saved
     * bitmap gets a new name.
     */
    private var imagePath: String = FileUtils.getCacheDirPath(context) + System.currentTimeMillis() + "share.png"
    private var shareHandler: ShareCoreHandler? = null

    /**
     * Priority is local path, then share image URL, then image URL. Blank values count as absent.
     */
    private fun getImagePath(shareInfo: ShareInfo):String?{
        val shareImagePath: String? = when {
            !shareInfo.getImagePath().isNullOrBlank() -> {
                shareInfo.getImagePath()
            }
            !shareInfo.getShareImageUrl().isNullOrBlank() -> {
                shareInfo.getShareImageUrl()
            }
            !shareInfo.getImageUrl().isNullOrBlank() -> {
                shareInfo.getImageUrl()
            }
            else -> {
                null
            }
        }
        return shareImagePath
    }

    /**
     * Any existing file is deleted first. Exceptions are printed and swallowed, so the caller
     * carries on even if nothing was written. The bitmap is recycled only when needRecycle is set;
     * share() passes false because ShareInfo still holds it.
     */
    private fun saveBitmap(shareImgB: Bitmap, localFilePath: String = imagePath, needRecycle: Boolean = false) {
        try {
            val file = File(localFilePath)

            if (file.exists()) {
                file.delete()
            }
            FileOutputStream(File(localFilePath)).use { out ->
                if (shareImgB.compress(Bitmap.CompressFormat.PNG, 80, out)) {
                    out.flush()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (needRecycle && !shareImgB.isRecycled) {
                shareImgB.recycle()
                System.gc()
            }
        }
    }

    /**
     * Only for share type 1 with mini-program path, user name and an image source is the bitmap
     * loaded; onFinish then runs on the IO thread after the thumbnail is attached. In every other
     * case onFinish runs synchronously on the caller's thread.
     */
    private fun handleShareImage(shareInfo: ShareInfo, onFinish: Runnable) {
        val shareImagePath = getImagePath(shareInfo)
        if (shareInfo.getShareType() == 1) {
            if (!shareInfo.getMiniProgramPath().isNullOrBlank()
                && !shareInfo.getMiniProgramUserName().isNullOrBlank()
                && !shareImagePath.isNullOrBlank()
            ) {
                // Load the image off the main thread and attach a thumbnail before sharing
                GlobalScope.launch(Dispatchers.IO) {
                    val bitmap = try {
                        // Int.MIN_VALUE for both sizes asks Glide for the image at its original
                        // size.
                        Glide.with(context)
                            .load(shareImagePath)
                            .asBitmap()
                            .into(Int.MIN_VALUE, Int.MIN_VALUE)
                            .get()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                    if(bitmap == null) return@launch

                    // Keeps the full width and centre-crops to a height of 0.8 × width; for
                    // example, 500 px wide gives 500×400.
                    val thumbData = ThumbnailUtils.extractThumbnail(bitmap, bitmap.width, (bitmap.width * 0.8).toInt())

                    shareInfo.setShareImageBtmp(thumbData)
                    onFinish.run()
                }
                return
            }
        }
        onFinish.run()
    }


    private fun generateImagePath(): String {
        imagePath = FileUtils.getCacheDirPath(context) + System.currentTimeMillis() + "share.png"
        return imagePath
    }

    /**
     * Uses the most precise size the API level offers. On the oldest path, a 100×100 ARGB_8888
     * bitmap has 400 row bytes, giving 40000.
     */
    fun getBitmapSize(bitmap: Bitmap): Int { //API 19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.allocationByteCount
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { //API 12
            return bitmap.byteCount
        }
        return bitmap.rowBytes * bitmap.height //earlier version
    }

    override fun onVisibilityChanged(visible: Boolean) {

    }

    override fun onFocusChanged(focused: Boolean) {

    }

    override fun releaseAll() {
        shareHandler?.release()
    }

    fun share(key: String?, shareInfo: ShareInfo, callback: (key: String, success: Boolean) -> Unit) {
        val shareImgB = shareInfo.getShareImageBtmp()
        // Only key "2" with a live bitmap writes a PNG. Both URL and path then point at it, so
        // getImagePath picks the local file.
        if (shareImgB != null && !shareImgB.isRecycled && key == "2") {
            saveBitmap(shareImgB, generateImagePath(),false)
            shareInfo.setShareImageUrl(imagePath)
            shareInfo.setImagePath(imagePath)
        }
        // The handler is reused across shares; it is stored only after handleShareImage returns,
        // possibly before the async dispatch runs.
        val shareCoreHandler = shareHandler ?: run {
            ShareCoreHandler(context)
        }
        handleShareImage(shareInfo) {
            shareCoreHandler.setShareInfo(shareInfo)
            shareCoreHandler.setShareResultListener { shareCode, success ->
                callback(toShareKey(shareCode), success)
            }
            shareCoreHandler.share(shareInfo.getShareType(), mapKeyToShareType(key))
        }
        shareHandler = shareCoreHandler
    }

}
