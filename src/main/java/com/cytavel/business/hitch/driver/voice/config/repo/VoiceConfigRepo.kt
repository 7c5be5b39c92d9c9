/*
 * Sends three hitch driver voice requests: fetch the ASR configuration, fetch the OSS
 * configuration, and report a recognition result. Each call builds a fresh request, gets a
 * VoiceConfigService from FetchManager under the "hitch" biz type, and suspends in await until a
 * HiResponse arrives, handing the optional callback on. The object keeps no state of its own, so
 * the calls need no particular order.
 */
package com.cytavel.business.hitch.driver.voice.config.repo

import com.cytavel.business.hitch.driver.voice.config.data.VoiceConfigService
import com.cytavel.business.hitch.driver.voice.config.data.request.VoiceAsrConfigRequest
import com.cytavel.business.hitch.driver.voice.config.data.request.VoiceOssConfigRequest
import com.cytavel.business.hitch.driver.voice.config.data.request.VoiceRecognitionReportRequest
import com.cytavel.business.hitch.driver.voice.config.data.response.VoiceAsrConfigResponse
import com.cytavel.business.hitch.driver.voice.config.data.response.VoiceOssConfigResponse
import com.cytavel.business.hitch.driver.voice.upload.VoiceReportParams
import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

object VoiceConfigRepo {
  suspend fun fetchAsrConfig(callback: ApiCallback? = null): HiResponse<VoiceAsrConfigResponse> {
    val request = VoiceAsrConfigRequest()
    return FetchManager.getInstance().loadBizType("hitch").create(VoiceConfigService::class.java).getAsrConfig(request)
      .await(callback)
  }

  suspend fun fetchOssConfig(callback: ApiCallback? = null): HiResponse<VoiceOssConfigResponse> {
    val request = VoiceOssConfigRequest()
    return FetchManager.getInstance().loadBizType("hitch").create(VoiceConfigService::class.java).getOssConfig(request)
      .await(callback)
  }

  suspend fun reportRecognitionResult2(
    params: VoiceReportParams,
    callback: ApiCallback? = null
  ): HiResponse<Any> {
    val request = VoiceRecognitionReportRequest()
    // This overwrites the request's current-time default, so params built without a collectTime
    // send 0.
    request.collectTime = params.collectTime
    request.orderNo = params.orderNo
    request.asrWord = params.asrWord
    request.audioFilesUrl = params.audioFilesUrl
    request.keyWords = params.keyWords
    request.instruction = params.instruction
    // The enum travels as its Int through operationValue. With default params this is the value of
    // STOP.
    request.operation = params.operationValue
    return FetchManager.getInstance().loadBizType("hitch").create(VoiceConfigService::class.java).reportRecognitionResult(request)
      .await(callback)
  }
}
