package com.cytavel.eco_middle_business.data.business.driver.model

/** 司机行程详情, as the hitch driver detail carries it. */
typealias DriverOrderDetail = com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
