/*
 * Requests ad content for one ad unit over the network and returns the matching entry through
 * callbacks. loadRequest checks the id, then runs AdsRepository.loadAds with Tactics.ReadNet
 * inside launchUI. The request's execute hands the result to successBlock or fail. Failure codes
 * are 1 for a missing id, 2 for no matching entry and 3 for a thrown exception.
 */
package com.cytavel.sparrow.ads

import com.cytavel.ads.base.viewmodel.execute
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.magiccube.StyleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 数据请求仓库。
 */
object HBAdsDataRepository {

    /**
     * Runs block in a coroutine from CoroutineSupport; any Throwable is printed, then passed to
     * error, or only logged when error is null.
     */
    private fun launchUI(block: suspend CoroutineScope.() -> Unit, error: ((Throwable) -> Unit)? = null) =
        CoroutineSupport().launch {
            try {
                block.invoke(this)
            } catch (e: Throwable) {
                e.printStackTrace()
                error?.invoke(e) ?: logd(e.toString())
            }
        }

    /**
     * 没有缓存数据，直接请求
     * @param adUnitId 单个广告id
     * @param extra 附加参数，不为空时以adUnitId为key随请求传入
     * @param success 请求成功
     * @param fail 请求失败
     */
    fun loadRequest(
        adUnitId: String?,
        extra: Any?,
        success: (HBAdSourcesBean) -> Unit,
        fail: (Int, String?) -> Unit,
    ) {
        // A null or empty id fails at once with code 1, before any coroutine starts.
        if (adUnitId.isNullOrEmpty()) return fail(1, "缺少adUnitId")

        // key-value是adUnitId对应的extra
        val map = if (extra == null) null else mapOf(adUnitId to extra)

        // 发起网络请求
        val startBlock = {
            logd("发起网络请求 --$adUnitId")
        }
        val successBlock = { content: HBAdContent? ->
            // 查找是否有该广告位
            val item = content?.adm?.find { it.impid == adUnitId }
            if (item == null) {
                // Code 2 also covers a null content or a null adm list.
                fail(2, "请求成功，但无广告信息")
            } else {
                // Copies the entry's impid, traceId and timestamp onto each creative, so every
                // creative carries them.
                item.creative?.forEach {
                    it.adUnitId = item.impid
                    it.traceId = item.traceId
                    it.timestamp = item.timestamp
                }
                // Styles are registered with StyleManager before success is invoked.
                item.ext?._style?.forEach {
                    StyleManager.registerStyle(it.guid, it.styleStr, it.createDate, it.supportVersion)
                }

                success.invoke(item)
            }
        }

        launchUI({
            startBlock()
            // If loadAds returns null, execute is skipped and neither callback fires; exceptions
            // thrown here reach fail as code 3.
            AdsRepository.loadAds(Tactics.ReadNet, false, map, null, arrayOf(adUnitId))?.execute(
                successBlock, fail
            )
        }, { fail.invoke(3, it.localizedMessage) })
    }
}
