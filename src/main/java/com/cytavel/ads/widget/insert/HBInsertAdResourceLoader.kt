/*
 * Fetches what the first creative of an insert ad needs before it is shown, and reports whether
 * that worked. preloadResource picks the creative. doLoad then chooses by template id between
 * fetching a MagicCube style file and downloading the creative image. doLoadDSLWithSuspend turns
 * the MagicCube callback into a suspend result. A missing URL counts as success, while a missing
 * or empty creative list counts as failure.
 */
package com.cytavel.ads.widget.insert

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs

object HBInsertAdResourceLoader {

    /**
     * 加载下载内容
     * @param creative： 加载内容
     */
    private suspend fun doLoad(creative: HBAdCreativeBean): Boolean {
        // A creative without a mode segment has nothing to load and reports failure.
        val modeSegment = creative.modeSegment ?: return false

        // 判定 magic cube 模板
        when (creative.templateId) {
            "temp_style",
            "temp_multi_click",
            "temp_activity" -> {
                // 载入 DSL 模板
                return doLoadDSL(modeSegment)
            }

            else -> {
                // 其他模板直接加载图片
            }
        }

        // 下载图片内容
        val imageUrl = modeSegment.image?.url
        if (imageUrl.isNullOrBlank()) return true
        // The file name is the absolute value of the URL's hashCode in decimal, so a hash of -123
        // gives "123". Int.MIN_VALUE stays negative under abs.
        return HBDownloadManager.downloadFile(imageUrl, abs(imageUrl.hashCode()).toString())
    }

    /**
     * 加载下载内容
     * @param creative：加载内容集合
     */
    private suspend fun doLoadCreatives(creative: List<HBAdCreativeBean>): Boolean {
        // An empty list returns true without loading anything.
        val creativeBean = creative.getOrNull(0) ?: return true
        // 下载图片内容
        doLoad(creativeBean)
        // The result of doLoad is discarded, so this path returns true even when the download
        // fails.
        return true
    }

    private suspend fun doLoadDSL(modeSegment: TemplateBean): Boolean {
        // DSL 模板则下载 DSL 文件
        val styleUrl = modeSegment.segment?.get("styleUrl")?.toString()
        // With no styleUrl in the segment there is nothing to fetch, so this counts as success.
        if (styleUrl.isNullOrBlank()) return true
        return doLoadDSLWithSuspend(styleUrl)
    }

    private suspend fun doLoadDSLWithSuspend(url: String): Boolean {
        return suspendCoroutine { continuation ->
            var resumed = false
            // The coroutine stays suspended until MagicCube calls one of these callbacks. The
            // resumed flag makes sure only the first callback resumes it, because resuming a
            // second time would throw.
            MagicCube.instance.preloadStyle(url, object : IPreloadStyleCallback {
                override fun onFailed(code: Int, message: String) {
                    try {
                        if (!resumed) {
                            continuation.resume(false)
                        }
                        resumed = true
                    }catch (t:Throwable){
                        t.printStackTrace()
                    }
                }

                override fun onSuccess(url: String) {
                    try {
                        if (!resumed) {
                            continuation.resume(true)
                        }
                        resumed = true
                    }catch (t:Throwable){
                        t.printStackTrace()
                    }
                }
            })
        }
    }

    suspend fun preloadResource(adSourcesBean: HBAdSourcesBean): Boolean {
        val slotType = adSourcesBean.ext?.slotType
        // 加载创意广告首屏内容
        val creative = adSourcesBean.creative ?: return false
        // An empty creative list fails, just as a null list does.
        if (creative.isEmpty()) return false
        // Slot type 13 goes through doLoadCreatives and always returns true. Other slot types
        // return the first creative's own result.
        if (slotType == 13) {
            return doLoadCreatives(creative)
        } else {
            // 只加载第一个创意
            return doLoad(creative[0])
        }
    }
}
