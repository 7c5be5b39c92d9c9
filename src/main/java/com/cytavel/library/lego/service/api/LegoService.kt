package com.cytavel.library.lego.service.api

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The Lego page service of the platform gateway (action lego.bff.data): a page's modules. */
interface LegoService {

    @POST(".")
    fun compose(@Body request: ComposeRequest): Call<HiResponse<List<ModuleEntity>>>
}
