/*
 * Opens the next screen for an order from the chat, picking it from bizType, businessType and the
 * matching order status. Only bizType 1 does anything. businessType 1 uses the passenger order and
 * 2 the driver order; any other value does nothing. Status 10 goes to
 * HitchMatchPaxManager.startMatchPage for the passenger, or to a hitch_details link handled by
 * HitchSchemeActivity for the driver. A status above 10, or -1, opens the order detail screen for
 * that side.
 */
package com.cytavel.hitch.business.im.chat.presenter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.hitch.utils.getAppHost
import com.cytavel.hitch.utils.getAppScheme

/**
 * Every screen this class opens is started from activity.
 */
class HitchChatOrderJump(val activity: Activity, private val coroutine: CoroutineSupport) {

    /**
     * Each branch returns without doing anything when a needed guid is empty or the status has no
     * case. For example, a status from 0 to 9, or below -1, falls through silently.
     */
    fun jumpByStatus(
        bizType: Int,
        businessType: Int,
        passengerOrderGuid: String?,
        passengerOrderStatus: Int?,
        driverOrderGuid: String?,
        driverOrderStatus: Int?,
        hitchPercent: Double?,
        productCenterTabType: Int?,
        productCodes: List<Int>?,
        ext: String?,
        journeyLineId: String?
    ) {
        when (bizType) {
            1 -> {
                when (businessType) {
                    1 -> {
                        // The passenger branch needs only the passenger guid; driverOrderGuid and
                        // its status are ignored here.
                        if (!passengerOrderGuid.isNullOrEmpty() && passengerOrderStatus != null) {
                            when {
                                passengerOrderStatus == 10 -> {
                                    HitchMatchPaxManager.startMatchPage(
                                        activity,
                                        passengerOrderGuid,
                                        bizType = bizType,
                                        productCenterTabType = productCenterTabType
                                    )
                                }
                                // For example, status 15 or -1 opens the passenger detail with the
                                // source value 6, the same value the driver detail gets below.
                                passengerOrderStatus > 10 || passengerOrderStatus == -1 -> {
                                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                                        activity,
                                        passengerOrderGuid,
                                        passengerOrderStatus,
                                        6
                                    )
                                }
                            }
                        }
                    }
                    2 -> {
                        // This return leaves the whole function, which is safe only because
                        // nothing follows the outer when.
                        if (driverOrderStatus == null) return
                        when {
                            driverOrderStatus == 10 -> {
                                if (!passengerOrderGuid.isNullOrEmpty() && !driverOrderGuid.isNullOrEmpty()) {
                                    // The link is built only when journeyLineId is null or empty,
                                    // so a driver order at status 10 that has a journey line id
                                    // opens nothing.
                                    if (journeyLineId.isNullOrEmpty()) {
                                        val intent =
                                            Intent(activity, HitchSchemeActivity::class.java)
                                        // allProductCode stays empty, so a null productCodes list
                                        // still writes the key, as "productCodes=" with no value.
                                        var allProductCode = ""
                                        var hitchPercentParam = ""
                                        // The pair carries its own trailing "&" so that "from=23"
                                        // follows with exactly one separator. For example, 0.85
                                        // adds "hitchPercent=0.85&", while null, zero or a
                                        // negative value leaves the pair out.
                                        if (hitchPercent != null && hitchPercent > 0) {
                                            hitchPercentParam = "hitchPercent=${hitchPercent}&"
                                        }
                                        // For example, productCodes [3, 5] becomes
                                        // "productCodes=3,5", and a null ext becomes "ext=".
                                        intent.data = Uri.parse("${getAppScheme()}://${getAppHost()}/hitch_details?passengerOrderId=${passengerOrderGuid}&driverOrderId=${driverOrderGuid}&${hitchPercentParam}from=23&ext=${ext ?: ""}&productCodes=${productCodes?.joinToString(",") ?: allProductCode}")
                                        activity.startActivity(intent)
                                    }
                                }
                            }
                            // The driver detail also takes the passenger guid, so both guids must
                            // be present.
                            driverOrderStatus > 10 || driverOrderStatus == -1 -> {
                                if (!passengerOrderGuid.isNullOrEmpty() && !driverOrderGuid.isNullOrEmpty()) {
                                    HitchOrderDetailDriverActivity.startDetail(
                                        activity,
                                        passengerOrderGuid,
                                        driverOrderGuid,
                                        6
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object
}
