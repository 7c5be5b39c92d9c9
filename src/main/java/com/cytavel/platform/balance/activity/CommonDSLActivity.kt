package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView

/**
 * The wallet's DSL pages (bind a withdraw account and its steps): a title bar over a
 * MagicBoxLayout. The opening URI's query is the page params; its dslUrl is the page the DSL
 * view loads. Calls from the DSL reach onCallNative, or onCallNativeWithNotifier when JS waits
 * for an answer. A page that fetches data hands its state and data LiveData here.
 */
abstract class CommonDSLActivity : FragmentActivity() {

    private var payLoading: PayLoading? = null

    abstract fun getPageTitle(): String

    abstract fun getStateLiveData(): MutableLiveData<ApiState.State>?

    abstract fun getDataLiveData(): MutableLiveData<Map<String, Any>>?

    abstract fun initData()

    abstract fun onServerData(dataFromServer: Map<String, Any>)

    open fun onCallNative(params: Map<String, Any>) {
    }

    open fun onCallNativeWithNotifier(params: Map<String, Any>, notifier: JSNotifier) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_common_dsl)
        payLoading = PayLoading(this)
        findViewById<TextView>(R.id.title_tv).text = getPageTitle()
        findViewById<HMUITopBarNew>(R.id.title_bar).setOnLeftClickListener { finish() }
        findViewById<HMUIStateView>(R.id.state_view).setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                initData()
            }
        })
        getStateLiveData()?.observe(this, Observer {
            when (it) {
                ApiState.State.SHOW_LOADING -> payLoading?.show()
                ApiState.State.HIDE_LOADING -> payLoading?.dismiss()
                ApiState.State.SUCCESS -> showContent()
                else -> showErrorState(it.code ?: -1)
            }
        })
        getDataLiveData()?.observe(this, Observer { onServerData(it) })
    }

    /** The opening URI's query parameters, or null when it was opened without a URI. */
    fun getPageParams(): Map<String, Any?>? {
        val uri = intent.data ?: return null
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it) }
    }

    /**
     * Loads [dslUrl], or the page params' dslUrl when null, with the page params and [data]
     * (data wins on shared keys) as the DSL data.
     */
    fun loadPage(dslUrl: String?, data: Map<String, Any>?) {
        val pageParams = getPageParams().orEmpty()
        val url = dslUrl ?: pageParams["dslUrl"] as? String
        val dslData = LinkedHashMap<String, Any?>(pageParams)
        data?.let { dslData.putAll(it) }
        dslData["balanceSdkVersion"] = PBConstants.sdkVersion
        val info = MagicInfo.Builder()
            .setScene("balance")
            .setSubScene(javaClass.simpleName)
            .setOnCubeCallNativeListener(object : IOnCubeCallNativeListener.IOnCubeCallNativeListenerWrapper() {
                override fun onCallNative(params: Map<String, Any>) {
                    this@CommonDSLActivity.onCallNative(params)
                }

                override fun onCallNativePro(params: Map<String, Any>, notifier: JSNotifier) {
                    onCallNativeWithNotifier(params, notifier)
                }
            })
            .build()
        showContent()
        findViewById<MagicBoxLayout>(R.id.magic_view).loadByUrl(url, dslData, info) { }
    }

    private fun showContent() {
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.VISIBLE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.GONE
    }

    private fun showErrorState(code: Int) {
        val stateView = findViewById<HMUIStateView>(R.id.state_view)
        stateView.visibility = View.VISIBLE
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.GONE
        // A token error can't be retried, so it gets no button.
        if (code == 103) {
            stateView.setDescText(getString(R.string.pb_token_error))
            stateView.setFillBtnText("")
        } else {
            stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))
            stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }
}
