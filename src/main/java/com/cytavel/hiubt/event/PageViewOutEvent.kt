package com.cytavel.hiubt.event

/** A page left (page out). */
open class PageViewOutEvent(categoryId: String?, val pageId: String?) : BaseUbtEvent("page_view_out", categoryId) {

    init {
        detailProperties["page_id"] = pageId ?: ""
    }
}
