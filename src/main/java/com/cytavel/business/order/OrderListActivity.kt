/*
 * Shows an order list screen with a row of business tabs loaded by the presenter and, in the new
 * style, a fixed row of four status tabs; the selected tabs decide which fragment fills flContent.
 * The presenter calls back through showTabs and the show* toggles. showTabs builds the business
 * row, and one-shot layout listeners then apply the intent extras to pick the starting tabs. Taps,
 * popup menu picks and status-tab taps all end in handleTabSelected or applyTab, which share
 * selectedTab so the All status tab can return to the last business tab. newStyle is set in
 * onCreate and read by getContentView, bindViews, init and most tab handlers.
 */
package com.cytavel.business.order

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.efs.sdk.launch.LaunchManager
import com.google.android.material.tabs.TabLayout
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.business.order.adapter.orderMenu.OrderMenuI
import com.cytavel.business.order.adapter.orderMenu.OrderPopupWindow
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.presenter.OrderPagesPresenter
import com.cytavel.business.order.presenter.OrderPagesPresenterImpl
import com.cytavel.business.order.widget.setCustomTabList
import com.cytavel.business.order.widget.setTabList
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IPageEventPushService
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.umeng.pagesdk.PageManger
import kotlin.math.abs

class OrderListActivity : BaseActivity(), OrderMenuI, OrderPagesPresenter.View {
    /**
     * Loaded once from config in init. In the new style it shows or hides moreBizContainer; in the
     * old style it shows or hides orderMenuButton and widens the tab-row margin.
     */
    private var myTripGridEnabled = false
    /**
     * Snapshot of presenter.getTabs(), taken only when the popup is first built and never
     * refreshed afterwards; it is indexed with tabLayout's selected position.
     */
    private var popupTabs: List<OrderTabInfo>? = null
    private lateinit var presenter: OrderPagesPresenter
    private var tabList: List<OrderTabInfo>? = null
    private var statusTabList: List<OrderTabInfo>? = null
    private var newOrderTab: OrderTabInfo? = null
    private var tabListContainer: ViewGroup? = null
    private var statusTabLayout: TabLayout? = null
    private var tracker: OrderTracker? = null

    /**
     * 新旧版本区分的开关
     */
    private var newStyle = true

    /**
     * The business tab last applied in the new style. A type-99 pick is stored as a fresh
     * ALL_ORDER item, and applyTab reads this to decide what the All status tab shows.
     */
    private var selectedTab: OrderTabInfo? = null

    private var tabLayout: TabLayout? = null
    private var backIcon: ImageView? = null
    private var helpText: TextView? = null
    private var invoiceText: TextView? = null
    private var balanceText: TextView? = null
    private var balanceContainer: ViewGroup? = null
    private var moreBizContainer: ViewGroup? = null
    private var orderMenuButton: CardView? = null
    private var popupWindow: OrderPopupWindow? = null
    private var naviLayout: RelativeLayout? = null
    /**
     * Screen position of naviLayout, measured only when the popup is first created and reused by
     * every later show.
     */
    private val location = IntArray(2)
    override fun showTabs(tabs: MutableList<OrderTabInfo>) {
        // 保存tab列表
        tabList = tabs
        // Runs before the business row is built: it records the type-99 entry, sets the status
        // row's visibility and queues the status selection from the intent.
        updateStatusTabs(tabs)
        if (newStyle) {
            tabLayout?.let {
                setCustomTabList(
                    it,
                    tabs,
                    R.layout.order_tab_custom_item
                )
            }
        } else {
            tabLayout?.let { setTabList(it, tabs) }
        }
        selectInitialBizTab(tabs)
        updateMoreBizVisibility()
        updateTabLayoutMargin()
        HuskyAPM.pageLoadFinishTime(this)

        tracker?.trackTabsLoaded(tabs)
    }

    fun onRefresh() {
    }

