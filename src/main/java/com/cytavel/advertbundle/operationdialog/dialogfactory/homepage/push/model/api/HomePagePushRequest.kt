/*
 * Request model sent under the action name in its annotation, with two location codes read from
 * the LocationManager singleton when it is constructed.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("marketing.newApp.push")
class HomePagePushRequest : BaseApiModel() {
    val cityCode = LocationManager.getInstance().cityCode4
    val adCode = LocationManager.getInstance().adCode2
}
