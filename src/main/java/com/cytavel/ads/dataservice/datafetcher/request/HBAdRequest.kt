/*
 * Ad show request carrying optional extras and the ad unit ids to fill.
 */
package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.ads.base.http.request.BaseRequest
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "adx.ssp.show")
class HBAdRequest(extras: Map<String, Any>?, vararg adUnitIds: String) : BaseRequest() {
    var extendInfos = extras
        private set
    /**
     * Spreads the varargs into a new list, which is empty if no ids are passed.
     */
    val impIds = arrayListOf(*adUnitIds)
}
