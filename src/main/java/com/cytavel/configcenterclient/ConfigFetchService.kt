package com.cytavel.configcenterclient

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The config gateway: the modules' latest configs for the client's versions. Its answer is read as
 * HiResponse<Map<String, ModuleItem>> (see Configuration).
 */
interface ConfigFetchService {

    @POST
    fun fetchModuleConfig(@Url url: String, @Body requestModel: ConfigUpdater.RequestModel): Call<Any>
}
