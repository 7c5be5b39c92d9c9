/*
 * Shows an intercity passenger's waiting page for one order and passes all user input and
 * lifecycle changes to IntercityWaitingForTakeViewModel as UI actions. The activity reads the
 * order id from the launch URI and submits an init action. It then redraws the background, header
 * and Lego list from each emitted state. One-off events from the view model open the cancel
 * dialog, show toasts, start a live activity, navigate or close the page. Payment results reported
 * by the Lego list choose between an immediate order refresh, a delayed one, or a toast.
 */
package com.cytavel.business.productcenter.waiting.intercity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glideMock.Glide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.business.productcenter.liveactivity.carpool.CarpoolLiveActivityManager
import com.cytavel.business.productcenter.waiting.intercity.module.prePayInfo.IntercityWaitingForTakePayResult
import com.cytavel.business.productcenter.waiting.intercity.ui.action.IntercityWaitingForTakeUIAction
import com.cytavel.business.productcenter.waiting.intercity.ui.event.IntercityWaitingForTakeUISingleEvent
import com.cytavel.business.productcenter.waiting.intercity.view.IntercityWaitingForTakeCancelOrderDialog
import com.cytavel.business.productcenter.waiting.intercity.view.IntercityWaitingForTakeHeaderView
import com.cytavel.business.productcenter.waiting.intercity.vm.IntercityWaitingForTakeViewModel
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeUIState
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.router.HelloRouter
import com.cytavel.service.productcenter.ElevatorPublishServiceManager
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.widget.HMUIToast
import com.sankuai.waimai.router.annotation.RouterUri
import java.util.HashMap
import kotlin.LazyThreadSafetyMode

/**
 * Registers the page under this router path; the launch URI must carry an order_guid query
 * parameter, or the page closes at once.
 */
@RouterUri(path = ["/ph_intercity_pax_waiting"])
class IntercityWaitingForTakeActivity : BaseActivity() {

    private lateinit var headerView: IntercityWaitingForTakeHeaderView
    private lateinit var ivBgImage: ImageView
    private lateinit var rvContent: LegoRecyclerView

    /**
     * The lazy value is created without synchronization, so it relies on every access coming from
     * main-thread activity callbacks, as all the uses here do.
     */
    private val mViewModel: IntercityWaitingForTakeViewModel by lazy(LazyThreadSafetyMode.NONE) { viewModel<IntercityWaitingForTakeViewModel>() }
    private val carpoolLiveActivityManager: CarpoolLiveActivityManager by lazy { CarpoolLiveActivityManager(this) }

