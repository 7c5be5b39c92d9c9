/*
 * Opens the POI search page and suspends until it returns an Intent. The chosen place is then sent
 * to the web page as an endAddress JSON object under the call's callbackId. A missing or
 * unreadable result goes through callbackFail instead.
 */
package com.cytavel.hitch.hybrid

import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocation
import com.dalbelio.hybrid.JsCallProto
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import org.json.JSONObject

/**
 * 跳转至poi搜索页-创建终点
 * */
suspend fun HybridHitchService.jumpPoiSearchPageToCreateEndAddress(
    activity: FragmentActivity,
    aMapLocation: AMapLocation?,
    service: HybridHitchService,
    jsCallProto: JsCallProto
) {
    // Without a location fix, the city fields fall back to empty strings and the coordinates to
    // 0.0.
    val intent =
        PoiPageStarter.DynamicBuilder().activity(activity).build().startForResult(
            2,
            "",
            "",
            aMapLocation?.city ?: "",
            aMapLocation?.cityCode ?: "",
            aMapLocation?.latitude ?: 0.0,
            aMapLocation?.longitude ?: 0.0,
            null,
            3,
            1,
            isFixAddress = true
        )
    // A null intent and an extra of another type both give null here, which leads to the
    // callbackFail branch.
    val searchReultItem = (intent?.getSerializableExtra("key.search.result")) as? SearchResultItem
    searchReultItem?.let {
        val obj = JSONObject().apply {
            // Coordinates arrive as strings; one that does not parse, such as "", is sent as 0.0
            // instead of failing the call.
            put("lat", it.lat.toDoubleOrNull() ?: 0.0)
            put("lon", it.lng.toDoubleOrNull() ?: 0.0)
            put("longAddress", it.address ?: "")
            put("shortAddress", it.name ?: "")
            put("cityCode", it.cityCode ?: "")
            put("adCode", it.adCode ?: "")
            put("cityName", it.cityName ?: "")
            put("adName", it.adName ?: "")
            put("poiId", it.poiId ?: "")
        }
        jsCallbackHandler.callbackOk(JSONObject().apply {
            put("endAddress", obj)
        }, jsCallProto.callbackId)
    } ?: kotlin.run {
        jsCallbackHandler.callbackFail(jsCallProto.callbackId)
    }
}
