/*
 * Defines a Retrofit service that POSTs a Jackson ObjectNode to the base URL and returns a
 * HiResponse wrapping the reply as a JsonNode.
 */
package com.cytavel.vehicle

import com.cytavel.networking.http.core.HiResponse
import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.node.ObjectNode
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IVehicleCDNFetch {
    @POST(".")
    fun fetch(@Body() param: ObjectNode): Call<HiResponse<JsonNode>>
}
