/*
 * Handles a router URI by parsing a passenger order from the orderDetail JSON and opening the trip
 * record details screen for that order's guid and status. It answers 500 when the parse gives null
 * or no FragmentActivity is on top, and 200 otherwise.
 */
package com.cytavel.rnbridge.router

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.cytavel.vehicle.wrapper.JsonWrapper

class VoiceRecordPageHandler : HelloUriHandler() {
    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val orderDetail = request.uri.getQueryParameter("orderDetail") ?: ""
        // Parsing happens before the activity lookup, so bad JSON returns 500 even when an
        // activity is available.
        val data = JsonWrapper.fromJson(orderDetail, PassengerOrderDetail::class.java) ?: return callback.onComplete(500)
        val topActivity = ActivityUtils.getTopActivity()?.let { it as? FragmentActivity } ?: return callback.onComplete(500)
        // No userType is read, so the type argument is always 1.
        SecurityCenterStarter.startTripRecordDetails(topActivity, 1, data.orderGuid, null, data.status)
        callback.onComplete(200)
    }
}
