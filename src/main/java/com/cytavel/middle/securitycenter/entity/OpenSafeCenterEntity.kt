package com.cytavel.middle.securitycenter.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Which safety centre a web page opens: safeCenterType 1 is the hitch centre (for the passenger
 * currentPaxGuid), any other the eco centre of journeyType; userType tells passenger from driver.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OpenSafeCenterEntity(
    var safeCenterType: Int = 0,
    var userType: Int = 1,
    var currentPaxGuid: String? = null,
    var journeyType: Int = 0
)
