/*
 * Declares the one-off UI events that this order-info view can emit, as a sealed family of
 * UISingleEvent types. Data classes carry what their handler needs, mostly the driver journey
 * guid, while objects carry no data.
 */
package com.cytavel.hitch.business.match.temp.ui.event

import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.mvi.core.UISingleEvent
import org.joda.time.DateTime

/**
 * Being sealed, every subtype lives in this file, so a when over this type can be exhaustive
 * without an else branch.
 */
sealed class HitchTempMatchOrderInfoUIEvent : UISingleEvent {

    data class ToastEvent(
        val msg: String
    ) : HitchTempMatchOrderInfoUIEvent()

    /**
     * As an object it is a single shared instance with no payload, so every emission is equal to
     * every other.
     */
    object ShowNoticeDialogEvent : HitchTempMatchOrderInfoUIEvent()

    data class JumpImCenterEvent(
        val driverJourneyGuid: String
    ) : HitchTempMatchOrderInfoUIEvent()

    /**
     * data is nullable, so the dialog handler must cope with a missing AutoReceiveDetail.
     */
    data class ShowAutoOrderDialogEvent(
        val newPage: Boolean,
        val data: AutoReceiveDetail?,
        val hasCrossCity: Boolean,
        val freeSeat: Int,
        val orderStartTime: String,
        val driverJourneyGuid: String
    ) : HitchTempMatchOrderInfoUIEvent()

    /**
     * The config may be null, and the start time is a Joda DateTime rather than a String.
     */
    data class ShowOrderTrusteeshipDialogEvent(
        val orderTrusteeshipDetailConfig: OrderTrusteeshipDetailConfig?,
        val driverStartTime: DateTime,
        val driverJourneyGuid: String
    ) : HitchTempMatchOrderInfoUIEvent()

    data class RouteSelectEvent(
        val driverJourneyGuid: String,
    ) : HitchTempMatchOrderInfoUIEvent()

    data class ModifyOrderEvent(
        val hitchRoute: HitchRoute,
        val driverJourneyGuid: String
    ) : HitchTempMatchOrderInfoUIEvent()

    /**
     * Its fields match ModifyOrderEvent exactly, so only the event type tells the handler which
     * action to take.
     */
    data class ReCreateOrderEvent(
        val hitchRoute: HitchRoute,
        val driverJourneyGuid: String
    ) : HitchTempMatchOrderInfoUIEvent()

    data class CancelOrderEvent(val driverJourneyGuid: String) : HitchTempMatchOrderInfoUIEvent()

    object ShowRouteSelectGuideEvent : HitchTempMatchOrderInfoUIEvent()

    object OpenAutoReceiveOrderEvent : HitchTempMatchOrderInfoUIEvent()

}
