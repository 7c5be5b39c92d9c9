package com.cytavel.imageloader

import android.app.Application
import android.content.Context

/**
 * Holds the application for image work that has no context of its own (the blur transformation);
 * set by the Glide module when Glide starts.
 */
object ApplicationHelper {

    val instance: ApplicationHelper get() = this

    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    fun getApplication(): Application? = application

    fun getContext(): Context? = application?.applicationContext
}
