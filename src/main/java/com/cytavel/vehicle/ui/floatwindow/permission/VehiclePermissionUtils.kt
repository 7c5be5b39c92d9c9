package com.cytavel.vehicle.ui.floatwindow.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cytavel.vehicle.ui.floatwindow.permission.rom.VivoUtils

/**
 * The float-window (draw over other apps) permission: a check, and a request that opens the
 * system page and reports the state found when the user comes back.
 */
object VehiclePermissionUtils {

    private const val FRAGMENT_TAG = "vehicle_float_window_permission"

    private val isVivo get() = Build.MANUFACTURER.equals("vivo", ignoreCase = true)

    fun hasFloatWindowPermission(context: Context): Boolean =
        if (isVivo) VivoUtils.checkFloatWindowPermission(context) else Settings.canDrawOverlays(context)

    fun checkPermission(context: Context): Boolean = hasFloatWindowPermission(context)

    fun requestPermission(activity: FragmentActivity, callback: OnPermissionResult?) {
        requestFloatWindowPermission(activity, callback)
    }

    fun requestPermissionV2(activity: FragmentActivity, result: (Boolean) -> Unit) {
        requestFloatWindowPermission(activity, object : OnPermissionResult {
            override fun onGranted() = result(true)
            override fun onDenied() = result(false)
        })
    }

    /** Already granted answers at once; otherwise the answer comes when the activity resumes. */
    fun requestFloatWindowPermission(activity: FragmentActivity, callback: OnPermissionResult?) {
        if (hasFloatWindowPermission(activity)) {
            callback?.onGranted()
            return
        }
        val fm = activity.supportFragmentManager
        (fm.findFragmentByTag(FRAGMENT_TAG) as? RequestFragment)?.let { fm.beginTransaction().remove(it).commitNowAllowingStateLoss() }
        fm.beginTransaction().add(RequestFragment().also { it.callback = callback }, FRAGMENT_TAG).commitNowAllowingStateLoss()
    }

    /** Opens the settings page once, and on the next resume reports and removes itself. */
    class RequestFragment : Fragment() {
        var callback: OnPermissionResult? = null
        private var opened = false

        override fun onResume() {
            super.onResume()
            if (!opened) {
                opened = true
                openSettings()
                return
            }
            val context = context ?: return
            if (hasFloatWindowPermission(context)) callback?.onGranted() else callback?.onDenied()
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        private fun openSettings() {
            if (isVivo) {
                VivoUtils.applyPermission(this)
                return
            }
            try {
                startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${requireContext().packageName}")))
            } catch (e: Exception) {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
            }
        }
    }
}
