/*
 * Checks, requests and reports the location permissions from a Fragment, all against the single
 * locationPermissions array, so the list that is requested and the list that is checked stay the
 * same. requestLocationPermission asks only when the check fails. reportLocationPermission sends
 * the current outcome to MapUbt as a numeric state.
 */
package com.cytavel.vehiclemap.component.permission

import android.Manifest
import android.os.Build
import androidx.fragment.app.Fragment
import com.cytavel.vehiclemap.component.ubt.MapUbt
import com.yanzhenjie.permission.AndPermission

object PermissionUtil {
    /**
     * DENIED_STATE and GRANTED_STATE are the authCode values passed to MapUbt.locatePermissionUbt.
     */
    private const val DENIED_STATE = 1
    private const val GRANTED_STATE = 2
    const val DEFAULT_REQUEST_CODE = 1

    /**
     * On Android Q only, background location is appended in init, so this same array is both
     * requested and checked.
     */
    private var locationPermissions = arrayOf<String>(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    init {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            locationPermissions += Manifest.permission.ACCESS_BACKGROUND_LOCATION
        }
    }

    /**
     * 申请定位权限
     */
    fun requestLocationPermission(context: Fragment) {
        val hasPermission = AndPermission.hasPermissions(context, locationPermissions)
        if (!hasPermission) {
            // The whole array is requested again, and the answer arrives in the Fragment's
            // onRequestPermissionsResult under DEFAULT_REQUEST_CODE.
            context.requestPermissions(
                locationPermissions,
                DEFAULT_REQUEST_CODE
            )
        }
    }

    /**
     * 上报权限状态
     */
    fun reportLocationPermission(context: Fragment, requestCode: Int = DEFAULT_REQUEST_CODE) {
        val authCode = if (AndPermission.hasPermissions(context, locationPermissions)) {
            GRANTED_STATE
        } else {
            DENIED_STATE
        }
        MapUbt.locatePermissionUbt(requestCode, authCode)
    }
}
