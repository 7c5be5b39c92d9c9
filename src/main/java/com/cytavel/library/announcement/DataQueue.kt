package com.cytavel.library.announcement

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.library.announcement.model.AnnouncementRequest
import com.cytavel.library.announcement.model.AnnouncementService
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The announcements of one page ([noticeType]): fetched from the gateway that
 * AnnouncementManager's configuration names, and kept in the announcement cache. With
 * [cacheFirst] the cached list is handed on before the fetch answers.
 */
class DataQueue(val noticeType: Int, private val cacheFirst: Boolean) {

    interface IDataLoadListener {
        fun onLoadFailed()

        fun onLoaded(resultList: List<AnnouncementModel>?)
    }

    private var loadListener: IDataLoadListener? = null
    private val coroutineSupport = CoroutineSupport()
    private var loadJob: Job? = null

    /** The list the looper shows, the latest loaded. */
    var announcements: List<AnnouncementModel> = emptyList()
        private set

    fun bindLoadListener(listener: IDataLoadListener?) {
        loadListener = listener
    }

    fun load(context: Context) {
        val cacheHelper = CacheHelper(context)
        if (cacheFirst) {
            val cached = cacheHelper.getAnnouncements(noticeType)
            if (!cached.isNullOrEmpty()) {
                announcements = cached
                loadListener?.onLoaded(cached)
            }
        }
        loadJob?.cancel()
        loadJob = coroutineSupport.launch {
            try {
                val request = AnnouncementRequest()
                request.noticeType = noticeType
                val response = AnnouncementManager.configuration.bizService
                    .create(AnnouncementService::class.java).getAnnouncementList(request).await()
                if (response.isSuccess) {
                    val list = response.data?.list ?: emptyList()
                    announcements = list
                    cacheHelper.saveAnnouncements(noticeType, list)
                    loadListener?.onLoaded(list)
                } else {
                    loadListener?.onLoadFailed()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                loadListener?.onLoadFailed()
            }
        }
    }

    /** Ends a fetch that is still running; nothing loads again until the next [load]. */
    fun stopTask() {
        loadJob?.cancel()
        loadJob = null
    }
}
