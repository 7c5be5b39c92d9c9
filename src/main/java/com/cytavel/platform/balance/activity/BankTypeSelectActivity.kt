package com.cytavel.platform.balance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.helper.BindAccountHelper
import com.cytavel.platform.balance.net.ApiState

/**
 * The bank-card binding's bank-type list, a DSL page of the same flow: opened with the bank-card
 * page's params, it shows the page their bankTypeDslUrl names. The type the user picks
 * (pbSelectBankType, with the type as its params) goes back to the opener and closes the list.
 */
class BankTypeSelectActivity : CommonDSLActivity() {

    override fun getPageTitle(): String {
        return getString(R.string.pb_bank_type_select_title)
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
        loadPage(getPageParams()?.get("bankTypeDslUrl") as? String ?: "", null)
        BindAccountHelper.bind(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BindAccountHelper.unbind(this)
        if (isFinishing) onSelected = null
    }

    override fun onCallNative(params: Map<String, Any>) {
        if (params["method"] == "pbSelectBankType") {
            val bankType = params["params"] as? Map<String, Any> ?: emptyMap()
            onSelected?.invoke(bankType)
            onSelected = null
            finish()
        }
    }

    companion object {
        private var onSelected: ((Map<String, Any>) -> Unit)? = null

        /** Opens the list with [activity]'s page params; [onSelected] gets the chosen type. */
        fun open(activity: Activity, onSelected: (Map<String, Any>) -> Unit) {
            this.onSelected = onSelected
            activity.startActivity(Intent(activity, BankTypeSelectActivity::class.java).setData(activity.intent.data))
        }
    }
}
