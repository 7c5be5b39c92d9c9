package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * When journeys are recorded on their own: across cities and within the city, each switched on
 * by its status (1 on) and limited to a time span given as "HH:mm".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoAudioRecordEntity(
    var crossStatus: Int? = null,
    var crossStartTime: String? = null,
    var crossEndTime: String? = null,
    var innerStatus: Int? = null,
    var innerStartTime: String? = null,
    var innerEndTime: String? = null
)
