/*
 * Handles a router URI by opening the hitch security center for a passenger or driver order taken
 * from the query string. The top-activity check runs synchronously. Parsing the orderDetail JSON
 * and opening the screen happen in a coroutine on a lazily created CoroutineSupport, so the
 * callback finishes after handleInternal returns. Unlike the other handlers, this one sends no 500
 * for unparseable JSON: the parse result goes straight to the manager.
 */
package com.cytavel.rnbridge.router

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.launch

class SafeCenterPageHandler : HelloUriHandler() {
    /**
     * Created on the first request, then reused by every later request to the same handler
     * instance.
     */
    private val coroutineSupport by lazy {
        CoroutineSupport()
    }

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val orderInfo = request.uri.getQueryParameter("orderDetail") ?: ""
        // 1 = passenger, anything else = driver
        val userType = request.uri.getQueryParameter("userType")?.toIntOrNull() ?: 1
        // Only the driver branch reads this, and it is "" when the parameter is missing.
        val currentPassengerGuid = request.uri.getQueryParameter("currentPaxGuid") ?: ""
        val topActivity = ActivityUtils.getTopActivity()?.let { it as? FragmentActivity } ?: return callback.onComplete(500)
        coroutineSupport.launch {
            when (userType) {
                1 -> {
                    HitchSecurityCenterManager.openPassengerOrder(topActivity, topActivity.supportFragmentManager, JsonWrapper.fromJsonOrNullSuspend(orderInfo, PassengerOrderDetail::class.java))
                    // Sent only after openPassengerOrder returns inside the coroutine.
                    callback.onComplete(200)
                }
                else -> {
                    HitchSecurityCenterManager.openDriverOrder(topActivity, topActivity.supportFragmentManager, JsonWrapper.fromJsonOrNullSuspend(orderInfo, DriverOrderDetail::class.java), currentPassengerGuid)
                    callback.onComplete(200)
                }
            }
        }
    }
}
