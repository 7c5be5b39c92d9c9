/*
 * Holds a replaceable Application reference, first taken from Utils.getApp() when the object
 * loads.
 */
package com.cytavel.recommend.utils

import android.app.Application

import com.blankj.utilcode.util.Utils

object AppUtil {

    var application: Application = Utils.getApp()

    fun updateApplication(application: Application) {
        this.application = application
    }
}
