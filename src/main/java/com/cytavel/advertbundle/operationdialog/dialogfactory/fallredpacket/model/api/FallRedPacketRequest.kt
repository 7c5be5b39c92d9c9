package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the red packet dialog of a page: visit and scene come from the dialog's extras,
 * businessInfo carries the caller's business fields (an order id, for example).
 */
@ActionValue("marketing.redPacket.popupContent")
class FallRedPacketRequest(
    var dialogType: String,
    var pageId: String?,
    var visit: String?,
    var scene: String?,
    var bikeType: Int,
    var department: String?,
    var businessInfo: Map<*, *>?
) : BaseApiModel() {
    val cityCode: String? = LocationManager.getInstance().cityCode4
    val adCode: String? = LocationManager.getInstance().adCode2
}
