/*
 * Receives the result of an address picker and republishes it on SearchAddressManager's event bus
 * as a PoiResultEvent. The constructor fixes whether the pick was a start or end address, along
 * with the publish type and the reference address. The presenter's view supplies the home page
 * publish type at the moment of the callback.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.flutter.searchaddress.SerializableParams
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.servicepoi.model.POISelectResult

/**
 * 从地址返回结果回调
 */
internal class SelectAddressResultHandler(
    private val isFrom: kotlin.Boolean,
    private val publishType: Int,
    private val address: SearchHisInfo,
    private val presenter: HitchDriverSuccessPresenterImplV2,
) : Function1<@ParameterName(name = "result") POISelectResult?, Unit> {
    override fun invoke(result: POISelectResult?) {
        // A null result, or a result without poiAddress, ends the callback with no event posted.
        result ?: return
        val poiAddress = result.poiAddress ?: return
        SearchAddressManager.publishEventBus.onEvent(PoiResultEvent().also { e ->
            e.serializableParam = SerializableParams().also { params ->
                params.searchType = if (isFrom) {
                    SearchType.START.type
                } else {
                    SearchType.END.type
                }
                //添加类型 司机顺风单选地址
                params.sourceType = publishType
                // businessType is always 2 here, and startAddr is the address passed in, whichever
                // end was picked.
                params.businessType = 2
                params.startAddr = address
                params.driverHomePage = presenter.view.getPublishType()
            }
            // Null strings become empty. distance is parsed as an Int, so null or a value like
            // "12.5" gives 0. The same-city flag compares the picked cityCode with the current
            // location's city code.
            e.searchResult = SearchResultItem(
                poiAddress.longAddr.orEmpty(),
                poiAddress.shortAddr.orEmpty(),
                poiAddress.distance?.toIntOrNull() ?: 0,
                poiAddress.longitude.orEmpty(),
                poiAddress.latitude.orEmpty(),
                poiAddress.adCode.orEmpty(),
                poiAddress.adName.orEmpty(),
                poiAddress.cityCode.orEmpty(),
                poiAddress.cityName.orEmpty(),
                poiAddress.poiType.orEmpty(),
                poiAddress.poiId.orEmpty(),
                poiAddress.cityCode == LocationManager.getInstance().getCurCityCode(),
                poiAddress.recommend,
                poiAddress.businessArea.orEmpty(),
                poiAddress.addrType,
            ).also { addressItem ->
                addressItem.recommendStopId = poiAddress.recommendStopId
            }
        })
    }

}
