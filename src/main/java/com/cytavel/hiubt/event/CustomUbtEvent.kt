package com.cytavel.hiubt.event

/** An event of the caller's own id. */
open class CustomUbtEvent(val eventId: String?, categoryId: String?) : BaseUbtEvent("custom", categoryId) {

    init {
        detailProperties["event_id"] = eventId ?: ""
    }
}
