/*
 * Wraps each call of the frequent-address Retrofit service in a suspend function. Each function
 * takes the service from HLPHPOINet.commonAddressService() on every call and suspends on await()
 * until the HiResponse arrives. Requests are passed through unchanged and responses are returned
 * as received. Nothing here caches, retries or touches local storage. The add, delete and
 * batch-upload wrappers return HiResponse<*>, so callers can inspect only the response envelope,
 * not a typed payload.
 */
package com.cytavel.poi.data.business.commonaddr.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.poi.data.business.commonaddr.model.AddFrequentAddressReq
import com.cytavel.poi.data.business.commonaddr.model.BatchUploadAddressRequest
import com.cytavel.poi.data.business.commonaddr.model.DelAddressReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressCloudReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressGreyResult
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressReq
import com.cytavel.poi.data.net.HLPHPOINet
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult

/**
 * @desc 常用地址网络仓库
 */
class HLPHPOICommonAddressNetRepo {

    suspend fun getFrequentAddresses(req: FrequentAddressReq): HiResponse<HLPHPOICommonAddressResult> {
        return HLPHPOINet.commonAddressService().getFrequentAddresses(req).await()
    }

    suspend fun addFrequentAddress(req: AddFrequentAddressReq): HiResponse<*> {
        return HLPHPOINet.commonAddressService().addFrequentAddress(req).await()
    }

    suspend fun deleteAddress(req: DelAddressReq): HiResponse<*> {
        return HLPHPOINet.commonAddressService().deleteAddress(req).await()
    }

    suspend fun batchUploadAddress(request: BatchUploadAddressRequest): HiResponse<*> {
        return HLPHPOINet.commonAddressService().batchUploadAddress(request).await()
    }

    suspend fun getFrequentAddressGrey(req: FrequentAddressCloudReq): HiResponse<FrequentAddressGreyResult> {
        return HLPHPOINet.commonAddressService().getFrequentAddressGrey(req).await()
    }
}
