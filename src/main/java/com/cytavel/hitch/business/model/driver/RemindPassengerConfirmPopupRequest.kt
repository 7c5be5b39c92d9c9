/*
 * Request for the remindPassengerConfirmPopup action; its one required, read-only property is the
 * passenger journey GUID given at construction.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "hitch.driver.remindPassengerConfirmPopup")
class RemindPassengerConfirmPopupRequest(val passengerJourneyGuid:String):HitchApiModel() {

}
