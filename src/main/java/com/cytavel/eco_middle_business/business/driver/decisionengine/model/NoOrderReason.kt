package com.cytavel.eco_middle_business.business.driver.decisionengine.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The decision engine's "no order dispatched" event: the reason to show. */
@JsonIgnoreProperties(ignoreUnknown = true)
class NoOrderReason {
    var reasonData: NoOrderDisplayResult? = null
}
