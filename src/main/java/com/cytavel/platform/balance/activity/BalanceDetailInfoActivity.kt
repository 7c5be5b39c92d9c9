/*
 * Shows one balance detail record: query parameters from the launching URI select the record, the
 * view model loads it, and two LiveData streams drive the screen. The UI-state stream toggles the
 * loading dialog and switches between the rendered content container and an error state view. The
 * second stream supplies a map whose dslUrl entry is rendered into the magic box container. The
 * refresh button repeats the same request with the stored parameters, and the lifecycle callbacks
 * emit page trace events.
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
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.vm.BalanceDetailInfoVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.umeng.pagesdk.PageManger

/**
 * 余额中心-余额明细
 */
class BalanceDetailInfoActivity : FragmentActivity() {
    /**
     * Created lazily on first access and scoped to this activity, so loadIntentData, the refresh
     * button and observeData all use the same instance.
     */
    private val detailInfoVM: BalanceDetailInfoVM by lazy { ViewModelProviders.of(this).get(BalanceDetailInfoVM::class.java) }

    /**
     * These fields are set once in loadIntentData and reused for every retry.
     */
    private var guid: String? = null
    private var applyNo: String? = null
    private var direction: Int? = null
    private var fromPage: String? = null
    private var createDate: String? = null

    //屏幕沉浸式
    private var immersionBar: ImmersionBar? = null

    //loading条
    private var payLoading: PayLoading? = null

    /**
     * Code 103 shows the token error text with an empty button label. Any other code shows the
     * network error text with a refresh label whose button reloads through initListeners. This
     * includes the -1 used when a state has no code.
     */
    private fun showErrorState(code: Int) {
        findViewById<HMUIStateView>(R.id.state_view).visibility =
            View.VISIBLE
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility =
            View.GONE

        if (code == 103) {
            findViewById<HMUIStateView>(R.id.state_view)
                .setDescText(getString(R.string.pb_token_error))
            findViewById<HMUIStateView>(R.id.state_view)
                .setFillBtnText("")
        } else {
            findViewById<HMUIStateView>(R.id.state_view)
                .setDescText(getString(R.string.pb_common_net_error_subtitle))
            findViewById<HMUIStateView>(R.id.state_view)
                .setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    /**
     * Reads the record keys from the Intent's URI. If guid or applyNo is missing, or direction is
     * absent or not an integer, the screen closes without loading. For example, direction=abc
     * gives null from toIntOrNull.
     */
    private fun loadIntentData() {
        guid = intent.data?.getQueryParameter("guid")
        applyNo = intent.data?.getQueryParameter("applyNo")
        direction = intent.data?.getQueryParameter("direction")?.toIntOrNull()

        if (guid.isNullOrEmpty()
            || applyNo.isNullOrEmpty()
            || direction == null
        ) {
            finish()
            return
        }

        // fromPage and createDate are optional: createDate may reach the view model as null, and
        // fromPage is only added later to the render data.
        fromPage = intent.data?.getQueryParameter("fromPage")
        createDate = intent.data?.getQueryParameter("createDate")
        detailInfoVM.loadDataFromNet(
            guid,
            applyNo,
            createDate,
            direction
        )
    }

    fun onLoadComplete() {
    }

    private fun showContent() {
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility =
            View.VISIBLE
        findViewById<HMUIStateView>(R.id.state_view).visibility =
            View.GONE
    }

    private fun initListeners() {
        findViewById<HMUITopBarNew>(R.id.title_bar)
            .setOnLeftClickListener {
                finish()
            }

        findViewById<HMUIStateView>(R.id.state_view)
            .setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
                // Uses the fields stored by loadIntentData, so a retry requests the same record.
                override fun onClick() {
                    detailInfoVM.loadDataFromNet(
                        guid,
                        applyNo,
                        createDate,
                        direction
                    )
                }
            })
    }

    private fun observeData() {
        detailInfoVM
            .getUiStateLiveData()
            .observe(this, Observer { state ->
                when (state) {
                    ApiState.State.SHOW_LOADING -> {
                        payLoading?.show()
                    }
                    ApiState.State.HIDE_LOADING -> {
                        payLoading?.hide()
                    }
                    ApiState.State.SUCCESS -> {
                        showContent()
                    }
                    else -> {
                        // Every state other than the three handled above is shown as an error, and
                        // a missing code becomes -1.
                        showErrorState(state.code ?: -1)
                    }
                }
            })

        // Ignores null maps and maps without a non-empty String dslUrl. Otherwise it copies the
        // map, so adding fromPage leaves the view model's map unchanged, then renders the copy
        // from that URL.
        detailInfoVM.getDslLiveData().observe(this, Observer {
            if (it == null) return@Observer
            val dslUrl = it["dslUrl"] as? String
            if (dslUrl.isNullOrEmpty()) return@Observer
            val dslData = LinkedHashMap(it)
            dslData["fromPage"] = fromPage ?: ""
            val dslView = findViewById<MagicBoxLayout>(R.id.magic_view)
            dslView.loadByUrl(dslUrl, dslData) { }
        })
    }


    /**
     * Makes the status bar transparent with dark text, pads the title bar below it and sets the
     * navigation bar color. init applies these settings and onDestroy releases them.
     */
    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(findViewById<HMUITopBarNew>(R.id.title_bar))
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)

        immersionBar?.init()
    }

    private fun initLoading() {
        initImmersionBar()
        payLoading = PayLoading(this)
    }

    /**
     * setContentView must run before the init and observe steps because they look up views in this
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(
            this,
            "page_onCreate",
            true
        )
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_balance_detail_info)
        loadIntentData()
        initLoading()
        initListeners()
        observeData()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * Releases the immersion bar and hides the loading dialog in case it is still showing.
     */
    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        payLoading?.hide()
    }


    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(
            this,
            "page_onReStart",
            true
        )
        super.onRestart()
    }

    /**
     * This launch trace passes false, unlike every other LaunchManager call here, which passes
     * true.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(
            this,
            "page_onResume",
            false
        )
    }

    override fun onStart() {
        LaunchManager.onTracePage(
            this,
            "page_onStart",
            true
        )
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(
            this,
            "page_onStop",
            true
        )
        super.onStop()
    }
}
