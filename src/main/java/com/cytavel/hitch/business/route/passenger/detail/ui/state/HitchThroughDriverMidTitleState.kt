/*
 * Holds a main title and a subtitle as rich text, each an empty RichTextEntity by default.
 */
package com.cytavel.hitch.business.route.passenger.detail.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class HitchThroughDriverMidTitleState(
    val mainTitle: RichTextEntity = RichTextEntity(),
    val subTitle: RichTextEntity = RichTextEntity()
)
