package com.cytavel.recommend.utils

import android.app.Application
import android.content.Context

/**
 * The application the recommend layer runs in, as AppUtil holds it now, under the names its
 * callers use.
 */
fun getApplication(): Application = AppUtil.application

fun getApp(): Application = AppUtil.application

fun getAppContext(): Context = AppUtil.application.applicationContext

fun appContext(): Context = AppUtil.application.applicationContext

val mixApplicationContext: Application
    get() = AppUtil.application
