package com.cytavel.userbundle.ubt.login

import java.util.UUID

/**
 * One login flow as the tracking sees it: an id shared by the flow's events and the page the user
 * is on. A popup that hands on to the full login page marks it, so that the page carries on the
 * popup's session instead of starting a new one.
 */
object LoginTrackSession {

    @JvmStatic
    var sessionId: String? = null
        private set

    @JvmStatic
    var currentPage: String? = null
        private set

    private var continueToFullScreen = false

    @JvmStatic
    fun startSession() {
        if (continueToFullScreen && sessionId != null) {
            continueToFullScreen = false
            return
        }
        continueToFullScreen = false
        sessionId = UUID.randomUUID().toString()
        currentPage = null
    }

    @JvmStatic
    fun setCurrentPage(page: String?) {
        currentPage = page
    }

    @JvmStatic
    fun markContinueToFullScreen() {
        continueToFullScreen = true
    }
}
