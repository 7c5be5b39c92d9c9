/*
 * Shows a payment-success screen that displays a balance string carried in the launching intent,
 * with an ad area and a bottom action that leaves for the home module. The static start stores the
 * balance under the "balanceInfo" extra, and init reads the same key back, so the two must stay in
 * step. The ad container and its title row are shown or hidden together, driven only by the load
 * callbacks.
 */
package com.cytavel.userbundle.business.wallet.walletpay

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager

class WalletPaySuccessActivity : BaseBackActivity() {

    companion object {

        @JvmStatic
        fun start(context: Context, balanceStr: String?) {
            context.startActivity(Intent(context, WalletPaySuccessActivity::class.java).apply { putExtra("balanceInfo", balanceStr) })
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_wallet_pay_success

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun isTintStatusBar(): Boolean = true

    override fun init() {
        super.init()

        // A missing extra falls back to "0", so start(context, null) still fills the message with
        // "0" rather than "null".
        val balanceStr = intent.getStringExtra("balanceInfo") ?: "0"
        findViewById<TextView>(R.id.tvBalance).text = getString(R.string.wallet_pay_ok_message, balanceStr)
        findViewById<TextView>(R.id.tvBottomAction).setOnClickListener {
            // The home module is opened with NEW_TASK and CLEAR_TOP flags, and this screen is then
            // finished so that back does not return to the success page.
            ModuleManager.start(this, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
        }

        val flAdContainer = findViewById<HBContainerAdView>(R.id.flAdContainer)
        // The listener is registered before loadAd is called so that the load result reaches it.
        flAdContainer.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdLoaded() {
                flAdContainer.visibility = View.VISIBLE
                // The title row is toggled together with the container so an ad header does not
                // show without an ad.
                findViewById<LinearLayout>(R.id.ad_title_lt).visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int, errorMsg: String?) {
                flAdContainer.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ad_title_lt).visibility = View.GONE
            }
        })
        flAdContainer.loadAd()
    }

}
