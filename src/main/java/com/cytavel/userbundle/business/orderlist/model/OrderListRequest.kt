package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Omitted adCode and cityCode are read from LocationManager each time a request is built, so each
 * request carries the location at that moment.
 */
@ActionValue("platform.user.order.list")
class OrderListRequest(
    var lastOrderId: String = "",
    var pageSize: Int = 20,
    var orderStatus: String = "",
    val adCode: String? = LocationManager.getInstance().adCode2,
    val cityCode: String? = LocationManager.getInstance().cityCode4
) : BaseApiModel() {
    /** The business type a business tab's list asks for; null for every type. */
    var bizType: Int? = null
}
