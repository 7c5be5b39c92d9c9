package com.cytavel.user.service

import com.cytavel.business.order.NewOrderListServiceManager
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.account.AccountService
import com.cytavel.user.service.services.custom.CustomService
import com.cytavel.user.service.services.login.IUserLoginService
import com.cytavel.user.service.services.orderlist.IOrderListService

/**
 * The user module's service locator: one instance that hands out its services.
 */
class UserServiceManager private constructor() {

    val customService = CustomService()

    val orderListService: IOrderListService = NewOrderListServiceManager

    val accountService = AccountService()

    /** The popup login, registered with the router by the user bundle. */
    val userLoginService: IUserLoginService?
        get() = HelloRouter.getService(IUserLoginService::class.java)

    companion object {
        private val INSTANCE = UserServiceManager()

        @JvmStatic
        fun getInstance(): UserServiceManager = INSTANCE

        /** The same locator, for callers that may find the user module absent. */
        @JvmStatic
        fun getUserModuleService(): UserServiceManager? = INSTANCE
    }
}
