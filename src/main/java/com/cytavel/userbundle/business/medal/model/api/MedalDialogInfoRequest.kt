/*
 * Request model for the dialog info action. cityCode and adCode are read from LocationManager when
 * each instance is created, not when it is sent.
 */
package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 勋章弹窗信息
 */
@ActionValue("aquarius.user.dialogsInfo")
class MedalDialogInfoRequest : BaseApiModel() {
    var cityCode: String? = LocationManager.getInstance().cityCode4
    var adCode: String? = LocationManager.getInstance().adCode2
}
