/*
 * Holds one journey's report record, linking passenger, driver and join journey ids with flags,
 * planned start times and optional addresses.
 */
package com.cytavel.hitch.business.model.report.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped, and the defaults on every property give Jackson the no-argument
 * constructor it needs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecordJourneyInfo(
    var paxJourneyId: String = "",
    var driverJourneyId: String = "",
    var joinJourneyId: String = "",
    var orderType: Int = 0,
    var needQuickReport: Boolean = false,
    var reportGaoDeIsOver: Boolean = false,
    var reportGaoDeJoin: Boolean = false,
    var planStartTime: String = "",
    var driverPlanStartTime: String = "",
    var driverJourneyAddress: RecordJourneyAddress? = null,
    var paxJourneyAddress: RecordJourneyAddress? = null,
    var productType: Int = 1
)
