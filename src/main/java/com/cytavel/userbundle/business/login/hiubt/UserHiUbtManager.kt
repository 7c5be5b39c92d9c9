package com.cytavel.userbundle.business.login.hiubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * Holds the caller's extend value of the current login (from the login page's "extendValue" extra),
 * which the login events carry, and tracks the login popup's own events.
 */
class UserHiUbtManager {

    companion object {
        private var extendValue: String? = null

        @JvmStatic
        fun getExtendValue(): String? = extendValue

        @JvmStatic
        fun setExtendValue(value: String?) {
            extendValue = value
        }

        /** The login popup gave way to the full-screen login page. */
        @JvmStatic
        fun trackJumpToFullScreen() {
            track(CustomUbtEvent("usr_login_jump_full_screen", UserLoginUbt.CATEGORY_ID_USR))
        }

        /** The login params the popup was opened with. */
        @JvmStatic
        fun trackLoginParams(loginParams: String?) {
            val event = CustomUbtEvent("usr_login_params", UserLoginUbt.CATEGORY_ID_USR)
            event.putBusinessInfo("login_params", loginParams ?: "")
            track(event)
        }

        private fun track(event: CustomUbtEvent) {
            extendValue?.takeIf { it.isNotEmpty() }?.let { event.putBusinessInfo("extend_value", it) }
            HiUBT.getInstance().track(event)
        }
    }
}
