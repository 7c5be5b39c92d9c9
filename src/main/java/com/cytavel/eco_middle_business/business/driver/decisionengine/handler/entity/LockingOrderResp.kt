package com.cytavel.eco_middle_business.business.driver.decisionengine.handler.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The decision engine's locking order event: the order, its service type code and its detail. */
@JsonIgnoreProperties(ignoreUnknown = true)
class LockingOrderResp {
    var orderId: String? = null
    var orderServiceType: Int? = null
    var orderDetail: Any? = null
}
