/*
 * Hosts the screen where a carpool driver edits automatic order-taking settings, drawn as a
 * RecyclerView of typed rows with a bottom button bar. Adapter callbacks and button clicks become
 * UI actions submitted to the view model; its state streams drive the bottom bar and the row list,
 * and its one-shot events trigger toasts, scrolling, navigation, face verification or
 * location-permission checks. The driver order guid comes from an intent extra or, failing that,
 * the launching URI's query string. That guid is used both to load settings and to filter EventBus
 * order events. Back and close go through a retention-dialog check before the page finishes.
 */
package com.cytavel.business.hitch.driver.carpool.autoreceive

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.support.kotlin.extensions.runWithDelay
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.carpool.autoreceive.adapter.HitchDriverAutoReceiveSettingAdapter
import com.cytavel.business.hitch.driver.carpool.autoreceive.cache.HitchDriverCarpoolARCacheManager
import com.cytavel.business.hitch.driver.carpool.autoreceive.ui.action.HitchDriverCarpoolAutoReceiveUIAction
import com.cytavel.business.hitch.driver.carpool.autoreceive.ui.event.HitchDriverCarpoolAutoReceiveUISingleEvent
import com.cytavel.business.hitch.driver.carpool.autoreceive.viewmodel.HitchDriverCarpoolAutoReceiveSettingsVM
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityCarpoolAutoReceiveSettingBinding
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.faceauth.HitchFaceToastHelper
import com.cytavel.hitch.business.main.driver.HitchDriverDetainmentDialogManager
import com.cytavel.hitch.business.model.details.model.api.DriverDetainmentDialogRequest
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.newdriver.autoreceivenoorder.report.HitchAutoReceiveTrajectoryReportManager
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARBottomState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARButtonState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.util.HitchARRowStateDataExtractor
import com.cytavel.hitch.event.CarpoolOrderCancelEvent
import com.cytavel.hitch.event.HitchAutoTakeOrderPopEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.observeStateDistinct
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.ext.eventBus
import com.cytavel.vehicle.ext.getStringExtraOrNull
import com.cytavel.vehicle.ext.immersionBar
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import com.cytavel.vehicleplatform.utils.VehicleActivityUtils
import com.cytavel.viewkit.util.dpToPx
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description:拼单司机抢单设置
 */
@RouterUri(path = ["/hitch_carpool_auto_receive_order_settings"])
class HitchDriverCarpoolAutoReceiveSettingsActivity : HitchBaseActivity(), CTICommonFunctionPageProtocol {

    private lateinit var binding: HitchdriverActivityCarpoolAutoReceiveSettingBinding

    /**
     * Created on first use, so every access from listeners, observers and event handlers reaches
     * the same view model instance.
     */
    private val viewModel: HitchDriverCarpoolAutoReceiveSettingsVM by lazy {
        viewModel<HitchDriverCarpoolAutoReceiveSettingsVM>()
    }

    /**
     * Nullable and assigned in onCreate; the listener wiring and the item decoration read it
     * through safe calls, so anything touching it before assignment silently does nothing.
     */
    private var adapter: HitchDriverAutoReceiveSettingAdapter? = null

    /**
     * Matches only the id built from "CarpoolAutoReceiveOrderSettingsPage" followed by the current
     * journey guid, so another journey's page id is rejected.
     */
    override fun isCurrentPage(id: String): Boolean {
        return TextUtils.equals(id, "CarpoolAutoReceiveOrderSettingsPage" + viewModel.getDriverJourneyGuid())
    }

    private var settingOn = false
    private var popupWindow: PopupWindow? = null

    private var enterTime = System.currentTimeMillis()

