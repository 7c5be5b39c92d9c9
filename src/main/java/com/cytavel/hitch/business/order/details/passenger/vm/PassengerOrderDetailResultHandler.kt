/*
 * On each passenger order detail result, asks the shared HitchLocationReportManager instance to
 * run checkRecordJourney.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.vehicle.aac.Resource

internal suspend fun handlePassengerOrderDetail(resource: Resource<PassengerOrderDetail>) {
	HitchLocationReportManager.instance.checkRecordJourney()
}
