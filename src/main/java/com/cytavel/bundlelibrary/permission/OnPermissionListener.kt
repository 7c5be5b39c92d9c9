package com.cytavel.bundlelibrary.permission

/**
 * The answer to a permission request: all asked permissions granted, or not.
 */
interface OnPermissionListener {

    fun onPermissionGranted()

    fun onPermissionDenied()
}
