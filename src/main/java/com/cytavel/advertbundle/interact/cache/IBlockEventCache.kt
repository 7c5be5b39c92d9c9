package com.cytavel.advertbundle.interact.cache

import com.cytavel.advertbundle.model.MsgContentModel

/** Keeps the blocking advert events that came in over TCP, by page and by user event, until a page takes them. */
interface IBlockEventCache {

    fun saveEvent(event: MsgContentModel)

    fun removePage(pageId: String)

    fun hasEvent(pageId: String, eventType: String): Boolean

    fun removeEvent(pageId: String, eventType: String): MsgContentModel?
}
