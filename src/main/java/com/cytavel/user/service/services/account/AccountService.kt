package com.cytavel.user.service.services.account

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dbbundle.accessor.inter.UserDBAccessor

/**
 * The signed-in user's account: its user info as the server returned it at login and the
 * database keeps it (guid, user id).
 */
class AccountService {

    val userInfoRemoteService: UserDBAccessor
        get() = DBAccessor.getInstance().userAccessor
}