    /**
     * Must run after the adapter is assigned in onCreate: each adapter registration is a safe call
     * and would be skipped on a null adapter. Row callbacks are forwarded unchanged as view-model
     * actions, and the lifecycle observer is registered here too.
     */
    private fun initListener() {
        binding.ivClose?.setOnClickListener {
            onCloseClick(it)
        }
        adapter?.setOnSwitchChangeListener { pos, state ->
            viewModel.submitAction(HitchDriverCarpoolAutoReceiveUIAction.SwitchItemModifyAction(pos, state))
        }
        adapter?.setOnFlowItemClickListener { pos, state ->
            viewModel.submitAction(HitchDriverCarpoolAutoReceiveUIAction.FlowItemModifyAction(pos, state))
        }
        adapter?.setOnSliderChangeListener { pos, progress ->
            viewModel.submitAction(HitchDriverCarpoolAutoReceiveUIAction.SliderItemModifyAction(pos, progress))
        }
        adapter?.setOnMoreSettingsClickListener { state ->
            viewModel.submitAction(HitchDriverCarpoolAutoReceiveUIAction.OnMoreSettingsClick(state))
        }

        adapter?.setOnTwoWaySliderChangeListener { actionId, leftProgress, rightProgress ->
            viewModel.submitAction(
                HitchDriverCarpoolAutoReceiveUIAction.TwoWaySliderItemModifyAction(
                    actionId,
                    leftProgress,
                    rightProgress
                )
            )
        }

        // Exposure reports only the row id; the position argument is ignored.
        adapter?.setOnRowExposeListener { pos, state ->
            viewModel.submitAction(HitchDriverCarpoolAutoReceiveUIAction.RowItemExposeAction(rowId = state.rowId))
        }

        binding.tvPrimaryButton?.setOnClickListener {
            onSaveClick(it)
        }

        binding.tvSecondaryButton?.setOnClickListener {
            onCancelClick(it)
        }

        binding.tvTopAction?.setOnClickListener {
            onSubmitClick(it)
        }
        registerLifecycleObserver()
    }

    private val detainmentManager: HitchDriverDetainmentDialogManager by lazy {
        HitchDriverDetainmentDialogManager(
            this,
            this,
        )
    }

    /**
     * The coroutine suspends until the activity is resumed, so a check requested while paused
     * waits for the next resume. If device location service is off, the user gets a toast and no
     * permission flow starts. Otherwise the delegate's callback submits
     * LocationPermissionGrantedAction carrying nextAction, so the view model knows what to
     * continue with.
     */
    private fun checkDriverLocalPermission(nextAction: String) {
        lifecycleScope.launchWhenResumed {
            if (HitchAutoReceiveTrajectoryReportManager.isLocationServiceEnabled()) {
                DriverLocalPermissionDelegate(this@HitchDriverCarpoolAutoReceiveSettingsActivity) {
                    viewModel.submitAction(
                        HitchDriverCarpoolAutoReceiveUIAction.LocationPermissionGrantedAction(nextAction)
                    )
                }.checkDriverLocationPermissionWithDefault(
                    "clickCarPoolAgainReceiveOpen",
                    1,
                    "\u8bf7\u5f00\u542f\u5b9a\u4f4d\u6743\u9650",
                    "\u8bf7\u5f00\u542f\u59cb\u7ec8\u5141\u8bb8\u5b9a\u4f4d\u6743\u9650\uff0c\u5426\u5219\u65e0\u6cd5\u63a5\u5355",
                    HashMap()
                )
            } else {
                toast("\u8bf7\u6253\u5f00APP\u5b9a\u4f4d\u670d\u52a1\u540e\u518d\u8fdb\u884c\u62a2\u5355")
            }
        }
    }

