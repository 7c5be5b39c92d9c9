package com.cytavel.hitch.business.main.driver.v2

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.business.hitch.common.repo.model.DialogInfo
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragmentManager
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV2
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNewV2
import com.cytavel.hitch.business.main.driver.presenter.ClickTopSearchPublishAction
import com.cytavel.hitch.business.main.driver.presenter.searchEndAddress
import com.cytavel.hitch.business.main.driver.presenter.searchStartAddress
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverBannedUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverBannedUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverBannedUIState
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterBarView
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterCityContentView
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterIntercityContentView
import com.cytavel.hitch.business.main.driver.v2.viewmodel.HitchDriverBannedViewModel
import com.cytavel.hitch.business.main.driver.v2.viewmodel.HitchDriverFilterViewModel
import com.cytavel.hitch.business.main.driver.view.HitchDriverOrderInProgressView
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.publish.view.HitchDriverPublishDateTimeDialog2
import com.cytavel.hitch.event.HitchDriverPublishAddressEvent
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.HitchCommonAddressDslInfo
import com.cytavel.hitch.business.model.driver.HitchDriverHomPageGridData
import com.cytavel.hitch.business.model.match.model.entity.OneKeyPublishCardData
import com.cytavel.hitch.business.model.model.entity.HitchExpressionOptimizeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.platform.FreeCommissionData
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.observeStatePair
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import com.cytavel.vehicle.ui.widget.HMUIItineraryCardView
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.jvm.internal.Ref

/**
 * 司机端新首页（预约单详情两段式灰度）：发单区、进行中行程、筛选条与订单列表
 */
@FlowPreview
class HitchDriverAuthSuccessFragmentV2 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNewV2.View {

    /**
     * Lazy because requireContext() throws before the fragment is attached.
     */
    internal val presenterLazy: Lazy<HitchDriverSuccessPresenterImplV2> = lazy {
        HitchDriverSuccessPresenterImplV2(requireContext(), this, orderInProgressVm, filterViewModel)
    }

    internal val presenter: HitchDriverSuccessPresenterImplV2 by presenterLazy

