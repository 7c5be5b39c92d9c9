/*
 * Runs the screen where a passenger sets a start and end address, a product option (sku), a
 * schedule entry and a passenger count, then publishes an intercity order. The activity holds
 * almost no logic of its own: each tap becomes an IntercityPublishTicketSeUIAction sent to
 * IntercityPublishTicketSeViewModel, which works over an IPublishPageRepo built from JSON route
 * parameters. The view model's state fields flow back through observeState and are drawn into
 * views, while one-shot events open dialogs, show toasts or complete a publish. onCreate has to
 * bind views, parse the parameters and build the repo and view model before it attaches observers
 * and listeners, because those read the lateinit fields. Analytics go through trackUbtEvent, which
 * turns Eco events into HiUBT events.
 */
package com.cytavel.business.productcenter.publish.intercity.ticketse

import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.legacy.widget.Space
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.business.productcenter.common.receiver.AccountKickOutReceiver
import com.cytavel.business.productcenter.home.intercity.poi.map.IntercityMapSelectPoiActivity
import com.cytavel.business.productcenter.liveactivity.carpool.CarpoolLiveActivityManager
import com.cytavel.business.productcenter.publish.intercity.common.toAddress
import com.cytavel.business.productcenter.publish.intercity.common.toPoiAddress
import com.cytavel.business.productcenter.publish.intercity.common.data.model.IntercityPublishScheduleInfo
import com.cytavel.business.productcenter.publish.intercity.common.publishlogic.IntercityPublishResultHandler
import com.cytavel.business.productcenter.publish.intercity.taxi.view.scheduleDialog.IntercityPublishTaxiScheduleDialog
import com.cytavel.business.productcenter.publish.intercity.ticketse.adapter.IntercityPublishSkuSeAdapter
import com.cytavel.business.productcenter.publish.intercity.ticketse.adapter.IntercityPublishTicketSeAdapter
import com.cytavel.business.productcenter.publish.intercity.ticketse.model.IntercityTicketSkuSeItemModel
import com.cytavel.business.productcenter.publish.intercity.ticketse.repo.IPublishPageRepo
import com.cytavel.business.productcenter.publish.intercity.ticketse.repo.PublishPageRepoImpl
import com.cytavel.business.productcenter.publish.intercity.ticketse.ui.action.IntercityPublishTicketSeUIAction
import com.cytavel.business.productcenter.publish.intercity.ticketse.ui.event.IntercityPublishTicketSeSingleEvent
import com.cytavel.business.productcenter.publish.intercity.ticketse.ui.state.IntercityPublishTicketSeUIState
import com.cytavel.business.productcenter.publish.intercity.ticketse.ui.state.PublishButtonState
import com.cytavel.business.productcenter.publish.intercity.ticketse.vm.IntercityPublishTicketSeViewModel
import com.cytavel.business.productcenter.ubt.intercity.IcpClickUbtLogValues
import com.cytavel.business.productcenter.ubt.intercity.IcpExposeUbtLogValues
import com.cytavel.business.productcenter.ubt.intercity.IcpPageOutUbtLogValues
import com.cytavel.business.productcenter.ubt.intercity.IcpPageUbtLogValues
import com.cytavel.business.productcenter.widget.CustomTypefaceSpan
import com.cytavel.business.productcenter.widget.SelectPaxNumDialog
import com.cytavel.business.productcenter.widget.highspeed.InterCityHighSpeedManager
import com.cytavel.eco.data.model.clearToken
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.eco_middle_business.business.timepicker.TaxiTimePickerDialog
import com.cytavel.eco_middle_business.util.Spanny
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.observeStates
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.service.productcenter.publish.IntercityPublishModel
import com.cytavel.service.productcenter.publish.IntercityPublishResultHandlerCallback
import com.cytavel.service.productcenter.routedefinition.IntercityPaxPublishRouteParams
import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.cytavel.servicepoi.model.HLPHPOIParams
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.support.kotlin.extensions.visibleIf
import com.cytavel.vehicle.ui.loading.HMUILoading
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout
import com.cytavel.vehicle.ui.utils.TypefacesTools
import com.cytavel.vehicle.ui.utils.sp
import com.cytavel.vehicleplatform.view.widget.FakeBoldSpan
import com.sankuai.waimai.router.annotation.RouterUri
import kotlin.LazyThreadSafetyMode

/**
 * The activity serves as the publish result handler and as that handler's callback. It also
 * listens for login and logout broadcasts and forwards them to the view model as actions.
 */
