/*
 * Declares the Retrofit endpoints behind SyncChannelCmdRepo: fetching a sync record's command
 * data, acknowledging one sync with a status, and acknowledging a batch of syncs. All three POST
 * to the client's base URL and carry the MustLogin annotation.
 */
package com.cytavel.vehicle.pull

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.pull.model.SyncAcknowledgeReq
import com.cytavel.vehicle.pull.model.SyncBatchAcknowledgeReq
import com.cytavel.vehicle.pull.model.SyncChannelCmdReq
import com.cytavel.vehicle.pull.model.SyncChannelCmdResult

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 同步接口
 */
interface SyncChannelCmdService {
    @POST(".")
    @MustLogin
    fun getSyncChannelCmdData(@Body request: SyncChannelCmdReq): Call<HiResponse<SyncChannelCmdResult>>

    @POST(".")
    @MustLogin
    fun syncAcknowledge(@Body request: SyncAcknowledgeReq): Call<HiResponse<Any>>

    @POST(".")
    @MustLogin
    fun syncBatchAcknowledge(@Body request: SyncBatchAcknowledgeReq): Call<HiResponse<Any>>
}
