/*
 * Recognizes text with an on-device SDK, ICCardUtil, that is set up lazily through flags in the
 * companion object shared by every instance. doOcr first calls initHeHeSdkEnv. If init has
 * succeeded, it passes the bitmap to recognizeCardBmp and handles the outcome in callbacks;
 * otherwise it reports an error at once. On every path the listener gets the request call, then
 * the raw text with the elapsed time, then the result. Error paths pass an empty list, an
 * "errorMsg=" message and true. Init needs the native environment to be ready, read-storage
 * permission and the module file on disk. release clears the flags and frees the recognizer.
 */
package com.hb.ride.ocr.ocr.reg.type

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.hb.ride.ocr.HBRideOCRSdk
import com.hb.ride.ocr.consts.HBOcrType
import com.hb.ride.ocr.ocr.reg.bean.HeHeSDKRespBean
import com.hb.ride.ocr.ocr.reg.bean.LinesBean
import com.hb.ride.ocr.ocr.reg.iface.IHBRideOcrOperate
import com.hb.ride.ocr.ocr.reg.iface.IHBRideOcrSingleTaskResultListener
import com.hb.ride.ocr.ocr.so_env.HBRideOCRSoEnvConfigManager
import com.hb.ride.ocr.ocr.so_env.config.HBRideOCRSoEnvHeHeSdkConfig
import com.hb.ride.ocr.utils.HBRideLogUtils
import com.hb.ride.ocr.utils.HBRideOcrJsonUtils
import com.intsig.vpusixcard.sdk.ICCardUtil
import com.intsig.vpusixcard.sdk.IRecogStatusListener
import java.io.File

// 和合 安卓端SDK
class HBRideHeHeSdkOperate : IHBRideOcrOperate {

    /**
     * The elapsed time is computed inside each callback, so it measures up to the moment the SDK
     * delivers its outcome.
     */
    override fun doOcr(
        context: Context, source: Bitmap,
        listener: IHBRideOcrSingleTaskResultListener
    ) {
        listener.onOcrSingleChannelRequest(HBOcrType.HeHeAndroidSDK, source)
        val ocrStartTime = System.currentTimeMillis()
        try {
            // Called on every doOcr, but it does nothing once an attempt has been made with the
            // module file present. A failed attempt of that kind is not retried until release
            // resets the flags.
            initHeHeSdkEnv(context)
            // Permission requested during init is granted asynchronously, so the call that
            // triggers the prompt still takes the not-initialized branch.
            if (hasInitSuccess) {
                ICCardUtil.recognizeCardBmp(source, object : IRecogStatusListener {
                    // The SDK error code is carried only in the message text; the raw text is
                    // empty.
                    override fun onRecognizeError(errCode: Int) {
                        listener.onOcrSingleChannelResponses(
                            HBOcrType.HeHeAndroidSDK,
                            source, "",
                            System.currentTimeMillis() - ocrStartTime
                        )
                        listener.onOcrSingleChannelResult(
                            HBOcrType.HeHeAndroidSDK,
                            source,
                            emptyList(),
                            "errorMsg=${errCode}",
                            true
                        )
                    }

                    // The result string is parsed as JSON into HeHeSDKRespBean.
                    override fun onRecognizeIDCardFront(result: String?, trimpath: String?) {
                        listener.onOcrSingleChannelResponses(
                            HBOcrType.HeHeAndroidSDK,
                            source, result ?: "",
                            System.currentTimeMillis() - ocrStartTime
                        )
                        try {
                            // A null or empty result yields an empty list without the error flag,
                            // so it counts as nothing recognized rather than a failure.
                            if (!result.isNullOrEmpty()) {
                                val respBean = HBRideOcrJsonUtils.fromJson(
                                    result,
                                    HeHeSDKRespBean::class.java
                                )
                                // A null bean and a null lines field both fall back to an empty
                                // list.
                                val lines = respBean?.lines ?: emptyList<LinesBean?>()
                                if (lines.isEmpty()) {
                                    listener.onOcrSingleChannelResult(
                                        HBOcrType.HeHeAndroidSDK,
                                        source,
                                        emptyList(),
                                        result
                                    )
                                } else {
                                    val ociResultList: MutableList<String> = mutableListOf()
                                    // Entries whose bean or text is null are skipped and order is
                                    // kept; for example, three lines with one null text produce
                                    // two strings.
                                    lines.forEach { oci ->
                                        oci?.text?.let {
                                            ociResultList.add(it)
                                        }
                                    }
                                    listener.onOcrSingleChannelResult(
                                        HBOcrType.HeHeAndroidSDK,
                                        source,
                                        ociResultList,
                                        result
                                    )
                                }
                            } else {
                                listener.onOcrSingleChannelResult(
                                    HBOcrType.HeHeAndroidSDK,
                                    source,
                                    emptyList(),
                                    result ?: ""
                                )
                            }
                        } catch (e: Exception) {
                            // A JSON parse failure is flagged as an error; the raw text was
                            // already sent in the responses call.
                            e.printStackTrace()
                            listener.onOcrSingleChannelResult(
                                HBOcrType.HeHeAndroidSDK,
                                source,
                                emptyList(),
                                "errorMsg=${e.message}",
                                true
                            )
                        }
                    }
                })
            } else {
                // This path is reached when permission, the module file or the environment was
                // missing, or when an earlier attempt failed.
                listener.onOcrSingleChannelResponses(
                    HBOcrType.HeHeAndroidSDK,
                    source, "",
                    System.currentTimeMillis() - ocrStartTime
                )
                listener.onOcrSingleChannelResult(
                    HBOcrType.HeHeAndroidSDK,
                    source,
                    emptyList(),
                    "errorMsg=未初始化",
                    true
                )
            }
        } catch (e: RuntimeException) {
            // Catches exceptions thrown by init or by recognizeCardBmp. For example, a
            // ClassCastException from a non-Activity context during the permission request lands
            // here.
            e.printStackTrace()
            listener.onOcrSingleChannelResponses(
                HBOcrType.HeHeAndroidSDK,
                source, "",
                System.currentTimeMillis() - ocrStartTime
            )
            listener.onOcrSingleChannelResult(
                HBOcrType.HeHeAndroidSDK,
                source,
                emptyList(),
                "errorMsg=${e.message}",
                true
            )
        } catch (e: Exception) {
            // This branch reports exactly as the RuntimeException branch does, for checked
            // exceptions.
            e.printStackTrace()
            listener.onOcrSingleChannelResponses(
                HBOcrType.HeHeAndroidSDK,
                source, "",
                System.currentTimeMillis() - ocrStartTime
            )
            listener.onOcrSingleChannelResult(
                HBOcrType.HeHeAndroidSDK,
                source,
                emptyList(),
                "errorMsg=${e.message}",
                true
            )
        }
    }

