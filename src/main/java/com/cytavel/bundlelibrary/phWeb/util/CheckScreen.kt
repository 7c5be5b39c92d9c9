/*
 * Checks, after a configured delay, whether a web page has rendered as a white screen, and reports
 * the result. scheduleWhiteScreenCheck reads a JSON list of rules from the config center and takes
 * the first rule whose url occurs in the page URL. postWhiteScreenCheck then posts
 * captureWebLayout on the handler. The capture scans the view's drawing cache, stores the verdict
 * in the file-level status and hands off to handleWhiteScreen. That step either uploads a base64
 * screenshot and reports after the upload succeeds, or reports at once with an empty image URL.
 * Status and interval are process-wide, and each new check overwrites them.
 */
package com.cytavel.bundlelibrary.phWeb.util

import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.bundlelibrary.web.hybrid.model.WhiteScreenModel
import com.cytavel.bundlelibrary.web.net.WebNetClient
import com.cytavel.bundlelibrary.web.util.toBase64Observable
import com.cytavel.bundlelibrary.web.util.scanBlocksScaled
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.logger.Logger
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers

const val logTag = "PhWebFragment"
/**
 * Stays -1 until a capture sets it to 0 or 1; every capture overwrites it, and reports read
 * whatever value is current.
 */
private var whiteScreenStatus = -1
/**
 * Overwritten whenever a check is posted, even when its interval is not positive and nothing gets
 * scheduled.
 */
private var whiteScreenInterval = 0

// 白屏状态，0是白屏，1是非白屏，－1是检测不到
fun getWhiteScreenStatus(): Int {
    return whiteScreenStatus
}

fun setWhiteScreenStatus(value: Int){
    whiteScreenStatus = value
}

fun getWhiteScreenInterval(): Int {
    return whiteScreenInterval
}

fun setWhiteScreenInterval(value: Int){
    whiteScreenInterval = value
}

/**
 * 上传图片
 *
 * @param base64Str 图片内容
 * @return ObservableSource
 */
private fun uploadImage(base64Str: String): ObservableSource<HiResponse<FileUploadResult>> {
    val service = WebNetClient.createService(FileUploadService::class.java)
    return service.uploadFile(FileUploadRequest("", 4, base64Str))
}

private fun onUploadSuccess(url: String, rate: Int, interval: Int, offlineStatus: Int, response: HiResponse<*>) {
    // Reads the shared status when the upload finishes rather than when the capture ran, so a
    // capture made in between changes the reported status.
    reportWhiteScreen(url, getWhiteScreenStatus(), rate, interval, (response.data as FileUploadResult).getUrl(), offlineStatus)
    Logger.e(logTag, (response.data as FileUploadResult).url)
}

/**
 * A failed upload is only logged, so no white-screen report is sent for that capture.
 */
private fun onUploadError(e: Throwable) {
    Logger.e(logTag, "upload image error")
}

private fun captureWebLayout(webLayout: View, whiteScreenItem: WhiteScreenModel, url: String, offlineStatus: Int) {
    // The drawing cache must be enabled before drawingCache is read, or no cached bitmap is built.
    webLayout.isDrawingCacheEnabled = true
    val bitmap = webLayout.drawingCache
    // The scan answers true when a block is less white than the rate, i.e. the page shows
    // something: non-white (1); otherwise white (0). The second element is passed on as the rate.
    val pair = scanBlocksScaled(bitmap, whiteScreenItem.settings.count, whiteScreenItem.settings.scale, whiteScreenItem.settings.divide, whiteScreenItem.settings.rate)
    // Stored before handleWhiteScreen because its no-upload branch reads the shared status
    // directly.
    setWhiteScreenStatus(if (pair.first) 1 else 0)
    handleWhiteScreen(url, pair.second, whiteScreenItem.settings.interval, bitmap, offlineStatus)
}

