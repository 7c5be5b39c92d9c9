package com.cytavel.hitch.business.map.select.pageevent

import com.cytavel.mvi.core.PageEventDispatcher

class HitchMapSelectPageEventDispatcher : PageEventDispatcher<HitchMapSelectPageEvent>() {
    /** Sends the event to every page part observing this dispatcher. */
    fun sendEvent(event: HitchMapSelectPageEvent) = dispatchIntent(event)
}
