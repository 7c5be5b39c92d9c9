package com.cytavel.hiubt.event

/** A module or content shown on a page, with how many times it was shown. */
open class ExposeEvent(
    categoryId: String?,
    val pageId: String?,
    val moduleId: String?,
    val contentId: String?,
    val exposureTimes: Int
) : BaseUbtEvent("expose", categoryId) {

    init {
        detailProperties["page_id"] = pageId ?: ""
        detailProperties["module_id"] = moduleId ?: ""
        detailProperties["content_id"] = contentId ?: ""
        detailProperties["exposure_times"] = exposureTimes.toString()
    }
}
