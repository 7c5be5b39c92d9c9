/*
 * Top-level shortcuts that return the Application held in AppUtil, read on each call.
 */
package com.cytavel.vehiclemap.util

import android.app.Application
import android.content.Context

internal inline fun getApp(): Application = AppUtil.app2

fun getAppContext(): Context = AppUtil.app2
