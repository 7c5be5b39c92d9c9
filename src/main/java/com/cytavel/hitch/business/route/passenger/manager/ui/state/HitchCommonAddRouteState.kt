/*
 * Holds the add-route entry's content, and every field has a default, so
 * HitchCommonAddRouteState() is a complete value.
 */
package com.cytavel.hitch.business.route.passenger.manager.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class HitchCommonAddRouteState(
    val mainTitle: String = "添加路线",
    val subTitle: RichTextEntity = RichTextEntity(),
    val plusIcon: String = ""
)
