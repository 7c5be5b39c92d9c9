/*
 * Serializable passenger-count state: rich-text title, main and sub titles, and people items.
 */
package com.cytavel.hitch.business.route.passenger.edit.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * Only title is val; the other three can be reassigned.
 */
data class HitchCommonRoutePaxCount(
    val title: RichTextEntity = RichTextEntity(),
    var mainTitle: String = "",
    var subTitle: String = "",
    var items: List<HitchCommonRoutePaxCountPeopleItem> = emptyList()
) : Serializable
