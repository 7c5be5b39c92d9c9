package com.cytavel.bundlelibrary.web

/**
 * Settings shared by the app's web views. isDebug lets a debugger attach to their pages.
 */
object WebConfig {
    @JvmStatic
    var isDebug = false
}
