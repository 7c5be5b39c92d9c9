/*
 * Runs an order detail screen: a map sits behind a three-stage slide-up sheet that holds a
 * Lego-built list, with a slide-to-confirm button at the bottom and many dialogs on top. User
 * input and lifecycle changes become UI actions submitted to the view model. Persistent state
 * comes back through observeState into onOrderStateChanged, which fills the list and slider and
 * forwards map data through the map page-event dispatcher. One-off events come back through
 * observeSingleEvent and open dialogs, toasts or other screens. On every layout pass the sheet's
 * stage heights are recomputed from list item positions, and stageHeights and stageIndex then set
 * the map zoom padding whenever the sheet settles or the user asks for their location.
 */
package com.cytavel.business.hitch.driver.after

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.recommend.extension.isViewVisible
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.business.hitch.common.phone.PhoneStatusErrorDialogManager
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.business.hitch.driver.after.map.pageEvent.HitchDriverAfterOrderDetailMapPageEvent
import com.cytavel.business.hitch.driver.after.map.pageEvent.HitchDriverAfterOrderDetailMapPageEventDispatcher
import com.cytavel.business.hitch.driver.after.permission.HitchPermissionCenter
import com.cytavel.business.hitch.driver.after.ui.action.HitchDriverAfterOrderDetailUIAction
import com.cytavel.business.hitch.driver.after.ui.event.HitchDriverAfterOrderDetailUISingleEvent
import com.cytavel.business.hitch.driver.after.ui.state.DriverAfterOrderDetailPageOrderState
import com.cytavel.business.hitch.driver.after.ui.state.HitchDriverAfterOrderDetailUIState
import com.cytavel.business.hitch.driver.after.ui.state.PaxOrderExtraInfo
import com.cytavel.business.hitch.driver.after.viewmodel.HitchDriverAfterOrderDetailViewModel
import com.cytavel.business.hitch.driver.databinding.HitchDriverAfterOrderDetailActivityBinding
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.HitchLoadSelfAvatarManager
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.messagepush.driverOrderPushPageUri
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.passenger.ComplainInfo
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity
import com.cytavel.hitch.business.order.complain.HitchPreOrderComplaintManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.dialog.HitchConfirmDialog
import com.cytavel.hitch.business.order.details.dialog.HitchDetailModifyPhoneDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.DriverConfirmPoolingDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchBackgroundLocationDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverContactPaxTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderConfirmDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderSuccessDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverNavigationTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverOfflineTradingDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPayDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.RemindPaxClickGetOnDialog
import com.cytavel.hitch.business.order.details.newdriver.modifyjourney.DriverModifyJourneyOperationPage
import com.cytavel.hitch.business.order.details.newdriver.modifyjourney.DriverModifyJourneyOperationUIAction
import com.cytavel.hitch.business.order.details.newdriver.modifyjourney.DriverModifyJourneyOperationVM
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchComplainedDialog
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.order.highway.HitchDriverHighwayFeeDialogManager
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.business.order.navigation.dialog.HitchChooseStartEndDialog
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.ActivityStackManager
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.hitch.utils.dpToPxFloat
import com.cytavel.hitch.utils.toJsonString
import com.cytavel.hitch.utils.toYuanString
import com.cytavel.hitchplatform.utils.callCustomerService
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imbundle.ImManager
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.library.lego.engine.Lego
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.mvi.ktx.observePageEvent
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicle.ext.immersionBar
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.cytavel.vehicle.ui.multistage.PHStageLayout
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehicleplatform.utils.VehicleActivityUtils
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.sliderbutton.HLPHSliderButton
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.lego.container.PHLegoContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registered as a router target, so it can be opened by that path as well as by an explicit
 * intent.
 */
@RouterUri(path = ["/hitch_driver_new_after_detail"])
class HitchDriverAfterOrderDetailActivity : HitchBaseActivity() {
    /**
     * Bound in onCreate to the view already in the content frame. Any access before that throws
     * because the property is lateinit.
     */
    private lateinit var binding: HitchDriverAfterOrderDetailActivityBinding
    /**
     * Set in initView only when the list view exists. It stays null otherwise, so every event post
     * goes through a safe call.
     */
    private var legoContainer: PHLegoContainer? = null
    /**
     * Becomes true once the scroll-up hint has been hidden, either because the stored flag was
     * already set or because the user pulled the sheet up. Later fades and hides are then skipped.
     */
    private var scrollTipsShown = false
    /**
     * Index of the sheet stage the layout last reported as settled: 0 is collapsed, 1 is middle
     * and 2 is full. It feeds the map padding lookups and is the "from" value in stage-click logs.
     */
    private var stageIndex: Int = 0
    /**
     * Measured height of the banner inside list item 1 at the last sizing pass. At full stage, a
     * change in this value is the only thing that triggers a resize.
     */
    private var bannerHeight: Int = 0
    /**
     * Job started by callPassenger. A previous job is cancelled before a new one is stored, so at
     * most one runs at a time.
     */
    private var statusJob: Job? = null
    /**
     * Set by MarkShownEvent and passed on as an extra when the page switches to the other detail
     * activity.
     */
    private var carpoolCloseShown = false

