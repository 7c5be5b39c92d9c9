/*
 * Shows a passenger route screen: a header with plan time, addresses, price, discount and a
 * publish button sits above a paged list of driver orders, with a horizontal route list inside the
 * header. Every tap, refresh, page load and lifecycle change becomes a HitchThroughDriverUIAction
 * sent to HitchThroughDriverVM. The view model's state is observed in slices that redraw the
 * header, the title, the list and the empty view. One-off events open dialogs or other pages, or
 * close the screen. onCreate must bind the views and build the header before listeners are
 * attached, and a posted HitchThroughDriverFinishEvent also closes the screen.
 */
package com.cytavel.business.productcenter.home.hitch.route.passenger.detail

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.business.hitch.common.ext.throttle
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.business.productcenter.core.base.HitchBaseActivity
import com.cytavel.business.productcenter.dialog.driverinfo.DriverInfoDialogHelper
import com.cytavel.business.productcenter.event.HitchThroughDriverFinishEvent
import com.cytavel.business.productcenter.home.hitch.order.blame.dialog.UnpaidJourneyDialog
import com.cytavel.business.productcenter.home.hitch.route.passenger.detail.adpter.HitchThroughDriverOrderAdapter
import com.cytavel.business.productcenter.home.hitch.route.passenger.detail.adpter.HitchThroughDriverRouteAdapter
import com.cytavel.business.productcenter.home.hitch.route.passenger.detail.ui.action.HitchThroughDriverUIAction
import com.cytavel.business.productcenter.home.hitch.route.passenger.detail.ui.event.HitchThroughDriverUISingleEvent
import com.cytavel.business.productcenter.home.hitch.route.passenger.detail.ui.state.EmptyState
import com.cytavel.business.productcenter.home.hitch.route.passenger.detail.ui.state.HitchThroughDriverMidTitleState
import com.cytavel.business.productcenter.home.hitch.route.passenger.detail.ui.state.HitchThroughDriverOrderListState
import com.cytavel.business.productcenter.home.hitch.route.passenger.detail.ui.state.HitchThroughDriverPageTitleState
import com.cytavel.business.productcenter.home.hitch.route.passenger.detail.ui.state.HitchThroughDriverPubState
import com.cytavel.business.productcenter.home.hitch.route.passenger.detail.viewmodel.HitchThroughDriverVM
import com.cytavel.business.productcenter.homepage.module.ongoing.manager.HitchMatchPaxManager
import com.cytavel.business.productcenter.publish.hitch.passenger.dialog.HitchPaxPublishDateTimeDialog
import com.cytavel.business.productcenter.publish.hitch.view.VerifyConfirmDialog
import com.cytavel.business.productcenter.util.JsonWrapper
import com.cytavel.business.productcenter.util.bindLifecycleWithEventBus
import com.cytavel.business.productcenter.util.registerEventBus
import com.cytavel.business.productcenter.util.unregisterEventBus
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.ktx.observeUISingleEvent
import com.cytavel.mvi.ktx.observeUIStatePair
import com.cytavel.mvi.ktx.observeUIStatePartial
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.user.service.IUserModuleService
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.viewkit.composite.dialog.HLPHDialogBuilders
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation
import com.cytavel.viewkit.theme.impl.HitchPaxTheme
import com.sankuai.waimai.router.annotation.RouterUri
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Routed screen at path /hitch_through_driver that only renders state and forwards input; all
 * decisions about what to load, show or open come back from HitchThroughDriverVM as state or
 * single events.
 */
@ExperimentalCoroutinesApi
@RouterUri(path = ["/hitch_through_driver"])
class HitchThroughDriverActivity : HitchBaseActivity() {

    /**
     * Layout that supplies ivBack, the top background, the refresh layout, the order list, the top
     * title bar and the page title bound in onCreate.
     */
    override fun getContentView() = R.layout.ug_hp_activity_hitch_through_driver

    /**
     * Views bound in onCreate; reading any of these lateinit fields before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivBack: ImageView
    private lateinit var ivHitchRouteTopBg: ImageView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rvThroughDriverOrderList: RecyclerView
    private lateinit var topTitle: ConstraintLayout
    private lateinit var tvPageTitle: TextView
    /**
     * Coroutine started by the latest renderPubState; each render cancels it and starts a new one,
     * so at most one debounced pubState collector runs at a time.
     */
    private var publishJob: Job? = null

