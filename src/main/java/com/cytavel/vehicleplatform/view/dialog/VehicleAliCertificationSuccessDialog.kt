package com.cytavel.vehicleplatform.view.dialog

import com.cytavel.hellobikeatlas.R

/**
 * Tells the user that the real-name certification went through; the caller closes it or the user
 * does, and its dismiss listener carries on.
 */
class VehicleAliCertificationSuccessDialog : VehicleBaseDialog() {

    companion object {
        fun instance() = VehicleAliCertificationSuccessDialog()
    }

    override fun getContentViewId() = R.layout.vehicle_dialog_ali_certification_success
}
