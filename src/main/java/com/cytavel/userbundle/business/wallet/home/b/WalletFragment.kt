/*
 * Hosts the wallet home by placing one of two child fragments into fragment_container, chosen by a
 * stored page-type flag.
 */
package com.cytavel.userbundle.business.wallet.home.b

import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.wallet.homev2.WalletMultipleDSLFragment
import com.cytavel.userbundle.business.wallet.homev2.WalletNewDslFragment
import com.cytavel.userbundle.business.wallet.homev2.config.WalletMutiTypeEnum
import com.cytavel.userbundle.business.wallet.homev2.util.WalletMutiPageSpUtils

class WalletFragment : BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_wallet
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // When the flag reports the multiple type, the multi-type page is shown and the stored
        // flag is left untouched.
        if (WalletMutiPageSpUtils.isMultipleType(context)) {
            // 多端一致化新版本 多类型配置
            showFragment(
                R.id.fragment_container,
                WalletMultipleDSLFragment::class.java,
                childFragmentManager
            )
        } else {
            // 多端一致化旧版本 new页
            showFragment(
                R.id.fragment_container,
                WalletNewDslFragment::class.java,
                childFragmentManager
            )
            // Only the single-page branch writes WALLET_INDEX's key, so the stored type matches
            // the page just shown for later reads of the same preference.
            WalletMutiPageSpUtils.saveType(
                context,
                WalletMutiTypeEnum.WALLET_INDEX.key
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
