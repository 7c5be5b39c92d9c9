/*
 * Retrofit declaration of the two update-backend calls; both POST a JSON body to the Retrofit
 * instance's base URL itself (relative path ".") and yield a HiResponse wrapper.
 */
package com.cytavel.versionupdate.module.httpservice

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.versionupdate.entity.ReportUserBehaviorReq
import com.cytavel.versionupdate.entity.RequestModel
import com.cytavel.versionupdate.entity.UpdateInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AppUpdateNetService {
    @POST(".")
    fun getVersionUpdateInfo(@Body params: RequestModel?): Call<HiResponse<UpdateInfo>>

    /**
     * Uses the same endpoint as the version query, so the backend tells the two apart by the body
     * type alone.
     */
    @POST(".")
    fun reportUserBehavior(@Body params: ReportUserBehaviorReq): Call<HiResponse<Any?>?>
}