    /**
     * Decides whether leaving shows a retention dialog. It finishes at once when the bottom state
     * status is 1 or 2, or when the manager reports that scene 9 should not be shown for this
     * order. Otherwise it shows loading and requests the dialog, filling it from the current row
     * states.
     */
    private fun checkQuitDetainment() {
        // Same lookup as in onCreate: an empty or missing extra falls back to the URI query
        // parameter, and then to an empty string.
        var driverOrderGuid = intent?.getStringExtraOrNull("driverOrderGuid") ?: ""
        if (driverOrderGuid.isEmpty()) {
            driverOrderGuid = intent?.data?.getQueryParameter("driverOrderGuid") ?: ""
        }
        val bottomButtonGroupStatus =
            viewModel.uiState.value?.bottomState?.status == 1 ||
                    viewModel.uiState.value?.bottomState?.status == 2
        val filtered = detainmentManager.shouldShowDetainment(9, driverOrderGuid)

        if (bottomButtonGroupStatus || !filtered) {
            finish()
        } else {
            showLoading()
            detainmentManager.showDetainmentDialog(DriverDetainmentDialogRequest().apply {
                this.scene = 9
                this.pageId = "hitch_autoreceive_onemore_edit"
                // A percentage text that does not parse as an integer becomes null rather than
                // failing; the seat count below is handled the same way.
                this.hitchPercent =
                    HitchARRowStateDataExtractor.getHitchPercent(viewModel.uiState.value?.rowStates).toIntOrNull()
                this.grabOrdersText = HitchARRowStateDataExtractor.getRowText(
                    viewModel.uiState.value?.rowStates,
                    19
                )
                this.seatCount =
                    HitchARRowStateDataExtractor.getRowValue(viewModel.uiState.value?.rowStates, 20)
                        .toIntOrNull()
                this.driverJourneyGuid = driverOrderGuid
            }, {
                hideLoading()
                if (!it) {
                    finish()
                }
            }, { scene, dialog, buttonId ->
                dialog.dismiss()
                // Only button ids "5" and "2" act after dismissal: "5" finishes the page, and "2"
                // starts the location check with next action "open". Any other id just closes the
                // dialog and keeps the user on the page.
                if (buttonId == "5") {
                    finish()
                } else if (buttonId == "2") {
                    //申请定位权限
                    checkDriverLocalPermission("open")
                }
            })
        }
    }

    /**
     * Back never finishes directly; it always goes through the retention check.
     */
    override fun onBackPressed() {
        checkQuitDetainment()
    }

    override fun getContentView(): Int {
        return R.layout.hitchdriver_activity_carpool_auto_receive_setting
    }


