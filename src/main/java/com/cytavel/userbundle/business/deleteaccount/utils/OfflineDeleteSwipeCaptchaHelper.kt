/*
 * Fetches a slide captcha for account deletion and returns decoded bitmaps through callbacks.
 * Inside a coroutine launched on the given CoroutineSupport, it builds a SlideCaptchaRequest,
 * awaits the platform LoginService, Base64-decodes both images through
 * OfflineDeleteSwipeCaptchaUtils, then decodes them into bitmaps concurrently. Failures go to
 * onFailed, with -9999 when either image fails to decode; success passes both bitmaps and the
 * piece's vertical offset.
 */
package com.cytavel.userbundle.business.deleteaccount.utils

import android.graphics.Bitmap

import androidx.fragment.app.FragmentActivity

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.business.login.model.entity.SwipeCaptchaInfo
import com.cytavel.userbundle.net.UserNetClient

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.launch

class OfflineDeleteSwipeCaptchaHelper {

    companion object {
        @JvmStatic
        fun getSwipeCaptcha(mContext: FragmentActivity, coroutine: CoroutineSupport,
            phone: String?, source: Int, onSuccess: (
                srcImgBitmap: Bitmap,
                cutImgBitmap: Bitmap,
                cutImgTop: Int) -> Unit,
                            onFailed: (responseCode: Int,
                            errorInfo: String) -> Unit) {
            coroutine.launch {
                val loginService =UserNetClient.createPlatformService(
                    LoginService::class.java)
                val req = SlideCaptchaRequest()
                // A null phone leaves the request's mobile field unset.
                phone?.let {
                    req.mobile = it
                }
                req.source = source
                val captchaResponse: HiResponse<SwipeCaptchaInfo> = loginService.getSlideCaptcha(req).await()
                // A non-success response passes its own code and msg to onFailed and stops.
                if (!captchaResponse.isSuccess) {
                    onFailed.invoke(captchaResponse.code, captchaResponse.msg)
                    return@launch
                }

                // If the activity is no longer valid, the coroutine ends without invoking either
                // callback.
                if(OfflineDeleteSwipeCaptchaUtils.isActivityInvalid(mContext)){
                    return@launch
                }

                val mData = captchaResponse.data
                val srcImgBmp: ByteArray? = OfflineDeleteSwipeCaptchaUtils.decodeBase64Image(mData.bigImage)
                val cutImgBmp: ByteArray? = OfflineDeleteSwipeCaptchaUtils.decodeBase64Image(mData.smallImage)
                // A null result for either image reports -9999 with an empty message.
                if (srcImgBmp == null || cutImgBmp == null) {
                    onFailed.invoke(-9999, "")
                    return@launch
                }
                // Both decodes are started before either is awaited, so they can run concurrently.
                val srcImgBmpAsync= OfflineDeleteSwipeCaptchaUtils.decodeImageAsync(mContext, coroutine,
                    srcImgBmp)
                val cutImgBmpAsync= OfflineDeleteSwipeCaptchaUtils.decodeImageAsync(mContext, coroutine,
                    cutImgBmp)

                val srcImgBitmap = srcImgBmpAsync.await()
                val cutImgBitmap = cutImgBmpAsync.await()
                if (srcImgBitmap == null || cutImgBitmap == null) {
                    onFailed.invoke(-9999, "")
                    return@launch
                }

                // mData.locationY becomes the cutImgTop argument.
                onSuccess.invoke(srcImgBitmap, cutImgBitmap, mData.locationY)
            }
        }
    }


}
