package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * Told how the home page's permission request went; the router hands out every implementation
 * that the business modules register, and the home page tells each one.
 */
interface IHomepagePermissionService {

    fun onAllHomePermissionAllowed(context: Context)

    fun onPhoneStatePermissionAllowed(context: Context)

    fun onExternalStoragePermissionAllowed(context: Context)

    fun onLocationPermissionAllowed(context: Context)

    fun onUserDenied(context: Context)

    fun onPhoneStatePermissionDenied(context: Context)

    fun onExternalStoragePermissionDenied(context: Context)

    fun onLocationPermissionDenied(context: Context)
}