    /**
     * enterTime is set before super.onCreate, so it records the entry moment ahead of any
     * base-class setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enterTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        // Binds to the first child of the window's content frame, so the layout from
        // getContentView must already be inflated when this line runs.
        binding =
            HitchdriverActivityCarpoolAutoReceiveSettingBinding.bind((findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))
        immersionBar {
            statusBarDarkFont(true)
        }
        eventBus()
        adapter = HitchDriverAutoReceiveSettingAdapter(this)
        binding.recyclerView?.layoutManager = LinearLayoutManager(this)
        // The decoration leaves a 28dp gap above most rows and fills that gap with white. View
        // type 999, view type 11 and layout position 1 get no gap and no fill. Example: a row at
        // position 5 of type 0 gets outRect.top of 28dp, and onDraw paints the band from its top
        // minus 28dp down to its top.
        binding.recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {

            val paint = Paint().apply {
                color = parseColor("#FFFFFF")
            }

            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                val child = parent.getChildLayoutPosition(view)
                // When the adapter is null, the type defaults to 0 and the row is treated as a
                // normal row with a gap.
                val itemViewType = adapter?.getItemViewType(child) ?: 0

                outRect.top = if (itemViewType == 999
                    || itemViewType == 11
                    || child == 1
                ) {
                    0.dpToPx()
                } else {
                    28.dpToPx()
                }
            }

            override fun onDraw(
                c: Canvas, parent: RecyclerView, state: RecyclerView.State
            ) {
                super.onDraw(c, parent, state)
                val left = 0f
                val right = parent.width.toFloat()
                val childCount = parent.childCount
                // Only attached children are visited, so the fill is redrawn for visible rows on
                // each pass.
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val childLayoutPosition = parent.getChildLayoutPosition(child)
                    val itemViewType = adapter?.getItemViewType(childLayoutPosition) ?: 0
                    if (itemViewType == 999
                        || itemViewType == 11
                        || childLayoutPosition == 1
                    ) {
                        continue
                    }

                    // top and bottom are both the child's top edge, so the rectangle covers only
                    // the offset area above the row, not the row itself.
                    val top = child.top
                    val bottom = child.top
                    c.drawRect(left, (top - 28.dpToPx()).toFloat(), right, bottom.toFloat(), paint)
                }
            }
        })
        // With the item animator off, row state updates are applied without change animations.
        binding.recyclerView?.itemAnimator = null
        binding.recyclerView?.adapter = adapter
        // A pool limit of 0 for view types 1, 3 and 2 means holders of those types are never kept
        // for reuse; each one is created fresh.
        binding.recyclerView?.recycledViewPool?.setMaxRecycledViews(1, 0)
        binding.recyclerView?.recycledViewPool?.setMaxRecycledViews(3, 0)
        binding.recyclerView?.recycledViewPool?.setMaxRecycledViews(2, 0)
        initListener()

        // The bottom bar re-renders whenever the bottomState slice is emitted.
        observeState(this, viewModel, { it.bottomState }) {
            onBottomStateChanged(it)
        }
        // The comparator looks only at the loading flag, so a new emission counts as distinct only
        // when viewLoading differs from the previous one; a change to rowStates alone under the
        // same flag is treated as equal.
        observeStateDistinct(this, viewModel, {
            it.rowStates to it.viewLoading
        }, { old, new ->
            old.second == new.second
        }) {
            onLoadingStateChanged(it)
        }

        observeEvent(this, viewModel) { uiEvent ->
            when (uiEvent) {
                is HitchDriverCarpoolAutoReceiveUISingleEvent.FaceVerifyEvent -> {
                    // Face verification starts with the message the view model supplied.
                    launchFaceAuth(uiEvent.msg)
                }
                is HitchDriverCarpoolAutoReceiveUISingleEvent.ShowToastEvent -> {
                    toast(uiEvent.msg)
                }
                is HitchDriverCarpoolAutoReceiveUISingleEvent.ShowSuccessToast -> {
                    HMUIToast.toastSuccess(this, uiEvent.msg)
                }
                is HitchDriverCarpoolAutoReceiveUISingleEvent.PopPageCallbackEvent -> {
                    // Other screens are told about the pop result through the default EventBus
                    // before this page closes.
                    EventBus.getDefault().post(HitchAutoTakeOrderPopEvent().apply {
                        orderGuid = uiEvent.orderGuid
                        title = uiEvent.title
                        type = uiEvent.type
                        content = uiEvent.content
                    })
                    finish()
                }
                is HitchDriverCarpoolAutoReceiveUISingleEvent.SaveDraftCallbackEvent -> {
                    finish()
                }
                is HitchDriverCarpoolAutoReceiveUISingleEvent.BtoLoadingEvent -> {
                    // The loading flag is fed back into the view model as an action instead of
                    // being applied to views here, so the bottom-state observer renders it.
                    viewModel.submitAction(
                        HitchDriverCarpoolAutoReceiveUIAction.BtnLoadingModifyAction(
                            uiEvent.loading
                        )
                    )
                }
                is HitchDriverCarpoolAutoReceiveUISingleEvent.ScrollPageEvent -> {
                    ((binding.recyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        uiEvent.position,
                        0
                    ))
                }
                is HitchDriverCarpoolAutoReceiveUISingleEvent.CheckLocationPermissionEvent -> {
                    checkDriverLocalPermission(uiEvent.nextAction)
                }
                is HitchDriverCarpoolAutoReceiveUISingleEvent.ShowDriverCancelDialog -> {
                    // The dialog is shown with scene value 6 for the order carried by the event.
                    HitchCancelDialogManager.showCancelDialog(
                        this,
                        uiEvent.order,
                        6
                    )
                }
                is HitchDriverCarpoolAutoReceiveUISingleEvent.SmoothScrollByY -> {
                    binding.recyclerView?.smoothScrollBy(0, uiEvent.dy)
                }
                is HitchDriverCarpoolAutoReceiveUISingleEvent.Navigate -> {
                    // With checkActivity set, the web page opens only if the activity still passes
                    // the validity check; otherwise it opens without that check.
                    if (uiEvent.checkActivity) {
                        if (VehicleActivityUtils.isActivityValid(this)) {
                            HitchWebStarter
                                .start(this, uiEvent.url)
                        }
                    } else {
                        HitchWebStarter
                            .start(this, uiEvent.url)
                    }
                }
            }
        }

        // Same guid fallback as in checkQuitDetainment; an empty result is passed to loadSettings
        // unchanged.
        var driverOrderGuid = intent?.getStringExtraOrNull("driverOrderGuid") ?: ""
        if (driverOrderGuid.isEmpty()) {
            driverOrderGuid = intent?.data?.getQueryParameter("driverOrderGuid") ?: ""
        }

        viewModel.loadSettings(driverOrderGuid)
    }

    override fun onDestroy() {
        // The settings cache update runs before the base class tears down.
        HitchDriverCarpoolARCacheManager.updateSettingsCache()
        super.onDestroy()
    }

    /**
     * The cancel dialog check runs for every incoming order, including other journeys, before the
     * journey filter below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        val orderDetail = event.orderDetail

        ExpressOrderCancelDialogManager.showCancelDialogIfNeeded(this, orderDetail)
        if (orderDetail.driverJourneyGuid != viewModel.getDriverJourneyGuid()) {
            return
        }

        // Only the first passenger journey is examined. If it has a non-empty guid and receiveType
        // 3 or 1, the driver is sent to that order's detail page and this page closes.
        val firstPassengerJourney = orderDetail.paxJourneys.firstOrNull()
        val orderGuid = firstPassengerJourney?.passengerJourneyGuid ?: ""
        if (orderGuid.isNotEmpty()
            && (firstPassengerJourney?.receiveType == 3 || firstPassengerJourney?.receiveType == 1)
        ) {
            HitchOrderDetailDriverActivity.startFromJourney(this, orderGuid, orderDetail.driverJourneyGuid)
            finish()
        }
    }

    private fun launchFaceAuth(msg: String) {
        HitchFaceAuthManager.startFaceAuth(this, msg, object : IFaceAuth.OnAuthListener {
            override fun onBeforeLaunch(controller: IFaceAuth.LaunchController) {
                HitchFaceToastHelper
                    .launchWithToast(this@HitchDriverCarpoolAutoReceiveSettingsActivity, controller)
            }

            // Failure handling is deferred until the activity is at least created, and the failure
            // is tracked immediately with code and msg, using empty strings for nulls.
            override fun onAuthFail(code: String?, msg: String?) {
                lifecycleScope.launchWhenCreated {
                    launchFaceAuthFailed(this@HitchDriverCarpoolAutoReceiveSettingsActivity, msg)
                }
                HitchUbt.trackBasePoint(
                    BasePointUbtEvent(
                        "driver_carpool_ar_settings_face_verification_failed",
                        "hitch"
                    ).apply {
                        putBusinessInfo("code", code ?: "")
                        putBusinessInfo("msg", msg ?: "")
                    }
                )
            }

            // Success handling is deferred the same way; the auth data itself is not used.
            override fun onAuthSuccess(authSuccessData: AuthSuccessData?) {
                lifecycleScope.launchWhenCreated {
                    launchFaceAuthSucceeded(this@HitchDriverCarpoolAutoReceiveSettingsActivity)
                }
            }
        })
    }

    /**
     * Pause and resume are forwarded to the view model as actions, so it can react to the page
     * leaving or regaining the foreground.
     */
    private fun registerLifecycleObserver() {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                viewModel.submitAction(HitchDriverCarpoolAutoReceiveUIAction.LifecyclePause)
            }

