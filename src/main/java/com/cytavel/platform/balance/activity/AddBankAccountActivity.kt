/*
 * Hosts the add-bank-account page, which loads with no server data and stays bound to
 * BindAccountHelper for its lifetime. A script call without a notifier can return to the withdraw
 * page. pbOpenBankTypeListPage opens BankTypeSelectActivity, and the bank type chosen there is
 * sent back to the page through the JSNotifier.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.platform.balance.helper.BindAccountHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.toParamsMap
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/withdraw_add_bankaccount/v2"])
class AddBankAccountActivity : CommonDSLActivity() {

    override fun getPageTitle(): String {
        return getString(R.string.pb_add_bank_account_title)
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
        // Done after loadPage, as in the other account pages; onDestroy undoes it.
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
        }
    }

    override fun onCallNativeWithNotifier(params: Map<String, Any>, notifier: JSNotifier) {
        val method = params["method"] as? String
        (params["params"] as? Map<String, Any>).toParamsMap()
        if (method == "pbOpenBankTypeListPage") {
            // The callback receives the selected bank type and passes it to notifySuccess. This
            // handler never calls notifyFail.
            BankTypeSelectActivity.open(this) { bankType ->
                notifier.notifySuccess(bankType)
            }
        }
    }

}
