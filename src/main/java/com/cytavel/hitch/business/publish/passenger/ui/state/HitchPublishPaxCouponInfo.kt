/*
 * Immutable coupon data for the banner state, where all four fields have defaults and showed
 * starts false.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class HitchPublishPaxCouponInfo constructor(
    val detail: RichTextEntity = RichTextEntity(),
    val buttonText: String = "",
    val clickUrl: String = "",
    val showed: Boolean = false
)
