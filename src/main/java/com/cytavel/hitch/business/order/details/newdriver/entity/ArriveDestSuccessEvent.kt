package com.cytavel.hitch.business.order.details.newdriver.entity

import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestResponse

/**
 * The driver arrived at the passenger's destination on another page; data is the server's reply,
 * and notifyHighwayFee asks the detail page to show the highway fee notice after its refresh.
 */
class ArriveDestSuccessEvent(val data: DriverArriveDestResponse?, val notifyHighwayFee: Boolean = false)
