/*
 * Shows the through-driver screen: the passenger's published trip in a header, and below it a
 * paged list of driver orders, kept in step with an MVI view model (HitchThroughDriverVM). Each
 * user gesture and lifecycle change is sent to the view model as a HitchThroughDriverUIAction.
 * Fields of HitchThroughDriverUIState are observed to redraw the header, the list, the empty view
 * and the refresh and load-more indicators. One-off HitchThroughDriverUISingleEvent values open
 * other screens and dialogs. The page is reached through a router URI built in the companion, and
 * the view model reads that URI back from intent.data in its Init action.
 */
package com.cytavel.hitch.business.route.passenger.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.order.blame.dialog.UnpaidJourneyDialog
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.DriverInfoDialogHelper
import com.cytavel.hitch.business.order.details.pre.HitchOrderDetailPassengerPreActivity
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxPublishDateTimeDialog
import com.cytavel.hitch.business.publish.view.VerifyConfirmDialog
import com.cytavel.hitch.business.route.passenger.detail.adpter.HitchThroughDriverOrderAdapter
import com.cytavel.hitch.business.route.passenger.detail.adpter.HitchThroughDriverRouteAdapter
import com.cytavel.hitch.business.route.passenger.detail.eventbus.HitchThroughDriverFinishEvent
import com.cytavel.hitch.business.route.passenger.detail.ui.action.HitchThroughDriverUIAction
import com.cytavel.hitch.business.route.passenger.detail.ui.event.HitchThroughDriverUISingleEvent
import com.cytavel.hitch.business.route.passenger.detail.ui.state.HitchThroughDriverUIState
import com.cytavel.hitch.business.route.passenger.detail.viewmodel.HitchThroughDriverVM
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeProperty2
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.user.service.IUserModuleService
import com.cytavel.vehicle.ext.activityImmersionBar
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.pagesdk.PageManger
import java.net.URLEncoder
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchThroughDriverActivity : HitchBaseActivity() {

    /**
     * INVITE_SOURCE_DETAIL is the value this page puts under "key_invite_source" when it opens the
     * pre-order detail screen.
     */
    companion object {
        const val INVITE_SOURCE_NONE = 0
        const val INVITE_SOURCE_DETAIL = 3

        /**
         * When the caller's context is not an Activity, requestCode is forced to 0, so no result
         * is ever requested through it. The route id travels under the query key "routerId". For
         * example, routeId "R1" yields
         * "...hitch_through_driver?routerId=R1&driverOrderId=&source=".
         */
        fun openThroughDriverPage(context: Context, requestCode: Int = 0, routeId: String = "", driverOrderId: String = "", source: String = "") {
            buildRouteUri(
                context,
                if (context !is Activity) 0 else requestCode,
                "routerId" to routeId,
                "driverOrderId" to driverOrderId,
                "source" to source
            )
        }

        /**
         * Scheme and authority come from the router config when a router host is set, and from the
         * literal fallbacks otherwise. Each pair becomes one query parameter, in argument order,
         * on the fixed path "hitch_through_driver".
         */
        private fun buildRouteUri(context: Context, requestCode: Int, vararg params: Pair<String, Any?>) {
            val builder = Uri.Builder()
                .scheme(HelloRouterRegister.config.routerHost?.scheme ?: "exampleapp")
                .authority(HelloRouterRegister.config.routerHost?.host ?: "router.example")
                .appendPath("hitch_through_driver")
            // Primitive and String values go in as they are; anything else as URL-encoded JSON
            params.forEach {
                val value = it.second
                // All three values passed by openThroughDriverPage are Strings, so they take this
                // branch and go in through Uri.Builder's own query encoding.
                if (value != null && (value.javaClass.isPrimitive || value is String)) {
                    builder.appendQueryParameter(it.first, value.toString())
                } else {
                    // If toJson returns null, the parameter is left out of the URI entirely.
                    JsonWrapper.toJson(value)?.let { s ->
                        URLEncoder.encode(s, "utf-8")?.run {
                            builder.appendQueryParameter(it.first, this)
                        }
                    }
                }
            }
            // A request code is attached only for an Activity context with a non-zero code; every
            // other case is a plain start.
            HelloRouter.build(context, builder.build().toString())
                .apply {
                    if (context is Activity && requestCode != 0) {
                        activityRequestCode(requestCode)
                    }
                }
                .start()
        }

    }

    /**
     * Stays null until initViews inflates the header. Every header lookup below goes through ?.,
     * so a lookup made before inflation does nothing.
     */
    private var headerView: View? = null
    /**
     * This lazy value is computed on first access and then cached. If it were first read while
     * headerView is still null, it would stay null for the whole activity. Its first read is in
     * initViews, after the header is inflated.
     */
    private val descriptorRecyclerView: RecyclerView? by lazy {
        headerView?.findViewById(R.id.rvDescriptorInfo)
    }

    /**
     * Holds the coroutine that pushes route descriptors into routeAdapter. It is cancelled
     * whenever pubState emits again, so only the newest refresh runs.
     */
    private var uiStateJob: Job? = null


    /**
     * The first access registers the view model as a lifecycle observer and binds its loadingState
     * to the loading overlay. That first access is the Init action at the end of initViews. The
     * overlay is shown only for true; false or null hides it, and nothing happens unless this
     * activity is a BaseActivity.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(HitchThroughDriverVM::class.java).apply {
            lifecycle.addObserver(this)
            loadingState.observe(this@HitchThroughDriverActivity, Observer {
                if (it == true) {
                    (this@HitchThroughDriverActivity as? BaseActivity)?.showLoading()
                } else {
                    (this@HitchThroughDriverActivity as? BaseActivity)?.hideLoading()
                }
            })
        }
    }

    private val routeAdapter by lazy {
        HitchThroughDriverRouteAdapter(this)
    }

    private val orderAdapter by lazy {
        HitchThroughDriverOrderAdapter()
    }

    override fun getContentView(): Int {
        return R.layout.activity_hitch_through_driver
    }

    /**
     * The default back handling runs first. The finish-button action is then still sent to the
     * view model, guarded by runNoQuickClick against repeated taps.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        runNoQuickClick {
            viewModel.submitAction(HitchThroughDriverUIAction.ClickFinishButton)
        }

    }

    /**
     * Order matters here. initViews inflates headerView, and initUiState and initListeners then
     * look views up inside it. If either ran first, its header lookups would quietly skip. The
     * trace begin and end calls bracket the whole setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        register()
        initViews()
        initUiState()
        initUiSingleEvents()
        initListeners()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    private fun initViews() {
        initLifecycleObserver()
        activityImmersionBar {
            it.statusBarDarkFont(true).init()
        }
        // Vertical order list. The item decoration gives every child after adapter position 0 a
        // 10dp top gap, so position 1 gets 10.dpToPxInt() and position 0 gets none.
        findViewById<RecyclerView>(R.id.rvThroughDriverOrderList)?.apply {
            layoutManager = LinearLayoutManager(application, LinearLayoutManager.VERTICAL, false)
            adapter = orderAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.top =
                        (if (parent.getChildAdapterPosition(view) > 0) 10 else 0).dpToPxInt()
                }
            })
        }

        findViewById<ImageView>(R.id.ivHitchRouteTopBg)?.apply {
            Glide.with(this@HitchThroughDriverActivity)
                .load("https://resource.cdn.example/hitch_bg_through_driver_top.png")
                .into(this)
        }



        // Inflated with no parent and added as the adapter's first header. It must exist before
        // descriptorRecyclerView is read further down.
        headerView = View.inflate(this, R.layout.hitch_view_through_driver_header, null)
        headerView?.let {
            orderAdapter.addHeaderView(it, 0)
        }

        // With setHeaderAndEmpty(true), the header stays visible alongside the empty view. The
        // empty view starts hidden and is shown only when emptyState asks for it. Its animation is
        // loaded from a remote JSON.
        orderAdapter.setEmptyView(R.layout.hitch_view_through_driver_empty, findViewById(R.id.rvThroughDriverOrderList))

        orderAdapter.setHeaderAndEmpty(true)

        orderAdapter.emptyView.makeGone()
        orderAdapter.emptyView.findViewById<LottieAnimationView>(R.id.lottieEmptyView)?.setAnimationFromUrl("https://resource.cdn.example/lot_pax_throungh_driver_empty.json")


        headerView?.findViewById<ImageView>(R.id.ivArrowRight)?.let {
            Glide.with(this)
                .load("https://resource.cdn.example/hitch_icon_arrow_right_through_driver.webp")
                .into(it)
        }

        // Horizontal descriptor strip inside the header. The item decoration adds an 8dp left gap
        // before every item except position 0.
        descriptorRecyclerView?.apply {
            layoutManager = LinearLayoutManager(application, LinearLayoutManager.HORIZONTAL, false)
            adapter = routeAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = 8.dpToPxInt()
                    }
                }
            })

        }
        // Passes the router URI, carrying the routerId, driverOrderId and source query parameters,
        // to the view model. It is also the first access to viewModel.
        viewModel.submitAction(HitchThroughDriverUIAction.Init(intent.data))
    }

    private fun initUiState() {
        // Only an explicit false stops the pull-to-refresh spinner; true and null leave it alone.
        observeProperty(viewModel, HitchThroughDriverUIState::refreshState) {
            if (it == false) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
        }

        // Load-more codes map as follows: 1 means the page loaded, 2 means there are no more
        // pages, and 3 means the load failed. Any other value leaves the footer unchanged.
        observeProperty(viewModel, HitchThroughDriverUIState::loadMoreState) {
            when (it) {
                1 -> orderAdapter.loadMoreComplete()
                2 -> orderAdapter.loadMoreEnd()
                3 -> orderAdapter.loadMoreFail()
            }
        }

        observeProperty(viewModel, HitchThroughDriverUIState::pageTitleState) {
            findViewById<TextView>(R.id.tvPageTitle)?.apply {
                text = it.pageTitle
            }
        }

        // Redraws the header from the published trip. The discount line is hidden when its
        // rich-text list is empty and shown with that text otherwise.
        observeProperty(viewModel, HitchThroughDriverUIState::pubState) {
            headerView?.findViewById<TextView>(R.id.tvPlanStartTime)?.apply {
                text = it.planStartTime
            }
            headerView?.findViewById<TextView>(R.id.tvStartAddress)?.apply {
                text = it.startAddress
            }
            headerView?.findViewById<TextView>(R.id.tvEndAddress)?.apply {
                text = it.endAddress
            }
            headerView?.findViewById<RichTextView>(R.id.rtvPriceInfo)?.apply {
                setRichText(it.price)
            }
            headerView?.findViewById<RichTextView>(R.id.rtvDiscountInfo)?.apply {
                if (it.discountInfo.richTextDetailList.isEmpty()) {
                    makeGone()
                } else {
                    makeVisible()
                    setRichText(it.discountInfo)
                }
            }
            headerView?.findViewById<TextView>(R.id.tvPublishButton)?.apply {
                text = it.buttonText
            }

            uiStateJob?.cancel()
            uiStateJob = null

            // launchWhenCreated suspends the refresh until the lifecycle is at least CREATED.
            // Cancelling the previous job above means a fast second emission replaces the first
            // rather than racing it.
            uiStateJob = lifecycleScope.launchWhenCreated {
                routeAdapter.refresh(it.descriptorInfos, it.poolStatusIcon)
            }
        }

        observeProperty(viewModel, HitchThroughDriverUIState::midTitleState) {
            headerView?.findViewById<RichTextView>(R.id.rtvMainTitle)?.apply {
                setRichText(it.mainTitle)
            }
            headerView?.findViewById<RichTextView>(R.id.rtvSubTitle)?.apply {
                setRichText(it.subTitle)
            }
        }

        // Fires when either driverOrderState or emptyState changes. first is the order state and
        // second is the empty state.
        observeProperty2(
            viewModel,
            HitchThroughDriverUIState::driverOrderState,
            HitchThroughDriverUIState::emptyState
        ) {
            if (it.second.emptyViewShow) {
                headerView?.findViewById<RichTextView>(R.id.rtvMainTitle)?.makeGone()
                headerView?.findViewById<RichTextView>(R.id.rtvSubTitle)?.makeGone()
                // Assumes llEmptyView is a LinearLayout whose parent is a FrameLayout; either cast
                // throws otherwise.
                val llEmptyView = orderAdapter.emptyView.findViewById<View>(R.id.llEmptyView) as LinearLayout
                val layoutParams = llEmptyView.layoutParams as FrameLayout.LayoutParams
                // Sizes the empty view to fill the screen below the header and the title bar. For
                // example, with a 2000px screen, a 600px header and a 150px bar, it gets 2000 -
                // 600 - 150 = 1250px. An unmeasured view counts as 0.
                layoutParams.height = DeviceUtil.getScreenHeight(this) - (headerView?.measuredHeight ?: 0) - (findViewById<ConstraintLayout>(R.id.topTitle)?.measuredHeight ?: 0)
                llEmptyView.layoutParams = layoutParams
                orderAdapter.emptyView.makeVisible()
                (orderAdapter.emptyView.findViewById<View>(R.id.rtvEmptyContent) as RichTextView).apply {
                    this.setRichText(it.second.emptyText)
                }
            } else {
                headerView?.findViewById<RichTextView>(R.id.rtvMainTitle)?.makeVisible()
                headerView?.findViewById<RichTextView>(R.id.rtvSubTitle)?.makeVisible()
                orderAdapter.emptyView.makeGone()
                // The non-empty branch shows the titles again, hides the empty view and replaces
                // the list with orderList.
                orderAdapter.setNewData(it.first.orderList)
            }
        }

    }

    private fun initUiSingleEvents() {
        observeSingleEvent(viewModel) {
            when (it) {
                // Each branch reacts once per emitted event. ClosePage simply finishes this
                // screen.
                HitchThroughDriverUISingleEvent.ClosePage -> finish()
                is HitchThroughDriverUISingleEvent.GoToOrderDetail -> {
                    // Opens the pre-order detail screen with the matched driver, the publish
                    // model, and INVITE_SOURCE_DETAIL as the invite source.
                    Intent(this, HitchOrderDetailPassengerPreActivity::class.java)
                        .apply {
                            putExtra("match_driver_data", it.matchInfo)
                            putExtra("pre_order_and_invite_data", it.paxPublishModel)
                            putExtra("key_invite_source", INVITE_SOURCE_DETAIL)
                        }
                        .run {
                            startActivity(this)
                        }
                }
                is HitchThroughDriverUISingleEvent.ShowBlamedDialog -> {
                    // The dialog shows the blamed amount. Confirming opens the detail of the
                    // journey named by paxJourneyGuid, passing -1 as the third argument.
                    UnpaidJourneyDialog(this, it.info.blameAmount)
                        .setOnConfirmClick {
                            HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                                this,
                                it.info.paxJourneyGuid,
                                -1
                            )
                        }
                        .show()
                }
                is HitchThroughDriverUISingleEvent.ShowDriverInfoDialog -> {
                    DriverInfoDialogHelper.showDriverInfoDialogWithInfo(
                        it.driverId,
                        it.driverGuid,
                        this,
                        ""
                    )
                }
                is HitchThroughDriverUISingleEvent.ShowTimeDialog -> {
                    // Each time the user confirms a date and time, the callback sends all five
                    // values back to the view model as a TimeUpdate action.
                    HitchPaxPublishDateTimeDialog.newInstance(it.data)
                        .apply {
                            callback = { startDate, endDate, offset, planStartTimeString, isPeakPeriod ->
                                viewModel.submitAction(
                                    HitchThroughDriverUIAction.TimeUpdate(
                                        startDate,
                                        endDate,
                                        offset,
                                        planStartTimeString,
                                        isPeakPeriod
                                    )
                                )
                            }

                            show(this@HitchThroughDriverActivity.supportFragmentManager)
                        }
                }
                is HitchThroughDriverUISingleEvent.GoToFlutterPage -> {

                    // Finishing right after opening the match page means back navigation does not
                    // return here.
                    HitchMatchPaxManager.openPassengerMatch(
                        this,
                        it.orderId
                    )
                    finish()
                }

                is HitchThroughDriverUISingleEvent.ShowCancelOverrunDialog -> {
                    // Falls back to the default overrun text when msg is null or empty. The
                    // negative button opens the passenger cancel-rule web page.
                    HitchSimpleDialog(this@HitchThroughDriverActivity).Builder()
                        .setTitle(getString(R.string.hitch_pub_err_title))
                        .setContent(if (it.msg.isNullOrEmpty()) getString(R.string.hitch_cancel_overrun_passenger) else it.msg)
                        .setPositiveText(getString(R.string.hitch_i_know))
                        .setPositiveClick {
                            // Here it is the click lambda's own parameter, the dialog, not the
                            // single event of the outer when.
                            it.dismiss()
                        }
                        .setNegativeText(getString(R.string.hitch_read_rule))
                        .setNegativeClick {
                            HitchWebStarter.startUrl(
                                this,
                                HitchH5Helper.getPaxCancelRuleUrl(application)
                            )
                        }
                        .build()
                        .show()
                }

                // The unpaid-order check is delegated to the order service of the user module.
                HitchThroughDriverUISingleEvent.CheckUnpaidOrder -> ModuleManager.getService(
                    IUserModuleService::class.java
                ).orderService.checkUnpaidOrder(this)

                HitchThroughDriverUISingleEvent.LauncherConfirmPhone -> HitchConfirmPhoneActivity.startActivity(
                    this,
                    confirmPhoneType = 1
                )

                // Confirming opens the real-name-auth page for passengers, with the user
                // parameters and authType=5 appended.
                HitchThroughDriverUISingleEvent.ShowCertifyDialog -> supportFragmentManager?.let { fragmentManager ->
                    VerifyConfirmDialog()
                        .setCb {
                            HitchWebStarter.startUrl(
                                this,
                                HitchH5Helper.getMainH5Url("real-name-auth/pax")
                                    .appendUserParams()
                                    .appendQueryParams(listOf("authType" to "5"))
                            )
                        }.show(fragmentManager)
                }
            }
        }
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            runNoQuickClick {
                finish()
            }
        }

        // Tapping the planned start time asks the view model for the time dialog, which arrives
        // back as a ShowTimeDialog event.
        headerView?.findViewById<TextView>(R.id.tvPlanStartTime)?.apply {
            setOnClickListener {
                runNoQuickClick {
                    viewModel.submitAction(HitchThroughDriverUIAction.ClickChangeTime)
                }
            }
        }

        headerView?.findViewById<TextView>(R.id.tvPublishButton)?.apply {
            setOnClickListener {
                runNoQuickClick {
                    viewModel.submitAction(HitchThroughDriverUIAction.ClickPublish)
                }
            }
        }

        // Child clicks are dropped when there is no adapter or no item at the position. Otherwise
        // the view id picks the action, and the position is passed unchanged for the view model to
        // resolve.
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (adapter == null || adapter.getItem(position) == null) {
                return@setOnItemChildClickListener
            }

            when(view.id) {
                R.id.llHitchOrderContainer -> {
                    viewModel.submitAction(HitchThroughDriverUIAction.ClickHitchOrderItem(position))
                }
                R.id.ivDriverAvatar -> {
                    viewModel.submitAction(HitchThroughDriverUIAction.ClickDriverAvatar(position))
                }
                R.id.tvInviteDriverButton -> {
                    viewModel.submitAction(HitchThroughDriverUIAction.ClickInviteDriver(position))
                }
            }

        }


        // Load-more is bound to the order list; each trigger sends one LoadMore action, answered
        // through loadMoreState.
        orderAdapter.setOnLoadMoreListener({
            viewModel.submitAction(HitchThroughDriverUIAction.LoadMore)
        }, findViewById(R.id.rvThroughDriverOrderList))

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            viewModel.submitAction(HitchThroughDriverUIAction.PullToRefresh)
        }
    }

    /**
     * Forwards pause and resume to the view model as actions. It is added during onCreate, so it
     * also receives the first resume.
     */
    private fun initLifecycleObserver() {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                viewModel.submitAction(HitchThroughDriverUIAction.LifecyclePause)
            }

            override fun onResume(owner: LifecycleOwner) {
                viewModel.submitAction(HitchThroughDriverUIAction.LifecycleResume)
            }
        })
    }

    /**
     * Undoes the register() call made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregister()
    }

    /**
     * The tracing calls bracket the super call, so the measured span covers only the framework's
     * pause.
     */
    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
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

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }


    /**
     * Delivered on the main thread. Any posted HitchThroughDriverFinishEvent closes this page
     * while it is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchThroughDriverFinishEvent) {
        finish()
    }

}
