/*
 * Fetches the same WalletAccountInfo type as WalletInfoLoader, but through the V2 endpoint with a
 * WalletInfoV2Request, and with the same cache time of 2000. connect sends the current location
 * codes and returns the awaited HiResponse to the base class.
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
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoV2Request

object WalletInfoV2Loader : BaseCacheUserInfo<WalletAccountInfo>() {

    override suspend fun connect(context: Context): HiResponse<WalletAccountInfo> {
        val service = UserInfoNetClient.createService(UserInfoService::class.java)
        val request = WalletInfoV2Request().apply {
            // Assigned again after construction, so the request carries the codes as read at this
            // point in connect.
            adCode = LocationManager.getInstance().curAdCode
            cityCode = LocationManager.getInstance().curCityCode
        }
        val deferred = service.getWalletAccountV2(request)
        return deferred.await()
    }

    override fun getCacheTime(): Int {
        return 2 * 1000
    }
}
