/*
 * Sends tracking for the departure time dialog: a page view when the lifecycle owner is created
 * and a page-out when it is destroyed. Both calls pass the ShowTimeDialog event's ubtParams
 * unchanged and add no extra keys.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

/**
 * The event must be a ShowTimeDialog, because both callbacks cast it and any other subtype throws
 * a ClassCastException.
 */
internal class TimeDialogLifecycleObserver(
    private val event: HitchPublishPaxUISingleEvent
) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        HitchUbt.trackPageHash(
            HitchPageUbtLogValues.getPAGE_PAX_CREATE_JOURNEY_DEPARTURE_TIME_CHOOSE_FLOAT_AGG(),
            (event as HitchPublishPaxUISingleEvent.ShowTimeDialog).ubtParams
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        HitchUbt.trackPageOutHash(
            HitchPageOutUbtLogValues.PAGE_OUT_PAX_CREATE_JOURNEY_DEPARTURE_TIME_CHOOSE_FLOAT_AGG,
            (event as HitchPublishPaxUISingleEvent.ShowTimeDialog).ubtParams
        )
    }
}
