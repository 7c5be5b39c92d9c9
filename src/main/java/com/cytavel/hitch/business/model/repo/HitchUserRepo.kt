/*
 * Wraps two user-service calls as suspend functions: each builds a fresh request with no fields
 * set, sends it through HitchNetClient.userService and suspends in awaitResponse until a
 * HiResponse is ready, passing the optional callback along.
 */
package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.main.user.api.GetUserSettingRequest
import com.cytavel.hitch.business.main.user.model.UserSettingInfo
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.securitycenter.model.api.GetDriverCertRequest
import com.cytavel.hitch.business.securitycenter.model.entity.DriverCertInfo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.networking.http.core.callback.ApiCallback

object HitchUserRepo {
  suspend fun getDriverCertInfo(callback: ApiCallback? = null): HiResponse<DriverCertInfo> {
    val request = GetDriverCertRequest()
    return HitchNetClient
      .userService
      .getDriverCertInfo(request)
      .awaitResponse(callback)
  }

  /**
   * Unlike getDriverCertInfo, this call passes encrypt = true to awaitResponse.
   */
  suspend fun getUserSetting(callback: ApiCallback? = null): HiResponse<UserSettingInfo> {
    val request = GetUserSettingRequest()
    return HitchNetClient
      .userService
      .getUserSetting(request)
      .awaitResponse(callback, encrypt = true)
  }
}
