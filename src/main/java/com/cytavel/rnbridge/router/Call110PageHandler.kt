/*
 * Handles a router URI by opening the one-key police report screen from the current top activity,
 * using either passenger or driver order data. The order arrives as JSON in the orderDetail query
 * parameter, and userType picks the entity class to parse it into. The callback gets 500 if there
 * is no FragmentActivity on top or the JSON yields null, and 200 only after the screen is started.
 */
package com.cytavel.rnbridge.router

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.securitycenter.OneKeyReportPoliceActivity
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.cytavel.vehicle.wrapper.JsonWrapper

class Call110PageHandler : HelloUriHandler() {
    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val orderDetail = request.uri.getQueryParameter("orderDetail") ?: ""
        // This check runs before any parsing, so with no FragmentActivity on top nothing is
        // parsed.
        val topActivity = ActivityUtils.getTopActivity()?.let { it as? FragmentActivity } ?: return callback.onComplete(500)
        // 1 = passenger, anything else = driver
        val userType = request.uri.getQueryParameter("userType")?.toIntOrNull() ?: 1
        // For example, a missing or non-numeric userType falls back to 1 and takes the passenger
        // branch, while "2" takes the driver branch.
        when(userType){
            1 -> {
                val data = JsonWrapper.fromJson(orderDetail, PassengerOrderDetail::class.java) ?: return callback.onComplete(500)
                OneKeyReportPoliceActivity.startCallPolice(topActivity, 1, data)
            }
            else -> {
                val data = JsonWrapper.fromJson(orderDetail, DriverOrderDetail::class.java) ?: return callback.onComplete(500)
                // The type argument 2 marks a driver, and the driver detail goes in the fourth
                // slot with null in the passenger slot.
                OneKeyReportPoliceActivity.startCallPolice(topActivity, 2, null, data)
            }
        }
        callback.onComplete(200)
    }
}
