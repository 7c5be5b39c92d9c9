/*
 * Hosts the order list screen: a row of order-status tabs (all, unpaid, ongoing and, unless the
 * "isNewTab" extra is true, finished) above a row of business tabs from the presenter, with the
 * chosen list fragment swapped into flContent. init builds the status tabs before creating the
 * presenter. The presenter's showTabs callback fills the business row, shows the status row only
 * when a type-99 entry is present, and waits one layout pass before selecting tabs from the
 * "orderStatus" and "bizType" extras. Picking a non-all status hides the tab list container, and
 * picking all restores the last business tab. A lazily built popup menu mirrors the business tabs
 * and drives them through onMenuItemSelected.
 */
package com.cytavel.business.order.neworder

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.business.order.NewOrderListServiceManager
import com.cytavel.business.order.adapter.orderMenu.OrderMenuI
import com.cytavel.business.order.adapter.orderMenu.OrderPopupWindow
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.presenter.OrderPagesPresenter
import com.cytavel.business.order.presenter.OrderPagesPresenterImpl
import com.cytavel.business.order.widget.CustomTabView
import com.cytavel.business.order.widget.setCustomTabList
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IPageEventPushService
import com.cytavel.support.kotlin.extensions.setVisibleOrGone
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage

class OrderListActivityV2 : BaseActivity(), OrderPagesPresenter.View,
    OrderMenuI {
    companion object {}
    lateinit var presenter: OrderPagesPresenter
    private var popupWindow: OrderPopupWindow? = null
    /**
     * Read once in init from the config center; showTabs uses it to decide whether the
     * more-services entry is shown.
     */
    private var myTripGridEnabled = false
    /**
     * Tabs shown in the popup menu, fetched from presenter.getLastTabs() only when the popup is
     * first built; popup highlighting indexes into this list by business-tab position.
     */
    private var tabInfoList: List<OrderTabInfo>? = null
    private var allTabInfoList: List<OrderTabInfo>? = null

    private var tabListContainer: ViewGroup? = null
    private var tabLayout: TabLayout? = null

    private var backIcon: ImageView? = null
    private var helpText: TextView? = null
    private var invoiceText: TextView? = null
    private var naviLayout: RelativeLayout? = null

    private var moreBizContainer: ViewGroup? = null

    private var statusTabLayout: TabLayout? = null
    private var statusTabInfoList: List<OrderTabInfo>? = null
    /**
     * Last business tab handled by onTabChanged; selectTab uses it to bring that tab back when the
     * user returns to the all status.
     */
    private var selectedTabInfo: OrderTabInfo? = null
    /**
     * Type-99 entry from the latest showTabs list; when none is present the status row is hidden.
     */
    private var specialTabInfo: OrderTabInfo? = null

    /**
     * Anchor position buffer, filled only when the popup is first created, so later shows reuse
     * that first position.
     */
    private val screenLocation = IntArray(2)

    /**
     * Position of selectedTabInfo, -1 until a business tab has been handled; showTabFragment
     * receives it and passes it on 1-based.
     */
    private var selectedTabPosition = -1

    /**
     * Stays true while the status row's opening selection is made, so the listener added in
     * setupTabs sends no click event for it; selectTabByStatusKey clears it right after select(),
     * which runs the listener synchronously.
     */
    private var isInitSelect = true
    /**
     * Lets the business row's first onTabSelected pass without a tab-click event; every later
     * selection is tracked.
     */
    private var isSkipTrack = true

    override fun getContentView(): Int = R.layout.order_activity_list_v2

    /**
     * Sends one exposure event per popup tab with 1-based positions, e.g. three tabs give
     * positions 1, 2 and 3.
     */
    private fun trackTabs(tabInfos: List<OrderTabInfo>?) {
        if (tabInfos == null || tabInfos.isEmpty()) return // 空数据时不埋点
        tabInfos.forEachIndexed { index, tab ->
            NewOrderTracker.trackMenuItemExposure(
                position = (index + 1).toString(), // 位置从 1 开始
                tabName = tab.name
            )
        }
    }

    /**
     * Click event for a popup menu choice; position is the business-tab index and is reported
     * 1-based, and nothing is sent if that tab has no OrderTabInfo tag.
     */
    private fun trackTabPosition(position: Int) {
        val tab = tabLayout?.getTabAt(position)
        val info = tab?.tag as? OrderTabInfo ?: return
        NewOrderTracker.trackMenuItemClick(
            currentPosition = (position + 1).toString(),
            toTab = info.name
        )
    }

    /**
     * Reports a business-tab selection with its 1-based position; a null tab or a tab without an
     * OrderTabInfo tag sends nothing.
     */
    private fun trackTabSelected(tab: TabLayout.Tab?) {
        tab ?: return
        val info = tab.tag as? OrderTabInfo ?: return
        NewOrderTracker.trackTabClick(
            tabName = info.name,
            position = (tab.position + 1).toString()
        )
    }

    /**
     * Must run before setupTabs and bindListeners, which use these views; an id missing from the
     * layout leaves its field null, and the ?. calls on it then do nothing.
     */
    private fun bindViews() {
        tabListContainer = findViewById(R.id.ll_tabList)
        tabLayout = findViewById(R.id.tabLayout)
        backIcon = findViewById(R.id.ivBack)
        helpText = findViewById(R.id.tvHelp)
        invoiceText = findViewById(R.id.tvInvoice)
        moreBizContainer = findViewById(R.id.moreBizLL)
        naviLayout = findViewById(R.id.rl_navi)
        statusTabLayout = findViewById(R.id.statusTabLayout)
    }

    /**
     * Order matters: views are bound before the status tabs are built, the status tabs and
     * statusTabInfoList exist before the presenter is created, and presenter is assigned before
     * the listeners whose clicks call it.
     */
    override fun init() {
        super.init()
        loadTripGridConfig()
        HuskyAPM.pageLoadStartTime(this)
        bindViews()
        setupTabs() // 提前创建 TabLayout
        initPresenter()
        bindListeners()
    }

    fun initPresenter() {
        presenter = OrderPagesPresenterImpl(this, this)
        setPresenter(presenter)
    }

    override fun isTintStatusBar() = true

    /**
     * Uses the ALL_ORDER type value as a tab position in statusTabLayout, or position 0 when
     * statusTabInfoList has no ALL_ORDER entry.
     */
    private fun findAllOrderTab(): TabLayout.Tab? {
        val tabType = statusTabInfoList?.find { it.type == OrderStatus.ALL_ORDER.type }?.type
            ?: 0
        return statusTabLayout?.getTabAt(tabType)
    }

    private fun bindListeners() {
        // Tab 切换监听
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Runs on every selection, including the first, so the fragment is shown even when
                // tracking is skipped.
                onTabChanged(tab)                     // 业务处理

                if (isSkipTrack) {                    // ① 首次跳过
                    isSkipTrack = false
                    return
                }
                trackTabSelected(tab)                 // ② 手动触发埋点
            }
            override fun onTabUnselected(p0: TabLayout.Tab?) = Unit
            override fun onTabReselected(p0: TabLayout.Tab?) = Unit
        })

        backIcon?.setOnClickListener { finish() } // 返回按钮
        helpText?.setOnClickListener { presenter.openRideHistory() } // 帮助按钮
        invoiceText?.setOnClickListener { // 开发票
            NewOrderTracker.trackInvoiceClick()
            presenter.openInvoice()
        }
        moreBizContainer?.setOnClickListener { // 全部服务
            NewOrderTracker.trackMoreBizClick()
            openPopupMenu()
        }
    }

    // 处理帮助按钮可见性
    override fun setHelpVisible(showHelp: Boolean) {
        helpText?.setVisibleOrGone(showHelp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The raw "orderStatus" extra, or an empty string when it is absent, is reported as is;
        // onDestroy reports the same value on leave.
        NewOrderTracker.trackPageEnter(intent.getStringExtra("orderStatus") ?: "")
    }

    override fun onDestroy() {
        // Dismissed and dropped before super.onDestroy so the popup window does not outlive the
        // activity.
        popupWindow?.let {
            it.dismiss()
            popupWindow = null
        }
        NewOrderTracker.trackPageLeave(intent.getStringExtra("orderStatus") ?: "")
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Pushes the page event on every resume, not only the first.
        HelloRouter.getService(IPageEventPushService::class.java)?.push(this, "NEW_MY_ORDER")
    }

    // 加载行程网格配置
    private fun loadTripGridConfig() {
        // A missing key yields the default false, and a null result is also treated as false.
        myTripGridEnabled = ConfigCenterManager
            .getInstance()
            .getModuleConfig("Platform")
            .getValue("my_trip_grid", false) ?: false
    }

    // 设置 Tab
    private fun setupTabs() {
        val allTabInfo: List<OrderTabInfo> = mutableListOf<OrderTabInfo>().apply {
            add(
                OrderTabInfo(
                    OrderStatus.ALL_ORDER.desc,
                    OrderStatus.ALL_ORDER.type
                ),
            )
            add(
                OrderTabInfo(
                    OrderStatus.UNPAID_ORDER.desc,
                    OrderStatus.UNPAID_ORDER.type
                ),
            )
            add(
                OrderTabInfo(
                    OrderStatus.ONGOING_ORDER.desc,
                    OrderStatus.ONGOING_ORDER.type
                ),
            )
            // Finished is added when the extra is missing or false; when it is true, or the intent
            // is null, the status row gets only three tabs.
            if(intent?.getBooleanExtra("isNewTab",false) == false) {
                add(
                    OrderTabInfo(
                        OrderStatus.FINISH_ORDER.desc,
                        OrderStatus.FINISH_ORDER.type
                    ),
                )
            }
        }
        // Kept so status tab positions can be matched back to these entries by index.
        statusTabInfoList = allTabInfo

        // 注入自定义 Tab 视图
        statusTabLayout?.let { tabLayout ->
            tabLayout.setCustomTabList(allTabInfo, R.layout.order_tab_custom_item_1)

            // 选中事件：切换 Fragment
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Every status selection, including the first programmatic one, switches the
                // fragment; only tracking waits for isInitSelect to clear.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val info = tab?.tag as? OrderTabInfo
                    selectTab(info)
                    if (!isInitSelect) NewOrderTracker.trackStatusTabClick(info)
                }
                override fun onTabUnselected(p0: TabLayout.Tab?) {}
                override fun onTabReselected(p0: TabLayout.Tab?) {}
            })
        }
    }

    /**
     * Null info does nothing. Example: the business tab at position 2 is active, the user taps
     * Unpaid (the unpaid list is shown and the container hidden), then All; selectedTabInfo is not
     * ALL, so that business tab's page returns at position 2 instead of the all-orders list.
     */
    private fun selectTab(info: OrderTabInfo?) {
        if (info == null) return
        if (OrderStatus.ALL_ORDER.type == info.type) {
            if( selectedTabInfo != null &&
                OrderStatus.ALL_ORDER.type != selectedTabInfo?.type) {
                showTabFragment(selectedTabInfo, selectedTabPosition)
            } else {
                showOrderFragment(info)               // 显示“全部订单”
            }
            tabListContainer?.visibility = View.VISIBLE
        } else {
            showOrderFragment(info)                 // 显示 tab
            tabListContainer?.visibility = View.GONE
        }
    }

    private fun updateSpecialTab(infos: List<OrderTabInfo>) {
        // Only the first entry with type 99 is kept.
        specialTabInfo = infos.find { it.type == 99 }
        statusTabLayout?.visibility = if (specialTabInfo == null) View.GONE else View.VISIBLE
        // Each showTabs call registers one more one-shot layout listener.
        observeStatusTabLayout()
    }

    // 延迟选中状态 Tab
    private fun observeStatusTabLayout() {
        statusTabLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs after the next layout pass so the tabs exist; a missing or unknown key
                // falls back to the all status, and the listener removes itself so it fires only
                // once.
                override fun onGlobalLayout() {
                    selectTabByStatusKey(intent.getStringExtra("orderStatus") ?: OrderStatus.ALL_ORDER.key) // 选中状态 Tab
                    statusTabLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
    }

    private fun selectSpecialTab(info: OrderTabInfo?) {
        // Only a type-99 business tab moves the status row to its all tab, which through selectTab
        // shows the tab list container.
        if (info == null || info.type != 99) return
        findAllOrderTab()?.select()
    }

    // 切换 Fragment
    private fun showOrderFragment(info: OrderTabInfo) {
        // The fragment tag is the status type, so each status gets its own tag; tabName here is
        // always the all label.
        val bundle = Bundle().apply {
            putInt("orderStatusType", info.type)
            putString("statusName", info.name)
            putString("tabName", OrderStatus.ALL_ORDER.desc)
            putBoolean("needRefresh", true)
        }
        FragmentManagementUtil.showFragment(
            this, supportFragmentManager, R.id.flContent,
            OrderFragmentV2::class.java, info.type.toString(), bundle, true, true, null
        )
    }

    // 切换 Tab 页面
    private fun showTabFragment(info: OrderTabInfo?, position: Int) {
        tabListContainer?.visibility = View.VISIBLE
        // Types not listed in orderTypeIds use the generic list fragment; listed ones use the page
        // from historyPages, and a listed type with no page leaves the current fragment in place.
        if (!NewOrderListServiceManager.orderTypeIds.contains(info?.type)) {
            val bundle = Bundle().apply {
                info?.let { putInt("type", it.type) }
                putString("tabName", info?.name)
                // 1-based, e.g. position 2 is sent as "3".
                putString("tabPosition", (position + 1).toString())
                putString("statusName", OrderStatus.ALL_ORDER.desc)
                putBoolean("needRefresh", true)
            }
            FragmentManagementUtil.showFragment(
                this, supportFragmentManager, R.id.flContent,
                OrderFragmentV2::class.java, info?.type.toString(), bundle, true, true, null
            )
        } else if (info != null) {
            // 由业务服务提供的订单页
            val page: IOrderHistoryPage? = NewOrderListServiceManager.historyPages[info.type]
            page?.let {
                // Tagged by the page's businessType and shown without arguments.
                FragmentManagementUtil.showFragment(
                    this, supportFragmentManager, R.id.flContent,
                    it.getFragmentClass(), it.businessType.toString(), null, true, true, null
                )
            }
        }
    }

    private fun openPopupMenu() {
        showPopupMenu()
    }

    private fun selectTabByType(type: Int, tabInfoList: List<OrderTabInfo>) {
        // A negative type means no "bizType" extra (default -1), so nothing is selected.
        if (type < 0) return
        // The loop does not stop at a match, so with duplicate types the last matching tab ends up
        // selected.
        for ((position, tabInfo) in tabInfoList.withIndex()) {
            if (tabInfo.type == type && tabLayout?.getTabAt(position) != null) {
                Logger.info("selectTabByType type = $type index =$position")
                tabLayout?.getTabAt(position)?.select()
            }
        }
    }

    private fun selectTabByStatusKey(statusKey: String) {
        // An unknown or missing key falls back to the all type.
        val statusType = OrderStatus.values().find { it.key == statusKey }?.type
            ?: OrderStatus.ALL_ORDER.type
        statusTabInfoList?.let { tabInfoList ->
            for ((position, tabInfo) in tabInfoList.withIndex()) {
                if (tabInfo.type == statusType && statusTabLayout?.getTabAt(position) != null) {
                    statusTabLayout?.getTabAt(position)?.select()
                    // Cleared only when a matching tab exists, so status clicks stay untracked
                    // until such a selection has happened.
                    isInitSelect = false
                }
            }
        }
    }

    private fun updatePopupSelection() {
        // Maps the business row's current position to a type in the popup's list, using position 0
        // when tabLayout is null.
        val position = tabLayout?.selectedTabPosition ?: 0
        tabInfoList?.let { popupWindow?.selectTab(it[position].type) }
    }

    private fun showPopupMenu() {
        val anchorView = naviLayout ?: return
        // Built once; after that only its highlighted item is refreshed, so the tab list and
        // exposure events come from the first open.
        if (popupWindow == null) {
            tabInfoList = presenter.getLastTabs()
            trackTabs(tabInfoList)
            val position = tabLayout?.selectedTabPosition ?: 0
            anchorView.getLocationOnScreen(screenLocation)

            // The popup takes the screen height minus the navigation bar, e.g. a 2400 px screen
            // and a 168 px bar give 2232 px.
            val height = resources.displayMetrics.heightPixels - anchorView.height
            popupWindow = OrderPopupWindow(
                this,
                tabInfoList!!,
                height,
                tabInfoList!![position].type
            ).apply { setMenuListener(this@OrderListActivityV2) }
        } else {
            updatePopupSelection()
        }

        // Placed just under the anchor: a bar whose top is at y 80 with height 168 puts the popup
        // at y 248.
        popupWindow?.showAtLocation(tabListContainer, 0, screenLocation[0], screenLocation[1] + anchorView.height)
    }

    // 菜单选中回调
    override fun onMenuItemSelected(position: Int) {
        trackTabPosition(position)
        // onTabChanged is called directly for the selected tab, because selecting it again only
        // fires onTabReselected, which does nothing here; any other tab goes through select().
        tabLayout?.getTabAt(position)?.let {
            if (it.isSelected) {
                onTabChanged(it)
            } else {
                it.select()
            }
        }
    }

    // Presenter 回调 - 显示 Tab
    override fun showTabs(tabInfos: List<OrderTabInfo>) {
        allTabInfoList = tabInfos
        updateSpecialTab(tabInfos)
        tabLayout?.setCustomTabList(tabInfos, R.layout.order_tab_custom_item)

        // 延迟选中 Tab（确保布局完成）
        val orderStatus = intent.getStringExtra("orderStatus")
        // Business tab selection from "bizType" happens only when no status or the all status was
        // requested.
        if (orderStatus.isNullOrEmpty() || OrderStatus.ALL_ORDER.key == orderStatus) {
            tabLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        selectTabByType(intent.getIntExtra("bizType", -1), tabInfos)
                        tabLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
        }
        updateMoreBizVisibility() // 更新“更多业务”可见性
        onDataReady()
        // Ends the page-load timing started in init.
        HuskyAPM.pageLoadFinishTime(this)
    }

    private fun onDataReady() = Unit

    /**
     * Records selectedTabInfo and selectedTabPosition before showing anything, so selectTab can
     * restore this tab later.
     */
    private fun onTabChanged(tab: TabLayout.Tab?) {
        // 处理选中的 tab
        tab ?: return
        val info = tab.tag as? OrderTabInfo ?: return
        selectSpecialTab(info)

        selectedTabInfo = info
        selectedTabPosition = tab.position
        if (OrderStatus.ALL_ORDER.type == info.type) {
            showOrderFragment(info)
        } else if (99 != info.type) {
            showTabFragment(info, tab.position)
        } else {
            // This changes the OrderTabInfo held as the tab's tag, so later selections of this tab
            // take the first branch.
            info.type = OrderStatus.ALL_ORDER.type
            showOrderFragment(info)
        }
    }

    // 更新“更多业务”可见性
    private fun updateMoreBizVisibility() {
        if (myTripGridEnabled) {
            moreBizContainer?.visibility = View.VISIBLE
            NewOrderTracker.trackMoreBizExposure()
        } else {
            moreBizContainer?.visibility = View.GONE
        }
    }

    // 更新状态 Tab 上的数量角标
    fun updateStatusBadges(unpaidNum: Int, ongoingNum: Int) {
        // Uses each entry's list index as its status tab position; all and finished entries get 0,
        // which hides their badges.
        statusTabInfoList?.forEachIndexed { index, info ->
            updateTabBadge(
                index,
                when (info.type) {
                    OrderStatus.UNPAID_ORDER.type -> unpaidNum
                    OrderStatus.ONGOING_ORDER.type -> ongoingNum
                    else -> 0
                }
            )
        }
    }

    private fun updateTabBadge(tabIndex: Int, count: Int) {
        val tab = statusTabLayout?.getTabAt(tabIndex) ?: return
        val tabView = tab.customView as? CustomTabView ?: return
        val badgeTv = tabView.badgeTv ?: return
        if (count > 0) {
            // Counts above 99 are capped, e.g. 150 shows "99+" and 7 shows "7"; zero or a negative
            // count hides the badge.
            badgeTv.text = if (count > 99) "99+" else count.toString()
            badgeTv.visibility = View.VISIBLE
        } else {
            badgeTv.visibility = View.GONE
        }
        // 允许角标绘制到 Tab 区域之外
        (tabView.parent as? ViewGroup)?.let {
            it.clipChildren = false
            it.clipToPadding = false
        }
        (tabView.parent?.parent as? ViewGroup)?.let {
            it.clipChildren = false
            it.clipToPadding = false
        }
    }

    // Presenter 回调 - 发票是否可见
    override fun setInvoiceVisible(isShow: Boolean) {
        invoiceText?.setVisibleOrGone(isShow)
        // Exposure is reported each time the presenter shows the invoice entry.
        if (isShow) NewOrderTracker.trackInvoiceExposure()
    }
}
