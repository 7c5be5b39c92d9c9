package com.cytavel.hitch.business.order.details.presenter

/**
 * 回复时间按升序排列
 */
private val processPathRouteComparator = Comparator<Long> { first, second -> compareValues(first, second) }
