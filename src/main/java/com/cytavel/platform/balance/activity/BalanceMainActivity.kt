/*
 * Shows a balance page whose body is rendered by a Lego engine into lego_rv, inside a
 * pull-to-refresh layout, with a separate state view for load errors. onCreate reads fromPage
 * first, then builds the status bar, the loading dialog and the engine, and only then binds
 * listeners and observes the detail-link view model. Engine callbacks switch the screen between
 * content and error and store the amount module's data in moduleParams, which the tracking calls
 * read later. The first onResume loads only the detail links. Each later resume reloads both the
 * engine data and the links behind the loading dialog.
 */
package com.cytavel.platform.balance.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.utils.AllPayLogger
import com.cytavel.allpay.utils.DeviceUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.PlatformLego
import com.cytavel.platform.balance.adapter.MenuAdapter
import com.cytavel.platform.balance.helper.BalanceWithdrawHelper
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.ubt.BalanceMainUbtTrack
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.view.MenuListView
import com.cytavel.platform.balance.vm.DetailUrlVM
import com.cytavel.ui.widget.HMUIStateView
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.pb_activity_balance_main.*

class BalanceMainActivity : AppCompatActivity() {

    // Scoped to this activity. Its liveData holds the detail links, which both the title bar
    // observer and the right-text tap handler read.
    private val detailUrlVM: DetailUrlVM by lazy {
        ViewModelProviders.of(this)[DetailUrlVM::class.java]
    }
    private var immersionBar: ImmersionBar? = null
    private var fromPage: String? = null
    private var lego: Lego? = null
    private var payLoading: PayLoading? = null
    // Replaced on every engine load in beforeCompose. It is null until the first load, and also
    // when the amount module is absent or its data is not a map. Only tracking calls read it.
    private var moduleParams: Map<*, *>? = null
    // Tells the first onResume apart from later returns to the page, which trigger a full reload.
    private var firstResume = true

