/*
 * Builds gateway service interfaces through FetchManager, each getter choosing the business-type
 * key that selects its gateway; for example, the user service uses "bike" and the auth service
 * uses "hitchregistergw".
 */
package com.alnovel.business.repo

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.alnovel.business.repo.service.AuthService
import com.alnovel.business.repo.service.SecurityService
import com.alnovel.business.repo.service.UserService

object DriverAuthNetClient {
    /**
     * The reified T lets each getter pass only its key, and the return type fixes the interface.
     */
    private inline fun <reified T> createService(key: String): T =
        FetchManager.getInstance().loadBizType(key).create(T::class.java)

    fun getAuthService(): AuthService {
        return createService("hitchregistergw")
    }

    fun getUserService(): UserService {
        return createService("bike")
    }

    fun getSecurityService(): SecurityService {
        return createService(BizTypeEnum.PLATFORM.bizType)
    }
    fun getEcotaxiAuthService(): AuthService {
        return createService(BizTypeEnum.ECOTAXI.bizType)
    }
}
