package com.cytavel.hitch.business.match.newDriver.ui

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class SeekMoreRepublishClick(private val activity: HitchMatchDriverActivity2) : () -> Unit {
    override fun invoke() {
        activity.openDriverPublish()
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_MORE_REPUBLISH,
            "driv_journey_guid" to (activity.matchVm.journeyDriverGuid.value ?: "")
        )
    }
}
