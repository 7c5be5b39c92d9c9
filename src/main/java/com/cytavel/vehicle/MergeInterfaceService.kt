/*
 * Defines a Retrofit service that POSTs a MergeInterfaceRequest to the base URL and returns a
 * HiResponse holding one MergeInterfaceResponse entry per action. MergeInterfaceRepo creates it
 * per biz type.
 */
package com.cytavel.vehicle

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.model.MergeInterfaceRequest
import com.cytavel.vehicle.model.MergeInterfaceResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import java.util.ArrayList

interface MergeInterfaceService {

    @POST(".")
    fun getMergeInterfaceData(@Body mergeInterfaceRequest: MergeInterfaceRequest)
            : Call<HiResponse<ArrayList<MergeInterfaceResponse>>>

}
