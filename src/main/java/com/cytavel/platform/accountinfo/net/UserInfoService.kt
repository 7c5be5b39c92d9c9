package com.cytavel.platform.accountinfo.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.autopay.model.AutoPayInfo
import com.cytavel.platform.accountinfo.autopay.model.AutoPayRequest
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountRequest
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountInfo
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountRequest
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoRequest
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoV2Request
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The account and wallet requests of the account-info loaders; made by UserInfoNetClient.
 */
interface UserInfoService {

    @POST(".")
    @MustLogin
    fun getUserAccountInfo(@Body request: UserAccountRequest): Call<HiResponse<UserAccountInfo>>

    @POST(".")
    @MustLogin
    fun getUserZmxyAccount(@Body request: UserZmxyAccountRequest): Call<HiResponse<UserZmxyAccountInfo>>

    @POST(".")
    @MustLogin
    fun getWalletAccount(@Body request: WalletInfoRequest): Call<HiResponse<WalletAccountInfo>>

    @POST(".")
    @MustLogin
    fun getWalletAccountV2(@Body request: WalletInfoV2Request): Call<HiResponse<WalletAccountInfo>>

    @POST(".")
    @MustLogin
    fun getAutoPayInfo(@Body request: AutoPayRequest): Call<HiResponse<AutoPayInfo>>
}
