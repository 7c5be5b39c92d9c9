package com.cytavel.userbundle.business.deleteaccount.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountCheckRequest
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface DeleteAccountCheckService {

    @MustLogin
    @POST(".")
    fun checkDeleteAccount(@Body request: DeleteAccountCheckRequest): Call<HiResponse<DeleteAccountCheckData>>
}
