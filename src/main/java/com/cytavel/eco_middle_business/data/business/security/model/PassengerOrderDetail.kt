package com.cytavel.eco_middle_business.data.business.security.model

/** 乘客行程详情, as the hitch passenger detail carries it. */
typealias PassengerOrderDetail = com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
