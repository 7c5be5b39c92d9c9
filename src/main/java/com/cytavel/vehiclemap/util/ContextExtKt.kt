/*
 * Checks through PackageManager whether a package is installed on the device.
 */
package com.cytavel.vehiclemap.util

import android.content.Context

/**
 * A null context or null name gives false; a lookup failure is printed and also gives false.
 */
fun Context?.isPackageInstalled(packageName: String?): Boolean {
    return try {
        if (this != null && packageName != null) {
            packageManager.getPackageInfo(packageName, 0) != null
        } else {
            false
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
