/*
 * Combines the user account loader and the wallet loader so that callers get a single callback.
 * Both entry points load the user account first and the wallet second, one after the other.
 * checkAccountInfo is lenient: it reaches onCheckResult on any mix of success and failure, passing
 * null for each part that failed. loadAccountInfo is strict: onAccountInfoLoaded fires only when
 * both loads succeed. The first failure's code and message go to onAccountInfoLoadFailed, and the
 * wallet is not loaded if the account load fails.
 */
package com.cytavel.platform.accountinfo.utils.accountinfo

import android.content.Context
import com.cytavel.platform.accountinfo.listener.OnLoadFailListener
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener
import com.cytavel.platform.accountinfo.useraccount.UserAccountInfoLoader
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.utils.accountinfo.listener.OnAccountInfoCheckListener
import com.cytavel.platform.accountinfo.utils.accountinfo.listener.OnAccountInfoLoadListener
import com.cytavel.platform.accountinfo.walletaccount.WalletInfoLoader
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo

class AccountInfoHelper {
    companion object {
        /**
         * Shared tail of checkAccountInfo: it loads the wallet and gives onCheckResult the account
         * info it received, which is null when the account load failed.
         */
        private fun getWalletInfoAndCallback(
            context: Context,
            listener: OnAccountInfoCheckListener,
            userAccountInfo: UserAccountInfo?
        ) {
            WalletInfoLoader.load(
                context,
                object : OnLoadSuccessListener<WalletAccountInfo> {
                    override fun onLoadSuccess(walletAccountInfo: WalletAccountInfo) {
                        listener.onCheckResult(userAccountInfo, walletAccountInfo)
                    }
                },
                object : OnLoadFailListener {
                    override fun onLoadFail(errCode: Int, msg: String?) {
                        // Report the user account info even without wallet info
                        listener.onCheckResult(userAccountInfo, null)
                    }
                }
            )
        }

        /**
         * For example, account success with wallet failure yields onCheckResult(account, null),
         * and both failing yields onCheckResult(null, null); the error codes are dropped in both
         * cases.
         */
        @JvmStatic
        fun checkAccountInfo(context: Context, listener: OnAccountInfoCheckListener) {
            UserAccountInfoLoader.load(
                context,
                object : OnLoadSuccessListener<UserAccountInfo> {
                    override fun onLoadSuccess(userAccountInfo: UserAccountInfo) {
                        getWalletInfoAndCallback(context, listener, userAccountInfo)
                    }
                },
                object : OnLoadFailListener {
                    override fun onLoadFail(errCode: Int, msg: String?) {
                        // Still query the wallet when the user account info fails
                        getWalletInfoAndCallback(context, listener, null)
                    }
                }
            )
        }

        /**
         * Nests the wallet load inside the account success callback, so a failed account load
         * reports its own code and the wallet is never requested.
         */
        @JvmStatic
        fun loadAccountInfo(context: Context, listener: OnAccountInfoLoadListener) {
            UserAccountInfoLoader.load(
                context,
                object : OnLoadSuccessListener<UserAccountInfo> {
                    override fun onLoadSuccess(userAccountInfo: UserAccountInfo) {
                        WalletInfoLoader.load(
                            context,
                            object : OnLoadSuccessListener<WalletAccountInfo> {
                                override fun onLoadSuccess(walletAccountInfo: WalletAccountInfo) {
                                    listener.onAccountInfoLoaded(userAccountInfo, walletAccountInfo)
                                }

                            },
                            object : OnLoadFailListener {
                                override fun onLoadFail(errCode: Int, msg: String?) {
                                    // The account info already loaded is discarded here; only the
                                    // wallet error reaches the listener.
                                    listener.onAccountInfoLoadFailed(errCode, msg)
                                }
                            }
                        )
                    }
                },
                object : OnLoadFailListener {
                    override fun onLoadFail(errCode: Int, msg: String?) {
                        listener.onAccountInfoLoadFailed(errCode, msg)
                    }
                }
            )
        }


    }

}
