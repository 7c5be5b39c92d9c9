/*
 * Older init request body, tied by its ActionValue annotation to the config-data action and marked
 * deprecated. Every field gets its value once, while the object is built: identifier and app
 * version in the property initializers, then model, OS version, source id, user guid, IMEI and
 * location codes in the init block. So building one reads system, database and location state on
 * the calling thread.
 */
package com.cytavel.atlas.business.splash.model.api

import android.content.Context
import android.os.Build

import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.publicbundle.utils.SystemUtils

@ActionValue("client.init.getConfigData")
@Deprecated("this class is deprecated!")
class InitClientApiRequest(context: Context) : BaseApiModel() {

    /**
     * 唯一的设备标识
     */
    var identifier: String? = SysUtils.getDeviceIdentifier(context)

    /**
     * app版本信息
     */
    var appVersion: String? = AppUtils.getVersionName(context)

    /**
     * 手机型号
     */
    var phoneMode: String?

    /**
     * os版本信息
     */
    var osVersion: String?

    var sourceId: String?

    var userId: String?

    var imei: String?

    var platform: Int = 1
    /**
     * 行政地区编码adcode
     */
    val adCode: String?

    val cityCode: String?

    init {
        phoneMode = android.os.Build.MODEL
        osVersion = Build.VERSION.RELEASE
        sourceId = AppUtils.getSourceId(context)
        userId = DBAccessor.getInstance().userAccessor.userGuid
        imei = SystemUtils.getImei(context)

        // adCode and cityCode are vals, so they keep the location from construction time and do
        // not change when the device moves later.
        adCode = LocationManager.getInstance().adCode2
        cityCode = LocationManager.getInstance().cityCode4
    }

}
