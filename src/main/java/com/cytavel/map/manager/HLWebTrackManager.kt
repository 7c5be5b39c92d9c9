package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLDriverTrackRequest
import com.cytavel.map.model.net.api.HLTrackByDriOrderIdRequest
import com.cytavel.map.model.net.api.HLTrackByIdRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.track.DriverTrackArg0
import com.cytavel.map.model.track.DriverTrackArg1
import com.cytavel.map.model.track.HLBaseTrackQuery
import com.cytavel.map.model.track.HLDriverTrackQuery
import com.cytavel.map.model.track.HLDriverTrackResult
import com.cytavel.map.model.track.HLTrackByDriOrderIdArg0
import com.cytavel.map.model.track.HLTrackByDriOrderIdArg1
import com.cytavel.map.model.track.HLTrackByDriOrderIdQuery
import com.cytavel.map.model.track.HLTrackByDriOrderIdResult
import com.cytavel.map.model.track.HLTrackByIdArg0
import com.cytavel.map.model.track.HLTrackByIdResult

/** Track queries against the LBS gateway, each signed like the other web managers' requests. */
object HLWebTrackManager {

    /** The corrected track of trackId, or its original points where no corrected track came back. */
    suspend fun getTrackById(query: HLBaseTrackQuery): HLTrackByIdResult {
        val result = HLTrackByIdResult()
        result.trackQuery = query
        val arg0 = GsonUtils.toJson(HLTrackByIdArg0(query.trackId, query.bizType, query.correctionResult))
        val request = HLTrackByIdRequest()
        request.method = HLTrackByIdRequest.QUERY_TRACK_METHOD
        request.arg0 = arg0
        request.arg1 = signedArg1(arg0, query)
        val response = HLMapLbsRepo.getTrackByIdResult(request)
        if (response.isSuccess) {
            response.data?.data?.tracks?.firstOrNull()?.let { track ->
                result.track = track.correctedTrack?.points
                    ?: track.originTrack?.flatMapTo(ArrayList()) { it.points } ?: arrayListOf()
            }
        }
        result.errorInfo = HLLBSErrorInfo(response.code, response.msg.orEmpty())
        return result
    }

    suspend fun getDriverTrack(query: HLDriverTrackQuery): HLDriverTrackResult {
        val result = HLDriverTrackResult()
        result.driverTrackQuery = query
        val arg0 = GsonUtils.toJson(DriverTrackArg0(query.driverOrderId, query.passengerOrderId,
            query.originDriverOrderId, query.originPassengerOrderId, query.bizType))
        val request = HLDriverTrackRequest()
        request.method = HLDriverTrackRequest.DRIVE_TRACK_METHOD
        request.arg0 = arg0
        request.arg1 = signedArg1(arg0, query)
        val response = HLMapLbsRepo.getDriverTrackResult(request)
        if (response.isSuccess) {
            result.track = response.data?.data?.trackPoints ?: arrayListOf()
        }
        result.errorInfo = HLLBSErrorInfo(response.code, response.msg.orEmpty())
        return result
    }

    suspend fun getTrackByDriOrderId(query: HLTrackByDriOrderIdQuery): HLTrackByDriOrderIdResult {
        val result = HLTrackByDriOrderIdResult()
        result.driverTrackQuery = query
        val arg0 = GsonUtils.toJson(HLTrackByDriOrderIdArg0(query.bizType, query.originDriverOrderId, query.originPaxOrderIdList))
        val timestamp = System.currentTimeMillis().toString()
        val request = HLTrackByDriOrderIdRequest()
        request.method = HLTrackByDriOrderIdRequest.QUERY_TRACK_METHOD
        request.arg0 = arg0
        request.arg1 = HLTrackByDriOrderIdArg1(timestamp, query.appKey, HLWebLbsManager.sdkSource,
            HLWebLbsManager.createSignature(arg0, query.secretKey, timestamp))
        val response = HLMapLbsRepo.getTrackByDriOrderIdResult(request)
        if (response.isSuccess) {
            response.data?.data?.let {
                result.track = it.driverTrack
                result.tollRoadInfoList = it.tollRoadInfoList
            }
        }
        result.errorInfo = HLLBSErrorInfo(response.code, response.msg.orEmpty())
        return result
    }

    private fun signedArg1(arg0: String, query: HLBaseTrackQuery): DriverTrackArg1 {
        val timestamp = System.currentTimeMillis().toString()
        return DriverTrackArg1(timestamp, query.appKey, HLWebLbsManager.sdkSource,
            HLWebLbsManager.createSignature(arg0, query.secretKey, timestamp))
    }
}
