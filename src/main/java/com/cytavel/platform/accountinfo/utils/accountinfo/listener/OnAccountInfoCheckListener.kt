package com.cytavel.platform.accountinfo.utils.accountinfo.listener

import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo

/** Hears AccountInfoHelper.checkAccountInfo: either info is null where its load failed. */
interface OnAccountInfoCheckListener {
    fun onCheckResult(userAccountInfo: UserAccountInfo?, walletAccountInfo: WalletAccountInfo?)
}
