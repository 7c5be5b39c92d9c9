/*
 * Carries a driver's order-receiving result: a status code, a journey guid, a conflict flag, and
 * nullable nested passenger, car, registration and alert data.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped; because every parameter has a default, Kotlin also emits the
 * no-argument constructor Jackson uses to create instances.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverReceiveOrderInfo(var passengerOrderStatus : Int = 0,
                                  var driverJourneyGuid : String = "",
                                  var receiveOrderConflict : Boolean = false,
                                  var receivedPaxInfo : ReceivedPaxInfo? = null,
                                  var comfortableType : Int = 0,
                                  var receiveCarInfo : DriverReceiveCarInfo? = null,
                                  var registerHitchContent : RegisterHitchContent? = null,
                                  var commonAlert: ErrorDialogData? = null)
