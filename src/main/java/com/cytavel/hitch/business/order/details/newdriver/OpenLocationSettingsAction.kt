/*
 * Dialog callback that opens the system location settings screen and then dismisses the dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.content.Intent
import android.provider.Settings
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.publicbundle.logger.Logger

/**
 * 打开系统定位设置
 */
internal class OpenLocationSettingsAction(
    private val fragment: HitchDriverMapOrderDetailFragment,
) : (HitchLocationTipDialog) -> Unit {

    override fun invoke(dialog: HitchLocationTipDialog) {
        // A failure to start the settings activity is only logged, and the dialog is dismissed
        // either way.
        try {
            fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (e: Exception) {
            Logger.e("open location setting error!", e.toString())
        }
        dialog.dismiss()
    }
}
