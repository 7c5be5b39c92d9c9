package com.cytavel.hiubt.event

/** A page shown (page in). */
open class PageViewEvent(categoryId: String?, val pageId: String?) : BaseUbtEvent("page_view", categoryId) {

    init {
        detailProperties["page_id"] = pageId ?: ""
    }
}
