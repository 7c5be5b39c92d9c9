/*
 * Fetches a slide captcha from the network service and later submits the user's slide offset for
 * checking, reporting each result through success and failure callbacks. getSwipeCaptcha runs in
 * the given coroutine, loads the background and slice images, and stores the response's challenge
 * in lastSuccessChallenge only once both bitmaps are ready. checkSwipeCaptcha reads that shared
 * challenge, so a successful fetch must come first for the challenge to be sent. Each check also
 * carries a session id kept in SPHandle storage, which is created on first use and replaced when
 * its saved date lies more than three calendar days from today.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.content.Context
import android.graphics.Bitmap

import androidx.fragment.app.FragmentActivity

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.swipecaptchaimpl.model.api.SendCodeV3Request
import com.cytavel.swipecaptchaimpl.model.api.SlideCaptchaRequest
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.net.datasource.SwipeCaptchaService

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

import kotlin.math.abs

import kotlinx.coroutines.launch

class SwipeCaptchaHelper {

    companion object {
        /**
         * Shared by every caller of the companion. It is overwritten by each successful fetch and
         * is not cleared after a check.
         */
        var lastSuccessChallenge: String? = null
            private set

        /**
         * 获取滑块验证码
         * @param mContext  Activity context
         * @param phone  已输入的手机号码
         * @param fingerPrintHash  设备fingerPrint的hash值
         * @param onSuccess  回调 获取成功时候返回数据 (背景图片bitmap, 滑块图片bitmap, 滑块的Y轴值)
         * @param onFailed   回调 获取失败时候返回错误数据 (errorCode,  errorMessage)
         */
        @JvmStatic
        fun getSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineSupport,
            phone: String?,
            fingerPrintHash: String?,
            onSuccess: (bgBitmap: Bitmap, sliceBitmap: Bitmap, offsetY: Int) -> Unit,
            onFailed: (errorCode: Int?, errorMsg: String?) -> Unit
        ) {
            // Passes a null captchaId, so the request's captchaId keeps whatever default
            // SlideCaptchaRequest gives it.
            getSwipeCaptcha(mContext, coroutine, phone, fingerPrintHash, null, onSuccess, onFailed)
        }

        @JvmStatic
        fun getSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineSupport,
            phone: String?,
            fingerPrintHash: String?,
            captchaId: String?,
            onSuccess: (bgBitmap: Bitmap, sliceBitmap: Bitmap, offsetY: Int) -> Unit,
            onFailed: (errorCode: Int?, errorMsg: String?) -> Unit
        ) {
            coroutine.launch {
                val service = SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                val request = SlideCaptchaRequest()
                // Null arguments leave the matching request fields unset instead of writing null
                // into them.
                phone?.let { request.userMobile = phone }
                fingerPrintHash?.let { request.deviceHash = fingerPrintHash }
                captchaId?.let { request.captchaId = captchaId }
                val response = service.getSwipeCaptcha(request).await()

                // A server failure is reported before the activity check, so onFailed can still
                // run after the activity has closed.
                if (!response.isSuccess()) {
                    onFailed.invoke(response.getCode(), response.getMsg())
                    return@launch
                }
                // If the activity is closing, the method returns silently and neither callback
                // fires.
                if (SwipeCaptchaUtils.checkActivityClose(mContext)) {
                    return@launch
                }

                // Assumes that a successful response always carries data; a null body would throw
                // inside the coroutine.
                val captchaInfo = response.getData()!!
                if (captchaInfo.bg == null || captchaInfo.slice == null) {
                    // The code -9999 with an empty message marks a response that lacks image data.
                    onFailed.invoke(-9999, "")
                    return@launch
                }
                val bg = SwipeCaptchaUtils.getBitmap(captchaInfo.bg, coroutine)
                val slice = SwipeCaptchaUtils.getBitmap(captchaInfo.slice, coroutine)
                // If either bitmap is null, neither callback runs and lastSuccessChallenge keeps
                // its previous value.
                if (bg != null && slice != null) {
                    lastSuccessChallenge = captchaInfo.challenge
                    onSuccess.invoke(bg, slice, captchaInfo.offsetY)
                }
            }
        }



        /**
         * 验证滑块验证码
         * @param mContext  Activity context
         * @param inputPhone  已输入的手机号码
         * @param fingerPrintHash  设备fingerPrint的hash值
         * @param xOffset 滑块最终的X轴偏移值
         * @param onSuccess  验证成功时的回调
         * @param onFailed   验证失败时的回调 （errorCode, errorMsg）
         */
        @JvmStatic
        fun checkSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: CoroutineSupport,
            inputPhone: String?,
            fingerPrintHash: String?,
            xOffset: Int,
            onSuccess: () -> Unit,
            onFailed: (errorCode: Int?, errorMsg: String?) -> Unit
        ) {
            // Passes a null clientId, so that field is not set on the request.
            checkSwipeCaptcha(mContext, coroutine, inputPhone, fingerPrintHash, null, xOffset, onSuccess, onFailed)
        }

        @JvmStatic
        fun checkSwipeCaptcha(
            mContext: FragmentActivity?,
            coroutine: CoroutineSupport,
            inputPhone: String?,
            fingerPrintHash: String?,
            clientId: String?,
            xOffset: Int,
            onSuccess: () -> Unit,
            onFailed: (errorCode: Int?, errorMsg: String?) -> Unit
        ) {
            coroutine.launch {
                val service = SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                val request = SendCodeV3Request()
                inputPhone?.let { request.userMobile = it }
                // The final X offset is sent as a decimal string; for example, 137 becomes "137".
                request.track = xOffset.toString()
                fingerPrintHash?.let { request.deviceHash = fingerPrintHash }
                clientId?.let { request.clientId = it }
                // Sends the challenge from the most recent successful fetch; with no earlier
                // fetch, the field stays unset.
                lastSuccessChallenge?.let { request.challenge = it }
                // A null activity yields a null sid, because getRiskControlSid reads storage only
                // through the context.
                request.sid = getRiskControlSid(mContext)

                val sendCodeResponse = service.sendCodeV3(request).await()
                if (sendCodeResponse.isSuccess()) {
                    // The call succeeded, but any success flag other than 1 is reported as code
                    // 2003 with the server message.
                    if (sendCodeResponse.getData()!!.success == 1) {
                        onSuccess.invoke()
                    } else {
                        onFailed(2003, sendCodeResponse.getMsg())
                    }
                } else {
                    onFailed.invoke(sendCodeResponse.getCode(), sendCodeResponse.getMsg())
                }
            }
        }

        private const val SP_RISK_CONTROL = "sp_risk_control"
        private const val KEY_SP_RISK_CONTROL_SID = "key_sp_risk_control_sid"
        private const val KEY_SP_RISK_CONTROL_SID_TIME = "key_sp_risk_control_sid_time"
        /**
         * Returns the whole-day difference between the date of time and today's date. For example,
         * time at yesterday 23:59 with now at 00:01 gives -86400000 ms / 86400000 = -1. Returns 0
         * if parsing fails.
         */
        private fun dateCompare(time: Long): Int {
            try {
                val sdf = SimpleDateFormat()
                val d1 = Date(time)
                sdf.applyPattern("yyyy-MM-dd")
                //  忽略时分秒
                val date1 = sdf.parse(sdf.format(d1))
                val date2 = sdf.parse(sdf.format(Date()))
                // The division truncates toward zero.
                return (((date1.time - date2.time) / (1000 * 60 * 60 * 24))).toInt()
            } catch (pe: ParseException) {
                pe.printStackTrace()
            }

            return 0
        }

        private fun getRiskControlSid(mContext: Context?): String? {
            var result: String? = null
            mContext?.apply {
                val spRiskControl = SPHandle.get(this, SP_RISK_CONTROL)
                result = spRiskControl.getString(KEY_SP_RISK_CONTROL_SID)
                val curTime = System.currentTimeMillis()
                if (result == null) {
                    // A random UUID with its hyphens removed gives 32 hex characters, and the
                    // creation time is saved with it.
                    result = UUID.randomUUID().toString().replace("-", "")
                    spRiskControl.putString(KEY_SP_RISK_CONTROL_SID, result)
                    spRiskControl.putLong(KEY_SP_RISK_CONTROL_SID_TIME, curTime)
                } else {
                    // A missing time reads as 0, the epoch, so the distance is large and the sid
                    // is regenerated.
                    val sidTime = spRiskControl.getLong(KEY_SP_RISK_CONTROL_SID_TIME, 0)
                    val dayDistance = abs(dateCompare(sidTime))
                    // A distance of exactly 3 keeps the sid; for example, a sid created on day 0
                    // is still used on day 3 and replaced on day 4. Because of abs, a saved date
                    // more than 3 days in the future also forces a new sid.
                    if (dayDistance > 3) {
                        //  有效期3天  重新生成
                        result = UUID.randomUUID().toString().replace("-", "")
                        spRiskControl.putString(KEY_SP_RISK_CONTROL_SID, result)
                        spRiskControl.putLong(KEY_SP_RISK_CONTROL_SID_TIME, curTime)
                    }
                }
            }
            // Null only when no context was given.
            return result
        }

    }
}
