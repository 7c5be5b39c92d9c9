/*
 * Request model for the user surprise-task action, sending a fixed channel and the city and area
 * codes taken from the location manager at construction.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("aries.task.getUserSurpriseTask")
class SurpriseTasksRequest : BaseApiModel() {
    val channel: String = "62"
    val cityCode: String = LocationManager.getInstance().curCityCode
    val adCode: String = LocationManager.getInstance().curAdCode
}
