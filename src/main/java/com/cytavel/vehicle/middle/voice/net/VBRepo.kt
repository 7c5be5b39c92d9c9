/*
 * Suspend wrappers that pick the client for each request and wait for the call to finish. The
 * config request goes through the station-type client; the other two go through the taxi-type
 * client with loading shown.
 */
package com.cytavel.vehicle.middle.voice.net

import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitResult
import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfoReq
import com.cytavel.vehicle.middle.voice.model.api.DriverVoiceFileReq
import com.cytavel.vehicle.middle.voice.model.api.OSSConfigRequest

object VBRepo {

    /**
     * Uses await with no loading flag, unlike the two taxi calls below.
     */
    suspend fun getOSSConfig(request: OSSConfigRequest) =
        VBNetClient.getVBService().getOSSConfig(request).await()

    suspend fun ackVoiceInfo(request: AckVoiceInfoReq) =
        VBNetClient.getTaxiService().ackVoiceInfo(request).awaitResult(isShowLoading = true)

    suspend fun getVoiceFiles(request: DriverVoiceFileReq) =
        VBNetClient.getTaxiService().getVoiceFiles(request).awaitResult(isShowLoading = true)
}
