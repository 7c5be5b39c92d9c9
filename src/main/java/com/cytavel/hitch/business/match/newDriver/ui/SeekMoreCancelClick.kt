package com.cytavel.hitch.business.match.newDriver.ui

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class SeekMoreCancelClick(private val activity: HitchMatchDriverActivity2) : () -> Unit {
    override fun invoke() {
        activity.showCancelConfirm()
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_MORE_CANCEL,
            "driv_journey_guid" to (activity.matchVm.journeyDriverGuid.value ?: "")
        )
    }
}
