package com.cytavel.userbundle.ubt.login

/**
 * The login pages in the order the user saw them in this process, so that an event can name the
 * page the user came from.
 */
object LoginPageTracker {

    private val pages = ArrayList<String>()

    /** A login page showed; showing the page on top again adds nothing. */
    @JvmStatic
    fun pushPage(page: String) {
        if (pages.lastOrNull() != page) pages.add(page)
    }

    /** The page shown before the one on top, "" when there is none. */
    @JvmStatic
    fun previousPage(): String = if (pages.size < 2) "" else pages[pages.size - 2]
}
