package com.cytavel.hotfix.server

import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.req.CheckHotFixReq
import com.cytavel.hotfix.server.req.UpdateHotFixReq
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The hotfix server (Config.serverUrl): the patch check and the report of a release's steps.
 */
interface HelloApiService {

    @POST("checkHotFix")
    fun checkHotFix(@Body request: CheckHotFixReq): Call<HiResponse<PatchInfo>>

    @POST("updateHotFix")
    fun updateHotFix(@Body request: UpdateHotFixReq): Call<HiResponse<Any>>
}
