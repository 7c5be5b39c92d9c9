/*
 * Builds network service interfaces by asking FetchManager for the client registered under a
 * business-type key and creating the requested interface from it. Most accessors use the hitch
 * key; others use ecotaxi, hitchregistergw, marketing or the PLATFORM entry of BizTypeEnum. The
 * properties have custom getters and no backing fields, so nothing is stored in this object and
 * every access repeats the lookup. Only the two ConnectTime functions pass timeouts; the rest call
 * the one-argument loadBizType.
 */
package com.cytavel.hitch.business.model

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hitch.business.model.service.EconomicService
import com.cytavel.hitch.business.model.service.HitchAuxiliaryService
import com.cytavel.hitch.business.model.service.HitchCommonService
import com.cytavel.hitch.business.model.service.HitchCreditService
import com.cytavel.hitch.business.model.service.HitchDriverPaxSecurityService
import com.cytavel.hitch.business.model.service.HitchDriverService
import com.cytavel.hitch.business.model.service.HitchImService
import com.cytavel.hitch.business.model.service.HitchMarketService
import com.cytavel.hitch.business.model.service.HitchPassengerService
import com.cytavel.hitch.business.model.service.HitchUserService
import com.cytavel.hitch.business.model.service.PlatformMarketService

object HitchNetClient{

    /**
     * Reified T lets callers write getServiceWithConnectTime<SomeService>(), with the class
     * resolved at the inlined call site; both timeouts default to 10, in whatever unit loadBizType
     * expects.
     */
    inline fun <reified T> getServiceWithConnectTime(
        connectTime: Long = 10,
        readTimeout: Long = 10
    ): T {
        return FetchManager.getInstance()
            .loadBizType("hitch", connectTime, readTimeout)
            .create(T::class.java)
    }

    /**
     * Same chain fixed to HitchDriverService, usable where a reified type parameter is not
     * available, such as calls from Java.
     */
    fun getDriverServiceWithConnectTime(
        connectTime: Long = 10,
        readTimeout: Long = 10
    ): HitchDriverService {
        return FetchManager.getInstance()
            .loadBizType("hitch", connectTime, readTimeout)
            .create(HitchDriverService::class.java)
    }


    /**
     * Generic form of the typed hitch properties below; it passes no timeouts, so any timeout
     * comes from the one-argument loadBizType.
     */
    inline fun <reified T> getService(): T {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(T::class.java)
    }

    /**
     * The key comes from BizTypeEnum.PLATFORM rather than a literal string.
     */
    inline fun <reified T> getPlatformService(): T {
        return FetchManager.getInstance()
            .loadBizType(BizTypeEnum.PLATFORM.bizType)
            .create(T::class.java)
    }

    /**
     * Private helpers for the ecotaxi and hitchregistergw keys; the public properties for those
     * keys build their chains directly instead.
     */
    private inline fun <reified T> getEcoTaxiService(): T {
        return FetchManager.getInstance()
            .loadBizType("ecotaxi")
            .create(T::class.java)
    }

    private inline fun <reified T> getRegisterGwService(): T {
        return FetchManager.getInstance()
            .loadBizType("hitchregistergw")
            .create(T::class.java)
    }

    fun getPassengerService(): HitchPassengerService {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchPassengerService::class.java)
    }

    /**
     * Each read of driverService runs loadBizType and create again, so a caller that wants one
     * instance across calls must keep the result.
     */
    val driverService: HitchDriverService get() {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchDriverService::class.java)
    }

    /**
     * Builds exactly the same chain as driverService; the two differ only in name.
     */
    val personDriverNotMatchService: HitchDriverService get() {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchDriverService::class.java)
    }

    val economicService: EconomicService get() {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(EconomicService::class.java)
    }

    /**
     * The EconomicService interface created against ecotaxi instead of hitch, so the same methods
     * go to a different business type; hitchRegisterGwService below does the same with
     * hitchregistergw.
     */
    val economicTaxiService: EconomicService get() {
        return FetchManager.getInstance()
            .loadBizType("ecotaxi")
            .create(EconomicService::class.java)
    }

    val hitchRegisterGwService: EconomicService get() {
        return FetchManager.getInstance()
            .loadBizType("hitchregistergw")
            .create(EconomicService::class.java)
    }

    val userService: HitchUserService get() {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchUserService::class.java)
    }

    val marketService: HitchMarketService get() {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchMarketService::class.java)
    }

    /**
     * The only accessor here that uses the marketing key.
     */
    val platformMarketService: PlatformMarketService get() {
        return FetchManager.getInstance()
            .loadBizType("marketing")
            .create(PlatformMarketService::class.java)
    }

    val commonService: HitchCommonService get() {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchCommonService::class.java)
    }

    val auxiliaryService: HitchAuxiliaryService get() {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchAuxiliaryService::class.java)
    }

    val imService: HitchImService get() {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchImService::class.java)
    }

    val creditService: HitchCreditService get() {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchCreditService::class.java)
    }

    val driverPaxSecurityService: HitchDriverPaxSecurityService get() {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchDriverPaxSecurityService::class.java)
    }

}
