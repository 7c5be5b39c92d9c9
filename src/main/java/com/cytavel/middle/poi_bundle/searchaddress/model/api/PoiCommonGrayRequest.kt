/*
 * Request for the action "hitch.biz.addressSynchronize", with requestType starting at 1 and an
 * upload flag left null unless set.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "hitch.biz.addressSynchronize")
class PoiCommonGrayRequest : PoiApiModel() {
    var requestType = 1
    var isUploadAddress: Boolean? = null
}
