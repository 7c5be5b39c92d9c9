package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The listen-order push (TCP 4501): the order offered to the listening driver, and whether the
 * driver still has orders in progress.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchListenOrderInfo(
    var openTaskId: String? = null,
    var paxOrderId: String? = null,
    var hasUncompleteOrders: Boolean? = null
)