    /**
     * Dialog currently shown by showDynamicDialog, or null. Its dismiss callback and
     * CloseTimeChooseDialog both clear it.
     */
    private var timeChooseDialog: HLPHDynamicDialog? = null
    /**
     * Key listener for the dynamic dialog. It consumes both the down and the up event of Back, so
     * the dialog never handles Back itself. On the up event it closes the dialog and also finishes
     * the whole page. Every other key returns false and keeps its default handling.
     */
    private val handleDialogBackKey = fun(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                timeChooseDialog?.close()
                finish()
            }
            return true
        }
        return false
    }

    /**
     * Created on first access, which is the Init action in onCreate. Creating it also attaches the
     * view model to the activity lifecycle and ties its loading flag to the page's loading
     * indicator; a null or false value hides the indicator.
     */
    private val viewModel: HitchDriverAfterOrderDetailViewModel by lazy {
        val model = ViewModelProviders.of(this).get(HitchDriverAfterOrderDetailViewModel::class.java)
        lifecycle.addObserver(model)
        model.loadingUIState.observe(this, Observer { if (it == true) showLoading() else hideLoading() })
        model
    }
    /**
     * The base activity inflates this layout. onCreate then binds to the resulting root view.
     */
    override fun getContentView(): Int = R.layout.hitch_driver_after_order_detail_activity

    /**
     * Full screen height plus the status bar height. Every stage ratio is multiplied by this
     * value. It is computed once, on first use.
     */
    private val windowHeight: Int by lazy {
        ScreenUtils.getScreenHeight(this) + ScreenUtils.getStatusBarHeight(this)
    }

    /**
     * Stage layout heights seen while the first stage is being chosen. isHeightSettled reads it as
     * a sliding window.
     */
    private val heightHistory = mutableListOf<Int>()

    /**
     * Stays true until the layout height has settled and an initial stage has been applied. While
     * it is true, every layout pass feeds isHeightSettled.
     */
    private var firstLayout = true

    /**
     * Lowest stage the user has been at while the scroll-up hint is still pending. It starts at
     * 999, so the first reported stage (for example 1) counts as lower and replaces it, after
     * which a move to a higher index hides the hint.
     */
    private var currentStage = 999

    /**
     * Pixel heights for stages 0, 1 and 2, rebuilt by adjustStageLayout. It is empty until the
     * first complete layout, and hasStageHeights guards every indexed read.
     */
    private var stageHeights: List<Int> = emptyList()
    /**
     * Screen-height fractions for the collapsed, middle and full stages. The list size (3) also
     * fixes which index counts as the last, full stage.
     */
    private val stageRatios = listOf(0.25f, 0.62f, 1f)

    /**
     * Setup order matters: the Init action passes the launch intent to the view model before any
     * observer is attached, and all observers exist before the deep-link check runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on the layout already being in the content frame by the time super.onCreate
        // returns.
        val view: View = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        binding = HitchDriverAfterOrderDetailActivityBinding.bind(view)
        // Registered here and removed in onDestroy, so ActivityStackManager.finishAll can close
        // this page too.
        ActivityStackManager.addActivity(this)
        immersionBar { }
        viewModel.submitAction(HitchDriverAfterOrderDetailUIAction.Init(intent))
        initView()
        bindMapPageEvents()
        initListener()
        initUISingleEvents()
        initUIState()
        // Only deep-link query parameters are read here; the Init action above already received
        // the same intent.
        handleLaunchIntent(intent)
        HitchLoadSelfAvatarManager.loadSelfAvatar()
    }

    /**
     * Stores the red-dot flag in driver preferences first and then notifies the Lego modules, so
     * any module that reads the flag on this event sees it already set.
     */
    private fun updateNearbyOrderRedPoint() {
        HitchSp.getDriverConfig().setNearbyOrderRedPoint(true)
        legoContainer?.postEvent("operationRedDotUpdateEvent")
    }

    /**
     * Returns true once the last [windowSize] recorded heights all equal [newHeight];
     * otherwise records [newHeight] and returns false.
     */
    private fun isHeightSettled(newHeight: Int, windowSize: Int): Boolean {
        // With windowSize 5, the first five calls only fill the history, so the earliest true
        // comes on the sixth call with the same height. A differing height is appended and the
        // check starts again on the following calls.
        if (heightHistory.size >= windowSize) {
            val lastFew = heightHistory.takeLast(windowSize)
            if (lastFew.all { it == newHeight }) {
                return true
            }
            // Unsettled heights keep being appended; nothing trims the list, and takeLast reads
            // only the newest entries.
            heightHistory.add(newHeight)
            return false
        } else {
            heightHistory.add(newHeight)
            return false
        }
    }

    /**
     * Only successful results are acted on; a cancelled or failed result returns at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        // A successful result with this request code asks the view model to start navigation
        // again.
        if (requestCode == 10011) {
            viewModel.submitAction(HitchDriverAfterOrderDetailUIAction.StartNewNavigation)
        }
    }

    /**
     * Cleanup mirrors the setup: the journey-edit page observer added in init, the stack entry
     * added in onCreate, and any delayed slider resets or map zooms still queued on the handler.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(driverModifyJourneyPage)
        ActivityStackManager.removeActivity(this)
        // A null token removes every pending callback and message, so no delayed post can touch
        // views after destroy.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The push receiver is registered only between onResume and onPause, so push messages for this
     * page reach it only while it is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        viewModel.submitAction(HitchDriverAfterOrderDetailUIAction.LifecycleOnPause)
        HLMessagePusher.getInstance().unregisterReceiver(this)
    }

    /**
     * Reports the resume to the view model before registering for push messages.
     */
    override fun onResume() {
        super.onResume()
        viewModel.submitAction(HitchDriverAfterOrderDetailUIAction.LifecycleOnResume)
        // Re-registers on every resume with this page's push URI, pairing the unregister in
        // onPause.
        HLMessagePusher.getInstance().receiveMessage(this, driverOrderPushPageUri())
    }

    /**
     * Only forwards the stop to the view model; this page does no local work here.
     */
    override fun onStop() {
        super.onStop()
        viewModel.submitAction(HitchDriverAfterOrderDetailUIAction.OnStop)
    }

    /**
     * Called by the base activity. It attaches the lazily created journey-edit page to the
     * lifecycle, which onDestroy later detaches.
     */
    override fun init() {
        super.init()
        lifecycle.addObserver(driverModifyJourneyPage)
        // Runs once, the first time the page is resumed: it checks for a pending complaint and
        // then the location permission, with an empty permission callback.
        lifecycleScope.launchWhenResumed {
            HitchPreOrderComplaintManager.checkComplaint(this@HitchDriverAfterOrderDetailActivity)
            VehiclePermissionDelegate(this@HitchDriverAfterOrderDetailActivity) { }.checkLocationPermission()
        }
        lifecycleScope.launchWhenCreated {
            if (withContext(Dispatchers.IO) {
                    true
                }) {
                lifecycleScope.launchWhenResumed {
                }
            }
        }
    }

    /**
     * Installs the layout listener that keeps the sheet sized, binds the Lego container to the
     * list, and hides the scroll-up hint if it was dismissed in an earlier session.
     */
    fun initView() {
        // This listener runs on every global layout, including those caused by list data changes,
        // so stage heights follow the content without explicit calls.
        binding.legoRecyclerView?.viewTreeObserver?.addOnGlobalLayoutListener {
            // At the full stage (index 2) the lower stage heights are left as they are. Only the
            // full-stage height is rebuilt, and only when the banner height has changed.
            if (stageIndex == stageRatios.size - 1) {
                val bannerHeightNow = binding.legoRecyclerView.findViewHolderForAdapterPosition(1)
                    ?.itemView?.findViewById<View>(R.id.mbvBannerContainer)?.measuredHeight ?: 0
                // Needs three stage heights so that indexes 0 and 1 can be reused. For example, a
                // banner growing from 0 to 180 px resizes the sheet, while an unchanged banner
                // leaves it alone.
                if (hasStageHeights() && bannerHeightNow != bannerHeight) {
                    // Returns 0 when the list has no laid-out items, and in that case the stage
                    // list is kept as it was.
                    val availableHeight = applyStageLayoutHeight()
                    if (availableHeight > 0) {
                        binding.stageLayout.setStageHeightList(listOf(stageHeights[0], stageHeights[1], availableHeight))
                        stageHeights = listOf(stageHeights[0], stageHeights[1], availableHeight)
                    }
                }
                // Returning here skips the full recalculation in adjustStageLayout while the sheet
                // is fully expanded.
                return@addOnGlobalLayoutListener
            }

            // Any other stage recomputes all three heights and may choose the initial stage.
            adjustStageLayout()
        }
        // The view model is passed to the container, so Lego modules can reach it. The list data
        // is supplied later by onOrderStateChanged.
        binding.legoRecyclerView?.let {
            legoContainer = PHLegoContainer(Lego.Builder(it).pageName("hitch_driver_new_after_detail"), viewModel).bind()
        }
        // The flag persists across launches. Once any earlier session has set it, the hint never
        // appears again.
        if (HitchSPConfig.commonSp().getBoolean("key_new_driver_after_detail_scroll_UP_tips", false)) {
            binding.scrollUpTips?.gone()
            scrollTipsShown = true
        }
    }

    /**
     * Sizes the sheet from the laid-out list. Adapter item 0 is the anchor card at the top of the
     * sheet, item 1 contains the banner, item 2's top offsets the sheet, and the last item's
     * bottom marks where the content ends. From these values it derives the three stage heights
     * and, once the height is stable, picks the starting stage.
     */
    private fun adjustStageLayout() {
        // A missing adapter gives -1, which the check treats the same as an empty list, so the
        // method returns.
        if ((binding.legoRecyclerView.adapter?.itemCount ?: -1) <= 0) return
        // The view holder for the last item is null until that item is laid out, which gives 0 and
        // stops the calculation below.
        val lastItemBottom = binding.legoRecyclerView.adapter?.let { adapter ->
            if (adapter.itemCount > 0) {
                binding.legoRecyclerView.findViewHolderForAdapterPosition(adapter.itemCount - 1)?.itemView?.bottom ?: 0
            } else 0
        } ?: 0
        // Without a laid-out last item, no content height can be measured, so nothing is changed.
        if (lastItemBottom <= 0) return
        // Recorded here so the full-stage listener can later detect a banner size change against
        // this value.
        bannerHeight = binding.legoRecyclerView.findViewHolderForAdapterPosition(1)?.itemView
                ?.findViewById<View>(R.id.mbvBannerContainer)?.measuredHeight ?: 0

        // Falls back to 0 when item 2 is not laid out. The sheet then gets no extra height and the
        // top view keeps its margin.
        val containerTop = binding.legoRecyclerView.findViewHolderForAdapterPosition(2)?.itemView?.top ?: 0
        // Bottom of the anchor card. Each stage height is measured from this point.
        val lastBottom = binding.legoRecyclerView.findViewHolderForAdapterPosition(0)?.itemView
                ?.bottom ?: 0
        // The sheet spans the window minus the top bar and is extended by containerTop. For
        // example, with a 2000 px window, a 150 px top bar and a containerTop of 40 px, the height
        // is 1890 px.
        val params = binding.stageLayout.layoutParams
        params.height = windowHeight - binding.topView.getTopViewHeight() + containerTop
        binding.stageLayout.layoutParams = params
        // Pushes the sheet's top view down to the start of item 2 so that it lines up with that
        // content.
        if (containerTop > 0) {
            binding.stageTopView?.apply {
                val p = layoutParams as FrameLayout.LayoutParams
                p.topMargin = containerTop
                layoutParams = p
            }
        }

        // stageHeightNow mirrors the list given to the stage layout, so stageHeights and the
        // layout stay in step.
        val stageHeightNow = mutableListOf<Int>()
        // The bottom slider area adds to the content height only while it is visible.
        val legoHeight = if (binding.bottomLayout.isViewVisible()) binding.bottomLayout.measuredHeight else 0
        // Content end in pixels: the last item's bottom, plus the bottom area, plus a 16.5 dp gap.
        val withLego =
            lastItemBottom + (legoHeight + 16.5.dpToPxFloat().toInt())
        // Content height below the anchor card. It decides which stage fits the content exactly.
        val height = withLego - lastBottom
        // Worked example with a 2000 px window and lastBottom 300: a height of 400 is at most 500
        // (0.25 of the window), so stage 0 fits the content at 700, stage 1 is 1240 + 300 = 1540,
        // and stage 2 is the current sheet height.
        if (height <= windowHeight * stageRatios[0]) {
            stageHeightNow.add(lastBottom + height)
            stageHeightNow.add((windowHeight * stageRatios[1]).toInt() + lastBottom)
            binding.stageLayout.setStageHeightList(
                listOf(
                    lastBottom + height,
                    (windowHeight * stageRatios[1]).toInt() + lastBottom,
                    binding.stageLayout.height
                )
            )
        } else if (height > windowHeight * stageRatios[0] && height <= windowHeight * stageRatios[1]) {
            // A height of 1000 lies between 500 and 1240, so stage 0 stays at 500 + 300 = 800 and
            // stage 1 fits the content at 1300.
            stageHeightNow.add((windowHeight * stageRatios[0]).toInt() + lastBottom)
            stageHeightNow.add(lastBottom + height)
            binding.stageLayout.setStageHeightList(
                listOf(
                    (windowHeight * stageRatios[0]).toInt() + lastBottom,
                    lastBottom + height,
                    binding.stageLayout.height
                )
            )
        } else {
            // A height above 1240 fits neither lower stage, so both use the ratios: 800 and 1540.
            stageHeightNow.add((windowHeight * stageRatios[0]).toInt() + lastBottom)
            stageHeightNow.add((windowHeight * stageRatios[1]).toInt() + lastBottom)
            binding.stageLayout.setStageHeightList(
                listOf(
                    (windowHeight * stageRatios[0]).toInt() + lastBottom,
                    (windowHeight * stageRatios[1]).toInt() + lastBottom,
                    binding.stageLayout.height
                )
            )
        }
        // The full stage always uses the sheet's current laid-out height. A params change made
        // above takes effect only on the next layout pass, and that pass runs this listener again.
        stageHeightNow.add(binding.stageLayout.height)
        // stageHeights is replaced only when a value differs; the stage layout above has already
        // received the new list either way.
        if (stageHeights != stageHeightNow) {
            stageHeights = stageHeightNow
        }

        // Pick the initial stage only once the layout height has stopped changing
        if (firstLayout) {
            // Needs five identical heights already recorded, so the stage is chosen only after the
            // sheet has stopped resizing.
            if (isHeightSettled(binding.stageLayout.height, 5)) {
                firstLayout = false
                // Compares the absolute content end, not the content height, against 0.25 of the
                // window. With withLego 700 and a 2000 px window, 700 > 500 opens the sheet at
                // stage 1; otherwise it opens collapsed at stage 0.
                if (withLego > windowHeight * stageRatios[0]) {
                    binding.stageLayout?.setStageIndex(1)
                    currentStage = 1
                } else {
                    binding.stageLayout?.setStageIndex(0)
                    currentStage = 0
                }
            }
        }
    }

    /**
     * Repeats the sheet sizing of adjustStageLayout without touching the stage list. It returns
     * the new sheet height, or 0 when the list has no laid-out items, for the full-stage listener
     * to use as the stage 2 height.
     */
    private fun applyStageLayoutHeight(): Int {
        // A missing adapter counts as empty and gives 0, which the caller treats as "keep the
        // current heights".
        if ((binding.legoRecyclerView.adapter?.itemCount ?: -1) <= 0) return 0
        val lastItemBottom = binding.legoRecyclerView.adapter?.let {
            if (it.itemCount > 0) {
                binding.legoRecyclerView.findViewHolderForAdapterPosition(it.itemCount - 1)?.itemView?.bottom ?: 0
            } else 0
        } ?: 0
        // An item that is not yet laid out gives no usable height, so 0 is returned again.
        if (lastItemBottom <= 0) return 0

        bannerHeight = binding.legoRecyclerView.findViewHolderForAdapterPosition(1)?.itemView
                ?.findViewById<View>(R.id.mbvBannerContainer)?.measuredHeight ?: 0

        val containerTop = binding.legoRecyclerView.findViewHolderForAdapterPosition(2)?.itemView?.top ?: 0
        val params = binding.stageLayout.layoutParams
        params.height = windowHeight - binding.topView.getTopViewHeight() + containerTop
        binding.stageLayout.layoutParams = params
        if (containerTop > 0) {
            binding.stageTopView?.apply {
                val p = layoutParams as FrameLayout.LayoutParams
                p.topMargin = containerTop
                layoutParams = p
            }
        }

        // Reads back the height just written into the params; the view's measured height only
        // follows on the next layout pass.
        return binding.stageLayout.layoutParams.height
    }

    /**
     * True only when heights exist for all three stages, which makes indexes 0 to 2 valid.
     */
    private fun hasStageHeights(): Boolean = stageHeights.isNotEmpty() && stageHeights.size >= 3

    /**
     * Map insets for stages 0, 1 and 2. Callers use only left, top and right and always replace
     * the bottom with getStageHeightAt.
     */
    private val paddings = listOf(
        IVehicleMap.Padding(48.dpToPx(), 53.dpToPx(), 46.dpToPx(), 277.dpToPx()),
        IVehicleMap.Padding(48.dpToPx(), 53.dpToPx(), 46.dpToPx(), 444.dpToPx()),
        IVehicleMap.Padding(48.dpToPx(), 53.dpToPx(), 46.dpToPx(), 444.dpToPx())
    )

    /**
     * Bottom map inset for a stage: the stage height minus the anchor card's bottom, plus the
     * height of the card's pooling section, plus 20 dp. For example, 700 − 300 + 120 + 60 (20 dp
     * at 3x density) gives 580. The index must be below stageHeights.size, which callers check
     * through hasStageHeights.
     */
    private fun getStageHeightAt(index: Int): Int {
        // Uses 40 dp when item 0 or its pooling container is not available.
        val cardHeight = binding.legoRecyclerView.findViewHolderForAdapterPosition(0)
            ?.itemView?.findViewById<View>(R.id.poolingContainer)?.measuredHeight ?: 40.dpToPx()
        // Uses 120 dp when item 0 is not laid out.
        val anchorBottom = binding.legoRecyclerView.findViewHolderForAdapterPosition(0)?.itemView?.bottom ?: 120.dpToPx()
        return stageHeights[index] - anchorBottom + cardHeight + 20.dpToPx()
    }

    /**
     * Connects the top bar, the slide-to-confirm button and the sheet callbacks to view-model
     * actions, map zooms and Lego events.
     */
    fun initListener() {
        binding.topView?.apply {
            setOnClick({ onBackClick(it) }, { onExpandClick(it) })
        }

        // The binding may leave this view null, so the listener is attached only when the button
        // exists.
        binding.sliderButton?.apply {
            // Only a completed slide to the right does anything; other state changes are ignored.
            setStateChangeListener {
                // The permission check runs at slide time. It is sent with 0 and false, while
                // OrderCirculation sends the same action with its own journey number and true.
                if (it == HLPHSliderButton.SliderViewState.STATE_RIGHT) {
                    viewModel.submitAction(
                        HitchDriverAfterOrderDetailUIAction.SlideCompletionAction(
                            HitchPermissionCenter.checkPermissions(this@HitchDriverAfterOrderDetailActivity),
                            0,
                            false
                        )
                    )
                    // After one second the button goes back to the left, unless a ResetSlideButton
                    // event has done so first. onDestroy removes this post if the page goes away
                    // before it runs.
                    handler.postDelayed({
                        binding.sliderButton?.setSliderButtonToTargetState(HLPHSliderButton.SliderViewState.STATE_LEFT, false)
                    }, 1000)
                }
            }
        }

        binding.stageLayout?.setCallback(object : PHStageLayout.PHSlideCallback {
            // Runs continuously while the sheet is dragged; slideRadio is the fraction of the move
            // toward the next stage.
            override fun onSlide(multiStageView: View, slideRadio: Float, stageIndex: Int) {
                // Only while moving from the middle stage (index 1 = size − 2) toward full: the
                // top bar follows the ratio and the Lego modules receive alpha 1 − ratio, so at
                // ratio 0.3 they receive 0.7.
                if (stageRatios.size - 2 == stageIndex) {
                    binding.topView.refresh(slideRadio)
                    legoContainer?.apply {
                        postEvent("stateSlideEvent", Bundle().apply {
                            putFloat("alpha", 1 - slideRadio)
                        })
                    }
                }
                // The scroll-up hint fades out only during drags that start from currentStage, and
                // only while it has not been dismissed in this or an earlier session.
                if (!scrollTipsShown && stageIndex == currentStage && !HitchSPConfig.commonSp()
                        .getBoolean("key_new_driver_after_detail_scroll_UP_tips", false)
                ) {
                    binding.scrollUpTips.alpha = 1f - slideRadio
                }
                // Sent on every slide step, whatever the stage.
                legoContainer?.postEvent("contentScrollAction")
            }

            // Runs once the sheet settles. The order of steps matters: the zoom and logs use the
            // new index, the stage-click log needs the old index, and that old index must be read
            // before the field is updated below.
            override fun onStateChanged(multiStageView: View, stageIndex: Int) {
                // The full stage covers the map, so no zoom is scheduled for it. The other stages
                // need all three heights to compute their padding.
                if (hasStageHeights() && stageIndex != stageRatios.size - 1) {
                    val padding = paddings[stageIndex].let {
                        IVehicleMap.Padding(it.left, it.top, it.right, getStageHeightAt(stageIndex))
                    }
                    // Delayed by 200 ms; onDestroy removes it if the page goes away first.
                    handler.postDelayed({
                        pageEventDispatcher.send(HitchDriverAfterOrderDetailMapPageEvent.Zoom(padding))
                    }, 200)
                }
                viewModel.submitAction(
                    HitchDriverAfterOrderDetailUIAction.ClickUbtAction(
                        HitchClickUbtLogValues.CLICK_HITCH_PRE_ORDER_DETAIL_INFO_FOLD,
                        hashMapOf("fold_cate" to stageIndex.toString())
                    )
                )
                // Only changes the user caused are logged as stage clicks; programmatic
                // setStageIndex calls are not.
                if (binding.stageLayout?.isLastStateChangeFromUser == true) {
                    viewModel.submitAction(
                        HitchDriverAfterOrderDetailUIAction.ThreeStageClickAction(
                            this@HitchDriverAfterOrderDetailActivity.stageIndex,
                            stageIndex
                        )
                    )
                }
                // From here on stageIndex holds the new stage, which padding lookups such as
                // ClickCurrentLocation rely on.
                this@HitchDriverAfterOrderDetailActivity.stageIndex = stageIndex
                // The top bar shows its expanded look only at the full stage; every other stage
                // resets it.
                if (stageRatios.size - 1 == stageIndex) {
                    binding.topView.refresh(1F)
                } else {
                    binding.topView.refresh(0F)
                }
                // Moving above the lowest stage seen so far counts as having learned the gesture:
                // the hint is hidden and the flag is saved, so the hint never returns.
                if (!scrollTipsShown && stageIndex > currentStage && !HitchSPConfig.commonSp()
                        .getBoolean("key_new_driver_after_detail_scroll_UP_tips", false)
                ) {
                    // Hiding the hint and setting the field happen together, so later slide
                    // callbacks stop touching the hint.
                    binding.scrollUpTips?.gone()
                    scrollTipsShown = true
                    HitchSPConfig.commonSp().putBoolean("key_new_driver_after_detail_scroll_UP_tips", true)
                } else if (!scrollTipsShown && stageIndex < currentStage && !HitchSPConfig.commonSp()
                        .getBoolean("key_new_driver_after_detail_scroll_UP_tips", false)
                ) {
                    // Moving lower only lowers the baseline. From 999 to 1 and then to 0, for
                    // example, the next move up to 1 hides the hint.
                    currentStage = stageIndex
                }
                // Every settled stage is broadcast to the Lego modules, whatever the scroll-hint
                // state.
                legoContainer?.apply {
                    postEvent("stateChangeEvent", Bundle().apply {
                        putInt("stageIndex", stageIndex)
                    })
                }
            }
        })
    }

    /**
     * Re-renders whenever the current order key or the order state map changes. The callback
     * receives the pair of those two values.
     */
    private fun initUIState() {
        // Both properties are observed together, so switching the selected order re-renders even
        // when the map itself is unchanged.
        observeState(
            viewModel,
            HitchDriverAfterOrderDetailUIState::currentOrderKey,
            HitchDriverAfterOrderDetailUIState::orderInfoState
        ) {
            onOrderStateChanged(it)
        }
    }

    /**
     * Looks up the state for the current key in the order map. A missing entry or a null state
     * leaves the page untouched; otherwise the sheet, list, slider, map and dialogs are all
     * refreshed from that one state.
     */
    private fun onOrderStateChanged(it: Pair<*, *>) {
        ((it.second as Map<*, *>)[it.first] as DriverAfterOrderDetailPageOrderState?)
            ?.let { info ->
                if (binding.stageLayout.visibility == View.GONE) {
                    // The sheet stays hidden until the first order state arrives.
                    binding.stageLayout.visibility = View.VISIBLE
                }

                // Replaces the list with the container's module entities. A null container state
                // passes null to the Lego engine.
                legoContainer?.getLego()?.apply {
                    setData(info.containerState?.legoDataList?.map { it.legoModuleEntity }?.toMutableList())
                }

                // The slider area shows only when the bottom state exists and has text. A null
                // bottom state and an empty text both hide it.
                info.bottomState?.let { bottomState ->
                    if (bottomState.text.isNotEmpty()) {
                        binding.bottomLayout?.visible()
                        // A null subtitle becomes an empty string before the style is applied.
                        binding.sliderButton.refreshStyle(
                            HLPHSliderButton.SliderStyleData(
                                text = bottomState.text,
                                subtitle = bottomState.subText ?: "",
                                hasNeedLoading = bottomState.hasNeedLoading,
                                thresholdPresent = bottomState.thresholdPresent
                            )
                        )
                        binding.sliderButton.refreshTrackColor(info.bottomState.layerColors)
                        // Departure status 0 logs an exposure each time the state re-renders while
                        // the slider is visible.
                        if (info.paxOrderExtraInfo.departureStatus == 0) {
                            // More than one order in the map is logged as "1" for pooling. A
                            // missing state gives a count of 0 and therefore "0".
                            val orderCount = (viewModel.uiState.value as HitchDriverAfterOrderDetailUIState?)
                                ?.orderInfoState?.size ?: 0
                            viewModel.submitAction(
                                HitchDriverAfterOrderDetailUIAction.ExposeUbtAction(
                                    HitchExposeUbtLogValues.EXPOSE_DRIVER_GO_START, hashMapOf(
                                        "driv_depart_pool" to if (orderCount > 1) "1" else "0",
                                        "is_pay_before_boarding" to if (info.paxOrderExtraInfo.payBeforeBoarding == true) "1" else "0",
                                        "is_pay" to info.paxOrderExtraInfo.alreadyPaid.toString()
                                    )
                                )
                            )
                        }
                    } else {
                        // An empty text hides the slider area, which adjustStageLayout then leaves
                        // out of the content height.
                        binding.bottomLayout?.gone()
                    }
                } ?: binding.bottomLayout?.gone()

                // showDynamicDialog returns early while a dialog is showing, so repeated renders
                // do not stack dialogs.
                info.chooseTimeAlertState?.let { chooseTimeAlertState ->
                    showDynamicDialog(chooseTimeAlertState)
                }

                // The map receives the order model only when one exists. The transport order is
                // sent whenever the map state exists, even when it is null.
                info.mapState?.let { mapState ->
                    mapState.mapModel?.let { mapModel ->
                        pageEventDispatcher.send(
                            HitchDriverAfterOrderDetailMapPageEvent.OrderRefresh(mapModel.formatToHitchDriverOrderDetailModel())
                        )
                    }
                    val paxTransportOrder = mapState.paxTransportOrder
                    pageEventDispatcher.send(
                        HitchDriverAfterOrderDetailMapPageEvent.RefreshPaxTransportOrder(
                            paxTransportOrder
                        )
                    )
                }

                // The passenger position info is forwarded to the map only when it is present.
                info.paxPositionInfo?.apply {
                    pageEventDispatcher.send(HitchDriverAfterOrderDetailMapPageEvent.ShowPaxPositionInfo(this))
                }
                // Only an explicit true asks the view model to show the recovery dialog; null and
                // false do nothing.
                if (info.paxOrderExtraInfo.needShowRecoverPaymentDialog == true) {
                    viewModel.submitAction(HitchDriverAfterOrderDetailUIAction.ShowRecoveryDialogAction)
                }
            }
    }

    /**
     * Handles one-off events from the view model. Each branch turns an event into a dialog, toast,
     * navigation step, Lego post or follow-up action; some events deliberately do nothing here.
     */
    private fun initUISingleEvents() {
        // Single events are consumed once, so a rotation or re-observe does not replay a dialog or
        // navigation.
        observeSingleEvent(viewModel) { uiEvent: HitchDriverAfterOrderDetailUISingleEvent ->
            when (uiEvent) {
                is HitchDriverAfterOrderDetailUISingleEvent.OrderRefresh -> {
                }
                // Resets the slide button at once, before the one-second reset scheduled by the
                // slide listener.
                HitchDriverAfterOrderDetailUISingleEvent.ResetSlideButton -> {
                    binding.sliderButton.setSliderButtonToTargetState(HLPHSliderButton.SliderViewState.STATE_LEFT, false)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.JumpToMapActivity -> {
                    // The flag is set by the first navigation callback and is not read again
                    // within this branch.
                    var isNeedShowTipsDialog = false
                    // Configures the navigation manager from the event and lets it decide whether
                    // to navigate or to call one of the two callbacks.
                    HitchNavigationManager.with(this@HitchDriverAfterOrderDetailActivity)
                        .setNavigationInfo(uiEvent.driverJourneyNavigationInfo)
                        .setOrderStatus(uiEvent.matchType).setOrderGroupGuid(uiEvent.isPreOrder).checkAndNavigate(
                            uiEvent.activityType,
                            uiEvent.hasInsurance,
                            {
                                isNeedShowTipsDialog = true
                            },
                            { }
                        )
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ClickAvatarAction -> {
                    // Opens the user profile with role type 1 and source 1, using the journey,
                    // user and passenger ids carried by the event.
                    UserPageStarter.with(this@HitchDriverAfterOrderDetailActivity).setRoleType(1)
                        .setJourneyId(uiEvent.driverJourneyId).setUserGuid(uiEvent.driverGuid).setAvatarUrl(uiEvent.url)
                        .setPaxJourneyId(uiEvent.paxJourneyId).setSource(1).setNickName(uiEvent.name).start()
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowOrderOutTimeWarnDialog -> {
                    showOrderOutTimeWarnDialog(this@HitchDriverAfterOrderDetailActivity) {
                    }
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowCallDialog -> {
                    // Builds the call target from the event. The caller's side comes from the IM
                    // self info with role 2.
                    val info = ImCallUserInfo()
                    info.orderGuid = uiEvent.driverJourneyId
                    info.orderStatus = uiEvent.orderStatus
                    info.fromUserType = 2
                    info.toUserId = uiEvent.toUserId
                    info.toNickname = uiEvent.toName
                    info.toAvatarUrl = uiEvent.toAvatarUrl
                    info.toAvatarIndex = uiEvent.toAvatarIndex
                    // The caller's avatar URL is sent only when IM is shown; otherwise it is an
                    // empty string. The avatar index and nickname are always sent.
                    info.fromAvatarUrl = if (uiEvent.showIm) HitchImManager.getSelfUserInfo(this@HitchDriverAfterOrderDetailActivity, 2).avatar else ""
                    info.fromAvatarIndex = HitchImManager.getSelfUserInfo(this@HitchDriverAfterOrderDetailActivity, 2).avatarIndex
                    info.fromNickname = HitchImManager.getSelfUserInfo(this@HitchDriverAfterOrderDetailActivity, 2).nickname
                    info.source = 3
                    // The title, subtitle, right-hand description and company name come straight
                    // from the event into the dialog.
                    val callDialog =
                        HitchCallDialog.newInstance(
                            info,
                            uiEvent.callPhoneTitle,
                            uiEvent.callPhoneSubTitle,
                            uiEvent.callPhoneRightDesc,
                            uiEvent.businessCompanyName
                        )
                    callDialog.setOnCallListener {
                    }
                    // Shown through the fragment manager, so the dialog lives in the activity's
                    // fragment state.
                    callDialog.show(supportFragmentManager)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowContactServiceDialog -> {
                    (HitchSimpleDialog(this@HitchDriverAfterOrderDetailActivity)).Builder()
                        .setTitle(getString(R.string.hitch_dialog_no_contact_service_tips))
                        .setPositiveText(getString(R.string.hitch_order_customer_service))
                        .setNegativeText(getString(R.string.hitch_cancel))
                        .setPositiveClick {
                            // The positive button opens customer service with the same session
                            // fields that OnlineService builds.
                            showCustomService(
                                uiEvent.paxJourneyGuid,
                                uiEvent.driverJourneyGuid,
                                uiEvent.planStartTime
                            )
                        }
                        .setNegativeClick {
                        }.build()
                        .show()
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowAgentOrderCallDialog -> {
                    // All call, backup-phone and IM options are passed through unchanged.
                    HitchAgentOrderCallDialog.newInstance(
                        uiEvent.callPhone, uiEvent.icon1, uiEvent.title1,
                        uiEvent.icon2, uiEvent.title2, uiEvent.subTitle2,
                        uiEvent.passengerPhone,
                        uiEvent.showCallBackupPhone, uiEvent.backupPhone, uiEvent.showIm, uiEvent.driverJourneyGuid, uiEvent.paxJourneyGuid
                    ).show(supportFragmentManager)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.CallPassenger -> {
                    // See callPassenger: dialing, the status job or a subtitle toast, depending on
                    // phone support.
                    callPassenger(uiEvent.virtualMobile, uiEvent.hasSupportPhoneCall, uiEvent.phoneCallSubtitle, uiEvent.paxJourneyGuid)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ClickImAction -> {
                    // The event's URI goes straight to the router.
                    HelloRouter.navigate(this@HitchDriverAfterOrderDetailActivity, uiEvent.uri)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ChangePhone -> {
                    // Opens the phone-change dialog with role 2 for this passenger journey.
                    HitchDetailModifyPhoneDialog.newInstance(2, uiEvent.paxJourneyId)
                        .show(supportFragmentManager)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowRemindProhibitPopupDialog -> {
                    // Missing hint texts become empty strings. The dialog has an empty body text
                    // and a no-op confirm.
                    val dialog =
                        HitchConfirmDialog(
                            uiEvent.data.hintTitle ?: "",
                            "",
                            uiEvent.data.hintCancel ?: "",
                            uiEvent.data.hintConfirm ?: "",
                            null,
                            {},
                            Pair(1, 2)
                        )
                    dialog.show(supportFragmentManager)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowDriverHighwayFeeDialog -> {
                    // The charge model is copied field by field into the dialog's own model type.
                    HitchDriverHighwayFeeDialogManager.showHighwayFeeDialog(
                        this@HitchDriverAfterOrderDetailActivity,
                        uiEvent.driverJourneyId,
                        uiEvent.title,
                        uiEvent.subtitle,
                        uiEvent.button,
                        HighwayFeeChargeModel(
                            uiEvent.chargeModel.lastCollectionHighwayFee,
                            uiEvent.chargeModel.maxHighwayFee,
                            uiEvent.chargeModel.minHighwayFee,
                            uiEvent.chargeModel.needPayHighwayFee,
                            uiEvent.chargeModel.highwayFeeDialogInfo
                        )
                    ) { state ->
                    }
                }
                is HitchDriverAfterOrderDetailUISingleEvent.StartDestJourneyList -> {
                    // Opens the driver match page with the stops and time carried by the event.
                    HitchMatchDriverActivity.start(
                        this@HitchDriverAfterOrderDetailActivity,
                        uiEvent.driverJourneyId,
                        uiEvent.planStartTime,
                        uiEvent.orderStartPoi,
                        uiEvent.midPoi,
                        uiEvent.orderEndPoi,
                        from = uiEvent.from,
                        artificialChargeTips = uiEvent.artificialChargeTips
                    )
                }
                is HitchDriverAfterOrderDetailUISingleEvent.CustomerService -> {
                    // Contacts customer service directly, with no session details.
                    callCustomerService(this@HitchDriverAfterOrderDetailActivity)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.OnlineService -> {
                    // Starts customer-service chat with the session type fixed at "2". The order
                    // ids and start time are added only when they are not empty, so blank ids
                    // never reach the session.
                    val sessionInfo = HashMap<String, String>()
                    sessionInfo["hitchType"] = "2"
                    if (uiEvent.passengerJourneyId.isNotEmpty()) {
                        sessionInfo["passengerOrderId"] = uiEvent.passengerJourneyId
                    }
                    if (uiEvent.driverJourneyId.isNotEmpty()) {
                        sessionInfo["driverOrderId"] = uiEvent.driverJourneyId
                    }
                    if (uiEvent.orderStartTime.isNotEmpty()) {
                        sessionInfo["planStartTime"] = uiEvent.orderStartTime
                    }
                    UserServiceManager.getInstance().customService.openCustomService(
                        this@HitchDriverAfterOrderDetailActivity,
                        6,
                        sessionInfo
                    )
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowComplainDialog -> {
                    // Complaint details go to showComplainDialog, whose buttons are no-ops.
                    showComplainDialog(uiEvent.complainInfo)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.InnerSecurityCenter -> {
                    coroutine?.launch {
                    }
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ClickCurrentLocation -> {
                    // Before all three stage heights exist, the location button does nothing.
                    if (hasStageHeights()) {
                        // Uses the stage the sheet last settled on, so the map leaves room for
                        // whatever part of the sheet is showing.
                        val stagePaddings = paddings[stageIndex]
                        val zoomPaddings = IVehicleMap.Padding(stagePaddings.left, stagePaddings.top, stagePaddings.right, getStageHeightAt(stageIndex))
                        pageEventDispatcher.send(HitchDriverAfterOrderDetailMapPageEvent.ZoomWithForce(zoomPaddings, true))
                    }
                }
                is HitchDriverAfterOrderDetailUISingleEvent.StartHitchCommonOrderCancelActivity -> {
                    // The cancel request is passed to the common cancel page unchanged.
                    HitchCommonOrderCancelActivity.start(
                        this@HitchDriverAfterOrderDetailActivity,
                        uiEvent.cancelRequest
                    )
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowHitchDriverOfflineTradingDialog -> {
                    // The dialog's confirm listener is empty, so confirming only closes it.
                    val offlineTradingDialog = HitchDriverOfflineTradingDialog.newInstance(uiEvent.hintConfirm)
                    offlineTradingDialog.setOnConfirmListener {
                    }
                    offlineTradingDialog.show(supportFragmentManager)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ToastEvent -> {
                    // The four toast events differ only in style and duration; the text is not
                    // checked for emptiness here.
                    HMUIToast.toast(this@HitchDriverAfterOrderDetailActivity, uiEvent.toast)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ToastFailEvent -> {
                    HMUIToast.toastFail(this@HitchDriverAfterOrderDetailActivity, uiEvent.toast)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ToastLongEvent -> {
                    HMUIToast.toastLong(this@HitchDriverAfterOrderDetailActivity, uiEvent.toast)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ToastSuccessEvent -> {
                    HMUIToast.toastSuccess(this@HitchDriverAfterOrderDetailActivity, uiEvent.toast)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.OpenValueAddedPopup -> {
                    lifecycleScope.launchWhenResumed {
                    }
                }
                is HitchDriverAfterOrderDetailUISingleEvent.MapNavigationRemindAction,
                is HitchDriverAfterOrderDetailUISingleEvent.OpenModifyJourneyPopup,
                is HitchDriverAfterOrderDetailUISingleEvent.ShowPageInfo -> {
                }
                // These two events drive the same loading indicator as the view models' loading
                // flags, so the last signal received wins.
                HitchDriverAfterOrderDetailUISingleEvent.HideLoading -> {
                    hideLoading()
                }
                HitchDriverAfterOrderDetailUISingleEvent.ShowLoading -> {
                    showLoading()
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowReminderDialog -> {
                    // See showReminderDialog: the remind action is submitted from the dialog
                    // button.
                    showReminderDialog(uiEvent)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.RealMapNavigationEvent -> {
                    // See startMapNavigation for how the navigation entity is built.
                    startMapNavigation(uiEvent)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.JumpToOldDriverDetailActivity -> {
                    // This page finishes before the replacement starts, so the two screens do not
                    // stack.
                    finish()
                    // The replacement gets both journey ids, the receive-order flag and whether
                    // the carpool-close notice was shown here.
                    val intent = Intent(this@HitchDriverAfterOrderDetailActivity, HitchOrderDetailDriverActivity::class.java)
                    intent.putExtra("key_passenger_guid", uiEvent.paxJourneyId)
                    intent.putExtra("key_driver_guid", uiEvent.driverJourneyId)
                    intent.putExtra("key_from_receive_order", uiEvent.isFromReceiveOrder)
                    // Carries over MarkShownEvent's flag, so the other page knows the notice was
                    // already shown here.
                    intent.putExtra("key_carpool_close_show", carpoolCloseShown)
                    startActivity(intent)
                    // Zero animations make the switch between the two detail pages look seamless.
                    overridePendingTransition(0, 0)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowSuccessToast -> {
                    // Unlike the plain toast events, these two skip null or empty text.
                    if (!TextUtils.isEmpty(uiEvent.toast)) {
                        HMUIToast.toastSuccess(this@HitchDriverAfterOrderDetailActivity, uiEvent.toast)
                    }
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowFailToast -> {
                    if (!TextUtils.isEmpty(uiEvent.toast)) {
                        HMUIToast.toastFail(this@HitchDriverAfterOrderDetailActivity, uiEvent.toast)
                    }
                }
                is HitchDriverAfterOrderDetailUISingleEvent.WebStart -> {
                    // When the event is marked as not installed, the web page opens only if the
                    // activity is still available; otherwise it opens unconditionally.
                    if (uiEvent.notInstalled) {
                        if (VehicleActivityUtils.isActivityAvailable(this@HitchDriverAfterOrderDetailActivity)) {
                            HitchWebStarter.start(this@HitchDriverAfterOrderDetailActivity, uiEvent.url)
                        }
                    } else {
                        HitchWebStarter.start(this@HitchDriverAfterOrderDetailActivity, uiEvent.url)
                    }
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ExpandClickEvent -> {
                    // Moves the sheet to the middle stage without the extra log that onExpandClick
                    // sends.
                    binding.stageLayout?.setStageIndex(1)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowConfirmDialog -> {
                    // The pooling confirmation dialog receives the order detail from the event.
                    val dialog = DriverConfirmPoolingDialog.newInstance(uiEvent.orderDetail)
                    dialog.show(supportFragmentManager)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowDriverNavigationTipsDialogEvent -> {
                    showNavigationTipsDialog(uiEvent.driverJourneyId, uiEvent.paxOrderExtraInfo, uiEvent.paxJourneyGuid)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowBackgroundLocationDialogEvent -> {
                    showBackgroundLocationDialog(uiEvent.paxJourneyId, uiEvent.driverJourneyId)
                }
                // Closes the page at the view model's request.
                HitchDriverAfterOrderDetailUISingleEvent.FinishActivity -> {
                    finish()
                }
                is HitchDriverAfterOrderDetailUISingleEvent.RefreshNavigationAddressInfoEvent -> {
                    // Refreshes the start and end picker only if it is currently attached, found
                    // by its class-name tag; otherwise the event is dropped.
                    val chooseStartEndDialog = supportFragmentManager.findFragmentByTag(HitchChooseStartEndDialog::class.java.name) as? HitchChooseStartEndDialog
                    chooseStartEndDialog?.refreshAddressInfo(uiEvent.startData, uiEvent.destData)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.OrderCirculation -> {
                    // Resubmits the slide completion with the event's journey number and true, and
                    // checks permissions again at that moment.
                    viewModel.submitAction(
                        HitchDriverAfterOrderDetailUIAction.SlideCompletionAction(
                            HitchPermissionCenter.checkPermissions(this@HitchDriverAfterOrderDetailActivity),
                            uiEvent.journeyNum,
                            true
                        )
                    )
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ClickFreeOrder -> {
                    // The checks run in order. If the city switch is on and no free quota remains,
                    // a fixed notice dialog is shown. Otherwise a positive amount means a
                    // reduction was already granted, so the success dialog is shown. Failing both,
                    // the amount picker opens when its data is complete. With the switch on, quota
                    // left and an amount of 0, for example, the flow falls through to the picker
                    // check.
                    if (uiEvent.isFreeOrderCitySwitch && !uiEvent.freeTimeRemaining) {
                        // Builds the notice dialog data by hand: a box with a close button, title
                        // and body texts with fixed colours and sizes, and one auto-closing
                        // gradient button.
                        val data = ErrorDialogData()
                        val box = Box()
                        box.showCloseButton = true
                        data.alert = box
                        val title = DialogText()
                        title.text = "减免车费说明"
                        title.color = "#242729"
                        title.size = 18f
                        data.title = title
                        val content = DialogText()
                        content.text = "本月减免车费次数已使用完，无法减免车费，下月自动恢复"
                        content.color = "#5A6066"
                        content.size = 14f
                        data.content = content
                        val button = ButtonListData()
                        button.title = "确定"
                        button.color = "#FFFFFF"
                        button.clickAutoClose = true
                        button.gradientColors = arrayOf("#007CF0", "#00C4FA")
                        data.buttonList = arrayOf(button)
                        showFreeOrderTipDialog(this@HitchDriverAfterOrderDetailActivity, data)
                    } else if (uiEvent.freeOrderAmount > 0) {
                        // The amount goes to showFreeOrderSuccessDialog, which formats it with
                        // toYuanString.
                        showFreeOrderSuccessDialog(uiEvent.freeOrderAmount)
                    } else {
                        // The picker needs extra info, a positive maximum, titles and non-empty
                        // text info. If any of these is missing, the click does nothing.
                        val freeOrderTextInfo = uiEvent.passengerOrderExtraInfo
                        if (freeOrderTextInfo != null && uiEvent.maxFreeOrderAmount > 0 &&
                            freeOrderTextInfo.freeAmountTitles != null &&
                            !freeOrderTextInfo.freeAmountTextInfo.isNullOrEmpty()
                        ) {
                            // Opens the picker. Confirming leads to the confirm dialog and then to
                            // the FreeOrder action.
                            showFreeOrderDialog(uiEvent.driverJourneyGuid, uiEvent.passengerJourneyGuid, uiEvent.isFreeOrderCitySwitch, freeOrderTextInfo, uiEvent.maxFreeOrderAmount)
                        }
                    }
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowFreeOrderSuccessDialog -> {
                    // The same success dialog as the positive-amount case above.
                    showFreeOrderSuccessDialog(uiEvent.amount)
                }

                is HitchDriverAfterOrderDetailUISingleEvent.ShowPaxPrePayPriorityTipsDialog -> {
                    // See showPaxPrePayPriorityTipsDialog for the stored flags and the logging.
                    showPaxPrePayPriorityTipsDialog(uiEvent.paxGuid)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowAlwaysLocationDialog -> {
                    showAlwaysLocationDialog(uiEvent.driverJourneyGuid, uiEvent.paxJourneyGuid, uiEvent.ubtBaseParams)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowRecoveryDialog -> {
                    // The dialog fragment is added under its simple class name and committed at
                    // once. Allowing state loss means the add does not throw when the event
                    // arrives after the state was saved.
                    supportFragmentManager.beginTransaction()
                        .add(uiEvent.dialog, uiEvent.dialog.javaClass.simpleName)
                        .commitNowAllowingStateLoss()
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ExpressShowDriverCancelDialog -> {
                    // Two cancel flows share this page: one manager takes only the UI state, the
                    // other also takes a fixed 3.
                    ExpressOrderCancelDialogManager.showDriverCancelDialog(
                        this@HitchDriverAfterOrderDetailActivity,
                        uiEvent.uiState
                    )
                }
                is HitchDriverAfterOrderDetailUISingleEvent.HitchShowDriverCancelDialog -> {
                    HitchCancelDialogManager.showDriverCancelDialog(this@HitchDriverAfterOrderDetailActivity, uiEvent.uiState, 3)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.RealShowTips -> {
                    // Passes node id, tip text, journey id and the serializable log params to the
                    // Lego modules through one event bundle.
                    legoContainer?.apply {
                        postEvent("realShowTips", Bundle().apply {
                            putString("nodeId", uiEvent.nodeId)
                            putString("tips", uiEvent.tips)
                            putString("passengerJourneyId", uiEvent.passengerJourneyId)
                            putSerializable("ubtParams", uiEvent.ubtParamsInfo)
                        })
                    }
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowContactFailedDialog -> {
                    // The IM call manager shows the contact-failed dialog from the event's UI
                    // state.
                    HitchImCallManager.showContactFailedDialog(this@HitchDriverAfterOrderDetailActivity, uiEvent.uiState)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.HideTips -> {
                    // Tells the Lego modules to hide the change-phone tips.
                    legoContainer?.apply {
                        postEvent("hideChangePhoneTips")
                    }
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowTimeChooseDialog -> {
                    // Uses the same single-dialog path as the choose-time alert in the order
                    // state.
                    showDynamicDialog(uiEvent.dialogInfo)
                }
                is HitchDriverAfterOrderDetailUISingleEvent.CloseTimeChooseDialog -> {
                    // Clearing the reference lets the next ShowTimeChooseDialog pass the showing
                    // check.
                    timeChooseDialog?.close()
                    timeChooseDialog = null
                }
                is HitchDriverAfterOrderDetailUISingleEvent.JumpPageSingleEvent -> {
                    // With needCloseAll set, every page on the stack closes before the web page
                    // opens.
                    if (uiEvent.needCloseAll) {
                        ActivityStackManager.finishAll()
                    }
                    // The URI is opened with the web starter.
                    WebStarter.with(this@HitchDriverAfterOrderDetailActivity).setUrl(uiEvent.uri).start()
                }
                is HitchDriverAfterOrderDetailUISingleEvent.UpdateNearbyOrderRedPoint -> {
                    updateNearbyOrderRedPoint()
                }
                is HitchDriverAfterOrderDetailUISingleEvent.MarkShownEvent -> {
                    // Only records that the notice was shown; the flag is read when switching to
                    // the other detail page.
                    carpoolCloseShown = true
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ClickDriverModifyJourneyEvent -> {
                    // Journey editing is delegated to its own view model, together with this
                    // page's dispatcher and the order model carried by the event.
                    driverModifyJourneyVM.submitAction(
                        DriverModifyJourneyOperationUIAction.ClickDriverModifyJourneyAction(
                            uiEvent.sendJourneyGuid,
                            uiEvent.pageEventDispatcher,
                            uiEvent.driverOrderDetailModel,
                            uiEvent.roleType,
                            uiEvent.driverJourneyStatus
                        )
                    )
                }

                is HitchDriverAfterOrderDetailUISingleEvent.RequestDriverModifyJourneyDslInfoEvent -> {
                    // Asks the journey-edit view model to load its dialog content.
                    driverModifyJourneyVM.submitAction(
                        DriverModifyJourneyOperationUIAction.RequestDriverModifyJourneyDslInfoAction(
                            uiEvent.sendJourneyGuid
                        )
                    )
                }

                is HitchDriverAfterOrderDetailUISingleEvent.CloseDriverModifyJourneyDialog -> {
                    // The journey-edit dialog is owned by driverModifyJourneyPage, which this
                    // activity only shows and dismisses.
                    driverModifyJourneyPage.dismissDialog()
                }
                is HitchDriverAfterOrderDetailUISingleEvent.ShowDriverModifyJourneyDialog -> {
                    // The dialog content comes from the event.
                    driverModifyJourneyPage.showDialog(uiEvent.dialogInfo)
                }
            }
        }
    }

    /**
     * Obtained from this activity's ViewModelProvider, so anything that requests the same type
     * from this activity shares one dispatcher and sees the events sent here.
     */
    private val pageEventDispatcher: HitchDriverAfterOrderDetailMapPageEventDispatcher by lazy {
        ViewModelProviders.of(this).get(HitchDriverAfterOrderDetailMapPageEventDispatcher::class.java)
    }

    /**
     * Subscribes this page to map events; it takes no action for any of them.
     */
    private fun bindMapPageEvents() {
        // All four map events are matched here, and every branch is empty.
        observePageEvent(pageEventDispatcher) {
            when (it) {
                is HitchDriverAfterOrderDetailMapPageEvent.GiveCurLocation -> {
                }
                is HitchDriverAfterOrderDetailMapPageEvent.AfterOrderRefresh -> {
                }
                HitchDriverAfterOrderDetailMapPageEvent.GetCurLocation -> {
                }
                is HitchDriverAfterOrderDetailMapPageEvent.PreOrderRefresh -> {
                }
            }
        }
    }

    /**
     * The parameters are passed in but not used by the coroutine.
     */
    private fun showAlwaysLocationDialog(driverJourneyGuid: String, paxJourneyGuid: String, ubtBaseParams: HashMap<String, String>) {
        lifecycleScope.launchWhenResumed {
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first uses it. Every use here
     * is from UI callbacks or onDestroy, so that is the main thread.
     */
    private val handler by lazy { Handler() }

    /**
     * Created on first use. Like the page view model, it observes the lifecycle and drives the
     * shared loading indicator.
     */
    private val driverModifyJourneyVM: DriverModifyJourneyOperationVM by lazy {
        val model = ViewModelProviders.of(this).get(DriverModifyJourneyOperationVM::class.java)
        lifecycle.addObserver(model)
        // Shares showLoading and hideLoading with the page view model, so either one can hide an
        // indicator the other has shown.
        model.loadingUIState.observe(this, Observer { if (it == true) showLoading() else hideLoading() })
        model
    }

    /**
     * Created lazily with this activity. init adds it as a lifecycle observer and onDestroy
     * removes it.
     */
    private val driverModifyJourneyPage: DriverModifyJourneyOperationPage by lazy {
        DriverModifyJourneyOperationPage(this)
    }

    /**
     * Turns the event into a navigation entity and starts navigation with the order status and
     * group guid.
     */
    private fun startMapNavigation(uiEvent: HitchDriverAfterOrderDetailUISingleEvent.RealMapNavigationEvent) {
        // Coordinates are passed as strings. The passenger point-type list is always empty, while
        // transport orders, passenger info and waypoints come from the event.
        val mapNavigationInfo = HitchMapNavigationEntity(
            fromLat = uiEvent.startData.lat.toString(),
            fromLon = uiEvent.startData.lon.toString(),
            toLat = uiEvent.destData.lat.toString(),
            toLon = uiEvent.destData.lon.toString(),
            fromName = uiEvent.startData.shortAddr,
            toName = uiEvent.destData.shortAddr,
            fromPoiId = uiEvent.startData.poiId,
            toPoiId = uiEvent.destData.poiId,
            controlledLicence = uiEvent.controlledLicence,
            controlledTipsList = uiEvent.controlledTipsList
        ).withPaxPointTypeList(arrayListOf())
            .withPaxTransportOrderList(uiEvent.paxTransportOrderList)
            .setPaxInfo(uiEvent.roleType, uiEvent.currentPaxPoint)
            .withWayPoints(uiEvent.wayPoints)
        // These fields are set after construction, on the entity returned by the builder chain.
        mapNavigationInfo.vehiclePlateNum = uiEvent.carNo
        mapNavigationInfo.departureStatus = uiEvent.departStatus
        mapNavigationInfo.packageId = uiEvent.packageId
        mapNavigationInfo.packageStatus = uiEvent.packageState
        mapNavigationInfo.scene = uiEvent.navigationScene
        // The order group guid is passed both as the passenger group guid and as the order group
        // guid.
        HitchNavigationManager.with(this).setNavigationInfo(mapNavigationInfo).setOrderStatus(uiEvent.orderState.orderStatus)
            .setPaxGroupGuid(uiEvent.orderGroupGuid).setOrderGroupGuid(uiEvent.orderGroupGuid).navigate(true)
    }

    /**
     * All three dialog buttons are wired to empty handlers, so each one only closes the dialog.
     */
    private fun showComplainDialog(complainInfo: ComplainInfo) {
        val dialog = HitchComplainedDialog.newInstance(complainInfo)
        dialog.setOnConfirmClick { }
        dialog.setOnCancelClick { }
        dialog.setOnCloseClick { }
        dialog.show(supportFragmentManager)
    }

    /**
     * Three outcomes. Without phone support, only the subtitle is toasted, if there is one. With
     * support but no virtual number and a known passenger journey, a status job is started. In
     * every other supported case the number is dialed, even when it is empty and the journey is
     * unknown.
     */
    private fun callPassenger(
        virtualMobile: String,
        hasSupportPhoneCall: Boolean,
        phoneCallSubtitle: String?,
        paxJourneyGuid: String?
    ) {
        if (hasSupportPhoneCall) {
            // Any earlier job is cancelled before a new one is started, so repeated taps never
            // leave two running.
            statusJob?.cancel()
            statusJob = null
            // isNullOrEmpty().not() makes a null or empty journey guid fall through to direct
            // dialing.
            if (virtualMobile.isEmpty() && paxJourneyGuid.isNullOrEmpty().not()) {
                statusJob = lifecycleScope.launchWhenCreated {
                }
            } else {
                // Dials the virtual number as given.
                VehicleSystemActivityDelegate.callPhoneByDial(this@HitchDriverAfterOrderDetailActivity, virtualMobile)
            }
        } else {
            // A null subtitle means no feedback at all when calling is not supported.
            phoneCallSubtitle?.also {
                toast(it)
            }
        }
    }

    /**
     * Reads deep-link query parameters. A link without passengerJourneyGuid is ignored.
     */
    private fun handleLaunchIntent(intent: Intent) {
        intent.data?.run {
            // The return ends the whole method when the parameter is missing.
            val paxJourneyGuid = getQueryParameter("passengerJourneyGuid") ?: return
            // toBooleanStrictOrNull accepts only lowercase "true" and "false"; any other value,
            // such as "TRUE" or "1", becomes null and then false, so the phone error dialog stays
            // hidden.
            if (intent.data?.getQueryParameter("checkPhone")?.toBooleanStrictOrNull() ?: false) {
                PhoneStatusErrorDialogManager.showPhoneErrorDialog(
                    this@HitchDriverAfterOrderDetailActivity,
                    paxJourneyGuid,
                    4,
                    HitchExposeUbtLogValues.EXPOSE_DRIVER_ORDER_PHONE_ERROR_DIALOG
                )
            }
        }
    }

    /**
     * Logs the page-out event with the passenger journey guid; the dialog interface is not used.
     */
    private fun onPaxPrepayReplyDismiss(paxGUid: String, di: DialogInterface?) {
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_DRIV_PREPAY_PRIORITY_REPLY_REMIND_FLOAT_OUT,
            "pax_journey_guid" to paxGUid
        )
    }

    /**
     * Records that the tip was shown before the dialog opens, under a key made from the base key
     * and the passenger guid, so the record exists even if the dialog is dismissed at once.
     */
    private fun showPaxPrePayPriorityTipsDialog(paxGUid: String) {
        HitchSPConfig.userSp(this@HitchDriverAfterOrderDetailActivity)
            .putBoolean(HitchSPConfig.getPaxPrePayTipsKey() + "_" + paxGUid, true)
        val payDialog = HitchDriverPayDialog.newInstance(paxGUid)
        // Confirming writes a second flag whose key ends with the logged-in user's guid rather
        // than the passenger guid.
        payDialog.setOnConfirmListener {
            HitchSPConfig.userSp(this@HitchDriverAfterOrderDetailActivity).putBoolean(
                HitchSPConfig.getPaxPrePayTipsKey() + "_" + DBAccessor.getInstance().getUserInfo().userGuid,
                true
            )
        }
        // The page view is logged right after show, and the matching page-out comes from the
        // dismiss listener.
        payDialog.show(supportFragmentManager)
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PREPAY_PRIORITY_REPLY_REMIND_FLOAT)
        // Set after show; the dismiss logging depends on this listener being in place when the
        // dialog closes.
        payDialog.setOnDismissListener { di ->
            onPaxPrepayReplyDismiss(paxGUid, di)
        }
    }

    /**
     * Submits the remind action with the passenger journey, start time and carpool params, then
     * closes the dialog itself.
     */
    private fun showReminderDialog(uiEvent: HitchDriverAfterOrderDetailUISingleEvent.ShowReminderDialog) {
        val dialog = RemindPaxClickGetOnDialog()
        dialog.setOnRemindClickListener {
            viewModel.submitAction(
                HitchDriverAfterOrderDetailUIAction.MapNavigationRemindDirectAction(uiEvent.paxJourneyGuid, uiEvent.planStartTime, uiEvent.thirdCarpoolParams)
            )
            // Dismissed after submitting, so a second tap cannot resubmit.
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * Forced to show, with both guids attached for logging. The content text is fixed.
     */
    private fun showBackgroundLocationDialog(passengerJourneyGuid: String, driverJourneyGuid: String) {
        HitchBackgroundLocationDialog().setContent("为保障行程安全，授权“始终”允许定位才能继续")
                .setForceShow(true)
                .setUbtParams(hashMapOf("pax_guid" to passengerJourneyGuid, "driv_guid" to driverJourneyGuid)).show(supportFragmentManager)
    }

    /**
     * Offers chat or call for one passenger, logging a click event for each choice.
     */
    private fun showContactPaxTipsDialog(info: PaxOrderExtraInfo, driverOrderId: String, paxJourneyGuid: String?) {
        val contactPaxTipsDialog = HitchDriverContactPaxTipsDialog.newInstance()
        contactPaxTipsDialog.setOnItemClickListener(object : HitchDriverContactPaxTipsDialog.OnItemClickListener {
            override fun onImClick() {
                // Opens chat with the passenger's details from the extra info.
                openChat(info, driverOrderId, paxJourneyGuid)
                HitchUbt.onEvent(this@HitchDriverAfterOrderDetailActivity, HitchClickUbtLogValues.CLICK_DRIVER_DIALOG_IM)
            }

            // Calls through callPassenger with the info's number and phone-support values.
            override fun onCallClick() {
                callPassenger(info.virtualMobile, info.hasSupportPhoneCall, info.phoneCallSubtitle, paxJourneyGuid)
                HitchUbt.onEvent(this@HitchDriverAfterOrderDetailActivity, HitchClickUbtLogValues.CLICK_DRIVER_DIALOG_CALL_PHONE)
            }
        })
        contactPaxTipsDialog.show(supportFragmentManager)
    }

    /**
     * Fills the chat entry with the passenger as target and the current user as role 2. Messages
     * are allowed only if the extra info says so.
     */
    private fun openChat(info: PaxOrderExtraInfo, driverJourneyId: String, paxJourneyGuid: String?) {
        // isPreOrder is fixed to false for chats started from this page.
        HitchChatActivity.start(this, HitchImDataEntity().apply {
            targetUserId = info.passengerId
            targetUserName = info.name
            targetUserAvatarUrl = info.avatar
            targetUserAvatarIndex = info.avatarIndex
            orderId = paxJourneyGuid
            isAllowSendMsg = info.allowSendMsg
            userRole = 2
            sourceType = 2
            isPreOrder = false
            journeyType = info.journeyType
            driverOrderId = driverJourneyId
        })
    }

    /**
     * Two choices: continue navigating, which logs the choice and submits the remind action, or
     * contact the passenger, which logs twice and opens the contact dialog.
     */
    private fun showNavigationTipsDialog(driverJourneyId: String, info: PaxOrderExtraInfo, paxJourneyGuid: String?) {
        val navigationTipsDialog = HitchDriverNavigationTipsDialog.newInstance()
        navigationTipsDialog.setOnItemClickListener(object : HitchDriverNavigationTipsDialog.OnItemClickListener {
            // The log is sent before the remind action is submitted.
            override fun onNavigationClick() {
                // The flag value is a JSON object of the driver id, passenger id, order id and
                // plan start time; a missing passenger id is sent as an empty string.
                HitchUbt.onEvent(
                    this@HitchDriverAfterOrderDetailActivity, HitchClickUbtLogValues.CLICK_DRIVER_DIALOG_NAVI, Pair("flagType", "未确认行程继续导航")
                    , Pair("flagValue", HashMap<String, String?>().apply {
                        put("driver_id", ImManager.getUserId())
                        put("user_new_id", info.passengerId ?: "")
                        put("order_id", paxJourneyGuid)
                        put("plan_start_time", info.planStartTime)
                    }.toJsonString())
                )
                // The remind action gets the journey ids and the full extra info, so the view
                // model decides whether to navigate.
                viewModel.submitAction(
                    HitchDriverAfterOrderDetailUIAction.MapNavigationRemindAction(
                        paxJourneyGuid,
                        driverJourneyId,
                        info
                    )
                )
            }

            // Two log calls with the same fields: the first replaces null ids and times with empty
            // strings, the second passes them unchanged.
            override fun onContactClick() {
                HitchUbt.onEvent(
                    this@HitchDriverAfterOrderDetailActivity, HitchPageUbtLogValues.PAGE_DIALOG_DRIVER_CONTACT_TIPS, Pair("flagType", "未支付导航弹窗联系乘客")
                    , Pair("flagValue", HashMap<String, String?>().apply {
                        put("driver_id", ImManager.getUserId())
                        put("user_new_id", info.passengerId ?: "")
                        put("order_id", paxJourneyGuid ?: "")
                        put("plan_start_time", info.planStartTime ?: "")
                    }.toJsonString())
                )
                HitchUbt.onEvent(
                    this@HitchDriverAfterOrderDetailActivity, HitchClickUbtLogValues.CLICK_DRIVER_DIALOG_CONTACT, Pair("flagType", "未确认行程联系乘客"), Pair(
                        "flagValue", HashMap<String, String?>().apply {
                            put("driver_id", ImManager.getUserId())
                            put("user_new_id", info.passengerId)
                            put("order_id", paxJourneyGuid)
                            put("plan_start_time", info.planStartTime)
                        }.toJsonString()
                    )
                )
                // Continues to the chat-or-call chooser.
                showContactPaxTipsDialog(info, driverJourneyId, paxJourneyGuid)
            }
        })
        navigationTipsDialog.show(supportFragmentManager)
    }

    /**
     * Opens the amount picker. On confirm, the chosen amount and bless text go on to the confirm
     * dialog together with the journey guids and the maximum.
     */
    private fun showFreeOrderDialog(
        driverJourneyGuid: String,
        passengerJourneyGuid: String,
        isFreeOrderCitySwitch: Boolean,
        freeOrderTextInfo: DriverOrderDetail.FreeOrderTextInfo,
        maxFreeOrderAmount: Int
    ) {
        // The picker gets the text info, the maximum and the city switch state.
        val freeOrderDialog = HitchDriverFreeOrderDialog.newInstance(freeOrderTextInfo, maxFreeOrderAmount, isFreeOrderCitySwitch)
        // The amount chooser's confirm does not submit anything itself; the second dialog must
        // also be confirmed.
        freeOrderDialog.setOnConfirmListener { amount, blessText ->
            showFreeOrderConfirmDialog(driverJourneyGuid, passengerJourneyGuid, amount, blessText, maxFreeOrderAmount)
        }
        freeOrderDialog.show(supportFragmentManager)
    }

    /**
     * Builds a rich-text title of three bold 18 sp parts with the amount highlighted. The
     * FreeOrder action is submitted only when this dialog is confirmed.
     */
    private fun showFreeOrderConfirmDialog(driverOrderGuid: String, paxOrderGuid: String, amount: Int, blessText: String, maxAmount: Int) {
        // The font size is converted from sp to pixels once and reused for all three parts.
        val fontSize = DeviceUtil.sp2px(this, 18f)
        val spanString = RichText.create(
            listOf(
                RichText.Content(
                    text = "是否确认为乘客减免",
                    color = "#242629",
                    fontSize = fontSize,
                    textStyle = 1
                ),
                RichText.Content(
                    text = amount.toYuanString(),
                    color = "#FE7619",
                    fontSize = fontSize,
                    textStyle = 1
                ),
                RichText.Content(
                    text = "元",
                    color = "#242629",
                    fontSize = fontSize,
                    textStyle = 1
                )
            )
        )

        // The body text is fixed.
        val confirmDialog = HitchDriverFreeOrderConfirmDialog(spanString, "确认后车费不可撤回，确认减免后从您的油费中扣除给乘客")
        // Only here is the free-order action sent to the view model, carrying the chosen amount
        // and bless text.
        confirmDialog.setOnConfirmListener {
            viewModel.submitAction(HitchDriverAfterOrderDetailUIAction.FreeOrder(driverOrderGuid, paxOrderGuid, amount, blessText))
        }
        confirmDialog.show(supportFragmentManager)
    }

    /**
     * Uses the same three-part rich text as the confirm dialog, with the granted amount in the
     * middle.
     */
    private fun showFreeOrderSuccessDialog(amount: Int) {
        val fontSize = DeviceUtil.sp2px(this, 18f)
        val spanString = RichText.create(
            listOf(
                RichText.Content(
                    text = "已为TA减免",
                    color = "#242629",
                    fontSize = fontSize,
                    textStyle = 1
                ),
                RichText.Content(
                    text = amount.toYuanString(),
                    color = "#FE7619",
                    fontSize = fontSize,
                    textStyle = 1
                ),
                RichText.Content(
                    text = "元",
                    color = "#242629",
                    fontSize = fontSize,
                    textStyle = 1
                )
            )
        )
        // The success dialog has a fixed subtitle and no listeners.
        HitchDriverFreeOrderSuccessDialog(spanString, "感谢你的慷慨，祝你每程愉快")
            .show(supportFragmentManager)
    }

    /**
     * Shows the data through the error-dialog factory. A null data object or a null handle shows
     * nothing.
     */
    private fun showFreeOrderTipDialog(context: AppCompatActivity, commonAlert: ErrorDialogData?) {
        commonAlert?.let {
            // The click listener is empty, so button clicks only close the dialog through its
            // auto-close setting.
            val iDialogHandle = DialogHandle(it, ErrorDialogFactory()).getDialogHandle(
                Listeners(clickListener = { _, _, _, _ ->
                }), "201"
            )
            // Shown on the given activity's fragment manager.
            iDialogHandle?.show(context.supportFragmentManager)
        }
    }

    /**
     * Shows a two-button dialog; only the positive button runs the callback.
     */
    private fun showOrderOutTimeWarnDialog(
        context: Context,
        callck: () -> Unit
    ) {
        // The texts come from string resources; the negative button only closes the dialog.
        val result = (HitchSimpleDialog(context)).Builder()
            .setTitle(context.getString(R.string.hitch_dialog_no_contact_service_tips1))
            .setPositiveText(context.getString(R.string.hitch_order_customer_service))
            .setNegativeText(context.getString(R.string.hitch_cancel))
            .setPositiveClick {
                // The callback is the only positive-button action.
                callck()
            }
            .setNegativeClick {
            }.build()
        result.show()
    }

    /**
     * Builds the same optional-key session as the OnlineService branch and opens customer service
     * with it.
     */
    private fun showCustomService(passengerJourneyGuid: String, driverJourneyGuid: String, planStartTime: String) {
        val sessionInfo = HashMap<String, String>()
        sessionInfo["hitchType"] = "2"
        if (passengerJourneyGuid.isNotEmpty()) {
            sessionInfo["passengerOrderId"] = passengerJourneyGuid
        }
        if (driverJourneyGuid.isNotEmpty()) {
            sessionInfo["driverOrderId"] = driverJourneyGuid
        }
        if (planStartTime.isNotEmpty()) {
            sessionInfo["planStartTime"] = planStartTime
        }
        UserServiceManager.getInstance().customService.openCustomService(
            this,
            6,
            sessionInfo
        )
    }

    companion object

    /**
     * The back button in the top bar finishes the page.
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Moves the sheet to the middle stage and logs a stage click from 2 to 1, whatever the current
     * stage is.
     */
    private fun onExpandClick(view: View) {
        binding.stageLayout.setStageIndex(1)
        // The stage-click log is sent directly, since programmatic index changes are not logged by
        // onStateChanged.
        viewModel.submitAction(HitchDriverAfterOrderDetailUIAction.ThreeStageClickAction(2, 1))
    }

    /**
     * Shows one dynamic dialog at a time. While one is showing, new requests are dropped rather
     * than queued.
     */
    private fun showDynamicDialog(dialogInfo: HLPHDynamicDialogState) {
        // A stored dialog that is no longer showing does not block a new one.
        timeChooseDialog?.let {
            if (it.isDialogShowing()) {
                return
            }
        }

        // Each call builds a new dialog.
        HLPHDynamicDialog(this).apply {
            // Back on this dialog both closes it and finishes the page.
            setOnKeyListener(handleDialogBackKey)

            setDialogCallback(object : HLPHDynamicDialog.HLPHDialogCallback {
                // Success marks the dialog as shown in the view model.
                override fun success(viewType: Int) {
                    viewModel.submitAction(
                        HitchDriverAfterOrderDetailUIAction.UpdateDialogStatus(true)
                    )
                }

                override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {
                }

                // Dismiss marks it as closed and clears the reference, so a later request can show
                // a new dialog.
                override fun dismiss() {
                    viewModel.submitAction(
                        HitchDriverAfterOrderDetailUIAction.UpdateDialogStatus(false)
                    )
                    timeChooseDialog = null
                }

                override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {
                }
            })

            // Stored before rendering, so a close event, the Back key or the next showing check
            // can reach it.
            timeChooseDialog = this
            // Renders the given dialog state; shown-status updates come only through the callbacks
            // above.
            render(dialogInfo)
        }
    }
}
