/*
 * Exposes the topmost activity, read from ActivityUtils on every access.
 */
package com.cytavel.vehicle.wrapper

import android.app.Activity

import com.blankj.utilcode.util.ActivityUtils

object ActivityUtilsWrapper {

    val topActivity: Activity?
        get() = ActivityUtils.getTopActivity()
}
