/*
 * Declares the task-list endpoint as a Retrofit interface that posts the request object as the
 * body.
 */
package com.cytavel.taskcenter.service.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.taskcenter.service.request.HBTaskRequest

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface ApiService {
    /**
     * Retrofit resolves "." against the base URL, so the call goes to that path.
     */
    @POST(".")
    fun fetchTaskList(@Body requestBody: HBTaskRequest): Call<HiResponse<HashMap<String, Any>?>>
}
