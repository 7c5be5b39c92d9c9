/*
 * Handler for the location-tip dialog that opens the system location settings screen.
 */
package com.cytavel.hitch.business.order.details.pool

import android.content.Intent
import android.provider.Settings
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.publicbundle.logger.Logger

internal class OpenLocationSettingsAction(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment
) : (HitchLocationTipDialog) -> Unit {
    override fun invoke(dialog: HitchLocationTipDialog) {

        // If no activity can handle the settings intent, the error is logged instead of crashing.
        try {
            fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (err: Exception) {
            Logger.error("open location setting error!", err)
        }
        // The dialog is dismissed whether or not the settings screen opened.
        dialog.dismiss()
    }
}
