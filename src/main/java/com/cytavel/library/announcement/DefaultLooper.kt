package com.cytavel.library.announcement

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.library.announcement.inter.IAnnounceCache
import com.cytavel.library.announcement.model.AnnouncementModel

/**
 * Shows a page's announcements one after another, each for the configured loop time. Where the
 * page left off is kept (AnnounceCacheManager), so the next visit goes on from there.
 */
class DefaultLooper(private val context: Context, private val dataQueue: DataQueue) {

    private val handler = Handler(Looper.getMainLooper())
    private val cache: IAnnounceCache = AnnounceCacheManager()
    private var listener: OnAnnouncementListener? = null
    private var current: AnnouncementModel? = null

    private val tick = object : Runnable {
        override fun run() {
            if (showNext()) handler.postDelayed(this, loopTime())
        }
    }

    fun bindListener(listener: OnAnnouncementListener?) {
        this.listener = listener
    }

    fun currentAnnouncement(): AnnouncementModel? = current

    /** Shows the next announcement at once, then the following ones in turn; a new start restarts the turn. */
    fun startLoop() {
        handler.removeCallbacks(tick)
        tick.run()
    }

    fun stopLoop() {
        handler.removeCallbacks(tick)
    }

    private fun showNext(): Boolean {
        val list = dataQueue.announcements
        if (list.isEmpty()) return false
        // The page's record is the index to show next; a list that shrank starts over.
        val record = cache.getRecord(context, dataQueue.noticeType)
        val index = if (record in list.indices) record else 0
        val model = list[index]
        current = model
        cache.saveRecord(context, dataQueue.noticeType, (index + 1) % list.size)
        listener?.onShow(model)
        return true
    }

    private fun loopTime(): Long = try {
        AnnouncementManager.configuration.loopTime
    } catch (e: UninitializedPropertyAccessException) {
        DEFAULT_LOOP_TIME
    }

    companion object {
        private const val DEFAULT_LOOP_TIME = 3000L
    }
}
