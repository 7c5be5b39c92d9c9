package com.cytavel.eco_middle_business.business.securitycenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the eco security center and the system pages its settings lead to.
 */
object EcoSecurityCenterManager {

    /** The security center's main page for [userType] (1 passenger) and [journeyType]. */
    fun startMainPage(context: Context, userType: Int, journeyType: Int) {
        val intent = Intent(context, EcoSecurityCenterMainActivity::class.java)
            .putExtra("user_type", userType)
            .putExtra("journey_type", journeyType)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The system's location settings. */
    fun openLocationSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /** The app's permission settings, for a result under [requestCode]. */
    fun openPermission(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivityForResult(intent, requestCode)
    }
}
