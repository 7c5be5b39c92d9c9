/*
 * Fetches merged responses through the CDN path first and reports the outcome via ubtError. When
 * the CDN code is not 0 and originAction is non-empty, it falls back to the normal fetch.
 */
package com.cytavel.vehicle

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.model.MergeInterfaceResponse

suspend fun combineFetch(request: VehicleCDNRequest, bizType: BizTypeEnum): HiResponse<List<MergeInterfaceResponse>> {
	VehicleCDNFetch.lowMemoryObserver()
	VehicleCDNFetch.preloaded(request)
	val response = VehicleCDNFetch.combineCdnFetch(request, bizType)
	VehicleCDNFetch.ubtError(request, response, bizType.bizType)
	return when {
		response.code == 0 -> response
		request.originAction.isNotEmpty() -> VehicleCDNFetch.combineNormalFetch(request, bizType)
		else -> response
	}
}
