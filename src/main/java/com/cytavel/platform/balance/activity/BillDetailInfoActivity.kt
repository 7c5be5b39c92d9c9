/*
 * Shows one bill's detail page by loading a remote DSL layout into a MagicBoxLayout. The data
 * comes from one of two paths. If the intent carries a non-empty "billDetailInfo" map, the layout
 * renders straight from it. Otherwise the query parameters of the intent URI drive a ViewModel
 * request, whose state and data LiveData switch between the loading dialog, the error view and the
 * layout. Actions raised inside the layout come back through a native-call listener and may route
 * to a further detail page.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.vm.BillDetailInfoVM
import com.cytavel.router.HelloRouter
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.umeng.pagesdk.PageManger
import java.io.Serializable

class BillDetailInfoActivity : FragmentActivity() {
    /**
     * These three fields are filled from the URI only when there is no intent map; otherwise they
     * stay null and loadDSLView substitutes "".
     */
    private var fromPage: String? = null
    private var fundTradeNo: String? = null
    private var finishTime: String? = null
    private var billDetailInfo: HashMap<String, Any?>? = null

    /**
     * The ViewModel is scoped to this activity, so the retry button and the first request share
     * one instance and its LiveData.
     */
    private val detailInfoVM: BillDetailInfoVM by lazy {
        ViewModelProviders.of(this).get(BillDetailInfoVM::class.java)
    }
    private var immersionBar: ImmersionBar? = null

    private var payLoading: PayLoading? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_bill_detail_info)

        readIntentParams()
        initLoading()
        initListeners()
        // Observers are attached only on the network path, because the intent-map path already
        // rendered inside readIntentParams. readIntentParams must run first, since it decides
        // which path applies.
        if (billDetailInfo.isNullOrEmpty()) {
            observeLiveData()
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    private fun readIntentParams() {
        val intentVariableParams =
            intent.getSerializableExtra("billDetailInfo") as? HashMap<*, *>

        billDetailInfo = intentVariableParams.toHashMap()

        if (billDetailInfo.isNullOrEmpty()) {
            fromPage = intent.data?.getQueryParameter("fromPage")
            fundTradeNo = intent.data?.getQueryParameter("fundTradeNo")
            finishTime = intent.data?.getQueryParameter("finishTime")

            // finish() does not stop onCreate, so initLoading, initListeners and observeLiveData
            // still run after this return.
            if (fundTradeNo.isNullOrEmpty()) {
                finish()
                return

            }
            detailInfoVM.loadBillDetailInfo(finishTime, fundTradeNo)
        } else {
            loadDSLView(billDetailInfo!!)
        }
    }

    private fun observeLiveData() {
        detailInfoVM.getState().observe(this, Observer {
            when (it) {
                // A state outside these three, including SUCCESS reported without a code, goes to
                // showErrorState with code -1 when code is null, which shows the generic message
                // with a refresh button.
                ApiState.State.SHOW_LOADING -> payLoading?.show()
                ApiState.State.HIDE_LOADING -> payLoading?.dismiss()
                ApiState.State.SUCCESS -> {
                    showMagicView()
                }
                else -> {
                    showErrorState(it.code ?: -1)
                }
            }
        })
        detailInfoVM.getInfoData().observe(this, Observer {
            // A null value passes through as null and onDslMapChanged ignores it.
            onDslMapChanged(it?.toMutableMap<String, Any?>())
        })
    }

    private fun onDslMapChanged(map: MutableMap<String, Any?>?) {
        map?.also {
            loadDSLView(it)
        }
    }

    private fun loadDSLView(map: MutableMap<String, Any?>) {
        val dslUrl = map["dslUrl"] as? String
        // Without a DSL URL there is nothing to load, so the view stays as it is and no error is
        // shown.
        if (dslUrl == null || dslUrl.isEmpty()) {
            return
        }

        // The method writes into a copy, so the caller's map (the ViewModel data or
        // billDetailInfo) is left unchanged.
        val mapTemp = mutableMapOf<String, Any?>().apply { putAll(map) }

        // Keys present in the map win and the fields are only defaults. For example, {dslUrl:"u"}
        // with fundTradeNo "T1" and no finishTime gets fromPage "" and requestParams
        // {fundTradeNo:"T1", finishTime:""}.
        if (!map.containsKey("fromPage")) {
            mapTemp["fromPage"] = fromPage ?: ""
        }

        if (!map.containsKey("requestParams")) {
            mapTemp["requestParams"] = mutableMapOf<String, Any?>().apply {
                put("fundTradeNo", fundTradeNo ?: "")
                put("finishTime", finishTime ?: "")
            }
        }

        // Unlike fromPage and requestParams, this key is always overwritten.
        mapTemp["balanceSdkVersion"] = PBConstants.sdkVersion

        val config = MagicInfo.Builder()

            .setScene("bill")
            .setSubScene("billDetailInfo")
            .setOnCubeCallNativeListener(IOnCubeCallNativeListener { map ->
                val method = map["method"] as? String
                // The lambda's map parameter shadows the outer map. Params that are missing or not
                // a map become an empty HashMap.
                val params = map["params"] as? Map<*, *>
                val tempMap = params.toHashMap()
                // Only "pbOpenBillDetailInfo" is handled, and any other method is silently
                // ignored. Its params are sent as the "billDetailInfo" extra. If that route
                // resolves to this activity, the non-empty map makes it render directly with no
                // network request.
                when (method) {
                    "pbOpenBillDetailInfo" -> {
                        HelloRouter.build(this, "/bill_detail_info/v2")
                            .putExtra("billDetailInfo", tempMap as Serializable).start()
                    }
                }
            })
                .build()
        findViewById<MagicBoxLayout>(R.id.magic_view).loadByUrl(
            dslUrl,
            mapTemp,
            config
        ) {
        }
    }

    /**
     * Keeps only entries with String keys and returns an empty map for a null receiver. For
     * example, {"a":1, 2:"b"} becomes {"a":1}.
     */
    private fun Map<*, *>?.toHashMap(): HashMap<String, Any?> {
        val tempMap = hashMapOf<String, Any?>()
        this?.also {
            for ((k, v) in it) {
                if (k is String) {
                    tempMap[k] = v
                }
            }
        }
        return tempMap
    }

    private fun initLoading() {
        initImmersionBar()
        payLoading = PayLoading(this)
    }

    private fun initListeners() {
        findViewById<HMUITopBarNew>(R.id.title_bar).setOnLeftClickListener { finish() }
        findViewById<HMUIStateView>(R.id.state_view).setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                detailInfoVM.loadBillDetailInfo(finishTime, fundTradeNo)
            }
        })
    }

    private fun initImmersionBar() {
        // The status bar is made transparent, and the top bar is passed in so it is laid out
        // beneath it. This needs setContentView to have run, so that title_bar exists.
        immersionBar = ImmersionBar.with(this).transparentStatusBar()
            .titleBar(findViewById<HMUITopBarNew>(R.id.title_bar))
            .statusBarDarkFont(true).navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun showErrorState(code: Int) {
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.GONE
        // The state view is made visible before its text is set, so the error replaces the layout
        // whatever the code is.
        when (code) {
            // token error: no retry button
            103 -> {
                findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_token_error))
                findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
            }
            else -> {
                // The refresh button repeats the request with the same finishTime and fundTradeNo
                // through the listener set in initListeners.
                findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_common_net_error_subtitle))
                findViewById<HMUIStateView>(R.id.state_view).setFillBtnText(getString(R.string.pb_common_click_refresh))
            }
        }
    }

    private fun showMagicView() {
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.VISIBLE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.GONE
    }

    fun reload() {

    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        // Dismisses the loading dialog so it does not stay attached to the destroyed activity.
        payLoading?.dismiss()
    }

    override fun onPause() {
        // The begin and end trace calls wrap super so the measured span covers the framework's own
        // lifecycle work.
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
