package com.cytavel.platform.accountinfo.utils.accountinfo.listener

import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo

/** Hears AccountInfoHelper.loadAccountInfo: both infos, or the first failure. */
interface OnAccountInfoLoadListener {
    fun onAccountInfoLoaded(userAccountInfo: UserAccountInfo, walletAccountInfo: WalletAccountInfo)

    fun onAccountInfoLoadFailed(errCode: Int, errMessage: String?)
}
