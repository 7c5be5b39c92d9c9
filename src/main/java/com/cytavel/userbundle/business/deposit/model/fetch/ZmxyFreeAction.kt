/*
 * Request model for the user.account.appAplyZmxyFree API. The optional fields from the caller are
 * sent together with the current area and city codes.
 */
package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "user.account.appAplyZmxyFree")
class ZmxyFreeAction(
        val autoRefund: String? = null, val code: String? = null
) : BaseApiModel() {
    /**
     * Read once, when the object is built, so the codes reflect the location at that moment.
     */
    val adCode: String = LocationManager.getInstance().curAdCode

    val cityCode: String? = LocationManager.getInstance().curCityCode
}
