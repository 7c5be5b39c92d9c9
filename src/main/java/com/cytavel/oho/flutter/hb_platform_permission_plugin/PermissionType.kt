/*
 * Maps each permission category to the Android manifest permission strings it covers. The
 * constructor argument is stored in the permission property when each constant is created.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

import android.Manifest

enum class PermissionType(permission:ArrayList<String>) {
    LocationPermission(
        arrayListOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    ),
    StoragePermission(
        arrayListOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    ),
    AudioPermission(
        arrayListOf(Manifest.permission.RECORD_AUDIO)
    ),
    CameraPermission(
        arrayListOf(Manifest.permission.CAMERA)
    ),
    /**
     * BluePermission carries an empty list, so it names no manifest permission at all.
     */
    BluePermission(arrayListOf()),
    ;
    
    val permission: ArrayList<String>
    
    init {
        this.permission = permission
    }
}
