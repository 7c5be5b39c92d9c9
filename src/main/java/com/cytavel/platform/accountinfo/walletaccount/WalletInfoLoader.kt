/*
 * Fetches the user's wallet account info through the same cached-loader base class, using the
 * first wallet endpoint. connect fills a WalletInfoRequest with the location codes read at call
 * time, sends it and awaits the HiResponse; getCacheTime gives the base class a cache time of
 * 2000.
 */
package com.cytavel.platform.accountinfo.walletaccount

import android.content.Context

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.platform.accountinfo.BaseCacheUserInfo
import com.cytavel.platform.accountinfo.net.UserInfoNetClient
import com.cytavel.platform.accountinfo.net.UserInfoService
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoRequest

object WalletInfoLoader : BaseCacheUserInfo<WalletAccountInfo>() {

    override suspend fun connect(context: Context): HiResponse<WalletAccountInfo> {
        val service = UserInfoNetClient.createService(UserInfoService::class.java)
        val request = WalletInfoRequest().apply {
            // The codes are read from LocationManager on every connect call, so a city change
            // shows up in the next request.
            adCode = LocationManager.getInstance().curAdCode
            cityCode = LocationManager.getInstance().curCityCode
        }
        val deferred = service.getWalletAccount(request)
        return deferred.await()
    }

    override fun getCacheTime(): Int {
        return 2 * 1000
    }
}
