/*
 * Fetches platform BFF data through the gateway rather than through a fixed client object.
 */
package com.cytavel.hitch.business.model.repo

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hitch.business.model.platform.PlatformBffRequest
import com.cytavel.hitch.business.model.platform.PlatformBffResponse
import com.cytavel.hitch.business.model.service.PlatformService
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

object PlatformRepo {
  suspend fun getBffData(
    request: PlatformBffRequest,
    callback: ApiCallback? = null
  ): HiResponse<PlatformBffResponse> {
    // PlatformService is created on each call from the FetchManager loaded for the PLATFORM biz
    // type, and the call ends in await rather than awaitResponse, with no encrypt flag.
    return FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)
      .create(PlatformService::class.java)
      .getBffData(request)
      .await(callback)
  }
}
