/*
 * Opens the phone's dial screen with the number filled in through an ACTION_DIAL intent, so the
 * user still has to press call.
 */
package com.cytavel.vehicle.security.systemActivity

import android.content.Context
import android.content.Intent
import android.net.Uri

object VehicleSystemActivityDelegate {

    //拨打电话，使用手机拨打界面
    fun callPhoneByDial(context: Context?, phone: String = "") {
        // A null context does nothing, and any exception from startActivity is swallowed silently.
        try {
            context?.apply {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:${phone}")
                intent.data = data
                startActivity(intent)
            }
        } catch (e: Exception) {

        }
    }
}
