package com.cytavel.platform.accountinfo.useraccount.model

import java.io.Serializable

/**
 * The user's account, as user.account.basicInfo answers. accountStatus -1 and -2 keep the stored
 * deposit success state (UserAccountInfoLoader); every other status clears it.
 */
data class UserAccountInfo(
    val accountStatus: Int = 0
) : Serializable
