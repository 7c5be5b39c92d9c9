package com.cytavel.user.service

import com.cytavel.user.service.services.custom.CustomService

/**
 * The user module's service locator: one instance that hands out its services.
 */
class UserServiceManager private constructor() {

    val customService = CustomService()

    companion object {
        private val INSTANCE = UserServiceManager()

        @JvmStatic
        fun getInstance(): UserServiceManager = INSTANCE

        /** The same locator, for callers that may find the user module absent. */
        @JvmStatic
        fun getUserModuleService(): UserServiceManager? = INSTANCE
    }
}
