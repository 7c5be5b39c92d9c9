package com.cytavel.securitykit.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.securitykit.model.api.GetSecurityPublicKeyAction
import com.cytavel.securitykit.model.entity.SecurityPubKeyInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** 加密模块接口 */
interface SecurityKitService {
    @POST(".")
    fun getPublicKey(@Body request: GetSecurityPublicKeyAction): Call<HiResponse<SecurityPubKeyInfo>>
}
