/*
 * Retrofit interface for the account's identity-verification and Alipay binding calls. Every
 * method posts its action object as the JSON body to the same relative path "." and is marked
 * @MustLogin, so the body's type, not the URL, is the only thing that tells the calls apart. All
 * methods but aliCheck1 return an RxJava Observable that emits the HiResponse; aliCheck1 returns a
 * Retrofit Call instead.
 */
package com.cytavel.userbundle.account.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.account.model.api.AutonymAction
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction
import com.cytavel.userbundle.account.model.api.AutonymRenameAction
import com.cytavel.userbundle.account.model.api.BindAliPayIdAction
import com.cytavel.userbundle.account.model.api.GetCertstatusAction
import com.cytavel.userbundle.account.model.api.NewAutonymAction
import com.cytavel.userbundle.account.model.entity.CertstatusInfo
import com.cytavel.userbundle.business.autonym.system.model.api.ConfirmAutonymAuthAction
import com.cytavel.userbundle.business.autonym.system.model.api.RenameConfirmAutonymAuthAction
import com.cytavel.userbundle.business.login.model.api.UserFaceAuthInfoNeedLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Only certStatus and getUserFaceAuthInfo declare a typed payload; the other calls use
 * HiResponse<Any?>, so callers can read only status fields such as the code and message.
 */
interface AliService {
    @POST(".")
    @MustLogin
    fun certStatus(@Body getCertStatusAction: GetCertstatusAction): Observable<HiResponse<CertstatusInfo>>

    @POST(".")
    @MustLogin
    fun aliCheck(@Body autonymAlipayAction: AutonymAlipayAction): Observable<HiResponse<Any?>>

    @POST(".")
    @MustLogin
    fun sysCheck(@Body newAutonymAction:NewAutonymAction): Observable<HiResponse<Any?>>

    @POST(".")
    @MustLogin
    fun oldSysCheck(@Body autonymAction:AutonymAction): Observable<HiResponse<Any?>>

    @POST(".")
    @MustLogin
    fun autonymRename(@Body autonymRenameAction: AutonymRenameAction): Observable<HiResponse<Any?>>

    /**
     * Same body type as aliCheck, but it returns a Retrofit Call, which the caller must execute
     * synchronously or enqueue itself instead of subscribing.
     */
    @POST(".")
    @MustLogin
    fun aliCheck1(@Body autonymAlipayAction: AutonymAlipayAction): Call<HiResponse<Any?>>

    /**
     * confirmSysCheck and renameConfirmSysCheck differ only in their action type, which follows
     * the split between sysCheck and autonymRename.
     */
    @POST(".")
    @MustLogin
    fun confirmSysCheck(@Body confirmAutonymAuthAction: ConfirmAutonymAuthAction): Observable<HiResponse<Any?>>

    @POST(".")
    @MustLogin
    fun renameConfirmSysCheck(@Body renameConfirmAutonymAuthAction: RenameConfirmAutonymAuthAction): Observable<HiResponse<Any?>>

    /**
     * The payload is nullable, so callers must handle a successful response whose data is null.
     */
    @POST(".")
    @MustLogin
    fun getUserFaceAuthInfo(@Body getUserFaceAuthInfoNeedLoginAction:UserFaceAuthInfoNeedLoginAction): Observable<HiResponse<LoginFaceAuthInfo?>>

    /**
     * The body is a BindAliPayIdAction, whose thirdPowerCode is "1" unless the caller sets it.
     */
    @POST(".")
    @MustLogin
    fun bindAlipayAuthId(@Body bindAliPayIdAction:BindAliPayIdAction): Observable<HiResponse<Any?>>

}