    /**
     * A negative type means the extra was absent, because the caller defaults to -1. Every
     * matching position gets select(), so with duplicate types the last match ends up selected.
     */
    private fun selectTabByType(type: Int, tabList: List<OrderTabInfo>) {
        if (type < 0) {
            return
        }
        tabList.forEachIndexed { index, item ->
            if (item.type == type && tabLayout?.getTabAt(index) != null) {
                Logger.debug("selectTabByType type = $type index =$index")
                tabLayout?.getTabAt(index)?.select()
            }
        }
    }

    /**
     * Runs both for taps and for picks from the popup menu. A type-99 tag is shown as ALL_ORDER's
     * status page, and the remembered tab is an ALL_ORDER item; the tag itself keeps type 99.
     */
    private fun handleTabSelected(tab: TabLayout.Tab?) {
        val item = tab?.tag as? OrderTabInfo ?: return
        // For a type-99 item this also selects a status tab through findNewOrderTab, and that
        // tab's listener then runs applyTab.
        selectNewOrderTab(item)
        if (!newStyle) {
            showFragmentForTab(item)
            return
        }
        selectedTab = item
        when {
            OrderStatus.ALL_ORDER.type == item.type -> showFragmentForStatus(item)
            99 == item.type -> {
                val allTab = OrderTabInfo(OrderStatus.ALL_ORDER.desc, OrderStatus.ALL_ORDER.type)
                selectedTab = allTab
                showFragmentForStatus(allTab)
            }
            else -> {
                showFragmentForTab(item)
            }
        }
    }

    /**
     * Called from status-tab selection. All shows the status page, or goes back to the stored
     * business tab when one other than ALL_ORDER was picked, and keeps the business row visible.
     * Any other status hides the business row, so the status page fills the screen.
     */
    private fun applyTab(item: OrderTabInfo?) {
        item ?: return
        if (OrderStatus.ALL_ORDER.type == item.type) {
            if (selectedTab == null || OrderStatus.ALL_ORDER.type == selectedTab?.type) {
                showFragmentForStatus(item)
            } else {
                showFragmentForTab(selectedTab)
            }
            tabListContainer?.visibility = View.VISIBLE
        } else {
            showFragmentForStatus(item)
            tabListContainer?.visibility = View.GONE
        }
    }

    override fun showTabEmpty(show: Boolean) {
        helpText?.setVisible(show)
    }

    override fun showLoading2(show: Boolean) {
        invoiceText?.setVisible(show)
    }

