/*
 * Shows the wallet payment settings screen with three entries. One opens the /pfp_manage route,
 * one opens the family shared-account H5 page, and a deposit entry takes its state from a network
 * request. init finds the views, starts the deposit load and logs an exposure for each entry. Each
 * tap logs a click before navigating. Page-in and page-out events bracket the activity in init and
 * onDestroy, and every event uses the platform_paysetting page id.
 */
package com.cytavel.userbundle.business.wallet.homev2.setting

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.wallet.home.model.api.WalletSettingDepositRequest
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.environment.UserComponent
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletSettingActivity : BaseBackActivity() {

    companion object

    /**
     * Looked up in init; updateDepositView dereferences the deposit views with !!, so init must
     * have run before it.
     */
    private var paySettingLayout: LinearLayout? = null

    private var depositSettingLayout: LinearLayout? = null

    private var depositSettingText: TextView? = null

    var familyPaymentLayer: View? = null

    override fun getContentView(): Int {
        return R.layout.user_wallet_activity_setting
    }

    override fun getTopBarResid(): Int {
        return com.mpaas.mriver.jsapi.R.id.top_bar
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun init() {
        super.init()
        // Page-in is logged first; the matching page-out is sent in onDestroy.
        trackPageView(true)

        paySettingLayout = findViewById(R.id.pay_setting_ll)
        depositSettingLayout = findViewById(R.id.deposit_setting_ll)
        depositSettingText = findViewById(R.id.deposit_setting_tv)
        familyPaymentLayer = findViewById(R.id.family_payment_layer)


        // Runs asynchronously, so the deposit row gets its label and click handler only when the
        // response arrives.
        loadDepositData()
        topBar.setTitle(R.string.user_str_wallet_setting)

        // 免密支付
        trackButtonEvent(true, "platform_passwordfreepay")
        // The exposure above fires once at setup, while the click event fires on every tap.
        paySettingLayout?.setOnClickListener { view ->
            trackButtonEvent(false, "platform_passwordfreepay")
            openPfpManage()
        }

        // 家庭账户共付
        trackButtonEvent(true, "platform_sharedaccount")
        familyPaymentLayer?.setOnClickListener { view ->
            trackButtonEvent(false, "platform_sharedaccount")
            openWebUrl(
                getH5ModuleUrl(
                    "AppFamilyAccountH5", "invite-family",
                    mapOf("adSource" to "paysetting")
                )
            )

        }

    }

    /**
     * Builds an H5 page URL for a module. When the environment name is null, empty or "pro", the
     * URL has no version segment; otherwise the environment name is inserted as the version after
     * the module name. Example: AppFamilyAccountH5, invite-family and adSource=paysetting under
     * "pro" give the unversioned page ending in #/invite-family?adSource=paysetting.
     */
    private fun getH5ModuleUrl(
        moduleName: String,
        pageName: String,
        params: Map<String, String>?
    ): String {
        val h5Environment =
            UserComponent.getInstance().getUserEnvironment()?.getH5Environment()?.getEnvName()
        val moduleVersion = if (h5Environment.isNullOrEmpty() || "pro" == h5Environment) {
            null
        } else {
            h5Environment.toString()
        }
        var url =
            if (!moduleVersion.isNullOrEmpty()) "https://m.app.example/$moduleName/$moduleVersion/latest/index.html#/$pageName" else "https://m.app.example/$moduleName/latest/index.html#/$pageName"

        // Parameters go after the # fragment as raw key=value pairs joined by &; a null or empty
        // map adds nothing.
        params?.takeIf { it.isNotEmpty() }?.let {
            url = url + "?" + it.entries.joinToString("&") { entry -> "${entry.key}=${entry.value}" }
        }
        return url
    }


    private fun openPfpManage() {
        // Adds fromPage=wallet_setting as a query parameter to the routed URI.
        HelloRouter.navigate(
            this,
            HelloRouter.build(this, "/pfp_manage")
                .toUri().buildUpon().appendQueryParameter("fromPage", "wallet_setting").toString()
        )
    }

    private fun openWebUrl(url: String) {
        try {
            WebStarter.from(this)
                .url(url)
                .start()
        } catch (e: Exception) {
        }
    }

    /**
     * A failed response, null data or a blank url all lead to updateDepositView with an empty
     * string, so the row is shown whenever a response comes back.
     */
    private fun loadDepositData() {
        coroutine.launch(Dispatchers.IO) {
            val walletService = UserNetClient.createPlatformService(WalletService::class.java)
            val call = walletService.getWalletSettingDeposit(WalletSettingDepositRequest())
            val response = call.await(
                retToast = true
            )
            withContext(Dispatchers.Main) {
                if (response.isSuccess && response.data != null) {
                    val data = response.data
                    if (data != null && !TextUtils.isEmpty(data.url)) {
                        updateDepositView(data.url)
                    } else {
                        updateDepositView("")
                    }
                } else {
                    updateDepositView("")
                }
            }
        }
    }

    /**
     * Both branches show the row. An empty url shows the deposited label, and a tap shows a toast.
     * A non-empty url clears the label, and a tap opens that url.
     */
    private fun updateDepositView(url: String?) {
        if (TextUtils.isEmpty(url)) {
            depositSettingLayout!!.setVisibility(View.VISIBLE)
            depositSettingText!!.setText(resources.getString(R.string.str_deposited))
        } else {
            depositSettingLayout!!.setVisibility(View.VISIBLE)
            depositSettingText!!.setText("")
        }
        depositSettingLayout!!.setOnClickListener { view ->
            trackButtonEvent(false, "platform_depositmanagement")
            if (url != null && url.isNotEmpty()) {
                openWebUrl(url)
            } else {
                HMUIToast.toast(this, resources.getString(R.string.ndxy_score))
            }
        }
        // The deposit exposure is logged each time this runs, which is once per completed load.
        trackButtonEvent(true, "platform_depositmanagement")
    }

    /**
     * Exposures and clicks share the platform_paysetting page id; moduleName names the row and
     * fills both id fields of an exposure.
     */
    private fun trackButtonEvent(isExposure: Boolean, moduleName: String) {
        val event: BaseUbtEvent = if (isExposure)
            ExposeEvent(
                "platform",
                "platform_paysetting",
                moduleName, moduleName, 1
            ) else ClickButtonEvent(
            "platform",
            "platform_paysetting",
            moduleName
        )
        HiUBT.getInstance().track(event)
    }

    private fun trackPageView(isPageIn: Boolean) {
        val event: BaseUbtEvent = if (isPageIn) PageViewEvent(
            "platform",
            "platform_paysetting"
        ) else PageViewOutEvent(
            "platform",
            "platform_paysetting"
        )
        HiUBT.getInstance().track(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        trackPageView(false)
    }
}
