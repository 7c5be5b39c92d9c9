/*
 * Groups three optional time-related configurations into one Serializable value so they can be
 * passed together.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.model

import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.MorningRushTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.TimeComponentConfig
import java.io.Serializable

/**
 * Each field defaults to null, so callers can supply any subset of the configs. Readers must
 * handle a missing config themselves.
 */
data class HitchPaxTimeConfigModel(
    val morningRushTimeConfig: MorningRushTimeConfig? = null,
    val disablePublishJourneyTimeConfig: DisablePublishJourneyTimeConfig? = null,
    val timeComponentConfig: TimeComponentConfig? = null
) : Serializable
