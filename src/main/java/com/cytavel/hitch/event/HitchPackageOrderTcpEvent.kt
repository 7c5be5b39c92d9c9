/*
 * JSON-mapped payload with an order GUID and a pass-through message; Jackson skips unknown fields
 * instead of failing.
 */
package com.cytavel.hitch.event

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPackageOrderTcpEvent {
    /**
     * 订单号
     */
    var orderGuid: String? = null
    /**
     * 透传消息
     */
    var orderMessage: String? = null
}
