/*
 * Serializable start-time settings for a route: a rich-text title, planned start time, wait time
 * with its cap, and a publish-time config.
 */
package com.cytavel.hitch.business.route.passenger.edit.ui.state

import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * Equality is data-class equality over all five fields, so hasChange reports any edit to them.
 */
data class HitchCommonRouteStartTime(
    val title: RichTextEntity = RichTextEntity(),
    val planStartTime: String = "",
    val waitTime: Int = 0,
    val maxWaitTime: Int = 100,
    val disablePublishJourneyTimeConfig: DisablePublishJourneyTimeConfig = DisablePublishJourneyTimeConfig(),
): Serializable
