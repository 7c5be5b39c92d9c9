/*
 * Shows the choose-car dialog for the given receive-car info and receive type, with a
 * ChooseCarListener attached to it.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveCarInfo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverChooseCarDialog

internal class ShowChooseCarDialogTask(
    private val receiveCarInfo: DriverReceiveCarInfo,
    private val receiveType: Int,
    private val activity: HitchDriverPreOrderDetailActivity
) {
    fun run() {
        // The tag keeps the same dialog from being shown twice
        val dialogTag = (receiveCarInfo.hashCode() + receiveType).toString()
        if (activity.supportFragmentManager.findFragmentByTag(dialogTag) != null) {
            return
        }
        val dialog = HitchDriverChooseCarDialog.newInstance(
            receiveCarInfo, receiveType
        )
        // The listener is given the dialog so it can dismiss it once a car is chosen.
        dialog.setChooseListener(ChooseCarListener(activity, dialog))
        dialog.show(activity.supportFragmentManager, dialogTag)
    }
}
