/*
 * Gathers one order's cancellation data: both journey ids, status, cancellation limits and count,
 * payment flag, phone numbers, reasons, tracking parameters and the passenger order detail. Every
 * field is mutable and has a default, so an instance can be built empty and filled in later.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * Unknown JSON properties are skipped rather than failing deserialization. Status defaults to -99,
 * unlike the 0 of the other Int fields. A non-null passengerOrderDetail must itself be
 * Serializable, or Java serialization of this object fails.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CancelOrderInfo(var type: Int = 0,
                      var driverJourneyGuid: String? = "",
                      var passengerJourneyGuid: String? = "",
                      var status: Int? = -99,
                      var maximumCancellations: Int = 0,
                      var numberOfCancellations: Int = 0,
                      var isPaid: Boolean = false,
                      var phoneNum: String = "",
                      var cancelReasons: ArrayList<String> = ArrayList(),
                      var ubtParams: HashMap<String, String> = HashMap(),
                      var driverId: String = "",
                      var sourceFromForUbt: String = "",
                      var phoneNumSender: String = "",
                      var phoneNumReceiver:String = "",
                      var passengerOrderDetail: PassengerOrderDetail? = null
) : Serializable
