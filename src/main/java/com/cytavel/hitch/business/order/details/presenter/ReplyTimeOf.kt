package com.cytavel.hitch.business.order.details.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.vehicle.ext.toLongOrDefault

/**
 * 乘客行程的回复时间，无法解析时为 0
 */
private val replyTimeOf: (DriverPaxJourney) -> Long = { it.replayTime.toLongOrDefault(0L) }
