/*
 * Retrofit interface for two login-required settings calls, each posting its action object as the
 * body to the relative path "." and emitting an RxJava Observable. Logout yields a String payload
 * and user-info lookup yields MineInfo.
 */
package com.cytavel.hitch.homepage.me.setting

import com.cytavel.userbundle.business.setting.api.UserInfoAction
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.menu.model.entity.MineInfo

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SettingService {

  @MustLogin
  @POST(".")
  fun logout(@Body action: UserLogoutAction): Observable<HiResponse<String>>

  /**
   * Each subscription to the returned Observable issues a separate request.
   */
  @MustLogin
  @POST(".")
  fun getUserInfo(@Body action: UserInfoAction): Observable<HiResponse<MineInfo>>
}
