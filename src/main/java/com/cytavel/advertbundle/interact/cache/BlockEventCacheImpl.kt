/*
 * Stores block events per page and per userEvent, so a page keeps one event per type and a later
 * save replaces the earlier one. A null or blank page id maps to the "default" bucket in every
 * method except removePage, which uses the id as given. Each access locks the outer map, so a
 * get-or-create and a removal never interleave.
 */
package com.cytavel.advertbundle.interact.cache

import com.cytavel.advertbundle.model.MsgContentModel
import java.util.concurrent.ConcurrentHashMap

/**
 * 阻断事件缓存辅助实现（线程安全）。
 */
class BlockEventCacheImpl : IBlockEventCache {

    private val defaultPageId = "default"
    private val eventsByPage: ConcurrentHashMap<String, ConcurrentHashMap<String, MsgContentModel>> = ConcurrentHashMap()

    override fun saveEvent(event: MsgContentModel) {
        val pageId = event.pageId?.takeIf { it.isNotBlank() } ?: defaultPageId
        synchronized(eventsByPage) {
            val pageMap = eventsByPage.getOrPut(pageId) { ConcurrentHashMap() }
            pageMap[event.userEvent] = event
        }
    }

    override fun removePage(pageId: String) {
        synchronized(eventsByPage) {
            eventsByPage.remove(pageId)
        }
    }

    override fun hasEvent(pageId: String, eventType: String): Boolean {
        val key = pageId.ifBlank { defaultPageId }
        return synchronized(eventsByPage) {
            eventsByPage[key]?.get(eventType) != null
        }
    }

    override fun removeEvent(pageId: String, eventType: String): MsgContentModel? {
        val key = pageId.ifBlank { defaultPageId }
        synchronized(eventsByPage) {
            val pageMap = eventsByPage[key]
            if (pageMap.isNullOrEmpty()) {
                return null
            }
            val removed = pageMap.remove(eventType)
            // Drops an emptied page so the outer map holds no empty buckets.
            if (pageMap.isEmpty()) {
                eventsByPage.remove(key)
            }
            return removed
        }
    }
}