    override fun release() {
        try {
            // The init flags are cleared here, so a later doOcr calls init again.
            hasInitSuccess = false
            isSdkInitOnce = false
            ICCardUtil.releaseICCardRecognizer()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Set to true once init is called with the module file present, whatever the outcome;
         * while it is true, later init calls are skipped.
         */
        private var isSdkInitOnce = false
        /**
         * True only when initICCardRecognizer returned 0; doOcr reads it to decide whether to
         * recognize.
         */
        private var hasInitSuccess = false
        private const val APP_KEY = "YOUR_APP_KEY"
        /**
         * Public, so callers can run it before the first doOcr. If an attempt was already made,
         * init already succeeded or the environment is not ready, it only logs the starting line.
         */
        fun initHeHeSdkEnv(context: Context) {
            HBRideLogUtils.printDebugMsg("${HBOcrType.HeHeAndroidSDK.name}:初始化调用开始:hasInitSuccess=${hasInitSuccess}, isSdkInitOnce:${isSdkInitOnce}, isEnvInited:${HBRideOCRSdk.isEnvInited(HBRideOCRSoEnvHeHeSdkConfig.envName)}")
            if (!isSdkInitOnce && !hasInitSuccess && HBRideOCRSdk.isEnvInited(HBRideOCRSoEnvHeHeSdkConfig.envName)) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // When the module file is missing, isSdkInitOnce stays false, so the next
                    // doOcr tries again.
                    val modulePath = HBRideOCRSoEnvConfigManager.getHeHeSdkModuleFilePath(context)
                    HBRideLogUtils.printDebugMsg("${HBOcrType.HeHeAndroidSDK.name}:初始化开始:${modulePath}")
                    if (!File(modulePath).exists()) {
                        hasInitSuccess = false
                        HBRideLogUtils.printDebugMsg("${HBOcrType.HeHeAndroidSDK.name}:初始化结果:(File Not Fount！)${modulePath}")
                    } else {
                        try {
                            // This flag is set before the call, so a call that throws also counts
                            // as the single attempt.
                            isSdkInitOnce = true
                            val errCode = ICCardUtil.initICCardRecognizer(
                                context.applicationContext as Application,
                                APP_KEY,
                                modulePath
                            )
                            // Zero means success; any other code leaves the recognizer unusable
                            // until release.
                            hasInitSuccess = errCode == 0
                            HBRideLogUtils.printDebugMsg("${HBOcrType.HeHeAndroidSDK.name}:初始化结果:${errCode}")
                        } catch (e: RuntimeException) {
                            // The guard above required hasInitSuccess to be false, so it stays
                            // false after either catch.
                            e.printStackTrace()
                        } catch (e: Exception) {
                            hasInitSuccess = false
                            HBRideLogUtils.printDebugMsg("${HBOcrType.HeHeAndroidSDK.name}:初始化异常:${e.message}")
                        }
                    }
                } else {
                    hasInitSuccess = false
                    // checkSelfPermission returns either granted or denied, so once the first
                    // check has failed this branch always runs.
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_DENIED
                    ) {
                        // The context must be an Activity here, and 11 is passed as the request
                        // code for the permission callback.
                        ActivityCompat.requestPermissions(
                            context as Activity,
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                            11
                        )
                        HBRideLogUtils.printDebugMsg("${HBOcrType.HeHeAndroidSDK.name}:初始化结果:无权限[READ_EXTERNAL_STORAGE]")
                    }
                }
                // This log runs only when the guard above passed.
                HBRideLogUtils.printDebugMsg("${HBOcrType.HeHeAndroidSDK.name}:初始化调用结束:hasInitSuccess=${hasInitSuccess}")
            }
        }
    }
}
