/*
 * Fills the activity's orderDetail, matchOrderInfo, publishModel and pageType from the launching
 * intent, which drawRoute and the page-type checks read later. Each JSON argument is parsed after
 * it is read; a missing key or a failed parse leaves that field null.
 */
package com.cytavel.hitch.business.order.details.pre

import android.net.Uri
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.route.passenger.detail.model.HitchPaxPublishModel
import com.cytavel.vehicle.ext.getStringExtraOrNull
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper

// 参数优先从 Uri 查询参数读取，没有时再从 Intent extra 读取
internal fun HitchOrderDetailPassengerPreActivity.readPageArguments() {
    // Only a value taken from the data Uri is URL-decoded. A string from the intent extra is
    // parsed as it is.
    orderDetail =
        (intent?.data?.getQueryParameter("match_pax_order_detail_info")?.let {
            Uri.decode(it)
        } ?: intent?.getStringExtraOrNull("match_pax_order_detail_info"))
            ?.let { JsonWrapper.fromJsonOrNull(it, PassengerOrderDetail::class.java) }

    matchOrderInfo =
        (intent?.data?.getQueryParameter("match_driver_order_detail_info")?.let {
            Uri.decode(it)
        } ?: intent?.getStringExtraOrNull("match_driver_order_detail_info"))
            ?.let { JsonWrapper.fromJsonOrNull(it, PassengerMatchOrderInfo::class.java) }

    publishModel =
        (intent?.data?.getQueryParameter("pre_order_and_invite_data")
            ?.let {
                Uri.decode(it)
            } ?: intent?.getStringExtraOrNull("pre_order_and_invite_data"))
            ?.let { JsonWrapper.fromJsonOrNull(it, HitchPaxPublishModel::class.java) }

    // A query value that is present but not numeric becomes 0 and the extra is not consulted; the
    // extra is read only when the query key is absent. For example, key_invite_source=3 gives
    // pageType 3, which makes drawRoute take the passenger positions from publishModel.
    pageType =
        intent?.data?.getQueryParameter("key_invite_source")
            ?.toIntOrDefault(0)
            ?: intent?.getIntExtra("key_invite_source", 0) ?: 0
}
