/*
 * Handles the button in the audio record dialog. If this order is already being recorded it shows
 * a toast; otherwise it opens the recording intro screen with the order detail and journey guid.
 * In both cases it then logs the click and dismisses the dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverAudioRecordDialog
import com.cytavel.hitch.business.securitycenter.HitchAudioRecordIntroduceActivity
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.security.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.vehicle.wrapper.JsonWrapper

internal class SuggestAudioRecordAction(
    private val paxOrderGuid : String,
    private val fragment: HitchDriverOrderDetailAfterFragment
) : (HitchDriverAudioRecordDialog) -> Unit {
    override fun invoke(rightClick: HitchDriverAudioRecordDialog) {
        // Compares this order's guid with the one the recording manager reports as currently
        // recording.
        if(paxOrderGuid == HitchAudioRecordManager.instance.getRecordingOrderGuid()){
            fragment.showToastMessage("行程录音进行中")
        }else{
            // The order detail is passed through JSON conversion before reaching the screen, and a
            // missing journey guid is sent as an empty string.
            HitchAudioRecordIntroduceActivity.start(
                fragment.mActivity, JsonWrapper.fromJsonOrNull<DriverOrderDetail>(
                JsonWrapper.toJsonOrNull(fragment.presenter.driverOrderDetail),
                DriverOrderDetail::class.java
            ), fragment.presenter.driverPaxJourney?.passengerJourneyGuid?:"")
        }
        //弹窗内按钮点击ubt
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_RECORD_GUIDE_FLOAT_OPEN_RIGHTNOW, fragment.presenter.newUbtBaseParams)
        // Dismiss runs after both branches, so the dialog closes whether or not recording was
        // already on.
        rightClick.dismiss()
    }

}
