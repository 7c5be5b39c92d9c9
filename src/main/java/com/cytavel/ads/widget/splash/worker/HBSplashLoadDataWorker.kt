/*
 * Background WorkManager job that preloads splash ad material for one ad unit. doWork reads the
 * unit id from input data, and requestAndDownload fetches ads from the network, blocking on the
 * coroutine context. startDownWorker passes the matching ad source to
 * clearDeprecatedAndExistedFile, then downloads whatever it returns. Local files are named by the
 * absolute hashCode of their URL, which links the download names to the cleanup step. The request
 * also sets a per-unit preference flag.
 */
package com.cytavel.ads.widget.splash.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.math.absoluteValue

class HBSplashLoadDataWorker(var context: Context, params: WorkerParameters) :
    Worker(context, params) {

    private val coroutineSupport: CoroutineSupport by lazy{
        CoroutineSupport()
    }

    /**
     * 清除本地无效或过期的素材
     * 返回需要下载的素材
     */
    private fun clearDeprecatedAndExistedFile(adSourcesBean: HBAdSourcesBean?): List<String>? {
        // Third-party creatives add no URLs; the others add the image URL, else the video URL,
        // plus a non-empty button image URL. A creative with neither image nor video makes the
        // whole function return null, which skips both cleanup and download.
        var videoAndImages = adSourcesBean?.creative?.fold(mutableListOf<String>(), { acc, creativeAd ->
            acc.apply { addAll(if (creativeAd.withThirdPartner()) arrayListOf() else (creativeAd.modeSegment?.image?.url
                ?: creativeAd.modeSegment?.video?.videoUrl ?: return null).let {
                creativeAd.ext?.openScreenConfig?.buttonImageUrl?.run { if (!TextUtils.isEmpty(this)) listOf(it, this) else listOf(it) } ?: listOf(it)
            }) }
        })?: mutableListOf<String>()

        // 遍历文件
        Setting.PATH?.let {
            // If the directory can't be listed, every URL is treated as still needing download.
            val array = File(it).list()?: return videoAndImages
            (array.toList() - videoAndImages.map { src -> src.hashCode().absoluteValue.toString() } ).forEach { id ->
                logd("删除过期文件文件 $id")
                // Files whose names match no current URL hash are deleted; with a null bean the
                // URL list is empty, so every file in the directory goes.
                File(it, id).delete()
            }
            // Only URLs with no file yet are returned, e.g. a URL whose hashCode is -42 is skipped
            // when a file named 42 exists.
            return videoAndImages.filter { src -> !array.contains(src.hashCode().absoluteValue.toString()) }
        }
        return videoAndImages
    }

    /**
     * 请求网络加载广告接口，并下载广告素材
     */
    private fun requestAndDownload(adUnitId: String): Boolean = runBlocking(coroutineSupport.coroutineContext) {
        logd("请求开屏广告接口")
        val adm = mapOf(adUnitId to mapOf("preload" to true))
        val response = AdsRepository.loadAds(Tactics.ReadNet, true, adm, null,
            arrayOf(adUnitId)
        ) as? HiResponse<HBAdContent> ?: return@runBlocking false
        if (!response.isSuccess) {
            logd("开屏广告接口失败：errorCode:${response.code}---message:${response.msg}")
            return@runBlocking false
        }
        // Stored under the unit id plus HASADV_TAG; it becomes true only when the response holds a
        // source whose impid equals the unit id.
        var hasAdv by Preference("${adUnitId}$HASADV_TAG", false)
        val bean = response.data?.adm?.firstOrNull { it.impid == adUnitId }
        hasAdv = bean != null
        startDownWorker(bean)
        true
    }

    /**
     * 下载广告素材
     */
    suspend fun startDownWorker(adSourcesBean: HBAdSourcesBean?) = clearDeprecatedAndExistedFile(adSourcesBean)?.takeIf { it.isNotEmpty() }
        ?.forEach { res ->
            HBDownloadManager.downloadFile(res, "${res.hashCode().absoluteValue}")
        }?:logd("暂无需要下载的素材")

    override fun doWork(): Result {
        val adUnitId = inputData.getString("adUnitId")
            ?: return Result.failure()
        // A failed cast or unsuccessful response gives failure; the download outcome isn't
        // checked.
        return if (requestAndDownload(adUnitId)) Result.success()
        else Result.failure()
    }

    companion object {
        val HASADV_TAG = "_hasAdvert"
    }

    private val TAG = "HBSplashLoadDataWorker"
}