@RouterUri(path = ["/ph_intercity_pax_publish_ticket_se"])
class IntercityPublishTicketSeActivity : BaseActivity(), IntercityPublishResultHandler,
    IntercityPublishResultHandlerCallback,
    LoginOrOutReceiver.OnLoginOrOutListener {

    private lateinit var bottomLayout: ConstraintLayout
    private lateinit var topLayout: ShadowLinearLayout
    private lateinit var bottomLoadingView: View
    private lateinit var topLoadingView: View
    private lateinit var backIcon: ImageView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var skuRecyclerView: RecyclerView
    private lateinit var ticketRecyclerView: RecyclerView
    private lateinit var publishLayout: ShadowLinearLayout
    private lateinit var paxNumLayout: ShadowLinearLayout
    private lateinit var noticeSpace: Space
    private lateinit var buttonLoginView: TextView
    private lateinit var buttonPriceView: TextView
    private lateinit var chooseOtherTimeView: TextView
    private lateinit var emptyNoTicketView: TextView
    private lateinit var endAddressView: TextView
    private lateinit var extraDescView: TextView
    private lateinit var peopleNumView: TextView
    private lateinit var publishButtonView: TextView
    private lateinit var refreshNowView: TextView
    private lateinit var startAddressView: TextView
    private lateinit var startTimeView: TextView

    /**
     * Both adapters are created on first use without locking. initView attaches them before the
     * observers can push lists into them.
     */
    private val skuSeAdapter: IntercityPublishSkuSeAdapter by lazy(LazyThreadSafetyMode.NONE) { IntercityPublishSkuSeAdapter() }
    private val ticketSeAdapter: IntercityPublishTicketSeAdapter by lazy(LazyThreadSafetyMode.NONE) { IntercityPublishTicketSeAdapter() }
    /**
     * Registered with LocalBroadcastManager in initObservers for the login and logout actions, and
     * unregistered in onDestroy.
     */
    private val loginReceiver = LoginOrOutReceiver()
    private val highSpeedManager: InterCityHighSpeedManager by lazy { InterCityHighSpeedManager() }
    /**
     * A blocking dialog the user cannot cancel. showLoadingAndPublish and onContinuePublish show
     * it, and only the PublishSuccessEvent and PublishErrorEvent handlers hide it.
     */
    private val loadingDialog: HMUILoading by lazy(LazyThreadSafetyMode.NONE) {
        HMUILoading.Builder(this)
            .setTextWord("呼叫中")
            .setCancelable(false)
            .create()
    }
    /**
     * Receives the new order's guid after a successful publish.
     */
    private val carpoolManager: CarpoolLiveActivityManager by lazy {
        CarpoolLiveActivityManager(
            this
        )
    }
    /**
     * Registered only while a user is logged in, either during initObservers or in onLoginSuccess.
     * When it fires, it unregisters itself, clears the stored token and opens the login page.
     * onDestroy unregisters it again.
     */
    private val kickOutReceiver: AccountKickOutReceiver by lazy {
        AccountKickOutReceiver().apply {
            setOnAccountKickOutListener {
                unregisterReceiver(this@IntercityPublishTicketSeActivity)
                clearToken()
                HelloRouter.navigate(this@IntercityPublishTicketSeActivity, "/user/login")
            }
        }
    }

    /**
     * Points the result handler's callback at this activity.
     */
    override val publishResultCallback: IntercityPublishResultHandlerCallback = this

    /**
     * Both fields are set only in initComponent. Reading either one before that throws
     * UninitializedPropertyAccessException, so everything that uses them runs after initComponent
     * in onCreate.
     */
    private lateinit var viewModel: IntercityPublishTicketSeViewModel
    private lateinit var repo: IPublishPageRepo

    /**
     * Builds the repo from the route parameters, copying the tab type only when it is non-null so
     * that a null leaves the repo's own value. It then binds the repo into the view model before
     * submitting InitAction, so the action runs against the bound repo.
     */
    private fun initComponent(arguments: IntercityPaxPublishRouteParams) {
        repo = PublishPageRepoImpl(arguments)
            .also {
                arguments.productCenterTabType?.let { tabType ->
                    it.productCenterTabType = tabType
                }
            }

        // viewModel() also adds the view model as lifecycle observer and observes its loading state
        viewModel = viewModel<IntercityPublishTicketSeViewModel>()
        viewModel.bindRepo(repo)
        viewModel.submitAction(IntercityPublishTicketSeUIAction.InitAction)
    }

    /**
     * Switches the status bar to dark icons and gives both lists a LinearLayoutManager, which is
     * vertical by default.
     */
    private fun initView() {
        ImmersionBar
            .with(this)
            .statusBarDarkFont(true)
            ?.init()
        skuRecyclerView.adapter = skuSeAdapter
        skuRecyclerView.layoutManager = LinearLayoutManager(this)
        ticketRecyclerView.adapter = ticketSeAdapter
        ticketRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Connects each UI state field to its renderer and each single event to its handler, then
     * registers the broadcast receivers. It needs viewModel and repo, so it must run after
     * initComponent.
     */
    private fun initObservers() {
        observeState(viewModel, IntercityPublishTicketSeUIState::startAddress) {
            showStartAddress(it)
        }
        observeState(viewModel, IntercityPublishTicketSeUIState::endAddress) {
            showEndAddress(it)
        }
        // A non-empty list is passed to the adapter as it is, and an empty list is passed as null.
        // The sku list below follows the same rule.
        observeState(viewModel, IntercityPublishTicketSeUIState::currentList) { list ->
            if (list.isNotEmpty()) {
                ticketSeAdapter.setNewData(list)
            } else {
                ticketSeAdapter.setNewData(null)
            }
        }
        observeState(viewModel, IntercityPublishTicketSeUIState::skuList) { list ->
            if (list.isNotEmpty()) {
                skuSeAdapter.setNewData(list)
            } else {
                skuSeAdapter.setNewData(null)
            }
        }
        observeState(viewModel, IntercityPublishTicketSeUIState::currentPerson) {
            onPaxNumChanged(it)
        }
        observeState(viewModel, IntercityPublishTicketSeUIState::calendarText) {
            chooseOtherTimeView.text = it
        }
        // topState and bottomState are observed together and delivered as one Pair, so a change to
        // either one re-runs updateLoadingState with both values.
        observeStates(
            viewModel,
            IntercityPublishTicketSeUIState::topState,
            IntercityPublishTicketSeUIState::bottomState
        ) {
            onPageStateChanged(it)
        }

        observeState(viewModel, IntercityPublishTicketSeUIState::extraDesc) {
            showExtraDesc(it)
        }
        // Delivered as one Pair: the empty-state text first, then whether the refresh link is
        // visible.
        observeStates(
            viewModel,
            IntercityPublishTicketSeUIState::emptyText,
            IntercityPublishTicketSeUIState::showRefreshBtn
        ) {
            showEmptyState(it)
        }
        observeState(viewModel, IntercityPublishTicketSeUIState::bottomButtonState) {
            renderPublishButton(it)
        }
        observeState(viewModel, IntercityPublishTicketSeUIState::startTimeText) {
            setStartTimeText(it)
        }
        // A false value also submits ChoosePersonNumAction, the same action as tapping the
        // passenger row; see setChooseTimeVisible.
        observeState(viewModel, IntercityPublishTicketSeUIState::showChooseTime) {
            setChooseTimeVisible(it)
        }
        // Every single event is handled on this one path. Dialog events open dialogs, publish
        // outcomes go to the shared result handler, and the remaining events open a web page or
        // show a toast.
        observeEvent(viewModel) { ev ->
            when (ev) {
                is IntercityPublishTicketSeSingleEvent.PeopleNumSelectorDialogEvent -> {
                    showPaxNumDialog(ev)
                }
                is IntercityPublishTicketSeSingleEvent.DateSelectorDialogEvent -> {
                    showDateSelectorDialog(ev)
                }
                is IntercityPublishTicketSeSingleEvent.PublishSuccessEvent -> {
                    // Closes the loading dialog that was opened when the publish started, before
                    // the result goes to handlePublishSuccess. The error branch below does the
                    // same before handlePublishFailure.
                    loadingDialog.hide()
                    handlePublishSuccess(this, ev.publishModel, ev.result)

                    // Runs after the success handling and passes the new order's guid.
                    carpoolManager.onOrderPublished(ev.result.orderGuid)
                }
                is IntercityPublishTicketSeSingleEvent.PublishErrorEvent -> {
                    loadingDialog.hide()
                    handlePublishFailure(this, supportFragmentManager, ev.publishModel, ev.failure)
                }
                is IntercityPublishTicketSeSingleEvent.TollFeeDialogEvent -> {
                    // launchWhenResumed suspends until the activity is resumed, so an event that
                    // arrives while the page is paused is shown only when the user comes back.
                    lifecycleScope.launchWhenResumed {
                        highSpeedManager.showTollFeeDialog(this@IntercityPublishTicketSeActivity, ev)
                    }
                }
                is IntercityPublishTicketSeSingleEvent.ViewPriceDetailEvent -> {
                    EcoWebStarter.start(this, ev.url)
                }
                is IntercityPublishTicketSeSingleEvent.ShowTimePickerDialogUISingleEvent -> {
                    showTimePickerDialog(ev)
                }
                is IntercityPublishTicketSeSingleEvent.ToastEvent -> {
                    showToast(ev.message)
                }
            }
        }

        // The receiver is registered through LocalBroadcastManager, so it hears only broadcasts
        // sent inside this app process.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                loginReceiver,
                IntentFilter().apply {
                    addAction("com.cytavel.login.action")
                    addAction("com.cytavel.logout.action")
                }
            )
        loginReceiver.setOnLoginOrOutListener(this)
        // A logged-out user gets the kick-out receiver later, from onLoginSuccess.
        if (isLogin) {
            kickOutReceiver.registerReceiver(this)
        }
    }

    /**
     * Each tap either submits an action to the view model or opens a picker. The address pickers
     * and the price-icon exposure also send analytics from here.
     */
    private fun bindListeners() {
        startAddressView.setOnClickListener {
            openStartAddressPicker()
        }
        endAddressView.setOnClickListener {
            openEndAddressPicker()
        }
        paxNumLayout.setOnClickListener {
            choosePersonNum()
        }
        backIcon.setOnClickListener {
            finish()
        }
        chooseOtherTimeView.setOnClickListener {
            chooseDate()
        }
        publishButtonView.setOnClickListener {
            showLoadingAndPublish()
        }
        buttonLoginView.setOnClickListener {
            HelloRouter.navigate(this@IntercityPublishTicketSeActivity, "/user/login")
        }
        refreshNowView.setOnClickListener {
            viewModel.submitAction(IntercityPublishTicketSeUIAction.ClickRefreshAction)
        }
        extraDescView.setOnClickListener {
            viewModel.submitAction(IntercityPublishTicketSeUIAction.ClickHighwayFeeAction)
        }

        // The safe cast drops any item that is not an IntercityTicketSkuSeItemModel, so such a tap
        // submits nothing.
        skuSeAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? IntercityTicketSkuSeItemModel)?.apply {
                submitChooseSku(this)
            }
        }
        skuSeAdapter.setOnPriceDetailClickListener {
            viewModel.submitAction(IntercityPublishTicketSeUIAction.ClickPriceDetailAction(it))
        }
        // Reports the price-icon exposure with the selected sku code (empty if none is selected)
        // and the cross-city flag from the repo.
        skuSeAdapter.setOnPriceIconExposeListener {
            IcpExposeUbtLogValues.ICP_EXPOSE_PUBLISH_TICKET_SE_PRICE_ICON.apply {
                businessInfo = HashMap<String, String>().also { map ->
                    map["select_sku"] = currentSkuCode()
                    // cross_city: 1 跨城, 2 同城
                    map["cross_city"] = if (repo.isCrossCity()) {
                        "1"
                    } else {
                        "2"
                    }
                }
            }.let { icpEvent ->
                trackUbtEvent(icpEvent, icpEvent.businessInfo)
            }
        }
        // A tap on an item that is not an IntercityPublishScheduleInfo is ignored by the safe
        // cast.
        ticketSeAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? IntercityPublishScheduleInfo)?.apply {
                chooseTicket(this)
            }
        }
    }

    /**
     * Called from onResume, so each return to the page sends a new page view with the repo's
     * current business info.
     */
    private fun trackPageShow() {
        IcpPageUbtLogValues.PAGE_ICP_PUBLISH_TICKET_SE.apply {
            businessInfo = repo.getUbtBusinessInfo()
        }.let { icpEvent ->
            trackUbtEvent(icpEvent, icpEvent.businessInfo)
        }
    }

    /**
     * Called from onPause, so it pairs with trackPageShow for each time the page is resumed and
     * then left.
     */
    private fun trackPageOut() {
        IcpPageOutUbtLogValues.PAGE_ICP_PUBLISH_TICKET_SE.apply {
            businessInfo = repo.getUbtBusinessInfo()
        }.let { icpEvent ->
            trackUbtEvent(icpEvent, icpEvent.businessInfo)
        }
    }

    // Reports an Eco event through HiUBT, choosing the HiUBT event type by the Eco event's class.
    private fun trackUbtEvent(icpEvent: Any, businessInfo: HashMap<String, String>) {
        // EcoOthersEvent is checked first with a plain type test and sent as a BasePointUbtEvent.
        // The early return skips the class-based mapping below.
        if (icpEvent is EcoOthersEvent) {
            BasePointUbtEvent(icpEvent.pointId, icpEvent.categoryId).also { pointEvent ->
                pointEvent.putAllBusinessInfo(businessInfo)
                HiUBT.getInstance().track(pointEvent)
            }
            return
        }
        // The branches are tried in order, and the first one whose isAssignableFrom check passes
        // builds the HiUBT event. An event that matches none of them leaves ubtEvent null, and
        // nothing is tracked.
        val eventClass = icpEvent.javaClass
        val ubtEvent: BaseUbtEvent? = when {
            eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                val pageEvent = icpEvent as EcoPageEvent
                PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
            }
            eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                val pageOutEvent = icpEvent as EcoPageOutEvent
                PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
            }
            eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                val clickEvent = icpEvent as EcoClickEvent
                ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
            }
            eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                val exposeEvent = icpEvent as EcoExposeEvent
                ExposeEvent(
                    exposeEvent.categoryId,
                    exposeEvent.pageId,
                    exposeEvent.moduleId,
                    exposeEvent.contentId,
                    exposeEvent.exposureTimes
                )
            }
            eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                val customEvent = icpEvent as EcoCustomEvent
                CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
            }
            else -> {
                null
            }
        }
        // The business info is copied into the HiUBT event just before tracking. That is why each
        // caller sets icpEvent.businessInfo first and then passes it in.
        ubtEvent?.apply {
            putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(this)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_intercity_publish_ticket_se
    }

    /**
     * Views are bound first because the later steps and the observers touch them. Then come the
     * login check, parameter parsing and the init steps, in a fixed order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bottomLayout = findViewById(R.id.clBottomView)
        topLayout = findViewById(R.id.clTopView)
        bottomLoadingView = findViewById(R.id.includeBottomLoading)
        topLoadingView = findViewById(R.id.includeTopLoading)
        backIcon = findViewById(R.id.ivBack)
        emptyLayout = findViewById(R.id.llEmptyView)
        scrollView = findViewById(R.id.nsv)
        skuRecyclerView = findViewById(R.id.rvSkuCategory)
        ticketRecyclerView = findViewById(R.id.rvTicketSe)
        publishLayout = findViewById(R.id.sPublishLayout)
        paxNumLayout = findViewById(R.id.slPaxNum)
        noticeSpace = findViewById(R.id.spaceNotice)
        buttonLoginView = findViewById(R.id.tvButtonLogin)
        buttonPriceView = findViewById(R.id.tvButtonPrice)
        chooseOtherTimeView = findViewById(R.id.tvChooseOtherTime)
        emptyNoTicketView = findViewById(R.id.tvEmptyNoTicket)
        endAddressView = findViewById(R.id.tvEndAddress)
        extraDescView = findViewById(R.id.tvExtraDesc)
        peopleNumView = findViewById(R.id.tvPeopleNum)
        publishButtonView = findViewById(R.id.tvPublishButton)
        refreshNowView = findViewById(R.id.tvRefreshNow)
        startAddressView = findViewById(R.id.tvStartAddress)
        startTimeView = findViewById(R.id.tvStartTime)

        // A logged-out user is sent to the login page, but onCreate keeps going. onRestart later
        // finishes the page if the user comes back still logged out.
        if (!isLogin) {
            HelloRouter.navigate(this@IntercityPublishTicketSeActivity, "/user/login")
        }
        // The route parameters arrive as JSON in the publish_params query parameter of the
        // intent's URI. If the URI or the parameter is missing, json is null.
        val json = intent.data?.getQueryParameter("publish_params")
        val params = JsonUtils.fromJson(json, IntercityPaxPublishRouteParams::class.java)
        // On a null result or one that illegal() rejects, the page shows a toast and finishes. The
        // return comes before initComponent, so repo and viewModel are never set and no observers
        // or listeners are attached.
        if (params == null || params.illegal()) {
            toast("起终点异常，请重新选择")
            finish()
            return
        }
        // initComponent has to come before initObservers and bindListeners because both read
        // viewModel and repo. initView sets the adapters before the observers can fill them.
        initComponent(params)
        initView()
        initObservers()
        bindListeners()
    }

    /**
     * Lets the result handler close this page.
     */
    override fun closePage() {
        finish()
    }

    // topState 0 shows the full-page loading; otherwise bottomState picks loading, content or empty view.
    private fun updateLoadingState(topState: Int, bottomState: Int) {
        // When topState is 0, everything shows the loading state and bottomState is not read.
        // Otherwise the top area is shown and bottomState picks exactly one of the bottom loading
        // view, the content (scroll view plus bottom bar) or the empty layout.
        if (topState == 0) {
            topLayout.invisible()
            scrollView.gone()
            bottomLayout.gone()
            topLoadingView.visible()
            bottomLoadingView.visible()
            emptyLayout.gone()
        } else {
            topLayout.visible()
            topLoadingView.invisible()
            when (bottomState) {
                0 -> {
                    bottomLoadingView.visible()
                    emptyLayout.gone()
                    scrollView.gone()
                    bottomLayout.gone()
                }
                1 -> {
                    scrollView.visible()
                    bottomLayout.visible()
                    bottomLoadingView.gone()
                    emptyLayout.gone()
                }
                // Bottom states 2 and 3 set the same views. A bottomState outside 0..3 leaves the
                // bottom views as they were and only updates the top area.
                2 -> {
                    bottomLoadingView.gone()
                    emptyLayout.visible()
                    scrollView.gone()
                    bottomLayout.gone()
                }
                3 -> {
                    bottomLoadingView.gone()
                    emptyLayout.visible()
                    scrollView.gone()
                    bottomLayout.gone()
                }
            }
        }
    }

    /**
     * Opens the schedule dialog with the date-time options and default selections carried by the
     * event. It then tracks the dialog's exposure.
     */
    private fun showDateSelectorDialog(event: IntercityPublishTicketSeSingleEvent.DateSelectorDialogEvent) {
        IntercityPublishTaxiScheduleDialog(
            event.dialogData.dateTimeOptions,
            event.dialogData.defaultScheduleDate,
            event.dialogData.defaultSelectTime
        ).apply {
            // The chosen info is copied with the picked date string put in, then sent back as
            // ConfirmDateAction. The dialog's own info object is not changed.
            setOnTimeSelectedListener { dateString, info ->
                val dateScheduleInfo = info.copy(dateString = dateString)
                viewModel.submitAction(
                    IntercityPublishTicketSeUIAction.ConfirmDateAction(
                        dateScheduleInfo
                    )
                )
            }

            setOnCloseBtnClickListener {
                // Closing the dialog without picking sends a close-click event with the selected
                // sku code.
                trackSkuDialogClick(IcpClickUbtLogValues.ICP_CLICK_PUBLISH_TICKET_SE_CLOSE_TIME_DIALOG)
            }
        }.show(
            supportFragmentManager,
            "IntercityPublishTaxiScheduleDialog"
        )

        // Exposure is tracked once for each opening, right after show is called, with the selected
        // sku and the cross-city flag.
        trackExpose(
            IcpExposeUbtLogValues.ICP_EXPOSE_PUBLISH_TICKET_SE_TICKET_DIALOG,
            HashMap<String, String>().also {
                it["select_sku"] = currentSkuCode()
                // cross_city: 1 跨城, 2 同城
                it["cross_city"] = if (repo.isCrossCity()) {
                    "1"
                } else {
                    "2"
                }
            }
        )
    }

    /**
     * Reads the view model's current state directly. It returns the code of the first sku marked
     * selected, or an empty string when the state has another type, the list is null, no item is
     * selected or the selected item has no code.
     */
    private fun currentSkuCode(): String {
        val currentState = viewModel.uiState.value
        return if (currentState is IntercityPublishTicketSeUIState) {
            currentState.skuList?.find { skuItem ->
                skuItem.sku?.selected == true
            }?.sku?.skuCode ?: ""
        } else ""
    }

    /**
     * Replaces the event's business info with just the selected sku code, then tracks it.
     */
    private fun trackSkuDialogClick(icpEvent: EcoClickEvent) {
        icpEvent.businessInfo = HashMap<String, String>().also {
            it["select_sku"] = currentSkuCode()
        }
        trackUbtEvent(icpEvent, icpEvent.businessInfo)
    }

    /**
     * Attaches the given map as the event's business info and tracks it.
     */
    private fun trackExpose(icpEvent: EcoExposeEvent, map: HashMap<String, String>) {
        icpEvent.businessInfo = map
        trackUbtEvent(icpEvent, icpEvent.businessInfo)
    }

    /**
     * Opens the passenger-count dialog with the title, subtitle and options from the event, then
     * tracks its exposure.
     */
    private fun showPaxNumDialog(event: IntercityPublishTicketSeSingleEvent.PeopleNumSelectorDialogEvent) {
        SelectPaxNumDialog().apply {
            setTitle(event.paxNumData.title)
            setSubTitle(event.paxNumData.subTitle)
            setSelectPaxNumInfo(event.paxNumData.list)
            // Confirming submits the count only when both the chosen info and its num are
            // non-null. Either way the dialog is dismissed and the click is tracked, with a
            // discount entry only when the chosen item has a tag.
            setBtPositiveClickListener { info, dialog ->
                info?.num?.apply {
                    viewModel.submitAction(IntercityPublishTicketSeUIAction.ConfirmPersonNumAction(this.toInt()))
                }
                dialog.dismiss()

                IcpClickUbtLogValues.ICP_CLICK_PUBLISH_TICKET_SE_A_PAX_NUM_DIALOG.apply {
                    businessInfo = repo.getUbtBusinessInfo().also {
                        info?.tag?.also { tag ->
                            it["discount"] = tag
                        }
                        it["select_sku"] = currentSkuCode()
                    }
                }.let { icpEvent ->
                    trackUbtEvent(icpEvent, icpEvent.businessInfo)
                }
            }
            // A close tap is tracked with the repo's business info alone, without the sku or
            // discount entries.
            setCloseBtnClickListener {
                IcpClickUbtLogValues.ICP_CLICK_PUBLISH_TICKET_SE_CLOSE_PAX_NUM_DIALOG.apply {
                    businessInfo = repo.getUbtBusinessInfo()
                }.let { icpEvent ->
                    trackUbtEvent(icpEvent, icpEvent.businessInfo)
                }
            }
        }.show(supportFragmentManager)

        // The exposure uses the tag of the first option the event marks selected. seat_num comes
        // from the current state, falling back to 1 when the state has another type.
        trackExpose(
            IcpExposeUbtLogValues.ICP_EXPOSE_PUBLISH_TICKET_SE_PAX_NUM_DIALOG,
            repo.getUbtBusinessInfo().also {
                event.paxNumData.list.find { paxInfo ->
                    paxInfo.selected == true
                }?.tag?.also { tag ->
                    it["discount"] = tag
                }
                val currentState = viewModel.uiState.value
                it["seat_num"] = (if (currentState is IntercityPublishTicketSeUIState) {
                    currentState.currentPerson
                } else 1).toString()
            }
        )
    }

    /**
     * Opens the time picker for a ShowTimePickerDialogUISingleEvent and tracks the dialog's
     * exposure once it is shown.
     */
    private fun showTimePickerDialog(event: IntercityPublishTicketSeSingleEvent.ShowTimePickerDialogUISingleEvent) {
        // apply changes the event's own params object, setting the confirm button background
        // before the picker is built from it.
        val params = event.params.apply {
            confirmBackground = ContextCompat.getDrawable(
                this@IntercityPublishTicketSeActivity,
                R.drawable.icp_selector_r_12_enable_gradient_h_655ce5_8b83f9_disable_bcc4cc
            )
        }
        TaxiTimePickerDialog(params).apply {
            // The picked start and end times go back as ConfirmModifyTimeAction. The first
            // listener argument is ignored.
            setOnTimeConfirmListener { _, startTime, endTime ->
                viewModel.submitAction(
                    IntercityPublishTicketSeUIAction.ConfirmModifyTimeAction(
                        startTime,
                        endTime
                    )
                )
            }

            setOnCloseListener {
                trackSkuDialogClick(IcpClickUbtLogValues.ICP_CLICK_PUBLISH_TICKET_SE_CLOSE_TIME_DIALOG)
            }
        }.show(supportFragmentManager)
        trackExpose(
            IcpExposeUbtLogValues.ICP_EXPOSE_PUBLISH_TICKET_SE_TICKET_DIALOG,
            HashMap<String, String>().also {
                it["select_sku"] = currentSkuCode()
                // cross_city: 1 跨城, 2 同城
                it["cross_city"] = if (repo.isCrossCity()) {
                    "1"
                } else {
                    "2"
                }
            }
        )
    }

    /**
     * Each result-handler callback below is forwarded to the view model as an action, so the view
     * model decides how the page reacts.
     */
    override fun onPublishTimeLimit() {
        viewModel.submitAction(IntercityPublishTicketSeUIAction.TimeLimitAction)
    }

    /**
     * Shows the loading dialog again because publishing restarts. The next success or error event
     * closes it.
     */
    override fun onContinuePublish(publishModel: IntercityPublishModel) {
        loadingDialog.show()
        viewModel.submitAction(IntercityPublishTicketSeUIAction.ClickContinuePublishAction(publishModel))
    }

    override fun onResume() {
        super.onResume()
        trackPageShow()
    }

    override fun onPause() {
        super.onPause()
        trackPageOut()
    }

    /**
     * Routes the user to the login page when the result handler reports that login is needed.
     */
    override fun onLoginRequired() {
        HelloRouter.navigate(this@IntercityPublishTicketSeActivity, "/user/login")
    }

    /**
     * Starts kick-out listening now that there is a session, then submits LoginSuccessAction.
     */
    override fun onLoginSuccess() {
        kickOutReceiver.registerReceiver(this)
        viewModel.submitAction(IntercityPublishTicketSeUIAction.LoginSuccessAction)
    }

    /**
     * Covers the case where onCreate sent a logged-out user to login: returning without logging in
     * closes the page.
     */
    override fun onRestart() {
        super.onRestart()
        if (!isLogin) {
            finish()
        }
    }

    override fun onLogoutSuccess() {
        viewModel.submitAction(IntercityPublishTicketSeUIAction.LoginOutAction)
    }

    override fun onPriceExpired() {
        viewModel.submitAction(IntercityPublishTicketSeUIAction.PriceExpirationAction)
    }

    /**
     * Releases the kick-out receiver, the immersion bar and the local login receiver before
     * super.onDestroy.
     */
    override fun onDestroy() {
        kickOutReceiver.unregisterReceiver(this)
        ImmersionBar.with(this).destroy()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(loginReceiver)
        super.onDestroy()
    }

    private fun chooseDate() {
        viewModel.submitAction(IntercityPublishTicketSeUIAction.ChooseDateAction)
    }

    private fun choosePersonNum() {
        viewModel.submitAction(IntercityPublishTicketSeUIAction.ChoosePersonNumAction)
    }

    /**
     * Does nothing while the bottom area is still loading (bottomState 0). A state of any other
     * type does not block the picker.
     */
    private fun openStartAddressPicker() {
        val currentState = viewModel.uiState.value
        if (currentState is IntercityPublishTicketSeUIState) {
            if (currentState.bottomState == 0) {
                return
            }
        }
        // The start picker sends searchAddressType 1 and the end picker sends 2, with the same
        // businessType and sceneType. The repo's current start address, if any, is passed in as
        // the picker's starting point.
        HLPHPOIServiceManager.getInstance().poiMethodService.let { service ->
            with(HLPHPOIParams()) {
                businessType = 14
                sceneType = 11
                searchAddressType = 1
                poiAddress = repo.getStartAddress()?.toPoiAddress()
                customMapSelectActivity = IntercityMapSelectPoiActivity::class.java
                // A null result is dropped. Otherwise the picked address is converted and
                // submitted as ChangeStartAddressAction.
                service.selectPoi(this@IntercityPublishTicketSeActivity, this) { address ->
                    address ?: return@selectPoi

                    viewModel.submitAction(
                        IntercityPublishTicketSeUIAction.ChangeStartAddressAction(
                            address.toAddress()
                        )
                    )
                }
            }
        }
        // The click is tracked when the picker opens, using the repo's start address at that
        // moment. Missing coordinates, city code or short address are sent as empty strings.
        IcpClickUbtLogValues.ICP_CLICK_PUBLISH_TICKET_SE_START_ADDRESS.apply {
            businessInfo = HashMap<String, String>().also {
                it["longitude_"] = "${repo.getStartAddress()?.lon ?: ""}"
                it["latitude"] = "${repo.getStartAddress()?.lat ?: ""}"
                it["city_code"] = "${repo.getStartAddress()?.cityCode ?: ""}"
                it["short_address"] = "${repo.getStartAddress()?.shortAddr ?: ""}"
                // cross_city: 1 跨城, 2 同城
                it["cross_city"] = if (repo.isCrossCity()) {
                    "1"
                } else {
                    "2"
                }
            }
        }.let { icpEvent ->
            trackUbtEvent(icpEvent, icpEvent.businessInfo)
        }
    }

    /**
     * Follows the same loading guard and flow as openStartAddressPicker, but for the end address.
     */
    private fun openEndAddressPicker() {
        val currentState = viewModel.uiState.value
        if (currentState is IntercityPublishTicketSeUIState) {
            if (currentState.bottomState == 0) {
                return
            }
        }
        HLPHPOIServiceManager.getInstance().poiMethodService.let { service ->
            with(HLPHPOIParams()) {
                businessType = 14
                sceneType = 11
                searchAddressType = 2
                poiAddress = repo.getEndAddress()?.toPoiAddress()
                // The end picker also receives the current start address, next to the current end
                // address.
                startPoiAddress = repo.getStartAddress()?.toPoiAddress()
                customMapSelectActivity = IntercityMapSelectPoiActivity::class.java
                service.selectPoi(this@IntercityPublishTicketSeActivity, this) { address ->
                    address ?: return@selectPoi

                    viewModel.submitAction(
                        IntercityPublishTicketSeUIAction.ChangeEndAddressAction(
                            address.toAddress()
                        )
                    )
                }
            }
        }
        IcpClickUbtLogValues.ICP_CLICK_PAX_HOME_END_ADDRESS.apply {
            businessInfo = HashMap<String, String>().also {
                it["longitude_"] = "${repo.getEndAddress()?.lon ?: ""}"
                it["latitude"] = "${repo.getEndAddress()?.lat ?: ""}"
                it["city_code"] = "${repo.getEndAddress()?.cityCode ?: ""}"
                it["short_address"] = "${repo.getEndAddress()?.shortAddr ?: ""}"
                // cross_city: 1 跨城, 2 同城
                it["cross_city"] = if (repo.isCrossCity()) {
                    "1"
                } else {
                    "2"
                }
            }
        }.let { icpEvent ->
            trackUbtEvent(icpEvent, icpEvent.businessInfo)
        }
    }

    private fun chooseTicket(item: IntercityPublishScheduleInfo) {
        viewModel.submitAction(IntercityPublishTicketSeUIAction.ChooseTicketAction(item))
    }

    private fun submitChooseSku(item: IntercityTicketSkuSeItemModel) {
        viewModel.submitAction(IntercityPublishTicketSeUIAction.ChooseSkuAction(item))
    }

    /**
     * Shows the blocking loading dialog before submitting the publish action. Only the success or
     * error event hides it.
     */
    private fun showLoadingAndPublish() {
        loadingDialog.show()
        viewModel.submitAction(IntercityPublishTicketSeUIAction.ClickPublishButtonAction)
    }

    /**
     * Shows the count followed by the unit text. It reports a passenger-count exposure, with
     * seat_num and the cross-city flag, every time the observer delivers currentPerson.
     */
    private fun onPaxNumChanged(integer: Int?) {
        peopleNumView.text = Spanny().append(integer.toString()).append("人")
        IcpExposeUbtLogValues.ICP_EXPOSE_PUBLISH_TICKET_SE_PAX_NUM
            .apply {
                businessInfo = repo.getUbtBusinessInfo().also {
                    it["seat_num"] = integer.toString()
                    // cross_city: 1 跨城, 2 同城
                    it["cross_city"] = if (repo.isCrossCity()) {
                        "1"
                    } else {
                        "2"
                    }
                }
            }.let { icpEvent ->
                trackUbtEvent(icpEvent, icpEvent.businessInfo)
            }
    }

    private fun onPageStateChanged(it: Pair<Int, Int>) {
        updateLoadingState(it.first, it.second)
    }

    private fun showToast(it: String) {
        toast(it)
    }

    /**
     * A blank text hides both the description and its spacer and sends no exposure. Any non-blank
     * text shows both and reports the notice exposure with the selected sku.
     */
    private fun showExtraDesc(text: String) {
        extraDescView.text = text
        extraDescView.visibleIf(!text.isBlank())
        noticeSpace.visibleIf(!text.isBlank())
        if (!text.isBlank()) {
            IcpExposeUbtLogValues.ICP_EXPOSE_PUBLISH_TICKET_SE_NOTICE.apply {
                businessInfo = HashMap<String, String>().also {
                    it["select_sku"] = currentSkuCode()
                }
            }.also { icpEvent ->
                trackUbtEvent(icpEvent, icpEvent.businessInfo)
            }
        }
    }

    private fun showEmptyState(pair: Pair<String, Boolean>) {
        emptyNoTicketView.text = pair.first
        refreshNowView.visibleIf(pair.second)
    }

    /**
     * The enabled and clickable flags both follow buttonState. The price label is built from
     * prefix, price and suffix, and each part is appended only when non-blank. The price is 24sp
     * in the custom typeface and the other parts are 11sp.
     */
    private fun renderPublishButton(state: PublishButtonState) {
        publishButtonView.isEnabled = state.buttonState
        publishButtonView.isClickable = state.buttonState

        val priceRmbType = AbsoluteSizeSpan(11.sp)
        val priceType = AbsoluteSizeSpan(24.sp)
        val priceUnit = AbsoluteSizeSpan(11.sp)
        val span = AbsoluteSizeSpan(11.sp)

        val spanny = Spanny()
        var buttonText: CharSequence = spanny

        if (!state.buttonPrice?.prefix.isNullOrBlank()) {
            spanny.appendWithSpans(
                state.buttonPrice?.prefix ?: "",
                priceUnit,
                ForegroundColorSpan(Color.parseColor("#E5E9ED"))
            )
        }
        if (!state.buttonPrice?.price.isNullOrBlank()) {
            spanny.appendWithSpans(
                state.buttonPrice?.price ?: "",
                priceType,
                ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                CustomTypefaceSpan(
                    TypefacesTools.get(this)
                )
            )
        }

        if (!state.buttonPrice?.suffix.isNullOrBlank()) {
            spanny.appendWithSpans(
                state.buttonPrice?.suffix ?: "",
                FakeBoldSpan(),
                priceRmbType,
                ForegroundColorSpan(Color.parseColor("#E5E9ED"))
            )
        }
        // Picks the final label. When the button is disabled, only disableText is shown at 11sp.
        // When it is enabled, the built label is kept only if price is non-blank. For example, a
        // prefix and suffix with an empty price give an empty label, and so does an enabled state
        // with nothing to show.
        if (!state.buttonState) {
            buttonText = Spanny().appendWithSpan(state.disableText, span)
        } else if (state.buttonState && buttonText.isNotBlank()) {
            if (state.buttonPrice?.price.isNullOrBlank()) {
                buttonText = ""
            }
        } else {
            buttonText = ""
        }
        buttonPriceView.text = buttonText
        // When showLogin is true, the publish layout shows and the login button hides. When it is
        // false, the reverse happens.
        publishLayout.visibleIf(state.showLogin)
        buttonLoginView.visibleIf(!state.showLogin)
    }

    private fun setStartTimeText(it: String?) {
        startTimeView.text = it
    }

    /**
     * Hiding the choose-time link also submits ChoosePersonNumAction, exactly as tapping the
     * passenger row does. Showing it submits nothing.
     */
    private fun setChooseTimeVisible(it: Boolean) {
        chooseOtherTimeView.visibleIf(it)
        if (!it) {
            choosePersonNum()
        }
    }

    /**
     * Sets the label, then reports a start-address exposure each time the observer delivers it.
     * Coordinates, city and short address are read from the repo rather than from the passed text.
     */
    private fun showStartAddress(startAddress: String?) {
        startAddressView.text = startAddress
        IcpExposeUbtLogValues.ICP_EXPOSE_PUBLISH_TICKET_SE_START_ADDRESS.apply {
            businessInfo = HashMap<String, String>().also {
                it["longitude_"] = "${repo.getStartAddress()?.lon ?: ""}"
                it["latitude"] = "${repo.getStartAddress()?.lat ?: ""}"
                it["city_code"] = "${repo.getStartAddress()?.cityCode ?: ""}"
                it["short_address"] = "${repo.getStartAddress()?.shortAddr ?: ""}"
                // cross_city: 1 跨城, 2 同城
                it["cross_city"] = if (repo.isCrossCity()) {
                    "1"
                } else {
                    "2"
                }
            }
        }.let { icpEvent ->
            trackUbtEvent(icpEvent, icpEvent.businessInfo)
        }
    }

    /**
     * Works like showStartAddress but for the end address, reading the repo's end address for the
     * exposure fields.
     */
    private fun showEndAddress(endAddress: String?) {
        endAddressView.text = endAddress
        IcpExposeUbtLogValues.ICP_EXPOSE_PUBLISH_TICKET_SE_END_ADDRESS.apply {
            businessInfo = HashMap<String, String>().also {
                it["longitude_"] = "${repo.getEndAddress()?.lon ?: ""}"
                it["latitude"] = "${repo.getEndAddress()?.lat ?: ""}"
                it["city_code"] = "${repo.getEndAddress()?.cityCode ?: ""}"
                it["short_address"] = "${repo.getEndAddress()?.shortAddr ?: ""}"
                // cross_city: 1 跨城, 2 同城
                it["cross_city"] = if (repo.isCrossCity()) {
                    "1"
                } else {
                    "2"
                }
            }
        }.let { icpEvent ->
            trackUbtEvent(icpEvent, icpEvent.businessInfo)
        }
    }

}
