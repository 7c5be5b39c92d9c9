/*
 * Request model for the action named in @ActionValue. It carries the page code, the requested
 * module keys, free-form params, user and location fields, and the device's OS release and
 * platform name.
 */
package com.cytavel.library.lego.service.api

import android.os.Build
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("lego.bff.data")
class ComposeRequest(pageCode: String? = "") : BaseApiModel() {

    var moduleKey: Array<String>? = null
    var params: Map<String, Any?>? = null

    /**
     * Starts from the constructor argument, which defaults to an empty string but may be passed as
     * null.
     */
    var pageCode: String? = pageCode
    var uid: String? = ""
    var lat: String? = ""
    var lng: String? = ""
    var originCityCode: String? = ""
    var originAdCode: String? = ""
    var cityCode: String? = ""
    var adCode: String? = ""
    /**
     * Read from the running device's Android release when the request is created.
     */
    var legoSystemVersion: String? = Build.VERSION.RELEASE
    var legoSystemPlatform: String = "Android"
}
