/*
 * Starts runtime permission requests for location, camera, audio and the floating window, each
 * passing its own callback object. Results come back only through those callbacks, since every
 * function returns Unit.
 */
package com.teldatro.cti.common.permission.request

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.vehicle.ui.floatwindow.permission.VehiclePermissionUtils
import com.yanzhenjie.platform.PlatformPermission

object HitchRequestPermissionUtils {

    fun requestLocationPermission(context: Context, title: String, subTitle: String) {
        // The title and subTitle are passed straight to the request, and each call builds a new
        // LocationPermissionCallback.
        PlatformPermission.create().requestLocation(
                context,
                title,
                subTitle,
                LocationPermissionCallback()
        )
    }

    fun requestCameraPermission(context: Context, title: String, subTitle: String) {
        PlatformPermission.create().requestCamera(
                context,
                title,
                subTitle,
                CameraPermissionCallback()
        )
    }

    /**
     * Unlike the other three, this request needs an AppCompatActivity rather than a Context, and
     * takes no title or subtitle text.
     */
    fun requestFloatWindowPermission(activity: AppCompatActivity) {
        VehiclePermissionUtils.requestPermission(activity, FloatWindowPermissionCallback())
    }

    fun requestRecordAudioPermission(context: Context, title: String, subTitle: String) {
        PlatformPermission.create().requestAudio(
                context,
                title,
                subTitle,
                RecordAudioPermissionCallback()
        )
    }
}
