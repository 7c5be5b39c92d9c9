/*
 * Wraps the hitch service on PoiNetClient as suspend functions, each of which builds or forwards a
 * request object and awaits its HiResponse. The common-address and history calls pass an optional
 * ApiCallback and ask for a loading indicator. loadAddressGray and setAddressAgg instead await
 * with awaitResponse, without a callback or loading flag. The object keeps no state of its own, so
 * these calls need no fixed order.
 */
package com.cytavel.middle.poi_bundle.manager.model.repo

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.middle.poi_bundle.manager.model.PoiNetClient
import com.cytavel.middle.poi_bundle.manager.model.api.SetHistoryDestinationRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.api.AddCommonAddressRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiAddressAggRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonAddressRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonGrayRequest
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonGrayResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.networking.http.core.awaitWithCallback
import com.cytavel.networking.http.core.callback.ApiCallback

object HitchRepo {
    //获取常用地址信息
    suspend fun getCommonAddress(postData: PoiCommonAddressRequest, callback: ApiCallback? = null): HiResponse<PoiCommonAddressResponse> = PoiNetClient.hitchService.getCommonAddress(postData).awaitWithCallback(callback,needShowLoading =  true)

    //上传历史目的地
    suspend fun setHistoryDestination(historyDestinationInfo : ArrayList<HistoryDestinationInfo>? = arrayListOf(), businessName : String? = "0", callback: ApiCallback? = null) : HiResponse<Any> {
        val request = SetHistoryDestinationRequest()
        // scene and roleType are set to 0 explicitly, matching the request's own defaults.
        request.scene = 0
        request.roleType = 0
        // The whole list is serialized into one JSON string. With the default empty list this is
        // an empty JSON array, and a null list is handed to GsonUtils as null.
        request.data = GsonUtils.toJson(historyDestinationInfo)
        // businessName replaces the default "0" even when it is null, so a null argument sends a
        // null businessType.
        request.businessType =  businessName
        return  PoiNetClient.hitchService.setHistoryDestination(request).awaitWithCallback(callback,needShowLoading =  true)
    }

    //添加常用地址
    suspend fun addCommonAddress(addressType : Int, info : PoiCommonAddressInfo?, callback: ApiCallback? = null) : HiResponse<Any> {
        val request = AddCommonAddressRequest()
        request.addressType = addressType
        // info may be null and is passed through unchanged.
        request.address = info
        return PoiNetClient.hitchService.addCommonAddress(request).awaitWithCallback(callback,needShowLoading =  true)
    }

    //请求地址策略开关
    suspend fun loadAddressGray(requestType: Int? = null, isUploadAddress: Boolean? = null) : HiResponse<PoiCommonGrayResult>{
        // The request is built inline and awaited with awaitResponse, so there is no callback and
        // no loading flag.
        return PoiNetClient.hitchService.getConfigAddress(
            PoiCommonGrayRequest().apply {
                // Null arguments fall back to requestType 1 and isUploadAddress false. For
                // example, loadAddressGray() sends (1, false).
                this.requestType = requestType ?: 1
                this.isUploadAddress = isUploadAddress ?: false
            }).awaitResponse()
    }

    //上传聚合的常用地址
    suspend fun setAddressAgg(bean: PoiCommonAddressResponse? = null, addressTypeList: List<String?>? = null) : HiResponse<Any> {
        return PoiNetClient.hitchService.setAddressAgg(PoiAddressAggRequest().apply {
            // Null entries are dropped, but a null list stays null rather than becoming empty.
            this.addressTypeList = addressTypeList?.filterNotNull()
            // With a null bean, the home, company and collection fields all stay null.
            this.homeAddress = bean?.homeAddress
            this.companyAddress = bean?.companyAddress
            this.collectionAddress = bean?.collectedAddressList
        }).awaitResponse()
    }
}
