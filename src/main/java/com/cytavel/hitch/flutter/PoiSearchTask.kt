/*
 * Runs a keyword POI search in the given city and returns the results to the service callback as a
 * JSON list under the key pois.
 */
package com.cytavel.hitch.flutter

import com.cytavel.hitch.business.map.HitchMapManager
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.sparrow_gateway.entity.ServiceEntity

internal class PoiSearchTask(
    private val keyWord: String,
    private val cityCode: String,
    private val serviceEntity: ServiceEntity,
) {
    suspend fun execute() {
        val result = HitchMapManager.getPoiSearchResult(keyWord, cityCode)
        serviceEntity.callback.onCallback(mapOf(
            "pois" to JsonUtils.toJson(result?.map {
                SearchAddressManager.convertHisInfo(it)
            }?.toMutableList() ?: arrayListOf())
        ))
    }
}
