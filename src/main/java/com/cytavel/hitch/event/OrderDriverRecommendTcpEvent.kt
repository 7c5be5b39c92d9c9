/*
 * Carries optional recommended-order info, which is null when constructed with no argument.
 */
package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.details.model.entity.DriverRecommendOrderInfo

class OrderDriverRecommendTcpEvent(var info: DriverRecommendOrderInfo? = null)
