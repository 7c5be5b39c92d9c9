package com.cytavel.logger.fetcher

/**
 * The app's log, as other modules reach it.
 */
object HelloLogFetcher {

    /** Syncs the log folder now, as before a crash ends the process. */
    @JvmStatic
    fun flush() {
        HelloLogCore.instance.sync()
    }
}
