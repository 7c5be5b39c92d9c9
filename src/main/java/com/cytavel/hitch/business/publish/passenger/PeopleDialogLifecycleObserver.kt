/*
 * Sends tracking for the people dialog from its lifecycle: a page view on create and a page-out on
 * destroy, both built from the event's ubtParams. The seat count comes from a shared reference
 * that is read at destroy time, so it holds the last value set before the dialog closed.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import kotlin.jvm.internal.Ref

/**
 * The event must be a ShowPeopleDialog, because each callback casts it and any other subtype
 * throws.
 */
internal class PeopleDialogLifecycleObserver(
    private val event: HitchPublishPaxUISingleEvent,
    private val seatNumRef: Ref.ObjectRef<Int?>
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        HitchUbt.trackPageHash(
            HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_PERSON,
            (event as HitchPublishPaxUISingleEvent.ShowPeopleDialog).ubtParams
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        HitchUbt.trackPageOutHash(
            HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_PERSON_OUT,
            (event as HitchPublishPaxUISingleEvent.ShowPeopleDialog).ubtParams.also {
                // seat_num is added only when a count has been set; if it is null, the page-out
                // record leaves it out.
                seatNumRef.element?.let { seatNum ->
                    it["seat_num"] = seatNum.toString()
                }
            }
        )
    }
}
