package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey
import com.cytavel.hitchplatform.sp.SpParam
import com.cytavel.hitchplatform.sp.SpValue

/**
 * Whether a user has allowed the express third-party pages to log on for them, one entry per user
 * and per kind of page (freight, and the others); unset reads false.
 */
interface LogonSp {
    @SpKey(key = "express_freight_logon_allowed_{userGuid}")
    fun isFreightLogonAllowed(@SpParam(name = "userGuid") userGuid: String): Boolean

    @SpKey(key = "express_freight_logon_allowed_{userGuid}")
    fun setFreightLogonAllowed(@SpParam(name = "userGuid") userGuid: String, @SpValue allowed: Boolean)

    @SpKey(key = "express_non_freight_logon_allowed_{userGuid}")
    fun isNonFreightLogonAllowed(@SpParam(name = "userGuid") userGuid: String): Boolean

    @SpKey(key = "express_non_freight_logon_allowed_{userGuid}")
    fun setNonFreightLogonAllowed(@SpParam(name = "userGuid") userGuid: String, @SpValue allowed: Boolean)
}
