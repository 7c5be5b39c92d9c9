/*
 * Shows the waiting screen after a taxi order is published: a map fragment, a tools bar, a journey
 * animation and a prepay panel, all driven by an MVI view model. The activity turns clicks and
 * lifecycle moments into actions for the view model. It rebinds each widget from three observed
 * slices of UI state and reacts to one-shot events for navigation, dialogs and errors. Order data
 * reaches the map through the repository that the activity shares with the view model, and every
 * payment outcome leads back to an order status refresh.
 */
package com.cytavel.business.productcenter.waiting.transition

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ActivityUtils
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.business.productcenter.common.activity.EcoBaseActivity
import com.cytavel.business.productcenter.data.sp.EcoSpUtil
import com.cytavel.business.productcenter.location.EcoPaxLocationUploadHelper
import com.cytavel.business.productcenter.scheme.EcoSchemeConfig
import com.cytavel.business.productcenter.util.loadFragment
import com.cytavel.business.productcenter.waiting.taxi.data.model.AggTaxiFusionOrderDetailResult
import com.cytavel.business.productcenter.waiting.transition.data.repo.PublishTransitionRepository
import com.cytavel.business.productcenter.waiting.transition.data.repo.PublishTransitionRepositoryImpl
import com.cytavel.business.productcenter.waiting.transition.ui.action.AggTaxiPublishTransitionAction
import com.cytavel.business.productcenter.waiting.transition.ui.event.AggTaxiPublishTransitionSingleEvent
import com.cytavel.business.productcenter.waiting.transition.ui.state.AggTaxiPublishTransitionUIState
import com.cytavel.business.productcenter.waiting.transition.ui.state.JourneyAnimationUIState
import com.cytavel.business.productcenter.waiting.transition.ui.state.PrepayUIState
import com.cytavel.business.productcenter.waiting.transition.ui.state.ToolsUIState
import com.cytavel.business.productcenter.waiting.transition.viewModel.AggTaxiPublishTransitionViewModel
import com.cytavel.business.productcenter.waiting.transition.widget.animation.AggTaxiPublishTransitionAnimationView
import com.cytavel.business.productcenter.waiting.transition.widget.prepay.AggTaxiPublishTransitionPrePayView
import com.cytavel.business.productcenter.waiting.transition.widget.tools.AggTaxiPublishTransitionToolsView
import com.cytavel.eco.data.model.ApiState
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.eco_middle_business.business.pay.EcoPayer
import com.cytavel.eco_middle_business.business.securitycenter.EcoSecurityCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.paxorder.CarpoolPaxOrderDetailsMapFragment
import com.cytavel.mvi.ktx.createViewModelFactory
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehicleplatform.utils.dp
import com.cytavel.vehicleplatform.view.dialog.VehicleAlertDialog
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class AggTaxiPublishTransitionActivity : EcoBaseActivity() {

    /**
     * Created lazily with this activity and handed to the view model factory, so the view model
     * receives the same instance whose LiveData observePayResult watches.
     */
    private val payer by lazy {
        EcoPayer.create(this)
    }

    /**
     * Main-looper handler that carries the delayed refresh after a pay success; onDestroy clears
     * it so that refresh cannot run after the screen is gone.
     */
    private val payDialogHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Passed to the view model factory and also read here directly (paxOrderGuid,
     * fusionOrderDetail), so both sides look at one repository object.
     */
    private val publishTransitionRepository: PublishTransitionRepository = PublishTransitionRepositoryImpl()

    /**
     * Built on first access, which also registers the view model as a lifecycle observer and
     * subscribes to its loading flag; in practice that first access is the PageInitAction sent
     * from initView.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(
            this,
            createViewModelFactory(application, payer, publishTransitionRepository)
        ).get(AggTaxiPublishTransitionViewModel::class.java).apply {
            lifecycle.addObserver(this)

            loadingUIState.observe(this@AggTaxiPublishTransitionActivity, Observer {
                if (it) showLoading() else hideLoading()
            })
        }
    }

    /**
     * Top inset kept clear on the map; it becomes the top value of the padding built in
     * bindLayoutListener.
     */
    private val requestMargin = 88.dp

    private lateinit var toolsView: AggTaxiPublishTransitionToolsView

    private lateinit var ivBack: ImageView

    private lateinit var journeyAnimationView: AggTaxiPublishTransitionAnimationView

    private lateinit var llContainerDetail: LinearLayout

    private lateinit var prePayView: AggTaxiPublishTransitionPrePayView

    /**
     * Padding last computed from the detail layout; MapResetEvent reapplies it and uses 0 for each
     * side while it is still null.
     */
    private var padding: IVehicleMap.Padding? = null

    private var mapFragment: CarpoolPaxOrderDetailsMapFragment? = null

    /**
     * Detail container height seen at the last layout pass. It starts at 0, so the first non-zero
     * height triggers a padding update, and later passes with an unchanged height do nothing.
     */
    private var lastDetailHeight = 0

    override fun getContentView(): Int {
        return R.layout.pc_agg_taxi_activity_publish_transition
    }

    /**
     * The journey arguments come from the intent extra written by start; the safe cast yields null
     * when the extra is absent, and that null is sent on in PageInitAction as it is.
     */
    fun initView() {
        ImmersionBar.with(this@AggTaxiPublishTransitionActivity)
            .statusBarDarkFont(true)
            .init()

        // Loaded before the init action; until it exists, handleOrderResult and MapResetEvent skip
        // the map because they go through mapFragment?.
        setupMapFragment()

        val journeyArgs =
            intent.getSerializableExtra("agg_create_journey_data") as? AggTaxiCreateJourneyArgs
        viewModel.submitAction(
            AggTaxiPublishTransitionAction.PageInitAction(journeyArgs)
        )

        ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Views must be found before initView and bindLayoutListener run, since both read lateinit
     * fields that throw if touched unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolsView = findViewById(R.id.containerTools)
        ivBack = findViewById(R.id.ivBack)
        journeyAnimationView = findViewById(R.id.journeyAnimationView)
        llContainerDetail = findViewById(R.id.llContainerDetail)
        prePayView = findViewById(R.id.prePayView)
        initView()
        bindLayoutListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, including the refresh posted one second
        // after a pay success.
        payDialogHandler.removeCallbacksAndMessages(null)
        journeyAnimationView.cancelAnimation()
        ImmersionBar.with(this).destroy()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, the first one after onCreate included.
        viewModel.submitAction(AggTaxiPublishTransitionAction.PageResumeAction)
    }

    /**
     * Called on each change of the tools state slice; it rebinds the data and installs a fresh
     * click listener every time.
     */
    private fun bindTools(data: ToolsUIState) {
        toolsView.bindToolsData(this, data)
        toolsView.setClickListener(object : AggTaxiPublishTransitionToolsView.ICreateJourneyToolsClickListener {

            override fun onClickMapReset() {
                viewModel.submitAction(AggTaxiPublishTransitionAction.MapResetClickAction)
            }

            // When needToast is true the user only gets a toast, and no action reaches the view
            // model.
            override fun onClickSecurityCenter(needToast: Boolean) {
                if (needToast) {
                    toast(getString(R.string.pc_eco_security_center_unable))
                    return
                }
                viewModel.submitAction(AggTaxiPublishTransitionAction.SafeCenterClickAction)
            }
        })
    }

    /**
     * Records against the repository's pax order guid that the animation has been shown, skipped
     * when the guid is null. It then shows or hides the view, pushes the data and reports the
     * animation's end as JourneyAnimationEndAction.
     */
    private fun bindJourneyAnimation(data: JourneyAnimationUIState) {
        publishTransitionRepository.paxOrderGuid?.let {
            if (data.visible && !EcoSpUtil.isAnimationPlayedOfOrderGuid(it)) {
                // 动画可见时即标记该订单已播放过动画
                EcoSpUtil.setAnimationPlayedOfOrderGuid(it)
            }
        }

        journeyAnimationView.setVisible(data.visible)
        journeyAnimationView.setData(data)

        journeyAnimationView.setAnimationFinishCallBack {
            viewModel.submitAction(AggTaxiPublishTransitionAction.JourneyAnimationEndAction)
        }
    }

    /**
     * Rebinds the prepay panel. Cancel, pay and contact clicks are only forwarded as actions, and
     * the view model decides what follows.
     */
    private fun bindPrePay(data: PrepayUIState) {
        prePayView.setVisible(data.visible)
        prePayView.setData(data)
        prePayView.setClickListener(object :
            AggTaxiPublishTransitionPrePayView.ICreateJourneyPrePayClickListener {

            override fun onClickCancelOrder() {
                viewModel.submitAction(AggTaxiPublishTransitionAction.CancelOrderAction)
            }

            override fun onClickPayNow() {
                viewModel.submitAction(AggTaxiPublishTransitionAction.PrepayNowAction)
            }

            override fun onClickContactService() {
                viewModel.submitAction(AggTaxiPublishTransitionAction.ContactServiceAction)
            }
        })
    }

    /**
     * The view model turns the order into a map entity; when it returns null, the map keeps
     * showing what it had.
     */
    private fun handleOrderResult(order: AggTaxiFusionOrderDetailResult?) {
        val mapResult = viewModel.buildMapOrderEntity(order)
        if (mapResult != null) {
            mapFragment?.updateOrderEntity(mapResult)
        }
    }

    /**
     * If loadFragment does not return that fragment type, mapFragment stays null and every later
     * map call is skipped.
     */
    private fun setupMapFragment() {
        mapFragment = loadFragment(
            R.id.containerMap,
            CarpoolPaxOrderDetailsMapFragment::class.java
        ) as? CarpoolPaxOrderDetailsMapFragment
        mapFragment?.observeEta(this) {
            // Null ETA values are ignored; otherwise distance and duration, the latter converted
            // with toInt, are handed to the view model.
            it?.run {
                viewModel.updateEtaDistance(distance)
                viewModel.updateEtaDuration(duration.toInt())
            }
        }
    }

    /**
     * Runs on every layout pass but recomputes only when the detail height changes. For example, a
     * 300 px detail and a 120 px tools bar give a bottom of 420 px, with 20 dp at the sides and
     * requestMargin on top. It also starts the three observers, after the views are bound.
     */
    private fun bindLayoutListener() {
        llContainerDetail.viewTreeObserver?.addOnGlobalLayoutListener {
            if (lastDetailHeight != llContainerDetail.height) {
                lastDetailHeight = llContainerDetail.height
                padding = IVehicleMap.Padding(
                    20.dp,
                    requestMargin,
                    20.dp,
                    llContainerDetail.height + (toolsView?.height ?: 40.dp)
                )
                // The padding is not applied here directly; moveMapPadding defers it to the next
                // idle moment of the main queue.
                moveMapPadding(padding!!)
            }
        }
        observePayResult()
        observeUIState()
        observeSingleEvents()
    }

    private fun observeSingleEvents() {
        observeSingleEvent(viewModel) { event ->
            when (event) {
                is AggTaxiPublishTransitionSingleEvent.FusionJumpToHitchEvent -> {
                    // Opens the web page and closes this screen, so going back from the page does
                    // not return here.
                    EcoWebStarter.start(this, event.url)
                    finish()
                }
                is AggTaxiPublishTransitionSingleEvent.JumpSafeCenterEvent -> {
                    EcoSecurityCenterManager.jumpSecurityCenter(
                        this,
                        1,
                        transactionId = event.transactionId
                    )
                }
                is AggTaxiPublishTransitionSingleEvent.MapResetEvent -> {
                    // Reapplies the stored padding as a new Padding object built from its four
                    // sides.
                    mapFragment?.updateMapPadding(
                        IVehicleMap.Padding(
                            padding?.left ?: 0,
                            padding?.top ?: 0,
                            padding?.right ?: 0,
                            padding?.bottom ?: 0
                        )
                    )
                }
                is AggTaxiPublishTransitionSingleEvent.HandleErrorEvent -> {
                    ApiState.handleDefaultState(this, event.error)
                }
                is AggTaxiPublishTransitionSingleEvent.JumpCustomerServiceEvent -> {
                    // The service type is the order's transactionType parsed as an Int; when it is
                    // missing or not numeric, 24 is used.
                    UserServiceManager.getInstance().customService.openCustomService(
                        this,
                        publishTransitionRepository.fusionOrderDetail?.transactionType?.toIntOrNull()
                            ?: 24,
                        viewModel.getCustomServiceParam()
                    )
                }
                is AggTaxiPublishTransitionSingleEvent.ShowCancelDialogEvent -> {
                    showCancelDialog()
                }
                is AggTaxiPublishTransitionSingleEvent.RefreshSecurityCenterTitleEvent -> {
                    toolsView.refreshSecurityCenterTitle(this)
                }
                is AggTaxiPublishTransitionSingleEvent.OrderStatusChangeEvent -> {
                    // While the animation is still in its first part, the status change is only
                    // flagged on the animation view; otherwise the view model handles it at once.
                    if (journeyAnimationView.animationIsRunning() && !journeyAnimationView.firstAnimationOptionHasFinish()) {
                        journeyAnimationView.notifyOrderStatusHasChanged(true)
                    } else {
                        viewModel.onOrderStatusChanged()
                    }
                }
                is AggTaxiPublishTransitionSingleEvent.HandleRefreshFusionOrderDetailEvent -> {
                    // Reads the order from the shared repository, not from the event, then uploads
                    // the passenger location.
                    handleOrderResult(publishTransitionRepository.fusionOrderDetail)
                    EcoPaxLocationUploadHelper.uploadLocation()
                }
                is AggTaxiPublishTransitionSingleEvent.JumpOrderDetailEvent -> {
                    val url = EcoSchemeConfig.orderDetailUrl(
                        event.orderGuid,
                        msgGuid = event.msgGuid
                    )
                    // This screen is finished only in the route's onResult callback.
                    HelloRouter.build(this, url)
                        .onResult {
                            finish()
                        }.start()
                }
            }
        }
    }

    private fun observeUIState() {
        observeState(viewModel, AggTaxiPublishTransitionUIState::toolsUIState) {
            bindTools(it)
        }

        observeState(viewModel, AggTaxiPublishTransitionUIState::journeyAnimationUIState) {
            bindJourneyAnimation(it)
        }

        observeState(viewModel, AggTaxiPublishTransitionUIState::prepayUIState) {
            bindPrePay(it)
        }
    }

    /**
     * Adds an IdleHandler that runs when the main queue is next idle. Returning false removes it
     * after one run, so each call updates the map at most once, and only when
     * ActivityUtils.p(this) is true.
     */
    private fun moveMapPadding(padding: IVehicleMap.Padding) {
        Looper.myQueue().addIdleHandler {
            if (ActivityUtils.p(this)) {
                mapFragment?.updateMapPadding(
                    IVehicleMap.Padding(
                        padding.left,
                        padding.top,
                        padding.right,
                        padding.bottom
                    )
                )
            }
            false
        }
    }

    private fun observePayResult() {
        // A pay success triggers a refresh after 1000 ms on payDialogHandler. All four pay streams
        // end in refreshOrderStatus, except failures whose code is -1003.
        payer.paySuccessLiveData().observe(this) {
            payDialogHandler.postDelayed({
                viewModel.refreshOrderStatus()
            }, 1000L)
        }
        payer.payFailedLiveData().observe(this) {
            // The destructured components are the free-pay flag, the failure code and the message.
            // A null message becomes an empty string, and an empty string selects the default
            // failure text.
            val (isFreePay, code, message) = it
            val tips = message ?: ""
            if (isFreePay) {
                toast(
                    if (tips.isEmpty()) {
                        getString(R.string.pc_eco_free_pay_failed_tips)
                    } else {
                        tips
                    }
                )
                // Besides refreshing, a free-pay failure with any other code marks the free pay as
                // failed in the view model.
                if (code != -1003) {
                    viewModel.refreshOrderStatus()
                    viewModel.setFreePayFailed(true)
                }
            } else {
                toast(
                    if (tips.isEmpty()) {
                        getString(R.string.pc_eco_pay_failed_tips)
                    } else {
                        tips
                    }
                )
                if (code != -1003) {
                    viewModel.refreshOrderStatus()
                }
            }
        }
        payer.payCancelLiveData().observe(this, Observer {
            viewModel.refreshOrderStatus()
        })
        payer.payStatusLiveData().observe(this, Observer {
            viewModel.refreshOrderStatus()
        })
    }

    /**
     * The "wait" button only dismisses the dialog. The confirm button calls cancelOrder(1) and
     * then dismisses it, and the subtitle is left empty.
     */
    private fun showCancelDialog() {
        VehicleAlertDialog.instance3().apply {
            setMainTitle(this@AggTaxiPublishTransitionActivity.getString(R.string.pc_eco_ensure_cancel_title))
            setSubtitle("")
            setNegativeButtonText(this@AggTaxiPublishTransitionActivity.getString(R.string.pc_eco_dialog_wait))
            setPositiveButtonText(this@AggTaxiPublishTransitionActivity.getString(R.string.pc_eco_dialog_ensure_cancel))
            setNegativeButtonListener {
                dismiss()
            }
            setPositiveButtonListener {
                viewModel.cancelOrder(1)
                dismiss()
            }
        }.show(supportFragmentManager)
    }

    companion object {
        /**
         * Launches the screen with optional journey arguments. A null journeyArgs writes no extra,
         * so initView reads null.
         */
        fun start(context: Context, journeyArgs: AggTaxiCreateJourneyArgs?) {
            var intent = Intent(context, AggTaxiPublishTransitionActivity::class.java).apply {
                // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
                // that is not an Activity; from an Activity, the new screen joins the caller's
                // task.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            journeyArgs?.run {
                intent.putExtra(
                    "agg_create_journey_data",
                    this
                )
            }
            context.startActivity(intent)
        }
    }
}
