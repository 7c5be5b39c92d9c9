/*
 * Static helpers for the offline-deletion swipe captcha. A base64 image string goes through
 * decodeBase64Image into bytes, and then decodeImageAsync turns those bytes into a Bitmap off the
 * main thread. The other helpers check whether an Activity can still be used and whether the
 * network is connected.
 */
package com.cytavel.userbundle.business.deleteaccount.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Base64

import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class OfflineDeleteSwipeCaptchaUtils {
    companion object {
        /**
         * 判断Activity是否失效
         */
        @JvmStatic
        fun isActivityInvalid(mActivity: Activity): Boolean {
            return mActivity.isDestroyed || mActivity.isFinishing
        }

        /**
         * 根据base64解码图片
         */
        @JvmStatic
        fun decodeBase64Image(base64Data: String): ByteArray? {
            if (TextUtils.isEmpty(base64Data)) return null
            return try {
                // Strips the PNG data-URI prefix wherever it appears. Invalid base64 throws, which
                // is caught and returns null, the same as empty input.
                Base64.decode(base64Data.replace("data:image/png;base64,", ""), Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        @JvmStatic
        fun decodeImageAsync(mContext: Activity, coroutine: CoroutineSupport,
                             imageByteArray: ByteArray): Deferred<Bitmap?> {
            // Runs in the given CoroutineSupport scope on the IO dispatcher, because loadBitmap
            // blocks. Callers await the Deferred and get null on failure.
            return coroutine.async(context = Dispatchers.IO) { loadBitmap(imageByteArray, mContext) }
        }

        fun loadBitmap(byteArray: ByteArray, context: Context): Bitmap? {
            return try {
                // submit().get() waits for Glide to finish on the calling thread. Any load or cast
                // failure returns null.
                Glide.with(context)
                        .asBitmap()
                        .load(byteArray)
                        .submit()
                        .get() as Bitmap
            } catch (e: Exception) {
                null
            }
        }

        /**
         * 判断网络连接状态
         */
        fun isNetworkConnected(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (cm != null) {
                val netInfo = cm.activeNetworkInfo
                // Returns true only when the service exists, there is an active network and it is
                // both connected and in the CONNECTED state.
                if (netInfo != null && netInfo.isConnected && netInfo.state == NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
            return false
        }
    }
}
