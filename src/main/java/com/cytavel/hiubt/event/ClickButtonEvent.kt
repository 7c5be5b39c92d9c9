package com.cytavel.hiubt.event

/** A button click on a page. */
open class ClickButtonEvent(categoryId: String?, val pageId: String?, val buttonName: String?) :
    BaseUbtEvent("click", categoryId) {

    init {
        detailProperties["page_id"] = pageId ?: ""
        detailProperties["button_name"] = buttonName ?: ""
    }
}
