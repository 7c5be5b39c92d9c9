/*
 * Builds the Retrofit service interfaces for the express repositories, each bound to a biz type
 * via FetchManager; every property read or deliverService call runs createService anew, storing no
 * instance.
 */
package com.cytavel.express.repo.network

import com.cytavel.express.repo.auxiliary.AuxiliaryService
import com.cytavel.express.repo.deliver.DeliverService
import com.cytavel.express.repo.securityCenter.SecurityService
import com.cytavel.express.repo.user.UserService
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object ExpressNetClient {
    /**
     * Reified T hands the caller's interface class to create, and the string chooses the biz type.
     */
    private inline fun <reified T> createService(baseUrl: String): T {
        return FetchManager.getInstance().loadBizType(baseUrl).create(T::class.java)
    }

    val userService: UserService
        get() {
            return createService("bike")
        }

    val securityService: SecurityService
        get() {
            return createService(BizTypeEnum.PLATFORM.bizType)
        }

    fun deliverService(): DeliverService {
        return createService("hitch")
    }

    internal val auxiliaryService: AuxiliaryService
        get() {
            return createService("hitch")
        }
}
