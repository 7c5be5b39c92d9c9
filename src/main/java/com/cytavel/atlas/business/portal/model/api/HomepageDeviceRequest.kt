package com.cytavel.atlas.business.portal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The device activation (attribution) report the home page sends once per install: where the app
 * came from and the device it runs on, with the first activation time.
 */
@ActionValue("user.device.attribution")
class HomepageDeviceRequest(
    var installSource: String?,
    var oaid: String?,
    var androidId: String?,
    var netWorkType: String?,
    var channelNo: String?,
    var versionName: String?,
    var isLogin: String?,
) : BaseApiModel() {
    var createTime: Long = 0L
    var dpLink: String = ""
}
