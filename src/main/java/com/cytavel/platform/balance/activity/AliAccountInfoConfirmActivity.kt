/*
 * Hosts the Alipay account info confirmation page, which loads with no server data and is bound to
 * BindAccountHelper from onCreate to onDestroy. Script calls choose between two exits:
 * pbBackToWithdrawPage goes through BindAccountHelper.backToWithdraw, and pbGoBack finishes this
 * activity.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.helper.BindAccountHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.toParamsMap
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/withdraw_alipayaccountinfo_confirm/v2"])
class AliAccountInfoConfirmActivity : CommonDSLActivity() {

    override fun getPageTitle(): String {
        return getString(R.string.pb_ali_account_info_confirm_title)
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
        // The arguments are null because no view model supplies state or data for this page.
        loadPage(null, null)
        BindAccountHelper.bind(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BindAccountHelper.unbind(this)
    }

    override fun onCallNative(params: Map<String, Any>) {
        val method = params["method"] as? String
        (params["params"] as? Map<String, Any>).toParamsMap()
        if (method == "pbBackToWithdrawPage") {
            BindAccountHelper.backToWithdraw()
        } else if (method == "pbGoBack") {
            finish()
        }
    }
}
