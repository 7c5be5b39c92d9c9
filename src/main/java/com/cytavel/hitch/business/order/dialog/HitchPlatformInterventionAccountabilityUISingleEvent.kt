/*
 * One-shot events the dialog's view model emits for the view to handle once: a toast, an
 * intervention request carrying journey id and role, dismissal, or opening a URL.
 */
package com.cytavel.hitch.business.order.dialog

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchPlatformInterventionAccountabilityUISingleEvent : UISingleEvent {
    data class ShowToast(val msg: String) : HitchPlatformInterventionAccountabilityUISingleEvent()
    data class Intervention(val paxJourneyId: String, val roleType: Int) :
        HitchPlatformInterventionAccountabilityUISingleEvent()

    object DismissDialog : HitchPlatformInterventionAccountabilityUISingleEvent()
    data class LauncherWebPage(val url: String) : HitchPlatformInterventionAccountabilityUISingleEvent()
}
