/*
 * Mutable data holder for a time window: its bounds, departure time, minimum interval and chosen
 * bounds.
 */
package com.cytavel.hitch.business.model.driver.entity

data class HitchDriverFilterAllItemRangeEntity(
        var startTime: String? = null,
        var endTime: String? = null,
        var departureTime: String? = null,
        var minInterval: Int? = null,
        var selectStartTime: String? = null,
        var selectEndTime: String? = null
)
