/*
 * Holds the immutable display values for a passenger-side publish block: planned start time, start
 * and end addresses, rich-text price and discount, a status icon, descriptor strings, button label
 * and an optional time configuration.
 */
package com.cytavel.hitch.business.route.passenger.detail.ui.state

import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxTimeConfigModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

/**
 * Every field has a default, so a no-argument instance can render before data arrives; among the
 * strings only buttonText starts non-empty, and only timeConfig is nullable.
 */
data class HitchThroughDriverPubState(
    val planStartTime: String = "",
    val startAddress: String = "",
    val endAddress: String = "",
    val price: RichTextEntity = RichTextEntity(),
    val discountInfo: RichTextEntity = RichTextEntity(),
    val poolStatusIcon: String = "",
    val descriptorInfos: List<String> = emptyList(),
    val buttonText: String = "预约顺风车",
    val timeConfig: HitchPaxTimeConfigModel? = null
)
