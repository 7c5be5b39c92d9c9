/*
 * Tracks whether the account is banned in each of three roles (driver, passenger, express) and
 * turns that state into the fragment tag and class a host screen should show. loadBannedInfo
 * fetches all three statuses at once, storing each result in a plain Pair field for synchronous
 * reads and in a LiveData for observers. resetBannedStates sets all six back to the not-banned
 * value. The getters read only the plain fields, and treat a null field the same as a false flag.
 */
package com.cytavel.hitch.business.main.driver

import androidx.lifecycle.MutableLiveData
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.main.driver.auth.HitchBannedInfoFragment
import com.cytavel.hitch.business.main.driver.auth.HitchBannedInfoWebFragment
import com.cytavel.hitch.business.main.driver.model.api.BannedCheckType
import com.cytavel.hitch.business.main.driver.model.entity.BannedInfo
import com.cytavel.hitch.business.main.passenger.HitchPassengerMainFragmentNew
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IExpressService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * <p>
 * 封禁账号管理类
 */
object HitchBannedAccountManager {
    /**
     * Public, unlike the other two tags, so other code can look up the banned driver fragment by
     * this tag.
     */
    const val bannedDriverTag = "bannedDriverTag"
    private const val bannedPassengerTag = "bannedPassengerTag"
    private const val bannedExpressTag = "bannedExpressTag"

    /**
     * The first value is the banned flag and the second is the details from the server. The
     * getters treat null the same as (false, null).
     */
    var passengerPair: Pair<Boolean, BannedInfo?>? = Pair(false, null)
    var driverPair: Pair<Boolean, BannedInfo?>? = Pair(false, null)
    var expressPair: Pair<Boolean, BannedInfo?>? = Pair(false, null)

    /**
     * Created on first access, so an observer attached before any load sees no value rather than
     * (false, null).
     */
    val bannedPassengerPairLiveData by lazy { MutableLiveData<Pair<Boolean, BannedInfo?>>() }
    val bannedDriverPairLiveData by lazy { MutableLiveData<Pair<Boolean, BannedInfo?>>() }
    val bannedExpressPairLiveData by lazy { MutableLiveData<Pair<Boolean, BannedInfo?>>() }

    /**
     * Starts three independent coroutines in the receiver scope. Each request finishes and
     * publishes on its own, in no fixed order.
     */
    suspend fun CoroutineScope.loadBannedInfo() {
        launch {
            val response = HitchCommonRepo.loadBannedStatus(BannedCheckType.BannedHitchDriver)
            // Banned only when the call succeeded and returned data. A failed call gives (false,
            // data), which counts as not banned.
            val pair = Pair<Boolean, BannedInfo?>(response.isSuccess && response.data != null, response.data)
            driverPair = pair
            // The field is set before postValue, which only delivers on the main thread later, so
            // synchronous getters see the new state before observers are notified.
            bannedDriverPairLiveData.postValue(pair)
        }
        launch {
            val response = HitchCommonRepo.loadBannedStatus(BannedCheckType.BannedHitchPassenger)
            val pair = Pair<Boolean, BannedInfo?>(response.isSuccess && response.data != null, response.data)
            passengerPair = pair
            bannedPassengerPairLiveData.postValue(pair)
        }
        launch {
            val response = HitchCommonRepo.loadBannedStatus(BannedCheckType.BannedHitchExpress)
            val pair = Pair<Boolean, BannedInfo?>(response.isSuccess && response.data != null, response.data)
            expressPair = pair
            bannedExpressPairLiveData.postValue(pair)
        }
    }

    /**
     * Uses postValue, so LiveData observers are updated after this returns.
     */
    fun resetBannedStates() {
        val driverValue = Pair<Boolean, BannedInfo?>(false, null)
        driverPair = driverValue
        bannedDriverPairLiveData.postValue(driverValue)

        val passengerValue = Pair<Boolean, BannedInfo?>(false, null)
        passengerPair = passengerValue
        bannedPassengerPairLiveData.postValue(passengerValue)

        val expressValue = Pair<Boolean, BannedInfo?>(false, null)
        expressPair = expressValue
        bannedExpressPairLiveData.postValue(expressValue)
    }

    fun getPassengerFragmentTag():String{
        val passengerPairValue = passengerPair
        return if (passengerPairValue == null || passengerPairValue.first != true) {
            // Falls back to the literal name if canonicalName is null.
            HitchPassengerMainFragmentNew::class.java.canonicalName
                ?: "HitchPassengerMainFragmentNew"
        } else {
            bannedPassengerTag
        }
    }

    fun getDriverFragmentTag(): String {
        val driverPairValue = driverPair
        return if (driverPairValue == null || driverPairValue.first != true) {
            HitchDriverMainFragmentManager.getAuthSuccessFragmentName()
        } else {
            bannedDriverTag
        }
    }

    fun getExpressFragmentTag(): String {
        val expressPairValue = expressPair
        return if (expressPairValue == null || expressPairValue.first != true) {
            "expressFragment"
        } else {
            bannedExpressTag
        }
    }

    /**
     * Banned with a non-empty webUrl gives the web fragment. Banned with a null or empty webUrl
     * gives the native info fragment.
     */
    fun getDriverFragmentClass(): Class<out BaseFragment>? {
        val driverPairValue = driverPair
        return if (driverPairValue == null || driverPairValue.first != true) {
            HitchDriverMainFragmentManager.getAuthSuccessFragmentClass()
        } else {
            if (!driverPair?.second?.webUrl.isNullOrEmpty()) {
                HitchBannedInfoWebFragment::class.java
            } else {
                HitchBannedInfoFragment::class.java
            }
        }
    }

    fun getExpressFragmentClass(): Class<out BaseFragment>? {
        val expressPairValue = expressPair
        return if (expressPairValue == null || expressPairValue.first != true) {
            // Returns null when the router has no express service.
            HelloRouter.getService(IExpressService::class.java)?.getNewExpressFragment() as? Class<out BaseFragment>?
        } else {
            HitchBannedInfoFragment::class.java
        }
    }

    /**
     * Follows the same selection rules as getDriverFragmentClass, but the not-banned case gives
     * the passenger main fragment.
     */
    fun getPassengerFragmentClass(): Class<out BaseFragment>? {
        val driverPairValue = passengerPair
        return if (driverPairValue == null || driverPairValue.first != true) {
            HitchPassengerMainFragmentNew::class.java
        } else {
            if (!passengerPair?.second?.webUrl.isNullOrEmpty()) {
                HitchBannedInfoWebFragment::class.java
            } else {
                HitchBannedInfoFragment::class.java
            }
        }
    }
}
