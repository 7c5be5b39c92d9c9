package com.cytavel.advertbundle.ubt

import java.io.Serializable

/** The page an advert event is tracked on: its page id, its category and a readable name of the page. */
class UbtPage(
    private val pageId: String?,
    private val categoryId: String?,
    private val pageDesc: String?
) : Serializable {

    fun getPageId(): String? = pageId

    fun getCategoryId(): String? = categoryId

    fun getPageDesc(): String? = pageDesc

    companion object {
        /** The app's home page. */
        val HOME_PAGE = UbtPage("app_home_new", "platform", "")
    }
}