    /**
     * Header inflated in initView and added to mOrderAdapter; it stays null until then, so every
     * header lookup goes through a safe call and silently does nothing while it is null.
     */
    private var headerView: View? = null
    /**
     * Horizontal list inside the header, backed by mRouteAdapter and set up in initView.
     */
    private var descriptorRecyclerView: RecyclerView? = null

    /**
     * Created on first use; every callback in this class reaches the same view model instance
     * through this property.
     */
    private val vm by lazy {
        viewModel<HitchThroughDriverVM>()
    }

    /**
     * Feeds the horizontal route list in the header and receives this activity as a constructor
     * argument.
     */
    private val mRouteAdapter by lazy {
        HitchThroughDriverRouteAdapter(this)
    }

    /**
     * Feeds the vertical order list and also owns the header view, the empty view and the
     * load-more footer.
     */
    private val mOrderAdapter by lazy {
        HitchThroughDriverOrderAdapter()
    }

    /**
     * The order matters: initView creates headerView, and initListener looks up header buttons on
     * it, so listeners attached before initView would find nothing to bind.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ivBack = findViewById(R.id.ivBack)
        ivHitchRouteTopBg = findViewById(R.id.ivHitchRouteTopBg)
        refreshLayout = findViewById(R.id.refreshLayout)
        rvThroughDriverOrderList = findViewById(R.id.rvThroughDriverOrderList)
        topTitle = findViewById(R.id.topTitle)
        tvPageTitle = findViewById(R.id.tvPageTitle)

        // Registered here and unregistered in onDestroy, so onEvent can receive finish events for
        // the whole life of the activity.
        registerEventBus()
        initView()
        initUIState()
        initUISingleEvent()
        initListener()
    }

    /**
     * Default back handling runs first, and then ClickFinishButton is sent through throttle, the
     * same action the top back icon sends.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        throttle {
            vm.submitAction(HitchThroughDriverUIAction.ClickFinishButton)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    /**
     * Any posted HitchThroughDriverFinishEvent closes this screen on the main thread without going
     * through the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchThroughDriverFinishEvent) {
        finish()
    }

    fun initListener() {
        ivBack.setOnClickListener(::onBackClick)
        headerView?.findViewById<TextView>(R.id.tvPlanStartTime)?.setOnClickListener(::onPlanStartTimeClick)
        headerView?.findViewById<TextView>(R.id.tvPublishButton)?.setOnClickListener(::onPublishClick)
        mOrderAdapter.setOnItemChildClickListener(::onOrderItemChildClick)
        // The load-more listener is tied to the order list, so the adapter asks for the next page
        // when the list scrolls to its end; the result comes back through loadMoreResult.
        mOrderAdapter.setOnLoadMoreListener(::onLoadMore, rvThroughDriverOrderList)
        // Pull-to-refresh only sends an action; the spinner stops once refreshFinished turns true
        // in the state.
        refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }
    }

    /**
     * Builds both lists, the header and the empty view, loads remote images and finally sends Init
     * with the launch Uri, so state rendering can start only after the views exist.
     */
    fun initView() {
        initLifecycleObserver()

        bindLifecycleWithEventBus {
        }

        rvThroughDriverOrderList.apply {
            layoutManager = LinearLayoutManager(application, LinearLayoutManager.VERTICAL, false)
            adapter = mOrderAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Adds an 8 dp gap under every order item; for example a density of 3.0 gives
                    // 24 px, and a density of 1.75 gives 14 px because toInt truncates.
                    outRect.bottom = (8 * view.resources.displayMetrics.density).toInt()
                }
            })
        }
        Glide.with(this)
            .load("https://assets.example/hitch_bg_through_driver_top.png")
            .into(ivHitchRouteTopBg)

        // The header is placed at index 0 of the adapter's header area, above all order items.
        headerView =
            View.inflate(this, R.layout.ug_hp_hitch_view_through_driver_header, null)?.also {
                mOrderAdapter.addHeaderView(it, 0)
            }
        mOrderAdapter.setEmptyView(
            R.layout.ug_hp_hitch_view_through_driver_empty,
            rvThroughDriverOrderList
        )

        // Lets the header stay visible while the empty view is shown, so the route card remains on
        // screen when there are no orders.
        mOrderAdapter.setHeaderAndEmpty(true)

        // The empty view starts hidden; renderEmptyState alone decides when it appears.
        mOrderAdapter.emptyView.hide()
        val lottieEmptyView: LottieAnimationView? =
            mOrderAdapter.emptyView.findViewById(R.id.lottieEmptyView)
        lottieEmptyView?.setAnimationFromUrl("https://assets.example/lot_pax_throungh_driver_empty.json")

        headerView?.findViewById<ImageView>(R.id.ivArrowRight)?.let {
            Glide.with(this)
                .load("https://assets.example/hitch_icon_arrow_right_through_driver.webp")
                .into(it)
        }

        // The route list scrolls horizontally with an 8 dp gap to the right of each item, computed
        // from the density in the same way as the order list.
        descriptorRecyclerView =
            headerView?.findViewById<RecyclerView>(R.id.rvDescriptorInfo)?.apply {
                layoutManager = LinearLayoutManager(application, LinearLayoutManager.HORIZONTAL, false)
                adapter = mRouteAdapter
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        outRect.right = (8 * view.resources.displayMetrics.density).toInt()
                    }
                })
            }

        // The launch Uri from the router is passed as it stands and may be null; the view model
        // reads its parameters from it.
        vm.submitAction(
            HitchThroughDriverUIAction.Init(
                intent.data
            )
        )
    }

    private fun onBackClick(view: View) {
        throttle {
            vm.submitAction(HitchThroughDriverUIAction.ClickFinishButton)
        }
    }

    private fun onPlanStartTimeClick(view: View) {
        throttle {
            vm.submitAction(HitchThroughDriverUIAction.ClickPlanStartTime)
        }
    }

    private fun onPublishClick(view: View) {
        throttle {
            vm.submitAction(HitchThroughDriverUIAction.ClickPublishButton)
        }
    }

    /**
     * Ignores taps on positions that have no item, then maps the tapped child view to an action
     * carrying the same adapter position; taps on any other child are dropped.
     */
    private fun onOrderItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        if (adapter?.getItem(position) == null) {
            return
        }

        when(view.id) {
            R.id.llHitchOrderContainer -> vm.submitAction(
                HitchThroughDriverUIAction.ClickHitchOrderItem(
                    position
                )
            )
            R.id.ivDriverAvatar -> vm.submitAction(
                HitchThroughDriverUIAction.ClickDriverAvatar(
                    position
                )
            )
            R.id.tvInviteDriverButton -> vm.submitAction(
                HitchThroughDriverUIAction.ClickInviteDriver(
                    position
                )
            )
            else -> {}
        }
    }

    private fun onLoadMore() {
        vm.submitAction(HitchThroughDriverUIAction.LoadMore)
    }

    private fun onRefresh(it: RefreshLayout) {
        vm.submitAction(HitchThroughDriverUIAction.PullToRefresh)
    }

    /**
     * Handles one-off events that must not be replayed as state: dialogs, navigation and closing
     * the page, with user choices in dialogs sent back as further actions.
     */
    private fun initUISingleEvent() {
        observeUISingleEvent(vm) { uiSingleEvent ->
            when (uiSingleEvent) {
                is HitchThroughDriverUISingleEvent.ShowBlamedDialog -> {
                    // The dialog shows the blamed amount from the event, and its confirm button
                    // sends ClickBlamedDialogConfirm back to the view model.
                    UnpaidJourneyDialog(this, uiSingleEvent.state.blameAmount)
                        .setConfirmClick {
                            vm.submitAction(HitchThroughDriverUIAction.ClickBlamedDialogConfirm)
                        }
                        .show()
                }
                is HitchThroughDriverUISingleEvent.ShowCancelOverrunDialog -> {
                    // Builds a common dialog in the passenger theme whose text comes from the
                    // event, falling back to a fixed string when the content is null or empty.
                    HLPHDialogBuilders.commonDialog(this, HitchPaxTheme).apply {
                        setTitle(getString(R.string.hitch_pub_err_title))
                        setContent(
                            if (uiSingleEvent.content.isNullOrEmpty()) {
                                getString(R.string.hitch_cancel_overrun_passenger)
                            } else {
                                uiSingleEvent.content
                            }
                        )
                        setPositiveButton(
                            getString(R.string.hitch_i_know)
                        )
                        setNegativeButton(
                            getString(R.string.hitch_read_rule)
                        ) {
                            // The negative button opens the rule page through the view model,
                            // using this activity as the context.
                            vm.toRulePage(this@HitchThroughDriverActivity)
                        }
                        setButtonOrientation(ButtonOrientation.HORIZONTAL)
                        // The back key can dismiss the dialog, but a touch outside it cannot.
                        setCancelable(true)
                        setCanceledOnTouchOutside(false)
                    }
                }
                HitchThroughDriverUISingleEvent.ShowCertifyDialog -> {
                    // Confirming the verify dialog sends ClickCertifyDialogConfirm so the view
                    // model can continue the flow it paused.
                    VerifyConfirmDialog()
                        .setCb {
                            vm.submitAction(
                                HitchThroughDriverUIAction.ClickCertifyDialogConfirm
                            )
                        }
                        .show(supportFragmentManager)
                }
                HitchThroughDriverUISingleEvent.LauncherConfirmPhone -> HitchConfirmPhoneActivity.start(this, type = 1)
                HitchThroughDriverUISingleEvent.CheckUnpaidOrder -> {
                    // Delegates the unpaid-order check to the user module service found through
                    // ModuleManager.
                    ModuleManager.getService(IUserModuleService::class.java).orderService.checkUnpaidOrder(
                        this@HitchThroughDriverActivity,
                        true
                    )
                }
                is HitchThroughDriverUISingleEvent.GoToFlutterPage -> {
                    // Opens the named Flutter route and then closes this screen, so going back
                    // does not return here.
                    HitchMatchPaxManager.openFlutterPage(
                        this,
                        uiSingleEvent.routeName
                    )
                    finish()
                }
                is HitchThroughDriverUISingleEvent.ShowTimeDialog -> {
                    // The time picker is seeded with the event's state, and the chosen value comes
                    // back as OnSelectTimeFinished.
                    HitchPaxPublishDateTimeDialog.newInstance(uiSingleEvent.state).apply {
                        setOnTimeSelectedListener {
                            vm.submitAction(
                                HitchThroughDriverUIAction.OnSelectTimeFinished(
                                    it
                                )
                            )
                        }
                    }.show(supportFragmentManager)
                }
                is HitchThroughDriverUISingleEvent.ShowDriverInfoDialog -> {
                    DriverInfoDialogHelper.showDriverInfoDialog(
                        uiSingleEvent.orderEntity,
                        uiSingleEvent.driverInfoEntity,
                        this,
                        ""
                    )
                }
                is HitchThroughDriverUISingleEvent.GoToOrderDetail -> {
                    // Opens pre-order detail with the order entity and the order-and-invite data
                    // serialized to JSON extras, plus a fixed invite source value.
                    HelloRouter.build(
                        this,
                        "/hitch/passenger/pre/order/detail"
                    )
                        .putExtra(
                            "match_driver_order_detail_info",
                            JsonWrapper.toJson(uiSingleEvent.orderEntity)
                        )
                        .putExtra(
                            "pre_order_and_invite_data",
                            JsonWrapper.toJson(uiSingleEvent.hitchOrderAndInviteData)
                        )
                        .putExtra("key_invite_source", 3)
                        .start()
                }
                HitchThroughDriverUISingleEvent.ClosePage -> finish()
                else -> Unit
            }
        }

    }

    /**
     * Each partial observer redraws only its own slice of state; the pair observer redraws the
     * list and the empty view together whenever either the order list or the empty state changes.
     */
    private fun initUIState() {
        observeUIStatePartial(
            vm,
            {
                it.refreshFinished
            }
        ) {
            handleRefreshFinished(it)
        }

        observeUIStatePartial(
            vm,
            {
                it.loadMoreResult
            }
        ) {
            handleLoadMoreState(it)
        }

        observeUIStatePartial(
            vm,
            {
                it.pageTitleState
            }
        ) {
            renderPageTitle(it)
        }

        observeUIStatePartial(
            vm,
            {
                it.pubState
            }
        ) {
            renderPubState(it)
        }

        observeUIStatePartial(
            vm,
            {
                it.midTitle
            }
        ) {
            renderMidTitle(it)
        }

        observeUIStatePair(
            vm,
            {
                it.orderListState
            },
            {
                it.emptyState
            }
        ) {
            renderEmptyState(it)
        }
    }

    private fun renderPageTitle(state: HitchThroughDriverPageTitleState) {
        tvPageTitle.text = state.pageTitle
    }

    /**
     * Fills the header from the publish state, then restarts a debounced watcher on pubState. Once
     * pubState has stayed unchanged for updatePriceDur, the watcher asks for the pay result and
     * match alert and updates the preview button. For example, with a 500 ms span and changes at 0
     * ms and 300 ms, only the value from 300 ms is acted on, at about 800 ms.
     */
    @FlowPreview
    @ExperimentalCoroutinesApi
    private fun renderPubState(state: HitchThroughDriverPubState) {
        headerView?.findViewById<TextView>(R.id.tvPlanStartTime)
            ?.setText(state.planStartTime)
        headerView?.findViewById<TextView>(R.id.tvStartAddress)
            ?.setText(state.startAddress)
        headerView?.findViewById<TextView>(R.id.tvEndAddress)
            ?.setText(state.endAddress)
        headerView?.findViewById<RichTextView>(R.id.rtvPriceInfo)
            ?.setRichText(state.price)
        headerView?.findViewById<RichTextView>(R.id.rtvDiscountInfo)
            ?.also {
                // The discount line is shown only when it has rich-text entries; an empty list
                // hides it.
                if (state.discountInfo.richTextDetailList.isEmpty()) {
                    it.hide()
                } else {
                    it.show()
                    it.setRichText(state.discountInfo)
                }
            }
        headerView?.findViewById<TextView>(R.id.tvPublishButton)
            ?.setText(state.buttonText)

        // The previous collector is cancelled so that an older debounce window cannot fire after a
        // newer render.
        publishJob?.cancel()
        publishJob = null

        // launchWhenCreated ties the collector to the activity lifecycle, and distinctUntilChanged
        // stops repeated equal pubState values from restarting the debounce.
        publishJob = lifecycleScope.launchWhenCreated {
            vm.uiStateFlow
                .map { it.pubState }
                .distinctUntilChanged()
                .debounce(state.updatePriceDur)
                .onEach {
                    // Both actions go through throttle together, so repeated debounced emissions
                    // in quick succession send at most one pair.
                    throttle {
                        vm.submitAction(HitchThroughDriverUIAction.RequestPayResultAndShowMatchAlert)
                        vm.submitAction(
                            HitchThroughDriverUIAction.SetPreviewBtnState(
                                it.calculatePriceFinished,
                                it.canPayStateText
                            )
                        )
                    }

                }
                .collect()
        }
    }

    private fun renderMidTitle(state: HitchThroughDriverMidTitleState) {
        headerView?.findViewById<RichTextView>(R.id.rtvMainTitle)
            ?.setRichText(state.mainTitle)
        headerView?.findViewById<RichTextView>(R.id.rtvSubTitle)
            ?.setRichText(state.subTitle)
    }

    /**
     * Maps the load-more result code to the adapter footer: 1 completes the page, 2 marks the end
     * of data, 3 marks a failure, and null or any other value leaves the footer as it is.
     */
    private fun handleLoadMoreState(integer: Int?) {
        when (integer) {
            1 -> mOrderAdapter.loadMoreComplete()
            2 -> mOrderAdapter.loadMoreEnd()
            3 -> mOrderAdapter.loadMoreFail()
        }
    }

    private fun handleRefreshFinished(b: Boolean) {
        // The refresh header is closed only when the flag is true. False leaves the spinner
        // running.
        if (b) {
            refreshLayout.finishRefresh()
        }
    }

    private fun renderEmptyState(pair: Pair<HitchThroughDriverOrderListState, EmptyState>) {
        // Main and sub titles are hidden while empty and shown again when orders exist. The list
        // data is cleared on the empty path and replaced on the non-empty path.
        if (pair.second.emptyViewShow) {
            headerView?.findViewById<RichTextView>(R.id.rtvMainTitle)?.hide()
            headerView?.findViewById<RichTextView>(R.id.rtvSubTitle)?.hide()
            val emptyViewLayout =
                (mOrderAdapter.emptyView.findViewById<View>(R.id.llEmptyView) as LinearLayout)
            val lp = emptyViewLayout.layoutParams as FrameLayout.LayoutParams
            // The empty view fills the screen below the header and the top title bar
            val diff = DeviceUtil.getScreenHeight(this) - (headerView?.measuredHeight ?: 0)
            // The header and title heights are measured sizes, so they are 0 before the first
            // layout pass; for example, a 2000 px screen, a 600 px header and a 100 px title bar
            // give an empty view 1300 px tall.
            lp.height = diff - topTitle.measuredHeight
            emptyViewLayout.layoutParams = lp
            // Clearing the data makes the adapter fall back to its empty view, which is then shown
            // with the empty text from the state.
            mOrderAdapter.setNewData(null)
            mOrderAdapter.emptyView.show()
            val content =
                mOrderAdapter.emptyView.findViewById<View>(R.id.rtvEmptyContent) as RichTextView
            content.setRichText(pair.second.emptyText)
        } else {
            headerView?.findViewById<RichTextView>(R.id.rtvMainTitle)?.show()
            headerView?.findViewById<RichTextView>(R.id.rtvSubTitle)?.show()
            mOrderAdapter.emptyView.hide()
            mOrderAdapter.setNewData(pair.first.orderList)
        }
    }

    /**
     * Forwards resume and pause to the view model as actions; the observer is added to this
     * activity's lifecycle and lives as long as it does.
     */
    private fun initLifecycleObserver() {
        object : DefaultLifecycleObserver {

            override fun onResume(owner: LifecycleOwner) {
                vm.submitAction(HitchThroughDriverUIAction.LifecycleResume)
            }

            override fun onPause(owner: LifecycleOwner) {
                vm.submitAction(HitchThroughDriverUIAction.LifecyclePause)
            }
        }.also {
            lifecycle.addObserver(it)
        }
    }

    /**
     * Builds a router Uri for this screen and starts it; it is reachable only from inside this
     * class.
     */
    companion object {
        /**
         * 通过路由启动本页面
         */
        @Throws(UnsupportedEncodingException::class)
        private fun startActivity(
            context: Context,
            requestCode: Int,
            vararg params: Pair<String, Any?>
        ) {
            // The scheme and host come from the registered router host, with fixed fallbacks when
            // no host is registered.
            val builder = Uri.Builder()
            builder
                .scheme(
                    HelloRouterRegister.instance.routerHost?.scheme
                        ?: "cytavel"
                )
                .authority(
                    HelloRouterRegister.instance.routerHost?.host
                        ?: "router.example"
                )
                .appendPath("hitch_through_driver")

            // A non-null String, or a value whose class passes the primitive check, is appended as
            // a plain query value. Anything else is serialized by JsonWrapper and URL-encoded, and
            // a null JSON result drops the parameter.
            params.forEach {
                val second = it.second
                if (second != null && (second.javaClass.isPrimitive || second is String)) {
                    builder.appendQueryParameter(it.first, second.toString())
                } else {
                    val json = JsonWrapper.toJson(it.second)
                    // URLEncoder with a named charset declares UnsupportedEncodingException, which
                    // is why the method carries @Throws.
                    val encode = json?.let { str -> URLEncoder.encode(str, "utf-8") }
                    if (encode != null) {
                        builder.appendQueryParameter(it.first, encode)
                    }
                }
            }
            val uri = builder.build()

            HelloRouter.build(context, uri.toString())
                .apply {
                    // A request code is applied only when the context is an Activity and the code
                    // is non-zero; otherwise the screen is started without one.
                    if (context is Activity && requestCode != 0) activityRequestCode(requestCode)
                }
                .start()
        }
    }
}
