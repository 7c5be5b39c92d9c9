/*
 * Serializable holder for one driver journey's display data and its passenger coordinates; the
 * plan start time defaults to -1 and the strings default to empty.
 */
package com.cytavel.hitch.business.model.report.entity

import java.io.Serializable

class DriverSyncDisplayInfo(
    var driverJourneyId: String = "",
    var driverPlanStartTime: Long = -1,
    var driverUserGuid: String = "",
    var driverVehiclePlateNo: String = "",
    var driverJourneyAddress: RecordJourneyAddress? = null,
    var paxCoordinateInfos: MutableList<PaxCoordinateInfo> = arrayListOf()
) : Serializable
