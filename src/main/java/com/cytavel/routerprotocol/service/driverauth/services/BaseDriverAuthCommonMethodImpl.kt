/*
 * Gives do-nothing defaults for every IDriverAuthCommonMethod handler, so a subclass overrides
 * only the bridge calls it supports. Each handler ignores both arguments and returns false, while
 * canOverride returns true.
 */
package com.cytavel.routerprotocol.service.driverauth.services

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext

open class BaseDriverAuthCommonMethodImpl  : IDriverAuthCommonMethod {
    /**
     * Fixed at true here and the only member of this base that returns true; a subclass that must
     * answer otherwise has to override it.
     */
    override fun canOverride(): Boolean {
        return true
    }

    /**
     * Every handler from here down has the same body: it reads neither serviceCallContext, which
     * may be null, nor jsCallProto, and returns a constant false, so overriding one leaves the
     * rest at false.
     */
    override fun jumpToHomeByvehicle(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun openHitchWebview(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun downloadHelloTripAPP(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun jumpToDriverHome(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun kickLogout(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun checkPermission(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun getChannelName(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun openFaceLiveness2(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun sendEventLog(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun sendEventToNative(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }
}
