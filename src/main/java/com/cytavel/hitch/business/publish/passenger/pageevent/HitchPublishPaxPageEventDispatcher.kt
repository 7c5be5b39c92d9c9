/*
 * Binds the generic dispatcher to this page's sealed event type, adding nothing else.
 */
package com.cytavel.hitch.business.publish.passenger.pageevent

import com.cytavel.mvi.core.PageEventDispatcher

internal class HitchPublishPaxPageEventDispatcher : PageEventDispatcher<HitchPublishPaxPageEvent>()
