/*
 * Hosts the add-withdraw-account page, whose content comes from the server through
 * AddWithdrawAccountVM. onCreate reads bizLineCode from the page params and asks the view model
 * for data. getStateLiveData and getDataLiveData hand the view model's LiveData to the base class,
 * and onServerData renders each received map with loadPage. A pbOpenH5Dialog script call opens a
 * dialog through BindAccountHelper with the parsed params.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.helper.BindAccountHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.toParamsMap
import com.cytavel.platform.balance.vm.AddWithdrawAccountVM
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/add_withdraw_account/v2"])
class AddWithdrawAccountActivity : CommonDSLActivity() {

    /**
     * This is null when the page params lack bizLineCode or hold a non-String value, and it is
     * sent to requestData as is.
     */
    private var bizLineCode: String? = null

    /**
     * Created on first use and scoped to this activity, so every later call returns the same view
     * model.
     */
    private val detailInfoVM by lazy { ViewModelProviders.of(this).get(AddWithdrawAccountVM::class.java) }

    fun getViewModel(): AddWithdrawAccountVM {
        return detailInfoVM
    }

    override fun getPageTitle(): String {
        return getString(R.string.pb_add_withdraw_account_title)
    }

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? {
        return getViewModel().getApiStateLiveData()
    }

    override fun getDataLiveData(): MutableLiveData<Map<String, Any>>? {
        return getViewModel().getPageDataLiveData()
    }

    override fun initData() {
        // Repeats the request using the bizLineCode that onCreate stored.
        getViewModel().requestData(bizLineCode)
    }

    override fun onServerData(dataFromServer: Map<String, Any>) {
        loadPage(null, dataFromServer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val urlParams = getPageParams()
        // Must be set before the requestData call below, which reads it.
        bizLineCode = urlParams?.get("bizLineCode") as? String
        getViewModel().requestData(bizLineCode)
        BindAccountHelper.bind(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BindAccountHelper.unbind(this)
    }

    override fun onCallNative(params: Map<String, Any>) {
        val method = params["method"] as? String
        val methodParams = (params["params"] as? Map<String, Any>).toParamsMap()
        if (method == "pbOpenH5Dialog") {
            BindAccountHelper.openH5Dialog(this, methodParams)
        }
    }
}
