package com.cytavel.hitch.business.match

import android.content.Context
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper

/**
 * 乘客匹配页: opens the passenger's match page for an order that still waits for a driver (status 10). The page is
 * the Flutter route that CloseFlutterPageManager closes when the order is taken.
 * The other entries are the names the publish, order-history and chat pages call it by.
 */
object HitchMatchPaxManager {

    /** The Flutter route of the passenger match page */
    const val PAX_MATCH_ROUTE = "/hitch/passenger/new_match"

    val instance: HitchMatchPaxManager
        get() = this

    /**
     * @param orderGuid the passenger order that is matching
     * @param source where the page is opened from: 1 publish, 2 a re-match after a cancel or the pre-order page
     * @param journeyType the order's journey type, 1 when unknown
     */
    fun openPassengerMatch(
        context: Context,
        orderGuid: String?,
        source: Int = 0,
        journeyType: Int? = 1,
        bizType: Int? = null,
        productCenterTabType: Int? = null
    ) {
        val params = hashMapOf<String, Any?>(
            "orderGuid" to orderGuid.orEmpty(),
            "source" to source,
            "journeyType" to (journeyType ?: 1)
        )
        bizType?.let { params["bizType"] = it }
        productCenterTabType?.let { params["productCenterTabType"] = it }
        FlutterOpenHelper.openPage(context, PAX_MATCH_ROUTE, params)
    }

    fun goToMatching(context: Context, orderGuid: String?, source: Int, journeyType: Int?) =
        openPassengerMatch(context, orderGuid, source, journeyType)

    fun startMatch(context: Context, orderGuid: String?, journeyType: Int? = 1, productCenterTabType: Int? = null) =
        openPassengerMatch(context, orderGuid, journeyType = journeyType, productCenterTabType = productCenterTabType)

    fun startMatchPage(context: Context, orderGuid: String?, bizType: Int? = null, productCenterTabType: Int? = null) =
        openPassengerMatch(context, orderGuid, bizType = bizType, productCenterTabType = productCenterTabType)
}
