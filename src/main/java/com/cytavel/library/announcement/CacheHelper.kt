/*
 * Caches announcement lists per notice type as Gson JSON in an SPHandle store, with one key per
 * type. saveAnnouncements ignores null or empty lists, so an empty response never replaces an
 * earlier cache.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.publicbundle.sp.SPHandle

class CacheHelper(context: Context) {

    private val spHandle: SPHandle = SPHandle.newInstance(context, SP_NETWORK_CACHE_NAME)

    companion object {
        const val SP_NETWORK_CACHE_NAME = "sp_announcement_network_cache"
        private const val KEY_CACHE = "key_announcement_cache"
    }

    /**
     * Returns null when nothing is stored or the JSON fails to parse. TypeToken.getParameterized
     * builds List<T>, so Gson yields the element class rather than generic maps.
     */
    private fun <T> readList(key: String, clazz: Class<T>): List<T>? {
        var originCache = spHandle.getString(key)
        var list: List<T>? = null
        if (!originCache.isNullOrEmpty()) {
            try {
                val type = TypeToken.getParameterized(List::class.java, clazz).type
                list = Gson().fromJson(originCache, type)
            } catch (e: Exception) {
                HiLogger.error(e.message)
            }
        }
        return list
    }

    /**
     * Serialization errors are swallowed before putString runs, leaving the previous value in
     * place.
     */
    private fun writeCache(key: String, result: Any?) {
        if (result != null) {
            try {
                val listCache: String = Gson().toJson(result)
                spHandle.putString(key, listCache)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Example: noticeType 3 gives key_announcement_cache#3.
     */
    private fun buildKey(noticeType: Int): String {
        return KEY_CACHE + "#" + noticeType
    }

    fun getAnnouncements(noticeType: Int): List<AnnouncementModel>? {
        var key = buildKey(noticeType)
        return readList(key, AnnouncementModel::class.java)
    }


    fun saveAnnouncements(noticeType: Int, result: List<AnnouncementModel>?) {
        if (result.isNullOrEmpty()) {
            return
        }
        var key = buildKey(noticeType)
        writeCache(key, result)
    }
}
