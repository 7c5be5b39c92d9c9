/*
 * Defers showing an intercity filter panel by wrapping the event and fragment in an action handed
 * to fragment.scrollToTopThen.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent

internal fun showIntercityFilterContent(
    fragment: HitchDriverAuthSuccessFragmentV2,
    event: HitchDriverHomeUISingleEvent
) {
    // The event cast happens only when the action runs, so a wrong event type fails then, not
    // here.
    fragment.scrollToTopThen(
        ShowIntercityFilterContentAction(event, fragment)
    )
}
