/*
 * Requests start and end point options for a route. The query fields become a PointArg0 serialized
 * to JSON, and that string is signed with the query's secret key and a millisecond timestamp. arg1
 * then carries the timestamp, app key and signature. The returned origin and destination options
 * are copied into a result that always holds error info taken from the response code and message.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.drivepoint.HLDrivePointQuery
import com.cytavel.map.model.drivepoint.HLDrivePointResult
import com.cytavel.map.model.drivepoint.PointArg0
import com.cytavel.map.model.drivepoint.PointArg1
import com.cytavel.map.model.net.api.HLDrivePointRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo

object HLDrivePointManager {

    /**
     * 获取上下车点信息
     */
    suspend fun getDrivePointResult(query: HLDrivePointQuery): HLDrivePointResult {
        val result = HLDrivePointResult()
        result.drivePointQuery = query
        val arg0 = PointArg0(
            query.origin,
            query.destination,
            query.destPoiEntryPoint,
            query.destPoiExitPoint,
            query.destinationId,
            query.destinationType,
            query.destPointType,
            query.originType,
            query.originPointType,
            query.originPoiEntryPoint,
            query.originPoiExitPoint,
            query.destParentId,
            query.destNavPoiId,
            query.originParentId,
            query.originNavPoiId,
            query.originId,
            query.abType
        )
        // The signature is computed over this exact string, and the same string is sent as arg0,
        // so the signed and sent payloads match.
        val arg0Str = GsonUtils.toJson(arg0)
        // One timestamp string goes into both arg1 and the signature; the two must agree.
        val tTmp = System.currentTimeMillis()
        val timestamp = tTmp.toString()
        val arg1 = PointArg1()
        arg1.timestamp = timestamp
        arg1.appKey = query.appKey
        arg1.src = "ANDROID_SDK"
        val signature = HLWebLbsManager.createSignature(arg0Str, query.secretKey, timestamp)
        arg1.signature = signature
        arg1.flowFlagEnum = query.flowFlagEnum
        val request = HLDrivePointRequest().apply {
            this.arg0 = arg0Str
            this.arg1 = arg1
            method = "optRouteStartEnd"
        }
        val entityResponse = HLMapLbsRepo.getDrivePointResult(request)
        // On failure or missing data the origin and destination stay at their defaults, but
        // errorInfo is still filled below, with an empty message when msg is null.
        if (entityResponse.isSuccess) {
            val drivePointEntity = entityResponse.data?.data
            if (drivePointEntity != null) {
                result.drivePointOrigin = drivePointEntity.routeOriginOpt
                result.drivePointDest = drivePointEntity.routeDestOpt
            }
        }
        result.errorInfo = HLLBSErrorInfo(entityResponse.code, entityResponse.msg ?: "")
        return result
    }

}
