package com.cytavel.userbundle.business.wallet.home.model.service

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.home.model.api.ModuleDslRequest
import com.cytavel.userbundle.business.wallet.home.model.api.WalletSettingDepositRequest
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletSettingDeposit
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface WalletService {

    @MustLogin
    @POST(".")
    fun getWalletSettingDeposit(@Body request: WalletSettingDepositRequest): Call<HiResponse<WalletSettingDeposit>>

    /** The wallet page's modules for the user's city and place (user.wallet.data). */
    @MustLogin
    @POST(".")
    fun getWalletData(@Body request: ModuleDslRequest): Call<HiResponse<List<ModuleEntity>>>
}
