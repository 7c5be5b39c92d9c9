package com.cytavel.vehicle.systemActivity

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.HitchClickUbtLogValues

object VehicleSystemActivityDelegate {

    /** Callers written against a singleton reach the same object through instance. */
    val instance: VehicleSystemActivityDelegate
        get() = this

    /** Opens the dialer with the number filled in; a null number opens it blank. */
    fun dialPhone(context: Context?, phone: String?) = callPhoneByDial(context, phone.orEmpty())

    fun callPhoneByDial(context: Context?, phone: String = "") {
        if (context == null)
            return
        try {
            // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
            // needed; the default empty phone opens it blank.
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phone")
            intent.data = data
            context.startActivity(intent)
        } catch (e: Exception) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_CLICK_CALL_ERROR)
        }
    }
}
