package com.cytavel.eco_middle_business.data.business.driver.model

import com.cytavel.hitch.business.main.driver.model.api.GetDriverProcessingListRequest

/** The driver's running journeys: the hitch driver list request. */
typealias DriverProcessingOrderRequest = GetDriverProcessingListRequest

typealias DriverProcessingInfo = com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo

typealias DriverCertEntity = com.cytavel.hitch.business.securitycenter.model.entity.DriverCertEntity

/** 司机进行中行程, as the security center lists them. */
class DriverProcessingOrderList(var list: List<DriverProcessingInfo>? = null)
