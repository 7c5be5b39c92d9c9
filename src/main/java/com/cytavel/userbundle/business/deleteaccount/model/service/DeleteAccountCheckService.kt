package com.cytavel.userbundle.business.deleteaccount.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountCheckRequest
import com.cytavel.userbundle.business.deleteaccount.model.api.OfflineDeleteAccountCheckRequest
import com.cytavel.userbundle.business.deleteaccount.model.api.OfflineDeleteAccountInitRequest
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface DeleteAccountCheckService {

    @MustLogin
    @POST(".")
    fun checkDeleteAccount(@Body request: DeleteAccountCheckRequest): Call<HiResponse<DeleteAccountCheckData>>

    /** The offline deletion asks without a session: the account is named in the request. */
    @POST(".")
    fun checkOfflineInit(@Body request: OfflineDeleteAccountInitRequest): Call<HiResponse<DeleteAccountCheckData>>

    @POST(".")
    fun checkOffline(@Body request: OfflineDeleteAccountCheckRequest): Call<HiResponse<DeleteAccountCheckData>>
}
