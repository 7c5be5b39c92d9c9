/*
 * Handles the "start now" click on the audio-record guide dialog. If a recording is already
 * running for this order, it only shows a message; otherwise it opens the recording introduction
 * screen for the driver. In both cases it then logs the click and closes the dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverAudioRecordDialog
import com.cytavel.hitch.business.securitycenter.HitchAudioRecordIntroduceActivity
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

// 录音引导弹窗"立即开启"点击
internal class SuggestAudioRecordRightClick(
    private  val paxOrderGuid: String,
    private val fragment: HitchDriverOrderDetailAfterFragment
): (HitchDriverAudioRecordDialog) -> Unit{
    override fun invoke(dialog: HitchDriverAudioRecordDialog) {
        // Compares this order with the order the record manager is recording now.
        if (paxOrderGuid == HitchAudioRecordManager.getCurrentOrderGuid()) {
            fragment.showMessage("行程录音进行中")
        } else {
            HitchAudioRecordIntroduceActivity.startForDriver(
                fragment.getBaseActivity(),
                fragment.presenter.driverOrderDetail,
                fragment.presenter.driverPaxJourney?.passengerJourneyGuid ?: ""
            )
        }

        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_RECORD_GUIDE_FLOAT_OPEN_RIGHTNOW,
            fragment.presenter.newUbtBaseParams
        )
        // The dialog is dismissed in both branches, after tracking.
        dialog.dismiss()
    }

}