    /**
     * Bound to the main looper so the delayed refresh runs on the UI thread; onDestroy clears its
     * pending callbacks.
     */
    private val mHandler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }
    private var lego: Lego? = null

    override fun getContentView(): Int {
        return R.layout.activity_intercity_waiting_for_take
    }

    /**
     * Order matters here. Views must be looked up before binding. The Lego list must be built
     * before initObserver, because setOnActionListener is skipped while lego is null. InitAction
     * is sent last so the observers are already registered when the first state arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        headerView = findViewById(R.id.headerView)
        ivBgImage = findViewById(R.id.ivBgImage)
        rvContent = findViewById(R.id.rvContent)
        initView()
        initObserver()
        initListener()
        initData()
    }

    /**
     * Does not call super, so back never closes the page by itself; any exit depends on the view
     * model sending an event such as FinishCurrentPage.
     */
    override fun onBackPressed() {
        mViewModel.submitAction(IntercityWaitingForTakeUIAction.ClickBackAction)
    }

    override fun onPause() {
        super.onPause()
        mViewModel.submitAction(IntercityWaitingForTakeUIAction.OnPauseAction)
    }

    override fun onResume() {
        super.onResume()
        mViewModel.submitAction(IntercityWaitingForTakeUIAction.OnResumeAction)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()

        // Drops a pending scheduleOrderRefresh so it cannot reach the view model after the page is
        // gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        initLegoRecycler()
    }

    private fun initLegoRecycler() {
        lego = Lego.Builder(rvContent)
            .setPageId("LEGO_UG_INTERCITY_PAX_WAITING_FOR_TAKE")
            .bindViewModel(mViewModel)
            .useDefaults()
            .build()
    }

    private fun initObserver() {
        // Runs on every state emission and rebinds all three areas, so each one must tolerate
        // repeated binding with unchanged data.
        observeUIState(mViewModel) { state ->
            // 背景图
            if (state.backgroundImgUrl.isNullOrEmpty()) {
                ivBgImage.hide()
            } else {
                ivBgImage.show()
                Glide.with(this).load(state.backgroundImgUrl).into(ivBgImage)
            }

            // header
            headerView.bindData(state.headerState)

            // lego
            lego?.refresh()
        }

        // Only single events open dialogs, navigate or finish the page; state updates never do.
        observeSingleEvent(mViewModel) {
            when(it) {
                is IntercityWaitingForTakeUISingleEvent.ShowCancelOrderDialogSingleEvent -> handleShowCancelOrderDialog(it)
                is IntercityWaitingForTakeUISingleEvent.CreateCarpoolLiveActivitySingleEvent -> carpoolLiveActivityManager.createLiveActivity(it.carpoolLiveActivityData)
                is IntercityWaitingForTakeUISingleEvent.FinishCurrentPage -> finish()
                is IntercityWaitingForTakeUISingleEvent.JumpToOtherPageSingleEvent -> handleJumpToOtherPage(it)
                is IntercityWaitingForTakeUISingleEvent.JumpToPublishOrderPage -> handleJumpToPublishOrder(it)
                is IntercityWaitingForTakeUISingleEvent.GotoProductCenterElevator -> handleGotoElevator(it)
                is IntercityWaitingForTakeUISingleEvent.ToastSingleEvent -> handleToast(it)
            }
        }

        lego?.setOnActionListener {
            handleLegoAction(it)
        }
    }

    private fun handleLegoAction(event: ActionEvent) {
        // Actions other than these two are ignored.
        when(event.action) {
            "lego_intercity_pay_result" -> handlePayResult(event.data)
            "lego_intercity_confirm_call" -> mViewModel.submitAction(IntercityWaitingForTakeUIAction.ClickConfirmCallAction)
        }
    }

    private fun handlePayResult(eventData: HashMap<String, Any>?) {
        // The result is taken from the event map by key; a missing map, a missing key or a value
        // of another type becomes null and returns early.
        val data = eventData?.get("lego_intercity_data_pay_result")
        val payResult = if (data is IntercityWaitingForTakePayResult) data else null

        payResult?:return
        // Status 0 refreshes after a delay, 1 shows a toast and may refresh, and 2 refreshes at
        // once; any other status does nothing.
        when(payResult.status) {
            0 -> scheduleOrderRefresh()
            1 -> showPayResult(payResult)
            2 -> mViewModel.refreshOrderDetail()
        }

    }

    private fun showPayResult(payResult: IntercityWaitingForTakePayResult) {
        // A non-empty message from the result wins; otherwise the fallback text depends on
        // payMode, with 1 getting the manual-payment hint.
        val text = if (payResult.message.isNullOrEmpty()) {
            if (payResult.payMode == 1) "免密支付失败，请手动支付" else "支付失败"
        } else payResult.message

        toast(text)
        // -1003 skips the order refresh
        if (payResult.errorCode != -1003) {
            mViewModel.refreshOrderDetail()
        }
    }

    private fun scheduleOrderRefresh() {
        // For example, status 0 at time t posts a refresh that runs at t+1000 ms, unless the
        // activity is destroyed first.
        mHandler.postDelayed({
            mViewModel.refreshOrderDetail()
        }, 1000L)
    }

    private fun initListener() {
        headerView.setOnBackClickListener {
            mViewModel.submitAction(IntercityWaitingForTakeUIAction.ClickBackAction)
        }

        headerView.setOnCancelOrderClickListener {
            mViewModel.submitAction(IntercityWaitingForTakeUIAction.ClickCancelOrderAction)
        }
    }

    private fun initData() {
        // An empty value is treated like a missing one. For example, "?order_guid=" yields an
        // empty string, takeIf turns it into null, and the page finishes without sending
        // InitAction.
        val orderGuid = intent.data?.getQueryParameter("order_guid")?.takeIf { it.isNotEmpty() }
        if (orderGuid == null) {
            finish()
        } else {
            mViewModel.submitAction(IntercityWaitingForTakeUIAction.InitAction(orderGuid))
        }
    }

    private fun handleShowCancelOrderDialog(event: IntercityWaitingForTakeUISingleEvent.ShowCancelOrderDialogSingleEvent) {
        // A new dialog is built for each event; its three buttons pass their callback value back
        // to the view model as distinct actions.
        val dialog = IntercityWaitingForTakeCancelOrderDialog(
            orderGuid = event.orderGuid,
            businessType = event.businessType
        )
        dialog.setOnConfirmCancelClickListener {
            mViewModel.submitAction(IntercityWaitingForTakeUIAction.ClickConfirmCancelOrderAction(it))
        }

        dialog.setOnWaitClickListener {
            mViewModel.submitAction(IntercityWaitingForTakeUIAction.ClickWaitAction(it))
        }

        dialog.setOnCloseClickListener {
            mViewModel.submitAction(IntercityWaitingForTakeUIAction.ClickCloseCancelOrderDialogAction(it))
        }

        dialog.show(supportFragmentManager)
    }


    /**
     * Each jump handler starts the target and then finishes this page, so returning from the
     * target skips the waiting page.
     */
    private fun handleJumpToOtherPage(event: IntercityWaitingForTakeUISingleEvent.JumpToOtherPageSingleEvent) {
        HelloRouter.navigate(this, event.url)
        finish()
    }

    private fun handleJumpToPublishOrder(event: IntercityWaitingForTakeUISingleEvent.JumpToPublishOrderPage) {
        EcoWebStarter.start(this, event.url)
        finish()
    }

    private fun handleGotoElevator(event: IntercityWaitingForTakeUISingleEvent.GotoProductCenterElevator) {
        ElevatorPublishServiceManager.getService().jumpToElevatorPublishActivity(this, event.orderGuid)
        finish()
    }

    private fun handleToast(event: IntercityWaitingForTakeUISingleEvent.ToastSingleEvent) {
        // Skips toasts once the page is finishing or destroyed, and skips empty text; exceptions
        // raised while showing the toast are printed and swallowed.
        if (isFinishing || isDestroyed || event.toast.isEmpty()) return
        try {
            if(event.isSuccess) HMUIToast.toastSuccess(this, event.toast) else HMUIToast.toast(this, event.toast)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object
}
