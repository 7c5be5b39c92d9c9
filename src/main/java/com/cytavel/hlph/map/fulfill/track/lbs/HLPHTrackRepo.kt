/*
 * Fetches vehicle track data for dispatched orders over the network. Each suspend method asks
 * FetchManager for the gateway of the HITCH business type, gets an HLPHTrackService from it, calls
 * one endpoint and suspends in await until the HiResponse arrives. No state is kept between calls,
 * so the two methods can be called in any order.
 */
package com.cytavel.hlph.map.fulfill.track.lbs

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hlph.map.fulfill.track.lbs.model.request.HLPHDriverTrackRequest
import com.cytavel.hlph.map.fulfill.track.lbs.model.request.HLPHTrackByDriOrderIdRequest
import com.cytavel.hlph.map.fulfill.track.lbs.model.response.HLPHDriverTrackEntity
import com.cytavel.hlph.map.fulfill.track.lbs.model.response.HLPHTrackByDriOrderIdEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

class HLPHTrackRepo {

    /**
     * 派单-车辆轨迹
     */
    suspend fun fetchDriverTrack(request: HLPHDriverTrackRequest): HiResponse<HLPHDriverTrackEntity>? {
        // The service is requested again on every call rather than held in a field.
        return FetchManager.getInstance().loadBizType(BizTypeEnum.HITCH.bizType)
            .create(HLPHTrackService::class.java)
            .getDriverTrack(request).await()
    }

    /**
     * 派单-根据driOrder获取该车在交单轨迹点列表
     */
    suspend fun fetchTrackByDriOrderId(request: HLPHTrackByDriOrderIdRequest): HiResponse<HLPHTrackByDriOrderIdEntity>? {
        // This follows the same gateway and service path as fetchDriverTrack and differs only in
        // the endpoint and the request it sends.
        return FetchManager.getInstance().loadBizType(BizTypeEnum.HITCH.bizType)
            .create(HLPHTrackService::class.java)
            .getTrackByDriOrderId(request).await()
    }

}
