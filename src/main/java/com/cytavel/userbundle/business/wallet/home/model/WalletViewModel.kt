/*
 * Holds the wallet coupon data for the home screen and keeps a JSON copy in preferences under
 * wallet_coupon_list. getCacheWalletCoupon publishes the stored copy at once. refreshWalletCoupon
 * fetches fresh data, stores it and publishes it. Observers read couponListLiveData, a read-only
 * view of the private mutable LiveData, so a cached value can show first and then be replaced by
 * the refresh.
 */
package com.cytavel.userbundle.business.wallet.home.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.wallet.home.model.api.WalletCouponRequest
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletCoupon
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class WalletViewModel : ViewModel()  {
    private var walletCouponLiveData: MutableLiveData<WalletCoupon> = MutableLiveData()
    val couponListLiveData: LiveData<WalletCoupon> = walletCouponLiveData

    companion object {
        private const val WALLET_COUPON_LIST = "wallet_coupon_list"
    }

    fun getCacheWalletCoupon() {
        val cache: String by Preference(WALLET_COUPON_LIST, "")
        // If fromJson returns null, the method returns and the LiveData stays untouched.
        val coupon = JsonUtils.fromJson(cache, WalletCoupon::class.java) ?: return
        walletCouponLiveData.value = coupon
    }

    fun refreshWalletCoupon() {
        viewModelScope.launch {
            val response = UserNetClient.createPlatformService(WalletService::class.java)
                .getWalletCouponListInfo(WalletCouponRequest()).await()
            // A failed response leaves both the cache and the LiveData as they were.
            if (response.isSuccess) {
                var cache: String by Preference(WALLET_COUPON_LIST, "")
                val json = JsonUtils.toJson(response.data)
                // Assigning the delegated cache variable writes through Preference. A null JSON
                // keeps the old cache, while the LiveData below still receives response.data.
                if (json != null) {
                    cache = json
                }
                walletCouponLiveData.value = response.data
            }
        }
    }

}
