/*
 * Hosts the manual add-Alipay-account page and handles two script calls. pbBackToWithdrawPage
 * hands control to BindAccountHelper.backToWithdraw. pbGetAlipayAuthCode runs authorization and
 * returns either the result or the error message through the JSNotifier. Like the other account
 * pages, it loads with no server data and stays bound to BindAccountHelper between onCreate and
 * onDestroy.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.platform.balance.helper.AliAuthHelper
import com.cytavel.platform.balance.helper.BindAccountHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.toParamsMap
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/withdraw_add_alipayaccount_manual/v2"])
class AddAliAccountManualActivity : CommonDSLActivity() {

    override fun getPageTitle(): String {
        return getString(R.string.pb_add_ali_account_manual_title)
    }

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? {
        return null
    }

    override fun getDataLiveData(): MutableLiveData<Map<String, Any>>? {
        return null
    }

    override fun initData() {
    }

    override fun onServerData(dataFromServer: Map<String, Any>) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadPage(null, null)
        // Paired with the unbind in onDestroy; removing one without the other leaves the helper
        // out of step with this activity's lifetime.
        BindAccountHelper.bind(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BindAccountHelper.unbind(this)
    }

    override fun onCallNative(params: Map<String, Any>) {
        val method = params["method"] as? String
        (params["params"] as? Map<String, Any>).toParamsMap()
        // Calls made without a notifier handle only this method; any other name does nothing.
        if (method == "pbBackToWithdrawPage") {
            BindAccountHelper.backToWithdraw()
        }
    }

    override fun onCallNativeWithNotifier(params: Map<String, Any>, notifier: JSNotifier) {
        val method = params["method"] as? String
        val methodParams = (params["params"] as? Map<String, Any>).toParamsMap()
        if (method == "pbGetAlipayAuthCode") {
            val authParams = methodParams["authParams"] as? String
            goAuth(authParams, notifier)
        }
    }

    fun goAuth(authParams: String?, notifier: JSNotifier) {
        // The success lambda forwards authResult and the failure lambda forwards errorMessage,
        // both to the same notifier the script passed in.
        AliAuthHelper.authorize(this, authParams, { authResult ->
            notifier.notifySuccess(authResult)
        }, { errorMessage ->
            notifier.notifyFail(errorMessage)
        })
    }
}
