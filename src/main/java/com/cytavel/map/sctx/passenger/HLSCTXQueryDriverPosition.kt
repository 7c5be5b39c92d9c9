/*
 * Fetches a driver's live position: the given string is wrapped in an HLDriverQueryPositionArg0,
 * serialized to JSON and signed, then sent through HLSCTXRepo, and the reply's point, info code
 * and info text are copied into an HLSCTXPosData.
 */
package com.cytavel.map.sctx.passenger

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.sctx.model.net.api.HLDriverQueryPositionRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.position.HLDriverQueryPositionArg0
import com.cytavel.map.sctx.model.position.HLDriverQueryPositionEntity
import com.cytavel.map.sctx.passenger.model.HLSCTXPosData
import com.cytavel.map.sctx.utils.HLSCTXUtils

internal class HLSCTXQueryDriverPosition {

    /**
     * 获取司机实时位置
     */
    suspend fun getDriverPosition(arg0: String): HLSCTXPosData {
        // 构造请求
        val mArg0 = GsonUtils.toJson(HLDriverQueryPositionArg0(arg0))
        val request = HLDriverQueryPositionRequest()
        request.arg0 = mArg0
        // arg1 is the signature of exactly the JSON string sent as arg0.
        request.arg1 = HLSCTXUtils.sign(mArg0)

        // 发起网络请求
        val response = HLSCTXRepo.queryDriverPosition(request)
        val posData = HLSCTXPosData()
        val entity: HLDriverQueryPositionEntity? = response.data
        // With no data in the reply, posData is returned just as HLSCTXPosData() built it, never
        // null.
        if (entity != null) {
            posData.point = entity.data?.point
            posData.errorCode = entity.infoCode
            posData.errorMsg = entity.info
        }
        return posData
    }
}
