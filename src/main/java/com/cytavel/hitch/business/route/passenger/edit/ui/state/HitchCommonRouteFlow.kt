/*
 * Serializable flow-list state: rich-text title, maxSelectCount defaulting to 1, and items; every
 * property has a default.
 */
package com.cytavel.hitch.business.route.passenger.edit.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

data class HitchCommonRouteFlow(
    val title: RichTextEntity = RichTextEntity(),
    val maxSelectCount: Int = 1,
    val flowItems: List<HitchCommonRouteFlowItem> = emptyList()
) : Serializable
