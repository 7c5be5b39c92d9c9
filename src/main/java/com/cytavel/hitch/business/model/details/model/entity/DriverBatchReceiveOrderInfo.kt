/*
 * Serializable result of a driver receiving orders in a batch, read from JSON with unknown
 * properties ignored; every field starts as null, so readers must handle values that are absent.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverBatchReceiveOrderInfo : Serializable {
    var receiveOrderConflict: Boolean? = null
    var poolFlowPage: Boolean? = null
    /**
     * Null when absent, which is distinct from an empty list.
     */
    var receivedPaxInfoList: List<ReceivedPaxInfo>? = null
    var passengerOrderStatus: Int? = null
    var driverJourneyGuid: String? = null
    var receiveCarInfo: DriverReceiveCarInfo? = null
    var commonAlert: ErrorDialogData? = null
    var comfortableType: Int? = null
}