    /**
     * Example: cash = -12.5 gives balance "欠费12.5元", seven characters, which are coloured wherever
     * they fall inside the formatted resource string; abs drops the sign, so positive and negative
     * cash read the same.
     */
    override fun showTabProgress(show: Boolean, cash: Double) {
        balanceContainer?.setVisible(show)
        if (show) {
            val balance = "欠费" + abs(cash) + "元"
            val balanceStr = getString(R.string.user_balance_detail_notice, balance)
            val showStyleStr = SpannableString(balanceStr)
            // The span runs from the first occurrence of balance in the full string to that index
            // plus balance's length, so only the amount phrase is coloured.
            showStyleStr.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this,
                        R.color.color_ff5600
                    )
                ),
                balanceStr.indexOf(balance),
                balance.length + balanceStr.indexOf(balance),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            balanceText?.text = showStyleStr
            balanceContainer?.setOnClickListener {
                openBalanceDetail()
            }
        }
    }

    override fun getContentView(): Int {
        return if (newStyle) {
            R.layout.user_activity_new_order_list
        } else {
            R.layout.user_activity_order_list_old
        }
    }

    private fun enableNewStyle() {
        newStyle = true
    }

    /**
     * Order matters here: config and views are loaded first, and status tabs are set up before the
     * presenter is created. presenter is lateinit and is first assigned here, and onResume depends
     * on that.
     */
    override fun init() {
        super.init()
        loadMyTripGridConfig()
        HuskyAPM.pageLoadStartTime(this)
        bindViews()
        setupStatusTabs()
        presenter = OrderPagesPresenterImpl(this, this)
        setPresenter(presenter)

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tracker?.trackTabClick(tab?.tag as? OrderTabInfo)
                handleTabSelected(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        backIcon?.setOnClickListener { finish() }
        // Tapping helpText asks the presenter to load the tab list again.
        helpText?.setOnClickListener { presenter.loadTabs() }
        invoiceText?.setOnClickListener {
            tracker?.trackInvoiceClick()
            presenter.selectTab()
        }
        // In the new style the menu opens from moreBizContainer; in the old style it opens from
        // orderMenuButton. Both call the same handler.
        if (newStyle) {
            moreBizContainer?.setOnClickListener { openOrderMenu() }
        } else {
            orderMenuButton?.setOnClickListener { openOrderMenu() }
        }
    }

    /**
     * The page comes from historyPages keyed by the status type. If no entry exists, nothing is
     * switched and the current fragment stays.
     */
    private fun showFragmentForStatus(orderTabInfo: OrderTabInfo) {
        val bundle = Bundle()
        bundle.putInt("orderStatusType", orderTabInfo.type)
        val page =
            NewOrderListServiceManager.historyPages[orderTabInfo.type]
        page?.let {
            FragmentManagementUtil.switchFragment(
                this,
                supportFragmentManager,
                R.id.flContent,
                it.fragmentClass,
                it.businessType.toString(),
                bundle,
                true,
                true,
                null
            )
        }
    }

    /**
     * Always shows the business row first. Types outside orderTypeIds get a generic fragment,
     * tagged with the type string and given the type as both "type" and "event". Types listed in
     * orderTypeIds use their registered page instead.
     */
    private fun showFragmentForTab(orderTabInfo: OrderTabInfo?) {
        tabListContainer?.visibility = View.VISIBLE
        if (!NewOrderListServiceManager.orderTypeIds.contains(orderTabInfo?.type)) {
            val bundle = Bundle()
            bundle.putString("type", orderTabInfo?.type.toString())
            bundle.putString("event", orderTabInfo?.type.toString())
            tracker?.trackTabShow(orderTabInfo)
            // Types 2, 15 and 16 use NewOrderFragment; every other type falls back to
            // MyOrderFragment.
            val isNewOrderFragment = orderTabInfo?.type == 2 ||
                    orderTabInfo?.type == 15 || orderTabInfo?.type == 16
            FragmentManagementUtil.switchFragment(
                this,
                supportFragmentManager,
                R.id.flContent,
                if (isNewOrderFragment) {
                    NewOrderFragment::class.java
                } else {
                    MyOrderFragment::class.java
                },
                orderTabInfo?.type.toString(),
                bundle,
                true,
                true,
                null
            )
        } else {
            // Registered pages get no arguments bundle and are tagged by businessType. If the type
            // has no page, nothing is switched.
            orderTabInfo?.let {
                NewOrderListServiceManager.historyPages[it.type]?.also { orderPage ->
                    FragmentManagementUtil.switchFragment(
                        this,
                        supportFragmentManager,
                        R.id.flContent,
                        orderPage.fragmentClass,
                        orderPage.businessType.toString(),
                        null,
                        true,
                        true,
                        null
                    )
                }
            }
        }
    }

    private fun selectInitialBizTab(tabList: List<OrderTabInfo>) {
        val status = intent.getStringExtra(ORDER_STATUS_KEY)
        // In the new style, a non-empty status other than ALL_ORDER's key means a status page was
        // requested, so no business tab is picked from the intent.
        if (newStyle && status.isNullOrEmpty().not() && !OrderStatus.ALL_ORDER.key.equals(status)) {
            return
        }
        tabLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val type = intent.getIntExtra(BIZ_TYPE_KEY, -1)
                selectTabByType(type, tabList)
                // The listener removes itself after its first layout pass, so the intent's biz
                // type is applied once for each showTabs call.
                tabLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun openOrderMenu() {
        tracker?.trackMenuClick()
        showOrderPopup()
    }

    private fun openBalanceDetail() {
        HelloRouter.navigate(this, "/balance/detail")
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Tabs are refreshed on every resume, not only the first one.
        presenter.refresh()
        HelloRouter.getService(IPageEventPushService::class.java)?.push(this, "NEW_MY_ORDER")

        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    private fun setupStatusTabs() {
        if (!newStyle) {
            return
        }
        // List order must match the status row's tab positions, because selectStatusTab maps list
        // indices straight to getTabAt.
        statusTabList = mutableListOf<OrderTabInfo>().apply {
            add(
                OrderTabInfo(
                    OrderStatus.ALL_ORDER.desc,
                    OrderStatus.ALL_ORDER.type
                )
            )
            add(OrderTabInfo(OrderStatus.UNPAID_ORDER.desc, OrderStatus.UNPAID_ORDER.type))
            add(OrderTabInfo(OrderStatus.ONGOING_ORDER.desc, OrderStatus.ONGOING_ORDER.type))
            add(OrderTabInfo(OrderStatus.FINISH_ORDER.desc, OrderStatus.FINISH_ORDER.type))
        }
        statusTabLayout?.let { tabLayout ->
            setCustomTabList(
                tabLayout,
                statusTabList!!,
                R.layout.order_tab_custom_item_1
            )
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val item = tab?.tag as? OrderTabInfo
                    tracker?.trackStatusTabClick(item)
                    applyTab(item)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }
            })
        }
    }

    private fun updateStatusTabs(tabs: List<OrderTabInfo>) {
        if (!newStyle) {
            return
        }
        // Only the presence of a type-99 tab is checked here; without one, the status row stays
        // hidden.
        newOrderTab = tabs.firstOrNull { it.type == 99 }
        statusTabLayout?.visibility = if (newOrderTab == null) View.GONE else View.VISIBLE
        selectStatusFromIntent()
    }

    private fun selectNewOrderTab(orderTabInfo: OrderTabInfo?) {
        if (!newStyle) {
            return
        }
        // Only type 99 moves the status row; other business tabs leave it as it is.
        if (orderTabInfo?.type == 99) {
            findNewOrderTab()?.select()
        }
    }

    private fun showOrderPopup() {
        // Without naviLayout there is no anchor, so the popup never opens.
        val anchor = naviLayout ?: return
        // The popup is built once and reused; later opens only move its highlight to the current
        // business tab.
        if (popupWindow == null) {
            popupTabs = presenter.getTabs()
            val selectedIndex = tabLayout?.selectedTabPosition ?: 0
            anchor.getLocationOnScreen(location)
            // Example: on a 2340px-tall screen with a 132px anchor, the popup may be at most
            // 2208px tall.
            val navMaxHeight = resources.displayMetrics.heightPixels - anchor.height
            // The initial highlight is the type at tabLayout's selected position, or at position 0
            // if there is no tabLayout. popupTabs must hold that index.
            popupWindow = OrderPopupWindow(
                this,
                popupTabs,
                navMaxHeight,
                popupTabs?.get(selectedIndex)!!.type
            )
            popupWindow?.setMenuListener(this)
        } else {
            updatePopupSelection()
        }
        // The popup's top edge sits at the anchor's bottom edge. Example: with the anchor at y=96
        // and a height of 132, it opens at y=228.
        popupWindow?.showAtLocation(
            tabListContainer,
            Gravity.NO_GRAVITY,
            location[0],
            location[1] + anchor.height
        )
    }

    private fun updatePopupSelection() {
        val selectedIndex = tabLayout?.selectedTabPosition ?: 0
        popupTabs?.get(selectedIndex)?.let { selectedTab ->
            popupWindow?.selectTab(selectedTab.type)
        }
    }

    /**
     * The menu index is treated as a tabLayout position.
     */
    override fun onMenuItemSelected(index: Int) {
        tabLayout?.getTabAt(index)?.let { tab ->
            val item = tab.tag as? OrderTabInfo
            tracker?.trackMenuItemClick(item)
            // select() on a tab that is already selected only reaches onTabReselected, which does
            // nothing, so the handler is called directly. Otherwise select() goes through the
            // listener, which also tracks the click.
            if (tab.isSelected) {
                handleTabSelected(tab)
            } else {
                tab.select()
            }
        }
    }

    private fun findNewOrderTab(): TabLayout.Tab? {
        // The position passed to getTabAt is the type value of the ALL_ORDER entry, not its list
        // index. It falls back to 0 when no such entry exists.
        val index = statusTabList?.find { it.type == OrderStatus.ALL_ORDER.type }?.type ?: 0
        return statusTabLayout?.getTabAt(index)
    }

    private fun bindViews() {
        tabListContainer = findViewById(R.id.ll_tabList)
        tabLayout = findViewById(R.id.tabLayout)
        backIcon = findViewById(R.id.ivBack)
        helpText = findViewById(R.id.tvHelp)
        invoiceText = findViewById(R.id.tvInvoice)
        orderMenuButton = findViewById(R.id.ivOrderMenu)
        moreBizContainer = findViewById(R.id.moreBizLL)
        naviLayout = findViewById(R.id.rl_navi)
        // statusTabLayout stays null in the old style, so every status-row call becomes a no-op.
        if (newStyle) {
            statusTabLayout = findViewById(R.id.statusTabLayout)
        }
    }

    private fun selectStatusFromIntent() {
        statusTabLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // A missing status extra is treated as ALL_ORDER's key.
                val status = intent.getStringExtra(ORDER_STATUS_KEY) ?: OrderStatus.ALL_ORDER.key
                selectStatusTab(status)
                statusTabLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun selectStatusTab(status: String) {
        // Keys that match no OrderStatus fall back to ALL_ORDER.
        var statusType = OrderStatus.values().find { it.key == status }?.type
        if (statusType == null) {
            statusType = OrderStatus.ALL_ORDER.type
        }
        statusTabList?.forEachIndexed { index, tab ->
            if (tab.type == statusType) {
                statusTabLayout?.getTabAt(index)?.select()
            }
        }
    }

    private fun updateMoreBizVisibility() {
        if (newStyle) {
            moreBizContainer?.visibility = if (myTripGridEnabled) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            updateOrderMenuVisibility()
        }
    }

    private fun updateOrderMenuVisibility() {
        orderMenuButton?.visibility = if (myTripGridEnabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Applies only in the old style with the grid flag on. It replaces tabLayout's params with a
     * 44dp-high, full-width row that has a 52dp right margin.
     */
    private fun updateTabLayoutMargin() {
        if (newStyle) {
            return
        }
        if (!myTripGridEnabled) {
            return
        }
        val height = DeviceUtil.dp2px(this, 44f)
        val rightMargin = DeviceUtil.dp2px(this, 52f)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        params.setMargins(0, 0, rightMargin, 0)
        tabLayout?.layoutParams = params
    }

    private fun loadMyTripGridConfig() {
        val boolFlag =
            ConfigCenterManager.getInstance().getModuleConfig("Platform")
                .getValue("my_trip_grid", false)
        // A null config value counts as disabled.
        myTripGridEnabled = boolFlag ?: false
    }

    companion object {
        const val BIZ_TYPE_KEY = "bizType"
        const val ORDER_STATUS_KEY = "orderStatus"
        const val NEW_ORDER_KEY = "newOrder"
        const val DEFAULT_BIZ_TYPE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        // Runs before super.onCreate, so the style is fixed before any layout or view work this
        // class does.
        enableNewStyle()
        tracker =
            OrderTracker(newStyle, intent).also {
                // Only one of the two entry events is recorded. A biz entry reports the intent's
                // biz type, and that type defaults to 99 when the extra is missing.
                if (it.isBizEntry()) {
                    it.trackBizEntry(it.intent?.getIntExtra(BIZ_TYPE_KEY, 99))
                } else {
                    it.trackPageView()
                }
            }

        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()

        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()

        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onDestroy() {
        // The popup is dismissed and dropped here so a showing window does not outlive the
        // activity.
        tracker?.release()
        popupWindow?.dismiss()
        popupWindow = null
        super.onDestroy()
    }
}
