package com.cytavel.userbundle.business.setting.storage

/**
 * The settings page's two ways of clearing the cache.
 */
object StorageABTestManager {

    enum class StorageType {
        /** The app-wide cleanup of the cache tables and files (the presenter's path). */
        OLD_CLEANUP,

        /** Only the cache folders and the WebView caches, with the size freed shown. */
        LIGHTWEIGHT
    }
}
