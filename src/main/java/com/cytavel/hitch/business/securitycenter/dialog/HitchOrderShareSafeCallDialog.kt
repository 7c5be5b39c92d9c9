/*
 * Shows a bottom-sheet prompt whose tvClose control, despite its name, both closes the sheet and
 * starts a phone dial through VehicleSystemActivityDelegate. The dialog holds no state, and
 * create() returns a new instance each time.
 */
package com.cytavel.hitch.business.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.config.HitchConstantConfig
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import kotlinx.android.synthetic.main.hitch_dialog_order_share_safe_call.*

class HitchOrderShareSafeCallDialog : HitchBaseDialog() {

    companion object {

        /**
         * Takes no arguments, so nothing has to be set before the dialog is shown.
         */
        fun create(): HitchOrderShareSafeCallDialog {
            return HitchOrderShareSafeCallDialog()
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_order_share_safe_call
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvClose.setOnClickListener {
            // The dialog closes first, then the dialer opens. The number comes from
            // HitchConstantConfig.configCenterValueE, so the tap always dials rather than
            // just closing.
            dismiss()
            VehicleSystemActivityDelegate.dialPhone(activity, HitchConstantConfig.configCenterValueE)
        }
    }

    // Like the other dialogs here, it is shown as a bottom sheet with hitch_dialog_theme.
    override fun useBottomSheet(): Boolean {
        return true
    }

}
