/*
 * When the user confirms the call dialog, the stored phone number is dialed through
 * VehicleSystemActivityDelegate from the activity given at construction.
 */
package com.cytavel.hitch.business.im.call

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.hitch.business.order.dialog.CallConfirmDialog
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

/**
 * 拨打电话确认监听
 */

class HitchCallConfirmListener(private val activity: AppCompatActivity, private val phone: String) :
    CallConfirmDialog.OnCallConfirmListener {
    override fun onConfirm() {
        VehicleSystemActivityDelegate.callPhoneByDial(activity, phone)
    }
}