            override fun onResume(owner: LifecycleOwner) {
                viewModel.submitAction(HitchDriverCarpoolAutoReceiveUIAction.LifecycleResume)
            }
        })
    }

    /**
     * Events for other journeys are ignored. For a matching one, finishPage takes precedence;
     * reload is considered only when the page stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cancelEvent: CarpoolOrderCancelEvent) {
        if (cancelEvent.driverJourneyGuid != viewModel.getDriverJourneyGuid()) {
            return
        }
        if (cancelEvent.finishPage) {
            finish()
        } else {
            if (cancelEvent.reload) {
                viewModel.submitAction(HitchDriverCarpoolAutoReceiveUIAction.ReloadAction)
            }
        }
    }

    private fun onCloseClick(view: View) {
        runWithDelay {
            checkQuitDetainment()
        }
    }

    private fun onSaveClick(view: View) {
        runWithDelay {
            saveAction(this@HitchDriverCarpoolAutoReceiveSettingsActivity)
        }
    }

    private fun onCancelClick(view: View) {
        runWithDelay {
            cancelAction(this@HitchDriverCarpoolAutoReceiveSettingsActivity)
        }
    }

    private fun onSubmitClick(view: View) {
        runWithDelay {
            submitAction(this@HitchDriverCarpoolAutoReceiveSettingsActivity)
        }
    }

    /**
     * moreExpand picks the rounded white background. While loading, the primary button's text is
     * cleared and the animation is shown. Otherwise the buttons are rendered according to the
     * status.
     */
    private fun onBottomStateChanged(state: HitchARBottomState) {
        if (state.moreExpand) {
            binding.bottomLayout?.background = ContextCompat.getDrawable(this, R.drawable.hitch_shape_ffffff_radius_top_12)
        } else {
            binding.bottomLayout?.background = null
        }

        if (state.showLoading) {
            binding.lottieLoading?.let {
                it.setVisible(true)
            }
            binding.tvPrimaryButton?.setText("")
        } else {
            binding.lottieLoading?.let {
                it.setVisible(false)
            }

            // Status 1 or 2 only labels the buttons: type 0 goes to the secondary button and any
            // other type to the primary, so with several buttons of one kind the last one's title
            // wins.
            if (state.status == 1
                || state.status == 2
            ) {
                val priButtonState = state.buttons
                priButtonState.forEach { button ->
                    if (button.buttonType == 0) {
                        binding.tvSecondaryButton?.text = button.title
                    } else {
                        binding.tvPrimaryButton?.text = button.title
                    }
                }
                binding.tvTitle?.text = getString(R.string.hitch_auto_snatching_order)
            } else {
                // For any other status, type 0 still labels the secondary button. Each other
                // button also sets the primary label and, after the primary view's next layout
                // pass, runs its own action.
                val priButtonState = state.buttons
                priButtonState.forEach { button ->
                    if (button.buttonType == 0) {
                        binding.tvSecondaryButton?.text = button.title
                        return@forEach
                    }

                    binding.tvPrimaryButton?.text = button.title
                    binding.tvPrimaryButton?.post {
                        launchButtonAction(button)
                    }
                }
                binding.tvTitle?.text = getString(R.string.hitch_snatch_order_setting_title)
            }
        }
    }

    /**
     * The action waits until the activity is resumed, so one posted while the page is in the
     * background runs on return.
     */
    private fun launchButtonAction(btn: HitchARButtonState) {
        lifecycleScope.launchWhenResumed {
            btn.runButtonAction(this@HitchDriverCarpoolAutoReceiveSettingsActivity)
        }
    }

    /**
     * A false flag shows the placeholder and hides the content. A true flag shows the content and
     * pushes only the rows whose hidden flag is false to the adapter.
     */
    private fun onLoadingStateChanged(state: Pair<List<HitchARState>, Boolean>) {
        if (!state.second) {
            binding.placeholderLayout?.visibility = View.VISIBLE
            binding.contentLayout?.visibility = View.GONE
        } else {
            binding.placeholderLayout?.visibility = View.GONE
            binding.contentLayout?.visibility = View.VISIBLE

            adapter?.let {
                // prepareStates runs right away on the filtered list; the update itself is applied
                // once the lifecycle is at least created.
                val viewStates = it.prepareStates(state.first.filter {
                    !it.hidden
                }.toMutableList())

                lifecycleScope.launchWhenCreated {
                    it.updateStates(viewStates)
                }
            }
        }
    }
}
