/*
 * Retrofit interface with two login-required POST calls. Each sends a DeleteAccountSelectAction as
 * the body to the relative path "." and emits the identity-check reply, wrapped in HiResponse, as
 * an RxJava Observable.
 */
package com.cytavel.hitch.homepage.me.deleteaccount

import com.cytavel.hitch.homepage.me.deleteaccount.model.api.DeleteAccountSelectAction
import com.cytavel.hitch.homepage.me.deleteaccount.model.entity.UserAccountIdentityCheck
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface DeleteAccountService {

  /**
   * Same path, body and return type as checkUserIdentity below. The returned Observable is cold,
   * so no request is made until something subscribes.
   */
  @MustLogin
  @POST(".")
  fun checkAccountIdentity(@Body action: DeleteAccountSelectAction): Observable<HiResponse<UserAccountIdentityCheck>>

  /**
   * The same identity check, as the delete-account select screen calls it.
   */
  @MustLogin
  @POST(".")
  fun checkUserIdentity(@Body action: DeleteAccountSelectAction): Observable<HiResponse<UserAccountIdentityCheck>>
}