/**
 * 上报檢測結果
 *
 * @param url String
 * @param status int
 * @param rate int
 * @param interval int
 * @param imageUrl String
 * @param offlineStatus int
 */
fun reportWhiteScreen(
    url: String,
    status: Int, rate: Int,
    interval: Int, imageUrl: String, offlineStatus: Int) {
    // Tracks one event under a fixed point and category id, then calls reportWhiteScreen on a
    // newly created PhWebFragment instance, not on one that is shown.
    val bindURLPointId = "hitch_offline_h5_empty_expose"
    val categoryId = "hitch"
    BasePointUbtEvent(bindURLPointId, categoryId).apply {
        this.putParam("hitch_hybrid_white_url", url)
        this.putParam("hitch_hybrid_white_image_url", imageUrl)
        Logger.e(logTag, "imageUrl: $imageUrl")
        this.putParam("hitch_hybrid_wihte_status", status)
        this.putParam("hitch_hybrid_white_offline_status", offlineStatus)
        this.putParam("hitch_hybrid_white_rate", rate)
        this.putParam("hitch_hybrid_white_interval", interval)
        HiUBT.getInstance().track(this)
        PhWebFragment().reportWhiteScreen()
    }
}

fun handleWhiteScreen(
    url: String,
    rate: Int,
    interval: Int,
    webLayoutBitmap: Bitmap,
    offlineStatus: Int) {
    // The chain both subscribes and observes on the io scheduler, so encoding, upload and
    // onUploadSuccess all run off the main thread.
    if (WebConfigCenter.isUploadImageTestEnabled()) {
        // upload the screenshot, then report
        toBase64Observable(webLayoutBitmap)
            .flatMap { base64Str -> uploadImage(base64Str) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ response ->
                onUploadSuccess(url, rate, interval, offlineStatus, response)
            }) { e ->
                onUploadError(e)
            }
    } else {
        // report without a screenshot
        reportWhiteScreen(url, whiteScreenStatus, rate, interval, "", offlineStatus)
    }
}

fun scheduleWhiteScreenCheck(url: String, handler: Handler?, webLayout: View, offlineStatus: Int) {
    // Does nothing for a blank URL or a missing handler.
    if (url.trim().isNotEmpty() && handler != null) {
        try {
            // A missing key gives null and no check; malformed JSON or a non-array value throws
            // and ends up in the catch below.
            val json = ConfigCenterManager.getInstance().getModuleConfig("hitch").getString("offline_check_white_5_60_0", null)
            if (json != null) {
                val gson = Gson()
                val jsonArray = JsonParser().parse(json).asJsonArray
                val whiteScreenList: MutableList<WhiteScreenModel> = ArrayList()
                for (element in jsonArray) {
                    whiteScreenList.add(gson.fromJson(element, WhiteScreenModel::class.java))
                }
                if (whiteScreenList.isEmpty()) {
                    return
                }
                // Matching is by substring and the first hit wins, so an entry whose url is empty
                // matches every page.
                for (i in whiteScreenList.indices) {
                    if (url.contains(whiteScreenList[i].url)) {
                        postWhiteScreenCheck(url, whiteScreenList[i], handler, webLayout, offlineStatus)
                        break
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(logTag, "get white screen info exception")
        }
    }
}

fun postWhiteScreenCheck(url: String, whiteScreenItem: WhiteScreenModel, handler: Handler, webLayout: View, offlineStatus: Int) {
    try {
        setWhiteScreenInterval(whiteScreenItem.settings.interval)
        // A check is posted only when both interval and divide are positive; the interval is in
        // seconds, so 5 becomes a 5000 ms delay.
        if (whiteScreenItem.settings.interval > 0 && whiteScreenItem.settings.divide > 0) {
            handler.postDelayed({ captureWebLayout(webLayout, whiteScreenItem, url, offlineStatus) }, whiteScreenItem.settings.interval * 1000L)
        }
    } catch (e: Exception) {
        Log.e(logTag, "check white screen exception")
    }
}
