/*
 * Holds a process-wide Application; call init before reading app or application, and use
 * isInitialized to check first.
 */
package com.cytavel.userbundle.utils

import android.app.Application

object ApplicationInstance {

    lateinit var application: Application

    val app: Application
        get() = application

    val isInitialized:Boolean
        get() = ApplicationInstance::application.isInitialized

    fun init(application: Application) {
        this.application = application
    }

}
