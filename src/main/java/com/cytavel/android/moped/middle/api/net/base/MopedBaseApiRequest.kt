/*
 * Serializable request base whose fields default at construction to business id 0, platform 1, and
 * city and ad codes from LocationManager.
 */
package com.cytavel.android.moped.middle.api.net.base

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

import java.io.Serializable

open class MopedBaseApiRequest(): BaseApiModel(), Serializable {
    var businessId: Int? = 0
    var cityCode: String? = LocationManager.getInstance().cityCode4
    var adCode: String? = LocationManager.getInstance().adCode2
    var platform: Int = 1
}