    companion object {
        private const val LEGO_MODULE_KEY = "LEGO_ALPHAPAY_BALANCE"
        private const val LEGO_AMOUNT_MODULE_KEY = "LEGO_ALPHAPAY_BALANCE_AMOUNT"
        private const val ACCOUNT_BALANCE_KEY = "accountBalance"
        private const val DRIVER_UNSETTLE_AMOUNT_KEY = "driverUnsettleAmount"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace begin calls come before super.onCreate and the end call after all setup, so
        // the traced span covers the whole creation.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_balance_main)
        // Must run before initViews, because initLego puts fromPage into the engine's request and
        // extra params.
        readFromPage()
        initViews()
        bindListeners()
        observeDetailUrls()
        BalanceMainUbtTrack.pageEvent(true, fromPage)
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    private fun readFromPage() {
        // The deep-link query parameter wins. The intent extra is used only when it is missing or
        // empty, and fromPage may still end up null.
        fromPage = intent.data?.getQueryParameter("fromPage")
        if (fromPage.isNullOrEmpty()) {
            fromPage = intent.getStringExtra("fromPage")
        }
    }

    private fun initViews() {
        setupStatusBar()
        payLoading = PayLoading(this)
        setupRefreshLayout()
        initLego()
        // Shown right after the engine starts. It is dismissed by showContent or showLoadError
        // from the engine callbacks.
        showLoading()
    }

    private fun setupStatusBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .titleBar(titleBar)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun setupRefreshLayout() {
        refreshView.setEnableLoadMore(false)
        refreshView.setHeaderMaxDragRate(2f)
        refreshView.setRefreshHeader(BalanceRefreshHeader(this))
        refreshView.setBackgroundResource(R.color.pb_color_transparent)
    }

    private fun bindListeners() {
        titleBar.setOnRightTextClickListener {
            // Reads the current value without waiting. A tap before the links have loaded, or when
            // the list is empty, does nothing.
            val result = detailUrlVM.liveData.value
            if (result.isNullOrEmpty()) return@setOnRightTextClickListener
            doRightClickAction(result)
        }
        titleBar.setOnLeftClickListener {
            finish()
        }

        // Pull-to-refresh reloads without the dialog. The header is closed by finishRefresh in
        // showContent or showLoadError.
        refreshView.setOnRefreshListener {
            refreshData(false)
        }

        // The retry button on the error view reloads with the dialog shown.
        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                refreshData(true)
            }
        })
    }

    private fun doRightClickAction(result: List<DetailUrlData>) {
        // Opens a non-empty URL through the configured routeCallback. Nothing happens if the
        // config or the callback is null.
        val goUrl = { url: String? ->
            if (!url.isNullOrEmpty()) {
                InitDataHolder.config?.routeCallback?.openUrl(this, url)
            }
        }
        if (result.isEmpty()) return
        val accountBalance = moduleParams?.get(ACCOUNT_BALANCE_KEY) as? String
        val driverUnsettleAmount = moduleParams?.get(DRIVER_UNSETTLE_AMOUNT_KEY) as? String
        BalanceMainUbtTrack.detailBtnOrClick(accountBalance, driverUnsettleAmount)
        // A single link opens directly with no menu. The detail click was already tracked above.
        if (result.size == 1) {
            goUrl(result[0].detailUrl)
        } else {
            // Items are built in the same order as result, so a menu position indexes result
            // directly in onItemClick.
            val dataList = ArrayList<MenuAdapter.MenuItemEntity>()
            result.forEach {
                val entity = MenuAdapter.MenuItemEntity()
                entity.iconUrl = it.iconUrl
                entity.name = it.title
                dataList.add(entity)
            }
            val menuListView = MenuListView(this)
            menuListView.setDataList(dataList)
            val popupWindow = PopupWindow(
                menuListView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The transparent background together with isOutsideTouchable lets a touch outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow.isOutsideTouchable = true
            // The popup is WRAP_CONTENT, so its content has to be measured before showing to know
            // its width for the offset.
            popupWindow.contentView.measure(
                toMeasureSpec(popupWindow.width),
                toMeasureSpec(popupWindow.height)
            )
            // Right-aligns the menu under the title bar with a 12dp margin. For example, a 1080 px
            // bar, a 400 px menu and 12dp = 36 px at density 3 give xoff 644. yoff of -5dp lifts
            // the menu up into the bar.
            val xoff = titleBar.width - popupWindow.contentView.measuredWidth - DeviceUtils.dp2px(this, 12f)
            val yoff = -DeviceUtils.dp2px(this, 5f)
            popupWindow.showAsDropDown(titleBar, xoff, yoff, Gravity.START)
            val accountBalance1 = moduleParams?.get(ACCOUNT_BALANCE_KEY) as? String
            val driverUnsettleAmount1 = moduleParams?.get(DRIVER_UNSETTLE_AMOUNT_KEY) as? String
            BalanceMainUbtTrack.detailPopExpose(accountBalance1, driverUnsettleAmount1)
            menuListView.setListener(object : MenuListView.ItemClickListener {
                override fun onItemClick(position: Int) {
                    popupWindow.dismiss()
                    goUrl(result[position].detailUrl)
                    val title = result[position].title
                    val accountBalance2 = moduleParams?.get(ACCOUNT_BALANCE_KEY) as? String
                    val driverUnsettleAmount2 = moduleParams?.get(DRIVER_UNSETTLE_AMOUNT_KEY) as? String
                    BalanceMainUbtTrack.detailItemBtnClick(title, accountBalance2, driverUnsettleAmount2)
                }
            })
        }
    }

    // wrap_content is measured unspecified, any other value exactly
    private fun toMeasureSpec(magicNumber: Int): Int {
        // getSize keeps only the size bits, so a width of 300 px becomes an EXACTLY 300 spec.
        // Under UNSPECIFIED the size is ignored.
        val mode: Int = if (magicNumber == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        val size = View.MeasureSpec.getSize(magicNumber)
        return View.MeasureSpec.makeMeasureSpec(size, mode)
    }

    private fun initLego() {
        // The engine's own loading and error views are turned off, because this activity shows
        // PayLoading and state_view instead. The engine request carries fromPage and the SDK
        // version.
        val legoEngine = PlatformLego.Builder(lego_rv)
            .pageKey(LEGO_MODULE_KEY)
            .showLoadingView(false)
            .showErrorView(false)
            .requestParams(hashMapOf("fromPage" to fromPage, "balanceSdkVersion" to PBConstants.sdkVersion))
            .extraParams(hashMapOf("fromPage" to fromPage))
            .extensionCallBack(object : ExtensionCallBack {
                override fun onFetchDataFailed(code: Int, msg: String?) {
                    // Engine callbacks can arrive after the activity has closed. This check keeps
                    // them from touching its views.
                    if (isDestroyed || isFinishing) {
                        return
                    }
                    AllPayLogger.logError("BalanceMain onFetchDataFailed code=$code msg=$msg")
                    showLoadError(code)
                }

                override fun beforeCompose(moduleList: MutableList<ModuleEntity>?, dataSource: LegoDataSource) {
                    // No lifecycle check is needed here because only a field is written. The value
                    // resets to null when the amount module is missing from the list.
                    moduleParams = moduleList?.firstOrNull { it.moduleKey == LEGO_AMOUNT_MODULE_KEY }?.moduleData as? Map<*, *>
                    AllPayLogger.logBoxed("BalanceMain beforeCompose size=${moduleList?.size}")
                }

                override fun onFetchDataSuccess() {
                    if (isDestroyed || isFinishing) {
                        return
                    }
                    AllPayLogger.logBoxed("BalanceMain onFetchDataSuccess")
                    showContent()
                }
            })
            .build()
            .start()
        // If start() yields null, lego stays null and refreshData skips the engine request.
        lego = legoEngine
        // Actions raised by rendered modules are dispatched by name, and unknown names are
        // ignored. Most of them take their arguments from the "params" map in action.data.
        legoEngine?.handleAction { action ->
            when (action.action) {
                "pbOpenWithdrawRedirectPage" -> {
                    val params = action.data?.get("params") as? Map<*, *>
                    BalanceWithdrawHelper.handleWithdrawResult(this@BalanceMainActivity, params)
                }
                "pbOpenBalanceWithdrawalPage" -> {
                    val params = action.data?.get("params") as? Map<*, *>
                    BalanceWithdrawHelper.startWithdrawActivity(this@BalanceMainActivity, params)
                }
                "pbOpenUnpaidPage" -> {
                    BalanceWithdrawHelper.goUnpaidOrders(this@BalanceMainActivity)
                }
                "pbOpenFlutterPath" -> {
                    val params = action.data?.get("params") as? Map<*, *>
                    val path = params?.get("path") as? String
                    // A flutter route needs both a non-empty path and a configured routeCallback,
                    // otherwise the action is dropped. The page opens with an empty argument map.
                    if (path.isNullOrEmpty()) return@handleAction
                    val routeCallback = InitDataHolder.config
                        ?.routeCallback ?: return@handleAction
                    routeCallback.openFlutterPage(
                        this@BalanceMainActivity,
                        path,
                        emptyMap()
                    )
                }
            }
        }
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume()
        // The engine was already started in initLego, so the first resume fetches only the detail
        // links. Returning from a withdraw page, for example, reloads everything.
        if (firstResume) {
            firstResume = false
            detailUrlVM.loadDetailUrl()//第一次进入页面进行请求
        } else {
            refreshData(true)
        }
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    private fun showLoading() {
        payLoading?.showLoading()
    }

    private fun hideLoading() {
        payLoading?.dismissLoading()
    }

    // Reloads both data sources together so the balance modules and the title bar entry stay in
    // step.
    private fun refreshData(showLoading: Boolean) {
        if (showLoading) {
            showLoading()
        }
        lego?.requestNetData(true)
        detailUrlVM.loadDetailUrl()
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    // Both end states close the refresh header and dismiss the dialog, then show either the
    // content or the state view.
    private fun showContent() {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.VISIBLE
        state_view.visibility = View.GONE
    }

    private fun showLoadError(code: Int) {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.GONE
        state_view.visibility = View.VISIBLE
        // That code gets empty button text. Every other code offers retry, which calls
        // refreshData(true).
        if(code == 103) {// token error: no retry button
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    private fun observeDetailUrls() {
        // Lifecycle-bound observer. The right text is set to empty when there are no links, and to
        // the label when there is at least one.
        detailUrlVM.liveData.observe(this) {
            titleBar.setRightText(
                if (it.isNullOrEmpty()) "" else getString(R.string.pb_balance_main_right)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The exit event pairs with the entry event sent in onCreate and uses the same fromPage.
        immersionBar?.destroy()
        BalanceMainUbtTrack.pageEvent(false, fromPage)
    }

}
