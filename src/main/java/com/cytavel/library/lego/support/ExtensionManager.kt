package com.cytavel.library.lego.support

/** The extension data the Lego pages share, saved with each page's module cache. */
object ExtensionManager {
    private val extensions = HashMap<String, Any?>()

    @Synchronized
    fun getExtensions(): Map<String, Any?> = HashMap(extensions)
}
