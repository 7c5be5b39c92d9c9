/*
 * Serializable selection record whose fields all start null. The skuInfo field holds a SkuInfo,
 * which is itself Serializable, so default Java serialization can include that nested object.
 */
package com.cytavel.hitch.business.model.model.api

import java.io.Serializable

class SelectedPublish : Serializable {

    var pathPlanRouteId: String? = null

    var priceTraceId: String? = null

    var productCode: String? = null

    var routeId: String? = null

    var selectedAddedType: List<Int>? = null

    var skuInfo: SkuInfo? = null
}
