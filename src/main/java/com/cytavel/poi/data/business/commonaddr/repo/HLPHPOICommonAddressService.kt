/*
 * Declares the Retrofit interface for frequent-address requests. All five methods post their
 * request object as the body to ".", which resolves to the base URL itself. The calls therefore
 * share one URL and differ only in their body and result types. All five also carry @MustLogin.
 */
package com.cytavel.poi.data.business.commonaddr.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.data.business.commonaddr.model.AddFrequentAddressReq
import com.cytavel.poi.data.business.commonaddr.model.BatchUploadAddressRequest
import com.cytavel.poi.data.business.commonaddr.model.DelAddressReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressCloudReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressGreyResult
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressReq
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Instances are obtained through HLPHPOINet.commonAddressService(), and
 * HLPHPOICommonAddressNetRepo executes the returned Call objects with await().
 */
interface HLPHPOICommonAddressService {

    /**
     * 获取常用地址
     */
    @POST(".")
    @MustLogin
    fun getFrequentAddresses(@Body httpApiModel: FrequentAddressReq): Call<HiResponse<HLPHPOICommonAddressResult>>

    /**
     * 新增常用地址
     */
    @POST(".")
    @MustLogin
    fun addFrequentAddress(@Body httpApiModel: AddFrequentAddressReq): Call<HiResponse<Any>>

    /**
     * 删除常用地址
     */
    @POST(".")
    @MustLogin
    fun deleteAddress(@Body req: DelAddressReq): Call<HiResponse<Any>>

    /**
     * 批量上传常用地址
     */
    @POST(".")
    @MustLogin
    fun batchUploadAddress(@Body request: BatchUploadAddressRequest): Call<HiResponse<Any>>

    /**
     * 常用地址灰度开关查询
     */
    @POST(".")
    @MustLogin
    fun getFrequentAddressGrey(@Body request: FrequentAddressCloudReq): Call<HiResponse<FrequentAddressGreyResult>>
}
