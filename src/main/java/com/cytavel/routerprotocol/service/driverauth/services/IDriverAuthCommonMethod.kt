/*
 * Declares the ten Boolean bridge handlers that driver-auth code implements, plus canOverride.
 * Every handler takes a nullable ServiceCallContext and a non-null JsCallProto, so an
 * implementation must cope with a missing context but may read the call proto directly.
 */
package com.cytavel.routerprotocol.service.driverauth.services

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext

/**
 * 司机认证
 */
interface IDriverAuthCommonMethod {

    fun kickLogout(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun jumpToHomeByvehicle(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun openHitchWebview(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun downloadHelloTripAPP(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun jumpToDriverHome(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun checkPermission(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun getChannelName(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun openFaceLiveness2(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun sendEventLog(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun sendEventToNative(serviceCallContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    /**
     * Takes no arguments, unlike the handlers; BaseDriverAuthCommonMethodImpl answers true, and
     * its subclasses inherit that unless they override it.
     */
    fun canOverride(): Boolean
}
