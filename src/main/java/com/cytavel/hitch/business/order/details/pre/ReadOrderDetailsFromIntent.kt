/*
 * Reads the passenger order and the matched driver order from the launching intent and returns
 * them as a pair, each parsed from JSON.
 */
package com.cytavel.hitch.business.order.details.pre

import android.net.Uri

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.vehicle.ext.getString
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * 解析前置订单和行程订单信息
 */
internal fun HitchOrderDetailPassengerPreActivity.readOrderDetailsFromIntent()
        : Pair<PassengerOrderDetail?, PassengerMatchOrderInfo?> {
    // A URI query parameter wins and is URI-decoded. The extra with the same key is read only when
    // that parameter is absent, and the result is null when both are missing.
    val orderDetail = (intent?.data?.getQueryParameter("match_pax_order_detail_info")
        ?.let { Uri.decode(it) }
        ?: intent?.getString("match_pax_order_detail_info"))
        ?.let { JsonWrapper.fromJson(it, PassengerOrderDetail::class.java) }
    val matchOrderInfo = (intent?.data?.getQueryParameter("match_driver_order_detail_info")
        ?.let { Uri.decode(it) }
        ?: intent?.getString("match_driver_order_detail_info"))
        ?.let { JsonWrapper.fromJson(it, PassengerMatchOrderInfo::class.java) }
    // First is the passenger order, second the match info; either may be null.
    return orderDetail to matchOrderInfo
}
