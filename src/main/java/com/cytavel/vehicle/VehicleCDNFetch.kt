package com.cytavel.vehicle

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.vehicle.model.MergeInterfaceResponse
import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.map.type.TypeFactory
import org.codehaus.jackson.node.ObjectNode

/**
 * Config fetch through the gateway (IVehicleCDNFetch): the request's CDN action first, its origin
 * action when that fails; the untyped data is converted to the caller's type.
 */
object VehicleCDNFetch {

    suspend fun <T> fetch(request: VehicleCDNRequest, clazz: Class<T>, bizType: BizTypeEnum): HiResponse<T> =
        fetchConverted(request, bizType) { JsonUtils.mapper.treeToValue(it, clazz) }

    suspend fun combineFetch(request: VehicleCDNRequest, bizType: BizTypeEnum): HiResponse<List<MergeInterfaceResponse>> =
        fetchConverted(request, bizType) {
            JsonUtils.mapper.convertValue(it, TypeFactory.defaultInstance().constructCollectionType(List::class.java, MergeInterfaceResponse::class.java))
        }

    private suspend fun <T> fetchConverted(request: VehicleCDNRequest, bizType: BizTypeEnum, convert: (JsonNode) -> T?): HiResponse<T> {
        val response = post(request.dynamicAction, request, bizType)
        val final = if (response.code != 0 && request.originAction.isNotEmpty()) post(request.originAction, request, bizType) else response
        return HiResponse<T>(final.code, final.msg, null).apply {
            data = try {
                final.data?.let(convert)
            } catch (e: Throwable) {
                code = 9999
                msg = e.message
                null
            }
        }
    }

    private suspend fun post(action: String, request: VehicleCDNRequest, bizType: BizTypeEnum): HiResponse<JsonNode> {
        val body = (JsonUtils.mapper.valueToTree<JsonNode>(request.params) as? ObjectNode ?: JsonUtils.mapper.createObjectNode())
        body.put("action", action)
        return FetchManager.getInstance().loadBizType(bizType.bizType).create(IVehicleCDNFetch::class.java).fetch(body).await()
    }
}
