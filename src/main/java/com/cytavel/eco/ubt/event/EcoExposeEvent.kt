package com.cytavel.eco.ubt.event

data class EcoExposeEvent(
    var pageId: String = "",
    var moduleId: String = "",
    var contentId: String = moduleId,
    var exposureTimes: Int = 1,
    var categoryId: String = ""
) : EcoEvent() {
    /** A numeric content id (as the ride-to-taxi dialog gives) is reported as its text. */
    constructor(
        pageId: String = "",
        moduleId: String = "",
        contentId: Int,
        exposureTimes: Int = 1,
        categoryId: String = ""
    ) : this(pageId, moduleId, contentId.toString(), exposureTimes, categoryId)
}
