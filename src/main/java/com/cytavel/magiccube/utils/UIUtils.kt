/*
 * Collects context and view helpers: sp-to-pixel conversion, finding the Activity behind a
 * Context, drawing a View into a bitmap, saving a bitmap to the shared Pictures collection through
 * MediaStore, clipboard copy, main-thread dispatch and rapid-click filtering. Only isRapidRepeat
 * keeps state between calls, in lastClickTime, which every caller in the process shares.
 */
package com.cytavel.magiccube.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View

import com.cytavel.magiccube.v2.configs.Constants

import java.io.OutputStream
import java.text.DecimalFormat

object UIUtils {

    /**
     * Time of the last click accepted by isRapidRepeat; it starts at 0, so the first call sees a
     * gap far above any usual threshold.
     */
    private var lastClickTime: Long = 0L

    /**
     * Pads to at least two integer digits: 5 gives "05", while 123 stays "123".
     */
    private val TWO_DIGIT_FORMAT = DecimalFormat("00")

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth() = Resources.getSystem().displayMetrics.widthPixels

    fun spToPx(context: Context, value: Float): Int {
        val appCtx = context.applicationContext
        // scaledDensity includes the user's font scale, and adding 0.5 before truncating rounds to
        // nearest: for example, 14sp at 2.625 gives 36.75 + 0.5 = 37.25, which becomes 37.
        val scale = appCtx.resources.displayMetrics.scaledDensity
        return (value * scale + 0.5f).toInt()
    }

    /**
     * Follows baseContext at most maxDepth times, so with the default of 2 an Activity wrapped
     * twice is found but one wrapped three times yields null; the walk also stops at the first
     * non-ContextWrapper.
     */
    fun getActivity(context: Context?, maxDepth: Int = 2): Activity? {
        if (context == null) {
            return null
        }
        if (context is Activity) {
            return context
        }
        var tempCtx: Context? = context
        var depth = 0
        while (depth < maxDepth && tempCtx is ContextWrapper) {
            tempCtx = tempCtx.baseContext
            if (tempCtx is Activity) {
                return tempCtx
            }
            depth++
        }
        return null
    }


    /**
     * Uses the measured size, so the view must be measured first; a zero width or height makes
     * createBitmap throw, and that is caught and turned into null.
     */
    fun createViewBitmap(view: View): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = Bitmap.createBitmap(
                view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            view.draw(canvas)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            bitmap?.recycle()
            bitmap = null
        }
        return bitmap
    }

    fun formatNumber(number: Number): String {
        return TWO_DIGIT_FORMAT.format(number)
    }

    /** 保存一张 Bitmap 到相册（ContentProvider 版） */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap?, callback: (Boolean) -> Unit) {
        // The callback runs synchronously on the calling thread; a null bitmap, a failed insert, a
        // null stream or a thrown error all report false.
        if (bitmap == null) {
            callback(false)
            return
        }
        var imageUri: OutputStream? = null
        try {
            // 使用 ContentValues 构建元数据
            val content = ContentValues()
            content.put(
                MediaStore.MediaColumns.DISPLAY_NAME,
                "${System.currentTimeMillis()}.jpg"
            ) // Name of the image
            content.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            content.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            val url: Uri? =
                context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    content
                )
            if (url != null) {
                imageUri = context.contentResolver.openOutputStream(url)
                if (imageUri != null) {
                    val saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageUri)
                    // Deletes the just-inserted entry when compression fails, so no empty image
                    // remains in the collection.
                    if (!saved) context.contentResolver.delete(url, null, null)
                    callback(saved)
                } else {
                    callback(false)
                }
            } else {
                callback(false)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            callback(false)
        } finally {
            try {
                imageUri?.close()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    fun copyToClipboard(context: Context, content: String) {
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val data = ClipData.newPlainText("${context.packageName}_content", content)
        clipboardManager?.setPrimaryClip(data)
    }

    fun runOnMainThread(block: () -> Unit) {
        // On the main thread the block runs at once inside the caller's stack; from other threads
        // it is posted to Constants.mainHandler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            Constants.mainHandler.post { block() }
        }
    }

    /**
     * 判断是否是快速重复点击
     * @param thresholdMillis 提前配置好点击频率多少时长， 单位ms
     * @return 小于[thresholdMillis]ms则为快速重复点击
     */
    fun isRapidRepeat(thresholdMillis: Long = 500): Boolean {
        val currentSystemTime = System.currentTimeMillis()
        val dealTime = currentSystemTime - lastClickTime
        // Only gaps from 1 to thresholdMillis - 1 count as repeats, and a repeat does not move
        // lastClickTime. For example, with a threshold of 500, clicks at 1000, 1300 and 1600 give
        // false, true, false, because 1600 is measured against 1000.
        if (dealTime in 1 until thresholdMillis) {
            return true
        }
        lastClickTime = currentSystemTime
        return false
    }

    fun isContextAlive(context: Context?): Boolean {
        if (context == null) return false
        // Only an Activity can be reported dead; any other non-null Context counts as alive.
        if (context is Activity) {
            if (context.isFinishing) return false
            if (android.os.Build.VERSION.SDK_INT >= 17 && context.isDestroyed) return false
        }
        return true
    }
}
