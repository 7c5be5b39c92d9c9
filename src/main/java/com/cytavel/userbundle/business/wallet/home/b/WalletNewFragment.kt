/*
 * Shows the wallet home as a Lego-driven card list and manages its loading state, empty state,
 * status bar and analytics. initView wires the top bar and builds the Lego engine on the recycler
 * view, attaching this fragment as its callback. The engine then reports back through
 * onLoadFailed, onLoadFinished, onRefreshFinished and onRenderFinished. Module lists that come
 * from cache are trimmed against a stored ignore list. Each show after the first refreshes the
 * engine, and show and hide switch the status bar between transparent and white while tracking
 * page-view events.
 */
package com.cytavel.userbundle.business.wallet.home.b

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoCallback
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.provider.cardprovider.CardProvider
import com.cytavel.library.lego.provider.cardprovider.PrimaryCardProvider
import com.cytavel.library.lego.service.api.PlatformDataProvider
import com.cytavel.library.lego.support.LegoFooter
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.UserModule
import com.cytavel.userbundle.business.view.UserEmptyView
import com.cytavel.userbundle.business.wallet.persondetail.PersonDetailActivity
import com.cytavel.userbundle.utils.getStatusBarHeight

class WalletNewFragment : BaseFragment(), LegoCallback {

    /**
     * Null until initRecyclerView builds it, and it stays null if the rv view is missing; every
     * use goes through a safe call.
     */
    private var lego: Lego? = null
    private var recyclerView: LegoRecyclerView? = null
    private var emptyView: UserEmptyView? = null
    /**
     * Cleared on the first onFragmentShow so that only later shows call refresh.
     */
    private var firstShow = true
    private var topBar: TopBar? = null

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_wallet_new
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with onRenderFinished to time the page load from fragment creation to the
        // engine's render-finished callback.
        HuskyAPM.pageLoadStartTime(this)
    }

    override fun onRenderFinished() {
        HuskyAPM.pageLoadFinishTime(this)
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        rootView?.findViewById<ViewGroup>(R.id.containerView)?.apply {
            // Top padding equal to the status bar height keeps content below the status bar, which
            // onFragmentShow makes transparent with fitsSystemWindows off.
            setPadding(0, getStatusBarHeight(mActivity), 0, 0)
        }
        initTopBar(rootView)
        initRecyclerView(rootView)
        markLabelPointShown()
        // Looked up after the engine is attached; the callbacks reach it through safe calls, so a
        // failure reported before this line would not show the empty view.
        emptyView = rootView?.findViewById(R.id.emptyView)
    }

    private fun initTopBar(rootView: View?) {
        topBar = rootView?.findViewById(R.id.topBar)
        topBar?.apply {
            setLeftImageVisible(false)
            setOnRightActionClickListener {
                reportBillClick()
                PersonDetailActivity.start(context)
            }
        }
    }

    private fun reportBillClick() {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "platform",
                "app_wallet",
                "app.bill"
            )
        )
    }

    private fun reportPageView() {
        HiUBT.getInstance().track(
            PageViewEvent(
                "platform",
                "app_wallet"
            )
        )
    }

    private fun reportPageViewOut() {
        HiUBT.getInstance().track(
            PageViewOutEvent(
                "platform",
                "app_wallet"
            )
        )
    }

    private fun getLayoutSpanCount(): Int {
        // Reads the grid span count from the Platform config namespace; a missing key and a null
        // number both fall back to 12.
        return ConfigCenterManager.getInstance()
            .getNamespace("Platform")
            .getNumber("wallet_lego_config", 12)
            ?.toInt()
            ?: 12
    }

    private fun initRecyclerView(rootView: View?) {
        // Returns early when the layout has no rv view, so lego is never built.
        recyclerView = rootView?.findViewById(R.id.rv) ?: return
        recyclerView?.apply {
            setFooterHolder(LegoFooter(this))
            getLayoutSpanCount()
            lego = Lego.Builder(this)
                .pageKey("WALLET")
                .layoutConfig(
                    LayoutConfig().apply {
                        setSpanCount(getLayoutSpanCount())
                    }
                )
                .moduleProvider(
                    PrimaryCardProvider(
                        CardProvider(),
                        createUserCardProvider()
                    )
                )
                .dataProvider(PlatformDataProvider(mActivity))
                .build()
                .attach(
                    callback = this@WalletNewFragment,
                    extensionCallBack = object : ExtensionCallBack() {
                        override fun onModulesLoaded(
                            modules: MutableList<ModuleEntity>?,
                            legoDataSource: LegoDataSource
                        ) {
                            // Base handling runs first, then the passed module list is filtered in
                            // place by mutating it.
                            super.onModulesLoaded(modules, legoDataSource)
                            filterIgnoredModules(legoDataSource, modules)
                        }
                    }
                )
            showFooter(true)
        }
    }

    private fun filterIgnoredModules(
        legoDataSource: LegoDataSource?,
        modules: MutableList<ModuleEntity>?
    ) {
        // Returns for a null list as well as an empty one, because null?.isNullOrEmpty() yields
        // null and null != false.
        if (modules?.isNullOrEmpty() != false) return
        when (legoDataSource) {
            // Only modules loaded from cache are trimmed; other data sources pass through
            // unchanged.
            LegoDataSource.CACHE_DATA_SOURCE -> {
                // 原生缓存过滤首页特定Module
                getIgnoreCacheModules(mActivity)?.takeIf { it.isNotEmpty() }?.let { ignoreCacheModules ->
                    modules?.filter {
                        // A module is dropped when it has a non-empty key contained in the stored
                        // ignore value; an empty stored value skips filtering entirely.
                        !it.moduleKey.isNullOrEmpty() && ignoreCacheModules.contains(it.moduleKey!!)
                    }
                        ?.let { ignoreModules ->
                            modules?.removeAll(ignoreModules)
                        }
                }
            }
            else -> {

            }
        }
    }

    private fun getIgnoreCacheModules(context: Context?) =
        context?.let {
            // Returns null without a context; otherwise returns the stored ignore_cache_modules
            // value, defaulting to empty.
            SPHandle.getInstance(context, "home_page_sp")
                .getString("ignore_cache_modules", "")
        }

    private fun createUserCardProvider(): IModuleProvider<ICard> {
        return UserCardProvider()
    }

    private fun handleExchangeIntent() {
        mActivity.intent.let { intent ->
            if (intent?.getBooleanExtra("showExchange", false) == true) {
                lego?.getCardManager()?.showModule("dialog_exchange_card")
                intent.removeExtra("showExchange")
            }
        }
    }

    override fun onLoadFailed(code: Int, msg: String?) {
        hideLoading()
        reportNetworkError(code, msg)
        val count = recyclerView?.getAdapterCount() ?: 0
        // Example: 0 items, or 1 item with the footer showing, gives the empty view; 1 item with
        // the footer hidden, or 5 items, hides it.
        var addressOnly = count <= 1
        if (count == 1 && recyclerView?.isFooterShow == false) {
            addressOnly = false
        }
        if (addressOnly) {
            emptyView?.apply {
                visibility = View.VISIBLE
                // A new click callback is set on every failure. Refresh shows loading and reloads
                // the engine, and resetLoadingState hides both again when a finish callback
                // arrives.
                setViewClickCallback(object : UserEmptyView.ViewClickCallback {
                    override fun onClickRefreshBtn() {
                        showLoading()
                        lego?.refresh()
                    }
                })
            }
        } else {
            emptyView?.visibility = View.GONE
        }
    }

    private fun reportNetworkError(code: Int, msg: String?) {
       HiUBT.getInstance().track(
            CustomUbtEvent("lego网络异常", "lego")
                .putBusinessInfo("pageKey", "WALLET")
                .putBusinessInfo("code", code.toString())
                .putBusinessInfo("msg", msg ?: "")
        )
    }

    override fun onLoadStart() {
    }

    override fun onRefreshFinished() {
        resetLoadingState()
    }

    override fun onLoadFinished() {
        resetLoadingState()
    }

    private fun resetLoadingState() {
        hideLoading()
        emptyView?.visibility = View.GONE
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        ImmersionBar.with(requireActivity())
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        handleExchangeIntent()
        if (firstShow.not()) {
            lego?.refresh()
        } else {
            firstShow = false
        }
        reportPageView()
        // Scrolls to the top on each show; an exception here is logged rather than thrown out of
        // onFragmentShow.
        try {
            recyclerView?.scrollToPosition(0)
        } catch (e: Exception) {
            HiLogger.error("wallet2", "-scroll to top error ${e.message}")
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Restores a white status bar with fitsSystemWindows on, undoing the transparent setup
        // from onFragmentShow.
        ImmersionBar.with(requireActivity())
            .statusBarColor(R.color.color_white_bg)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        reportPageViewOut()
    }

    private fun markLabelPointShown() {
        // Stores true under the current user's key each time the view is built, marking the wallet
        // label point as seen for that user.
        SPHandle.getInstance(context, "sp_user_wallet_label_point")
            .putBoolean(UserModule.getUserKey(), true)
    }
}
