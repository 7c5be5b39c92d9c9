/*
 * Caches ad source beans as JSON strings in Preference storage, one entry per impid, and reads
 * them back. Writes go through cacheContent, which cacheContents calls for each bean; request
 * lookups collect each request's impIds through porcessList. Removal clears the same per-impid
 * keys, so writing, reading and clearing all share the impid as the key.
 */
package com.cytavel.ads.dataservice.datacache

import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 广告物料 缓存
 */
object HBAdContentCache {

    /**
     * Beans without an impid are skipped because the impid is the storage key; a null JSON result
     * leaves any earlier entry unchanged.
     */
    suspend fun cacheContent(content: HBAdSourcesBean) {
        val key = content.impid
        if (key.isNullOrEmpty()) {
            return
        }
        var cache by Preference(key, "")
        withContext(Dispatchers.IO) {
            val data = JsonUtils.toJson(content)
            if (data != null) {
                cache = data
            }
        }
    }

    suspend fun cacheContents(contents: List<HBAdSourcesBean>?) {
        if (contents.isNullOrEmpty()) {
            return
        }
        contents.forEach { cacheContent(it) }
    }

    /**
     * Reads on the calling thread, unlike porcessList, and returns null when the stored JSON
     * yields no bean or a bean with an empty impid.
     */
    fun contentForImpId(impId: String): HBAdSourcesBean? {
        val cache by Preference(impId, "")
        val model = JsonUtils.fromJson(cache, HBAdSourcesBean::class.java)
        if (model != null && !model.impid.isNullOrEmpty()) {
            return model
        }
        return null
    }

    suspend fun contentForRequest(request: HBAdRequest): List<HBAdSourcesBean> {
        return porcessList(request.impIds)
    }

    /**
     * Results are joined in request order; a request with no cached entries adds nothing.
     */
    suspend fun contentsForRequests(requests: ArrayList<HBAdRequest>): List<HBAdSourcesBean> {
        val result = mutableListOf<HBAdSourcesBean>()
        requests.forEach {
            val contents = contentForRequest(it)
            if (!contents.isNullOrEmpty()) {
                result.addAll(contents)
            }
        }
        return result
    }

    /**
     * A whitespace-only stored string counts as no cache; a true result does not mean the JSON
     * parses.
     */
    fun hasCache(key: String): Boolean {
        val cache by Preference(key, "")
        return !cache.isBlank()
    }

    /**
     * Output follows the order of the list, so a repeated impid yields the same bean twice.
     */
    suspend fun porcessList(list: ArrayList<String>): ArrayList<HBAdSourcesBean> {
        return withContext(Dispatchers.IO) {
            val beans = ArrayList<HBAdSourcesBean>()
            list.forEach {
                val cache by Preference(it, "")
                val model = JsonUtils.fromJson(cache, HBAdSourcesBean::class.java)
                if (model != null && !model.impid.isNullOrEmpty()) {
                    beans.add(model)
                }
            }
            beans
        }
    }

    fun removeForRequest(request: HBAdRequest) {
        request.impIds.forEach {
            Preference.clearPreference(it)
        }
    }

    fun removeForRequests(requests: ArrayList<HBAdRequest>) {
        requests.forEach { removeForRequest(it) }
    }

    fun removeImpId(impId: String) {
        Preference.clearPreference(impId)
    }

    //sync load
    fun syncLoadCacheData(key: String): HBAdSourcesBean? {
        // Unlike contentForImpId, the parsed bean is returned without checking its impid.
        val cache by Preference(key, "")
        return JsonUtils.fromJson(cache, HBAdSourcesBean::class.java)
    }

}
