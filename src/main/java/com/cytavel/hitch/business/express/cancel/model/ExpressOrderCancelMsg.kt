/*
 * Cancel message carrying an order identifier, empty by default, and an optional driver order
 * detail that defaults to null.
 */
package com.cytavel.hitch.business.express.cancel.model

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail

class ExpressOrderCancelMsg(
    var orderGuid: String = "",
    var driverOrderDetail: DriverOrderDetail? = null
)
