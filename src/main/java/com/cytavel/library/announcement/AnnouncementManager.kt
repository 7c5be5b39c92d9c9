/*
 * Holds the GlobalConfiguration for the announcement classes; it must be set before anything reads
 * it.
 */
package com.cytavel.library.announcement

import android.content.Context

object AnnouncementManager {

    internal lateinit var configuration: GlobalConfiguration

    fun initConfiguration(context: Context, configuration: GlobalConfiguration) {
        this.configuration = configuration
    }
}
