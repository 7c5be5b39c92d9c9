/*
 * Takes one frame from the live player named by params "playId" and saves it as a full-quality
 * JPEG in a per-tinyAppId folder under the activity's private files directory. It then turns the
 * file path into a local id, and the local id into an "image" URL the tiny app can load. The
 * success callback returns both the real path and that URL. Any exception on the way is caught and
 * reported as a failure object instead.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.app.Activity
import android.graphics.Bitmap
import com.alibaba.ariver.commonability.file.H5ResourceHandlerUtil
import com.alibaba.fastjson.JSONObject
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService
import com.alipay.mobile.beehive.video.h5.live.MRLivePlayerHelper
import com.alipay.mobile.nebula.util.H5Utils
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 *    直播视频截图
 */
@BifrostService(name = "Hippo")
class BiFrostLiveCaptureAPI constructor() : BaseBiFrostPlugin() {

    companion object {
        //直播视频截图
        const val Live_CAPTURE_API_KEY = "liveCapture"
    }

    override fun onInitialized() { }

    override fun onFinalized() { }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // A missing "playId" does not fail here, because Kotlin's toString on null yields the
            // text "null", which is then passed to the player helper.
            val bitmap = MRLivePlayerHelper.capturePlayerFrame(params["playId"].toString())
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA)
            // The timestamp is precise to the millisecond, so two captures in the same millisecond
            // get the same name and the second overwrites the first.
            val fileName = "live_capture_" + sdf.format(Date()) + ".jpg"
            val path = context.filesDir.absolutePath
            // A null tinyAppId is concatenated as the text "null", so such captures share one
            // folder with that name.
            val folderPath = path + File.separator + tinyAppId
            val folder = File(folderPath)
            if (!folder.exists()) {
                // mkdir creates only this one level and its result is ignored; if it fails, the
                // FileOutputStream below throws and the catch reports failure.
                folder.mkdir()
            }
            val file = File(folder, fileName)
            // use closes the stream even if compress throws, so a failed write does not leak the
            // file handle.
            FileOutputStream(file).use { fOut ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                fOut.flush()
            }
            // If the service lookup returns null, the cast throws and the request ends in the
            // failure branch.
            val aPMToolService: APMToolService = H5Utils.findServiceByInterface(
                APMToolService::class.java.name
            ) as APMToolService
            val localId = aPMToolService.encodeToLocalId(file.absolutePath)
            val tinyUrl = H5ResourceHandlerUtil.localIdToUrl(localId, "image")
            val jsonObject = JSONObject().apply {
                put("success", true)
                put("realPath", file.absolutePath)
                put("tinyPath", tinyUrl)
                put("message", "操作成功")
            }
            callback.invoke(jsonObject)
        } catch (e: Exception) {
            val jsonObject = JSONObject().apply {
                put("success", false)
                put("exception", e.message)
                put("message", "操作失败")
            }
            callback.invoke(jsonObject)
        }
    }
}
