package com.cytavel.swipecaptchaimpl.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.util.Base64
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class SwipeCaptchaUtils {

    companion object {

        /** A gone activity can show no captcha. */
        @JvmStatic
        fun checkActivityClose(activity: Activity?): Boolean =
            activity == null || activity.isFinishing || activity.isDestroyed

        @JvmStatic
        @Suppress("DEPRECATION")
        fun isNetConnected(context: Context): Boolean =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                ?.activeNetworkInfo?.isConnected == true

        /**
         * Decodes a Base64 image, with or without its data-URI prefix, off the main thread; null
         * when it is no image.
         */
        suspend fun getBitmap(image: String?, coroutine: CoroutineSupport): Bitmap? {
            if (image.isNullOrEmpty()) return null
            return coroutine.async(Dispatchers.Default) {
                try {
                    val bytes = Base64.decode(image.substringAfter("base64,"), Base64.DEFAULT)
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }.await()
        }
    }
}
