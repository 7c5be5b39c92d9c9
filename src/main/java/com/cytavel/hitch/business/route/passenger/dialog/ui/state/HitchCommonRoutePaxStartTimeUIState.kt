/*
 * Immutable start-time picker state: hour and minute index values, a wait time with a default
 * maximum of 100, a DisablePublishJourneyTimeConfig, and the hour and minute label lists. New
 * states come from copy.
 */
package com.cytavel.hitch.business.route.passenger.dialog.ui.state

import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.mvi.core.UIState

data class HitchCommonRoutePaxStartTimeUIState(
    val hourIndex: Int = 8,
    val minuteIndex: Int = 0,
    val waitTime: Int = 0,
    val maxWaitTime: Int = 100,
    val disablePublishJourneyTimeConfig: DisablePublishJourneyTimeConfig =
        DisablePublishJourneyTimeConfig(),
    val hourList: List<String> = listOf(),
    val minuteList: List<String> = listOf()
) : UIState {
    /**
     * Compares all seven constructor properties, the config through its own equals and both lists
     * element by element, so a rebuilt state with identical values equals the old one; the
     * generated hashCode covers the same properties.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HitchCommonRoutePaxStartTimeUIState

        if (hourIndex != other.hourIndex) return false
        if (minuteIndex != other.minuteIndex) return false
        if (waitTime != other.waitTime) return false
        if (maxWaitTime != other.maxWaitTime) return false
        if (disablePublishJourneyTimeConfig != other.disablePublishJourneyTimeConfig) return false
        if (hourList != other.hourList) return false
        if (minuteList != other.minuteList) return false

        return true
    }
}
