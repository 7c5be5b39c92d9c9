package com.cytavel.eco_middle_business.data.business.security

import com.cytavel.eco_middle_business.data.business.security.model.EcoSafeMainRequest
import com.cytavel.eco_middle_business.data.business.security.model.EcoSecurityMainResult
import com.cytavel.eco_middle_business.data.business.security.model.PaxProcessingList
import com.cytavel.eco_middle_business.data.business.security.model.PaxProcessingOrderRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The eco security center's own requests on the hitch gateway.
 */
interface EcoSafeService {

    /** 安全中心主页面 */
    @POST(".")
    fun getSecurityCenterMain(@Body request: EcoSafeMainRequest): Call<HiResponse<EcoSecurityMainResult>>

    /** 乘客进行中行程 */
    @POST(".")
    @MustLogin
    fun getPaxProcessingList(@Body request: PaxProcessingOrderRequest): Call<HiResponse<PaxProcessingList>>
}
