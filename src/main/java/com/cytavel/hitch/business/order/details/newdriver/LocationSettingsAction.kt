/*
 * Opens the system location settings from the fragment, then closes the location tip dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.content.Intent
import android.provider.Settings

import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.publicbundle.logger.Logger

class LocationSettingsAction(private val fragment: HitchDriverOrderDetailAfterFragment) : Function1<HitchLocationTipDialog, Unit> {
    override fun invoke(dialog: HitchLocationTipDialog) {
        // If the settings screen cannot be opened, for example because no activity handles the
        // intent, the error is logged instead of thrown.
        try {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            fragment.startActivity(intent)
        } catch (e: Exception) {
            Logger.error("open location setting error!", e)
        }
        // Because this runs after the try block, the dialog closes whether or not the settings
        // screen opened.
        dialog.dismiss()
    }
}
