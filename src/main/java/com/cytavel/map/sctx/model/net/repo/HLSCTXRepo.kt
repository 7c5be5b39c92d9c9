/*
 * Sends the five SCTX requests and suspends until each reply arrives, returning the HiResponse
 * wrapper with its typed entity. Each method takes one request object, asks HLSCTXNetClient for
 * the service, builds the matching Retrofit Call and awaits it with the optional callback. The
 * object itself keeps no state between calls.
 */
package com.cytavel.map.sctx.model.net.repo

import com.cytavel.map.sctx.model.net.HLSCTXNetClient
import com.cytavel.map.sctx.model.net.api.HLDriverQueryPositionRequest
import com.cytavel.map.sctx.model.net.api.HLDriverUpdateRouteRequest
import com.cytavel.map.sctx.model.net.api.HLDriverUploadPositionRequest
import com.cytavel.map.sctx.model.net.api.HLPaxUploadPositionRequest
import com.cytavel.map.sctx.model.net.api.HLUpdateOrderRequest
import com.cytavel.map.sctx.model.order.HLUpdateOrderEntity
import com.cytavel.map.sctx.model.position.HLDriverPositionEntity
import com.cytavel.map.sctx.model.position.HLDriverQueryPositionEntity
import com.cytavel.map.sctx.model.position.HLPaxPositionEntity
import com.cytavel.map.sctx.model.route.HLDriverUpdateRouteEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.KotlinExtensions
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

/**
 * Thin suspend wrapper over HLSCTXService. Every method awaits its Call, which hands API failures
 * and token errors to the callback, so all five endpoints go through the same result handling. The
 * callback is optional and defaults to null.
 */
internal object HLSCTXRepo {

    suspend fun updateOrder(
        request: HLUpdateOrderRequest,
        callback: ApiCallback? = null
    ): HiResponse<HLUpdateOrderEntity> {
        // The service is looked up on each call rather than stored here, so this object never
        // keeps a service instance of its own.
        return HLSCTXNetClient.getSCTXService().updateOrder(request).await(callback)
    }

    suspend fun uploadDriverPosition(
        request: HLDriverUploadPositionRequest,
        callback: ApiCallback? = null
    ): HiResponse<HLDriverPositionEntity> {
        return HLSCTXNetClient.getSCTXService().uploadDriverPosition(request).await(callback)
    }

    suspend fun queryDriverPosition(
        request: HLDriverQueryPositionRequest,
        callback: ApiCallback? = null
    ): HiResponse<HLDriverQueryPositionEntity> {
        // This is a query, yet it is sent as a POST with the request as body, like every other
        // endpoint here.
        return HLSCTXNetClient.getSCTXService().queryDriverPosition(request).await(callback)
    }

    suspend fun updateRoute(
        request: HLDriverUpdateRouteRequest,
        callback: ApiCallback? = null
    ): HiResponse<HLDriverUpdateRouteEntity> {
        // Named updateRoute here but delegates to the service's updateDriverRoute, so search both
        // names when tracing route updates.
        return HLSCTXNetClient.getSCTXService().updateDriverRoute(request).await(callback)
    }

    suspend fun uploadPaxPosition(
        request: HLPaxUploadPositionRequest,
        callback: ApiCallback? = null
    ): HiResponse<HLPaxPositionEntity> {
        return HLSCTXNetClient.getSCTXService().uploadPaxPosition(request).await(callback)
    }

}