    internal val orderInProgressVm: HitchDriverAuthSuccessOrderInProgressVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverAuthSuccessOrderInProgressVM::class.java)
    }

    internal val filterViewModel: HitchDriverFilterViewModel by lazy {
        ViewModelProviders.of(this).get(HitchDriverFilterViewModel::class.java)
    }

    internal val bannedViewModel: HitchDriverBannedViewModel by lazy {
        ViewModelProviders.of(this).get(HitchDriverBannedViewModel::class.java)
    }

    private val orderAdapter by lazy { OrderAdapterProvider() }

    private val useSearchView by lazy { UseSearchViewProvider() }

    private val isIntercityEnabled by lazy { DriverHomeFilterGrayCheck() }

    internal val uiHandler: Handler = Handler(Looper.getMainLooper())

    /** 顶部搜索栏、吸顶筛选头和底部发单区，随滚动切换显示 */
    internal val searchView: View?
        get() = view?.findViewById(R.id.paxFilterSearch)
    internal val stickyHeader: View?
        get() = view?.findViewById(R.id.paxFilterTab)
    internal val bottomPanel: View?
        get() = view?.findViewById(R.id.bottomView)

    internal var scrollOffset = 0

    /** 滚动超过该距离后切换为吸顶样式 */
    internal val threshold: Int
        get() = view?.findViewById<View>(R.id.sllPublishView)?.bottom ?: 0

    internal val isStatusBarDark: Boolean
        get() = useSearchView

    /** 页面状态，6 为封禁态，不改状态栏样式 */
    internal var pageState = 0

    private var pendingGuid: String? = null

    /** 从订单详情返回时有待刷新的订单 */
    internal val isPendingRefresh: Boolean
        get() = !pendingGuid.isNullOrEmpty()

    private var isLoadingMore = false

    private var selectedTab = 0

    private var filterMode = HitchDriverHomeUIState.CITY_FILTER_RANGE

    private var expressionConfig: HitchExpressionOptimizeConfig? = null

    /** 最近一次手动点选的是常用路线 tab */
    private var routeTabManuallySelected = false

    override fun getContentViewId(): Int = R.layout.hitch_fragment_driver_auth_success_v2

    override fun getPageType(): Int = 2

    override fun loadData() {
        presenter.refreshAll(true)
    }

    override fun bindListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        register(this)
        HuskyAPM.pageLoadStartTime(this)
        lifecycleScope.launchWhenResumed {
            HuskyAPM.pageLoadFinishTime(this@HitchDriverAuthSuccessFragmentV2)
        }
        HitchDriverMainFragmentManager.trackHomeExpose(2)
        HitchDriverMainFragmentManager.preload()
        HitchDriverDiscussFareManager.bargainListLiveData.observe(this, Observer {
            view?.let { v ->
                HitchDriverDiscussFareManager.updateBargainBadge(
                    it, v.findViewById(R.id.clDiscussEntrance), v.findViewById(R.id.tvDiscussPaxNum), v.findViewById(R.id.vRedPoint)
                )
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(presenter)
        presenter.setEntrance(entrance.toString())
        initViews(view)
        observeFilter()
        observeBanned()
        orderInProgressVm.getOrderData().observe(viewLifecycleOwner, Observer {
            view.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)?.refreshOrderInProgress(it)
        })
        DriverLocalPermissionDelegate(context, CheckDriverLocalPermissionCallback())
            .checkDriverLocationPermission("enterHitchHome", HashMap())
        checkFloatWindowSetup()
        loadTaskCenter()
        loadMarketingTop()
        filterViewModel.dispatch(HitchDriverHomeUIAction.InitFilterBar)
        bannedViewModel.dispatch(HitchDriverBannedUIAction.InitBanned)
        presenter.init()
        presenter.reloadProcessingOrder(true)
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            DiscussFareSuccessOrderCheck(this@HitchDriverAuthSuccessFragmentV2).run()
            pendingGuid = null
        }
    }

    override fun onDestroyView() {
        uiHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        unregister(this)
        super.onDestroy()
    }

    /**
     * 选址页返回的起终点：交给 presenter，并记下最近一次的起终点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchDriverPublishAddressEvent) {
        event.startAddress?.let {
            presenter.onStartAddressSet(it)
            lifecycleScope.launch { LastStartAddressSaver(it, this@HitchDriverAuthSuccessFragmentV2).save() }
        }
        event.endAddress?.let {
            presenter.setEndAddress(it)
            lifecycleScope.launch { LastEndAddressSaver(it, this@HitchDriverAuthSuccessFragmentV2).save() }
        }
    }

    private fun showStartTimeDialog() {
        val dialog = HitchDriverPublishDateTimeDialog2.newInstance()
        dialog.callback = { date, _ ->
            presenter.setStartTime(date.millis.toString())
            lifecycleScope.launch { saveStartTime(date) }
        }
        dialog.show(childFragmentManager)
    }

    private fun initViews(root: View) {
        val rvOrders = root.findViewById<RecyclerView>(R.id.rvMatchOrders)
        rvOrders?.layoutManager = LinearLayoutManager(context)
        rvOrders?.adapter = orderAdapter
        orderAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.data.getOrNull(position) as? HitchMatchDriverEntity
            // 打车推荐卡片(16)与顺风车订单卡片进入不同详情页
            val callback = if (entity?.itemType == HitchMatchDriverEntity.ITEM_TYPE_16) {
                TaxiOrderCardPermissionCallback(this, position)
            } else {
                OrderCardPermissionCallback(this, position)
            }
            DriverLocalPermissionDelegate(context, callback).checkDriverLocationPermission("toOrderDetailInDriverHome", HashMap())
        }
        orderAdapter.setOnItemChildClickListener { adapter, _, position ->
            MatchCardClickAction(adapter, position, this)()
        }
        orderAdapter.setOnLoadMoreListener({
            setLoadingMore(true)
            presenter.requestOrdersByFilter(false, false)
        }, rvOrders)

        root.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setOnRefreshListener {
            refreshData()
            it.finishRefresh()
        }

        val scrollUp = Ref.BooleanRef()
        val topSearchViewShow = Ref.BooleanRef()
        val inAnimStart = Ref.BooleanRef()
        val outAnimStart = Ref.BooleanRef()
        val scrollListener = ScrollOffsetListener(this, scrollUp, topSearchViewShow, inAnimStart, outAnimStart)
        root.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            scrollListener(scrollY)
        }

        root.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setOnSelectCallback {
            FilterModeUpdate(this, it)()
        }

        root.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.callback = object : HitchDriverPublishViewNew.PublishCallback {
            override fun clickTab(selectedIndex: Int) {
                routeTabManuallySelected = selectedIndex == 3
                presenter.clickTab(selectedIndex)
            }

            override fun clickStartAddress() {
                DriverLocalPermissionDelegate(context, ClickStartAddressPermissionCallback(this@HitchDriverAuthSuccessFragmentV2))
                    .checkDriverLocationPermission("toPoiPageInDriverHome", HashMap())
            }

            override fun clickEndAddress() {
                DriverLocalPermissionDelegate(context, EndAddressPermissionCallback(this@HitchDriverAuthSuccessFragmentV2))
                    .checkDriverLocationPermission("toPoiPageInDriverHome", HashMap())
            }

            override fun clickRecommendDestination(address: HitchRouteAddr) {
                HitchRouteAddr.toRouteAddress(address)?.let {
                    presenter.setEndAddress(it)
                    lifecycleScope.launch {
                        RecommendDestinationCacheSaver(it, this@HitchDriverAuthSuccessFragmentV2).save()
                    }
                }
            }

            override fun clickStartTime() {
                showStartTimeDialog()
            }

            override fun clickPublishButton() {
                throttleClick {
                    PublishButtonAction(this@HitchDriverAuthSuccessFragmentV2)()
                }
            }
        }

        root.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)?.iOrderInProgressClickLister =
            object : HitchDriverOrderInProgressView.IOrderInProgressClickLister {
                override fun onPaxOrderClick(info: PaxOrder, view: HMUIItineraryCardView, hasPackageExpressOrder: Boolean) {
                    handlePaxOrderClick(info, hasPackageExpressOrder)
                }

                override fun onDriverOrderClick(info: HitchDriverOrderInProgressInfo, view: HMUIItineraryCardView) {
                    activity?.let {
                        HitchMatchDriverActivity.startTempMatch(it, info.driverJourneyGuid, sourceType = if (entrance == 6) "1" else "2")
                        orderInProgressVm.onJourneyClicked(info.driverJourneyGuid)
                    }
                }

                override fun onRecommendPaxOrderClick(info: HitchDriverOrderInProgressInfo, view: HMUIItineraryCardView) {
                    info.reCommendPaxOrder?.let { recommend ->
                        lifecycleScope.launchWhenResumed { handleRecommendPaxOrderClick(recommend, info, view) }
                    }
                }

                override fun onCallPhone(info: PaxOrder, view: HMUIItineraryCardView) {
                    lifecycleScope.launchWhenResumed { handleCallPhone(info) }
                }

                override fun onBlameOrderClick(info: PaxOrder, view: HMUIItineraryCardView) {
                    payBlameFee(info.passengerJourneyGuid)
                }
            }

        root.findViewById<View>(R.id.marketingPlaceholderView)?.setOnClickListener {
            BannerClickLauncher(this, it)()
        }
        root.findViewById<View>(R.id.clDiscussEntrance)?.setOnClickListener {
            BargainEntryClickAction(this)()
        }
        root.findViewById<View>(R.id.tvBannedSubTitle)?.setOnClickListener {
            BannedSubTitleClickHandler(this)()
        }

        root.findViewById<HitchDriverFilterBarView>(R.id.hcFilterBar)?.apply {
            initView()
            cityFilterClickCallback = { filterViewModel.dispatch(HitchDriverHomeUIAction.CityFilterBarClick(it)) }
            intercityFilterClickCallback = { filterViewModel.dispatch(HitchDriverHomeUIAction.IntercityFilterBarClick(it)) }
        }
        root.findViewById<HitchDriverFilterCityContentView>(R.id.hcCityFilterContent)?.apply {
            initView()
            filterSortClickCallback = { filterViewModel.dispatch(HitchDriverHomeUIAction.CityFilterSortClick(it)) }
            filterDestGroupClickCallback = { filterViewModel.dispatch(HitchDriverHomeUIAction.FilterDestGroupClick(it)) }
            filterDestItemClickCallback = { filterViewModel.dispatch(HitchDriverHomeUIAction.FilterDestItemClick(it)) }
            filterAllClickCallback = { filterViewModel.dispatch(HitchDriverHomeUIAction.CityFilterFineScreenClick(it)) }
        }
        root.findViewById<HitchDriverFilterIntercityContentView>(R.id.hcIntercityFilterContent)?.initView()
        if (!isIntercityEnabled) {
            root.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.hide()
        }
    }

    private fun observeFilter() {
        filterViewModel.loadingState.observe(viewLifecycleOwner, FilterLoadingObserver(this))
        observeState(filterViewModel, CityFilterBarInfoStateGetter::get) {
            lifecycleScope.launch { CityFilterRefresher(this@HitchDriverAuthSuccessFragmentV2, it).refresh() }
        }
        observeState(filterViewModel, IntercityFilterBarInfoStateGetter::get) {
            lifecycleScope.launch { IntercityFilterRefresher(this@HitchDriverAuthSuccessFragmentV2, it).refresh() }
        }
        observeState(filterViewModel, CityFilterSortInfoStateGetter::get) {
            lifecycleScope.launch { CitySortRefresher(this@HitchDriverAuthSuccessFragmentV2, it).refresh() }
        }
        observeState(filterViewModel, IntercityFilterSortInfoStateGetter::get) {
            lifecycleScope.launch { refreshIntercitySortList(this@HitchDriverAuthSuccessFragmentV2, it) }
        }
        observeState(filterViewModel, CityFilterDestInfoRef) {
            lifecycleScope.launch { DestinationRefresher(this@HitchDriverAuthSuccessFragmentV2, it).refresh() }
        }
        observeState(filterViewModel, CityFilterAllInfoStateGetter) {
            lifecycleScope.launch { refreshCityFilterAll(it) }
        }
        observeState(filterViewModel, IntercityFilterAllInfoRef) {
            lifecycleScope.launch { refreshIntercityFilterAll(it) }
        }
        observeState(filterViewModel, CityFilterQuickScreenInfoRef) {
            lifecycleScope.launch { refreshCityQuickScreen(it) }
        }
        observeState(filterViewModel, IntercityFilterQuickScreenInfoRef) {
            lifecycleScope.launch { refreshIntercityQuickScreen(it) }
        }
        observeState(filterViewModel, IntercityFilterCityInfoRef) {
            lifecycleScope.launch { refreshIntercityCities(it) }
        }
        observeState(filterViewModel, CityCountyFilterInfoRef) {
            lifecycleScope.launch { refreshIntercityCityCounties(it) }
        }
        observeState(filterViewModel, FilterRangeStateGetter) {
            filterMode = it
        }
        observeSingleEvent(filterViewModel) { event ->
            when (event) {
                is HitchDriverHomeUISingleEvent.ShowTabByFilterRange -> FilterModeSelect(this, event.filterRange)()
                is HitchDriverHomeUISingleEvent.ShowCityFilterContent -> handleCityFilterUiEvent(event)
                is HitchDriverHomeUISingleEvent.HideCityFilterContent -> hideCityFilterContent(this, event)
                is HitchDriverHomeUISingleEvent.ShowIntercityFilterContent -> showIntercityFilterContent(this, event)
                is HitchDriverHomeUISingleEvent.HideIntercityFilterContent -> hideIntercityFilterContent(this, event)
                HitchDriverHomeUISingleEvent.HideFilterContent -> hideFilterContents(this)
                is HitchDriverHomeUISingleEvent.ShowToast -> toastMessage(event.msg)
                is HitchDriverHomeUISingleEvent.ShowToastByPlugInCode -> toastMessage(event.msg)
                is HitchDriverHomeUISingleEvent.MatchDataByFilter -> presenter.requestOrdersByFilter(true, true)
            }
        }
    }

    private fun observeBanned() {
        bannedViewModel.loadingState.observe(viewLifecycleOwner, BannedLoadingObserver(this))
        observeState(bannedViewModel, needShowRef) {
            pageState = if (it) 6 else 0
            view?.findViewById<View>(R.id.llBanned)?.visibility = if (it) View.VISIBLE else View.GONE
        }
        observeState(bannedViewModel, mainTitleRef) {
            view?.findViewById<TextView>(R.id.tvBannedTitle)?.text = it
        }
        observeState(bannedViewModel, subTitleRef) {
            view?.findViewById<TextView>(R.id.tvBannedSubTitle)?.text = it
        }
        observeStatePair(bannedViewModel, banListDslUrlRef, banMsgInfoRef) { (dslUrl, banMsgInfo) ->
            val onClickUrl: (String) -> Unit = { url -> HitchWebStarter.startUrl(mActivity, url) }
            view?.findViewById<MagicBoxLayout>(R.id.banMsgCard)
                ?.loadByUrl(dslUrl, banMsgInfo, MagicInfo.Builder().build(), null as com.cytavel.magiccube.v2.OnLoadStateListener?, onClickUrl)
        }
        observeSingleEvent(bannedViewModel) { event ->
            when (event) {
                is HitchDriverBannedUISingleEvent.StartHitchWeb -> HitchWebStarter.startUrl(mActivity, event.url)
                is HitchDriverBannedUISingleEvent.ShowToast -> toastMessage(event.msg)
                is HitchDriverBannedUISingleEvent.CreateAllPay -> startBannedPayment(event)
            }
        }
    }

    private fun loadTaskCenter() {
        view?.findViewById<TaskCenterView>(R.id.newMultiTaskView)?.load(TaskParamsProvider(), object : IOnContainerListener {
            override fun onLoadFailed(code: Int, message: String?) {
                view?.findViewById<TaskCenterView>(R.id.newMultiTaskView)?.hide()
            }

            override fun onLoadSuccess() {
                view?.findViewById<TaskCenterView>(R.id.newMultiTaskView)?.show()
            }
        })
    }

    /**
     * 头部营销图：取广告位的中间图，加载完成后铺到顶部背景
     */
    private fun loadMarketingTop() {
        lifecycleScope.launch {
            runCatching {
                val adId = "46b158c5cc0343fe9eda306d3074e149"
                val response = ServiceFactory.apiService.loadAds(HBAdRequest(null, adId))
                val creative = response.data?.adm?.firstOrNull { it.impid == adId }?.creative
                    ?.firstOrNull { (it.segment?.get("data") as? Map<*, *>)?.containsKey("middleImage") == true }
                    ?: return@runCatching
                val imageUrl = (creative.segment?.get("data") as? Map<*, *>)?.get("middleImage") as? String
                val ubtParams = Pair(creative.tracker?.task_id, creative.tracker?.child_task_id)
                val ctx = context ?: return@runCatching
                if (imageUrl.isNullOrEmpty()) return@runCatching
                Glide.with(ctx).load(imageUrl).asBitmap().into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        resource ?: return
                        lifecycleScope.launchWhenResumed {
                            updateMarketingTop(resource, ubtParams, creative.link, 0.65f)
                        }
                    }
                })
            }
        }
    }

    private fun payBlameFee(guid: String) {
        lifecycleScope.launchWhenResumed {
            showLoading()
            val request = HitchPrePaymentOrderRequest()
            request.paySubject = "driver"
            request.chargeType = 2
            request.paxOrderGuid = guid
            val response = HitchCommonRepo.getPrePaymentOrder(request)
            hideLoading()
            val data = response.data
            if (response.isSuccess && data != null) {
                val orderInfo = OrderInfoBean()
                orderInfo.amount = data.amount.formatMoney()
                orderInfo.guid = data.guid
                orderInfo.type = "1"
                orderInfo.businessType = "5"
                activity?.let {
                    val record = AllPayCoreModel("5", data.chargeType, data.amount.formatMoney(), listOf(orderInfo))
                    HelloAllPay.createAllPay(it, record, PayBlameFeeResultListener(this@HitchDriverAuthSuccessFragmentV2))
                }
            } else if (!response.msg.isNullOrEmpty()) {
                toastMessage(response.msg)
            }
        }
    }

    /** 先滚动到订单列表顶部，再执行筛选操作 */
    internal fun scrollToTopThen(action: (() -> Unit)? = null) {
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2PaxTop()
        action?.let {
            uiHandler.postDelayed({ if (isAdded) it() }, 100)
        }
    }

    internal fun setFilterMode(index: Int) {
        filterMode = index
        filterViewModel.dispatch(HitchDriverHomeUIAction.ChangeFilterRange(index))
        presenter.setFilterRange(index)
    }

    /** 筛选面板展开后，筛选条跟随当前范围显示 */
    internal fun syncCityFilterState() {
        view?.findViewById<HitchDriverFilterBarView>(R.id.hcFilterBar)?.showCityFilter()
    }

    internal fun refreshFilterState() {
        view?.findViewById<HitchDriverFilterBarView>(R.id.hcFilterBar)?.showIntercityFilter()
    }

    internal fun resetFilterState() {
        view?.findViewById<HitchDriverFilterBarView>(R.id.hcFilterBar)?.apply {
            if (filterMode == HitchDriverHomeUIState.INTERCITY_FILTER_RANGE) showIntercityFilter() else showCityFilter()
        }
    }

    internal fun refreshData() {
        presenter.refreshAll(false)
    }

    internal fun setLoadingMore(loadingMore: Boolean) {
        isLoadingMore = loadingMore
    }

    internal fun setPendingGuid(guid: String) {
        pendingGuid = guid
    }

    internal fun presenterOf(): HitchDriverSuccessPresenterImplV2 = presenter

    internal fun orderListViewModelOf() = orderAdapter

    internal fun activityOf() = mActivity

    internal fun onStartTimeChanged() {
        presenter.requestOrdersByFilter(false, true)
    }

    internal fun toastMessage(msg: String?) {
        if (!msg.isNullOrEmpty()) showMessage(msg)
    }

    internal fun showNoVirtualPhone() {
        VirtualPhoneErrorToast(this).run()
    }

    override fun showDialog(dialogInfo: DialogInfo) {}

    override fun updateProcessingOrderList(list: List<HitchDriverOrderInProgressInfo>?) {
        view?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)?.refreshOrderInProgress(list.orEmpty())
    }

    override fun onFilterReset() = resetFilterState()

    override fun onRequestError() {
        if (isLoadingMore) orderAdapter.loadMoreComplete()
        setLoadingMore(false)
        toastMessage(getString(R.string.hitch_match_drivers_orders_failed))
    }

    override fun showHomeGrid(data: HitchDriverHomPageGridData?) {}

    override fun showMarketAnnounce(mainMarketAnnounceItems: List<MainMarketAnnounceItem>?) {
        val container = view?.findViewById<View>(R.id.flNoticeNew)
        showNoticeBar(container, mainMarketAnnounceItems)
        mainMarketAnnounceItems?.firstOrNull()?.let { item ->
            container?.setOnClickListener {
                lifecycleScope.launch { MarketAnnounceRecord(item)() }
            }
        }
    }

    override fun showMatchDriver(matchInfo: MatchDriverInfo) {
        presenter.openMatchDriverPage(null, false, 0)
    }

    override fun showDestinations(destinations: List<HitchRouteAddr>) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setRecommendDestinations(destinations)
    }

    override fun showDriverOrderList(
        dataList: List<HitchMatchDriverEntity>,
        isLoadMore: Boolean,
        recommendIndex: Int,
        oneClickPublishCard: OneKeyPublishCardData?
    ) {
        if (isLoadMore) {
            orderAdapter.addData(dataList)
            orderAdapter.loadMoreComplete()
        } else {
            orderAdapter.setNewData(dataList.toMutableList())
        }
        setLoadingMore(false)
    }

    override fun showBannerList(bannerList: List<HitchMatchDriverEntity>) {
        orderAdapter.data.addAll(0, bannerList)
        orderAdapter.notifyDataSetChanged()
    }

    override fun showCommonAddress(data: HitchCommonAddressDslInfo?) {}

    override fun showOrderDetail(detail: DriverOrderDetail?, distance: Long) {
        presenter.openMatchDriverPage(detail, false, distance)
    }

    override fun showCommission(data: FreeCommissionData?) {
        val card = view?.findViewById<MagicBoxLayout>(R.id.freeCommissionCard) ?: return
        if (data == null) {
            card.hide()
            return
        }
        card.loadByUrl(data["dslUrl"] as? String, data as Map<String, Any?>, MagicInfo.Builder().build(),
            object : OnLoadStateListener {
                override fun onLoadSuccess() {
                    view?.findViewById<MagicBoxLayout>(R.id.freeCommissionCard)?.show()
                    lifecycleScope.launch { trackFreeCommissionExpose(data) }
                }

                override fun onLoadFailed(code: Int, msg: String?) {
                    view?.findViewById<MagicBoxLayout>(R.id.freeCommissionCard)?.hide()
                }
            }, null)
    }

    override fun updateTabBadge(selectedIndex: Int) {
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(selectedIndex)
    }

    override fun showExpressionConfig(config: HitchExpressionOptimizeConfig?) {
        expressionConfig = config
    }

    override fun getCityIndexList(): List<String> = emptyList()

    override fun refreshTabs() {
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(selectedTab)
    }

    override fun getTabTitles(): List<String> = emptyList()

    override fun setBottomGone(gone: Boolean) {
        bottomPanel?.visibility = if (gone) View.GONE else View.VISIBLE
    }

    override fun showStartTime(time: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setStartTime(time)
    }

    override fun showDestinationHint(state: Int, text: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setEndAddress(state, text)
    }

    override fun selectTab(selectedIndex: Int) {
        selectedTab = selectedIndex
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setSelectTab(selectedIndex)
    }

    override fun isRouteTabActive(): Boolean = selectedTab == 3

    override fun getSelectedIndex(): Int = selectedTab

    override fun getPublishType(): Int = selectedTab

    override fun showTips(text: String) = showMessage(text)

    override fun onRouteTabRefresh(isInit: Boolean) {
        presenter.reloadOrders(isInit)
    }

    override fun onServerError(errorMsg: String) {
        toastMessage(errorMsg)
    }

    override fun showStatus(state: Int, text: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setStartAddress(state, text)
    }

    override fun hideContent() {
        view?.findViewById<View>(R.id.rvMatchOrders)?.hide()
    }

    override fun isMapVisible(): Boolean = false

    override fun onPageResume() {
        orderInProgressVm.refresh()
    }

    override fun getDriverExpressionOptimizeGrey(): Boolean = expressionConfig != null

    override fun isRouteTabManuallySelected(): Boolean = routeTabManuallySelected

    override fun submitEndAddress(addr: SearchHisInfo) {
        lifecycleScope.launch { presenter.searchEndAddress(addr) }
    }

    override fun selectStartAddress(address: String) {
        lifecycleScope.launch { presenter.searchStartAddress(address) }
    }

    override fun onTopSearchPublish(autoPublishData: AutoPublishData) {
        ClickTopSearchPublishAction(autoPublishData, presenter)()
    }
}
