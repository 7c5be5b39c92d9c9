/*
 * Runs the passenger page for changing an existing journey. It reads the journey identifiers from
 * the launching intent and hands them to vm as an Init action. After that it renders four state
 * slices (top tips, module list, bottom price info, buttons) and turns user input back into vm
 * actions: item taps, button taps and the values returned by the sku, passenger-count, date-time
 * and address pickers. One-shot events from vm open those pickers and alert dialogs, run the
 * payment flow, open location settings, or close the page with RESULT_OK. The time picker is
 * routed through a second view model, timeVm, whose own event opens the dialog.
 */
package com.cytavel.hitch.business.modifyjourney

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.biztoolkit.pay.manager.tracker.HLPHPaymentTrackerImpl
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import com.cytavel.business.hitch.common.model.model.entity.toHLPHPOIAddress
import com.cytavel.hitch.business.model.model.entity.toHitchRouteAddress
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.passenger.timedialog.HitchCommonDateTimeDialog
import com.cytavel.hitch.business.main.passenger.timedialog.ui.action.HitchCommonDateTimeChooseUIAction
import com.cytavel.hitch.business.main.passenger.timedialog.ui.event.HitchCommonDateTimeChooseUISingleEvent
import com.cytavel.hitch.business.main.passenger.timedialog.vm.HitchCommonDateTimeChooseVM
import com.cytavel.hitch.business.map.HitchModifyAddressMapSelectActivity
import com.cytavel.hitch.business.modifyjourney.dialog.HitchChooseSkuDialog
import com.cytavel.hitch.business.modifyjourney.router.HitchPaxModifyJourneyInterceptor
import com.cytavel.hitch.business.modifyjourney.ubt.PromoSceneUbtHelper
import com.cytavel.hitch.business.modifyjourney.ui.action.HitchPaxModifyJourneyAction
import com.cytavel.hitch.business.modifyjourney.ui.event.HitchPaxModifyJourneyEvent
import com.cytavel.hitch.business.modifyjourney.ui.state.ActionInfo
import com.cytavel.hitch.business.modifyjourney.ui.state.BottomInfoState
import com.cytavel.hitch.business.modifyjourney.ui.state.ButtonInfoState
import com.cytavel.hitch.business.modifyjourney.ui.state.HitchPaxModifyJourneyState
import com.cytavel.hitch.business.modifyjourney.ui.state.ModuleItemEntity
import com.cytavel.hitch.business.modifyjourney.ui.state.TopTipsState
import com.cytavel.hitch.business.modifyjourney.view.HitchPaxModifyJourneyAdapter
import com.cytavel.hitch.business.modifyjourney.vm.HitchPaxModifyJourneyViewModel
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxPublishCountDialog
import com.cytavel.hitch.databinding.HitchPaxModifyJourneyActivityBinding
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.platformdialog.PlatformDialog02AdapterImpl
import com.cytavel.hitch.utils.platformdialog.PlatformDialogV2Helper
import com.cytavel.hitchplatform.utils.showLongToast
import com.cytavel.mvi.ktx.bindTo
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.cytavel.servicepoi.model.HLPHPOIParams
import com.cytavel.vehicle.ext.immersionBar
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * 乘客修改行程页面
 */
@RouterUri(path = ["pax_modify_journey"], interceptors = [HitchPaxModifyJourneyInterceptor::class])
class HitchPaxModifyJourneyActivity : BaseActivity() {
    /**
     * Bound in onCreate to the first child of the content root, so it must be set before any init
     * method touches a view.
     */
    private lateinit var binding: HitchPaxModifyJourneyActivityBinding
    /**
     * HitchPaxModifyJourneyViewModel, created lazily on first use; onCreate submits Init to it
     * before the state bindings and event observers are attached.
     */
    private val vm by lazy { viewModel<HitchPaxModifyJourneyViewModel>() }
    /**
     * Used only for the date-time picker; its events are observed in initDateTimeSingleEvent, not
     * in initUISingleEvent.
     */
    private val timeVm by lazy { viewModel<HitchCommonDateTimeChooseVM>() }

    /**
     * One adapter instance serves both initRecyclerView and bindModuleList, so click positions
     * always resolve against the data last set by bindModuleList.
     */
    private val adapter by lazy {
        HitchPaxModifyJourneyAdapter()
    }


    /**
     * Records the request map before the pay sheet opens and the result map in the pay listener
     * callbacks.
     */
    private val paymentTracker by lazy {
        HLPHPaymentTrackerImpl()
    }

    override fun getContentView() = R.layout.hitch_pax_modify_journey_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds to the view already placed under android.R.id.content by the layout from
        // getContentView, instead of inflating a second copy.
        binding = HitchPaxModifyJourneyActivityBinding.bind((findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0))
        immersionBar { }
        initRecyclerView()
        // For string values the intent extra wins over the deep-link query parameter, and the
        // result is "" when neither is present; e.g. no extra and a uri with paxJourneyGuid=abc
        // gives "abc".
        val paxJourneyGuid = intent?.getStringExtra("paxJourneyGuid") ?: intent?.data?.getQueryParameter("paxJourneyGuid") ?: ""
        val modifyWorkOrderNo = intent?.getStringExtra("modifyWorkOrderNo") ?: intent?.data?.getQueryParameter("modifyWorkOrderNo") ?: ""
        // For the status the order is reversed: a present query parameter wins and is converted
        // with toIntOrDefault(0); only when it is absent is the int extra used, defaulting to 0.
        val paxJourneyStatus = intent?.data?.getQueryParameter("paxJourneyStatus")?.toIntOrDefault(0) ?: intent?.getIntExtra("paxJourneyStatus", 0) ?: 0
        // The query value is parsed with toIntOrNull, so a non-numeric value such as "x" falls
        // through to the int extra, whose default is 2.
        val source = intent?.data?.getQueryParameter("source")?.toIntOrNull() ?: intent?.getIntExtra("source", 2) ?: 2
        val cardId = intent?.getStringExtra("cardId") ?: intent?.data?.getQueryParameter("cardId") ?: ""
        // Init carries all five identifiers and is submitted before the view, listener, state and
        // event setup calls below.
        vm.submitAction(HitchPaxModifyJourneyAction.Init(paxJourneyGuid, modifyWorkOrderNo, paxJourneyStatus, source, cardId))
        initView()
        initListener()
        initUIState()
        initUISingleEvent()
        initDateTimeSingleEvent()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Sent on every onStop, so the page-out tracking action also fires when the page only goes
        // to the background, not just when it closes.
        vm.submitAction(HitchPaxModifyJourneyAction.PaxModifyPageUbtOut)
    }

    private fun initView() {
        // The page background is loaded from a fixed remote image rather than taken from the
        // layout.
        binding.bgImage?.loadImage("https://resource.cdn.example/hitch_pax_update_journey_bg.png")
    }

    private fun initListener() {
        // Cancel and the top bar back button both finish without setting a result, so the caller
        // receives the default cancelled result.
        binding.cancelButton?.setOnClickListener {
            finish()
        }

        binding.topBar?.setOnLeftClickListener {
            finish()
        }

        // Only the first confirmation is sent here; a second confirmation, payment or page close
        // comes back from vm as events handled in initUISingleEvent.
        binding.submitButton?.setOnClickListener {
            vm.submitAction(HitchPaxModifyJourneyAction.PaxConfirmModifyJourney)
        }
    }

    private fun initDateTimeSingleEvent() {
        observeEvent(timeVm) {
            when (it) {
                is HitchCommonDateTimeChooseUISingleEvent.ShowDateTimeChooseDialog -> {
                    // Built from the config carried in timeVm's event, which originates from vm's
                    // ShowTimeDialog args.
                    val dialog = HitchCommonDateTimeDialog.newInstance(it.config)
                    // Only the chosen time is forwarded.
                    dialog.setConfirmCallback { timeData ->
                        vm.submitAction(HitchPaxModifyJourneyAction.PaxModifyValuatePriceWithTime(
                            timeData))
                    }
                    dialog.lifecycle.addObserver(object : DefaultLifecycleObserver {})
                    dialog.show(supportFragmentManager)
                }
            }
        }
    }

    /**
     * 初始化 RecyclerView
     */
    private fun initRecyclerView() {
        binding.recyclerView?.adapter = adapter
        binding.recyclerView?.layoutManager = LinearLayoutManager(this)
        // Adds a 10dp top offset above every item, including the first one.
        binding.recyclerView.addItemDecoration(PaxModifySpaceItemDecoration(this))
        // Each module item carries up to two ActionInfo entries: topInfo, leftInfo and normalInfo
        // use index 0, while bottomInfo and rightInfo use index 1. A missing item or entry yields
        // null, which submitActionInfo drops.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.topInfo -> {
                    submitActionInfo(item?.actionInfoList?.getOrNull(0))
                }

                R.id.bottomInfo -> {
                    submitActionInfo(item?.actionInfoList?.getOrNull(1))
                }

                R.id.leftInfo -> {
                    submitActionInfo(item?.actionInfoList?.getOrNull(0))
                }

                R.id.rightInfo -> {
                    submitActionInfo(item?.actionInfoList?.getOrNull(1))
                }

                R.id.normalInfo -> {
                    submitActionInfo(item?.actionInfoList?.getOrNull(0))
                }
            }
        }
    }

    /**
     * A null action is ignored. Otherwise it is wrapped in PaxCRItemInfo, and vm answers with the
     * matching dialog or jump event.
     */
    private fun submitActionInfo(actionInfo: ActionInfo?) {
        actionInfo ?: return
        vm.submitAction(HitchPaxModifyJourneyAction.PaxCRItemInfo(actionInfo))
    }


    /**
     * 初始化UI交互（副作用）
     */
    private fun initUISingleEvent() {
        // Every picker opened here reports its choice back as a re-pricing action, so vm
        // recalculates and emits new state after each change.
        observeEvent(vm) { event ->
            when (event) {
                is HitchPaxModifyJourneyEvent.ShowChooseSkuDialog -> {
                    val dialog = HitchChooseSkuDialog.newInstance(event.skuArgs)
                    // The sku callback yields a code and a description, which are forwarded
                    // together as a Pair.
                    dialog.setCallback { skuCode, skuDesc ->
                        vm.submitAction(HitchPaxModifyJourneyAction.PaxModifyValuatePriceWithSku(Pair(skuCode, skuDesc)))
                    }
                    dialog.show(supportFragmentManager)
                }

                is HitchPaxModifyJourneyEvent.ShowPeopleDialog -> {
                    val dialog = HitchPaxPublishCountDialog.newInstance(event.args)
                    // The chosen travellers info is forwarded unchanged for re-pricing.
                    dialog.onTravelersSelected = { info: TravelersPeopleInfo ->
                        vm.submitAction(HitchPaxModifyJourneyAction.PaxModifyValuatePriceWithPeople(info))
                    }
                    dialog.lifecycle.addObserver(object : DefaultLifecycleObserver {})
                    dialog.show(supportFragmentManager)
                }

                is HitchPaxModifyJourneyEvent.ShowTimeDialog -> {
                    // The time dialog is opened through timeVm, which answers with
                    // ShowDateTimeChooseDialog, handled in initDateTimeSingleEvent.
                    timeVm.submitAction(
                        HitchCommonDateTimeChooseUIAction.ShowDateTimeDialog(
                            event.args,
                        )
                    )
                }

                is HitchPaxModifyJourneyEvent.ShowLongToast -> {
                    this.showLongToast(event.message)
                }

                is HitchPaxModifyJourneyEvent.ShowCommonAlert -> {
                    // Confirming this alert sends PaxSecondConfirmModifyJourney, the second step
                    // after the submit button's PaxConfirmModifyJourney.
                    showCommonAlert(event.errorData) {
                        vm.submitAction(HitchPaxModifyJourneyAction.PaxSecondConfirmModifyJourney)
                    }
                }

                is HitchPaxModifyJourneyEvent.ShowCommonDslAlert -> {
                    showCommonDslAlert(event.dslData) {
                        // The confirm action depends on event.code: 0 sends the second
                        // confirmation, 1 opens the system location settings, and any other code
                        // does nothing on confirm.
                        when (event.code) {
                            0 -> {
                                vm.submitAction(HitchPaxModifyJourneyAction.PaxSecondConfirmModifyJourney)
                            }

                            1 -> {
                                // startActivity throws when no activity handles the settings
                                // intent; the exception is logged and the page stays open.
                                try {
                                    val intent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                    startActivity(intent) // 跳到系统定位界面
                                } catch (e: java.lang.Exception) {
                                    Logger.error("open location setting error!", e)
                                }
                            }
                        }
                    }
                }

                is HitchPaxModifyJourneyEvent.ShowOpenLocationDialog -> {
                    // Unlike the DSL alert branch, this handler dismisses the dialog after trying
                    // to open location settings.
                    showCommonAlert(event.errorData) {
                        try {
                            val intent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            startActivity(intent) // 跳到系统定位界面
                        } catch (exception: java.lang.Exception) {
                            Logger.error("open location setting error!", exception)
                        }
                        it.dismiss()
                    }
                }

                is HitchPaxModifyJourneyEvent.ShowPayDialog -> {
                    // Nothing happens when the event has no payment info.
                    event.info?.let { info ->
                        lifecycleScope.launch {
                            paymentTracker.trackPayRequest(
                                hashMapOf(
                                    "paySceneId" to (event.paySceneId ?: ""),
                                    "version" to "0",
                                    "request" to (JsonWrapper.toJsonOrNullSuspend(hashMapOf(
                                        "orderGuid" to vm.orderGuid(),
                                        "chargeType" to info.chargeType,
                                    )) ?: ""),
                                    "payType" to "0",
                                )
                            )
                        }
                        // Holds a single order entry whose amount is formatted with formatMoney,
                        // the same value that is passed as the pay model's total.
                        val orderInfoList = listOf(OrderInfoBean().apply {
                            amount = info.amount.formatMoney()
                            guid = info.guid
                            type = "1"
                            businessType = info.businessType
                        })
                        val payModel = AllPayCoreModel(info.businessType, info.chargeType, info.amount.formatMoney(), orderInfoList)
                        // supportHistoryPayChannel true selects BRIEF display; false selects
                        // NORMAL.
                        payModel.displayMode = if (info.supportHistoryPayChannel)
                            DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
                        payModel.title = info.payMainTitle
                        payModel.subTitle = info.paySubTitle
                        HelloAllPay.createAllPay(this@HitchPaxModifyJourneyActivity, payModel, object : AggregateResultListener {

                            override fun onSuccess() {
                                // launchWhenResumed holds the toast, RESULT_OK and finish until
                                // the activity is resumed again, while result tracking below runs
                                // at once.
                                lifecycleScope.launchWhenResumed {
                                    this@HitchPaxModifyJourneyActivity.toast("支付成功")
                                    this@HitchPaxModifyJourneyActivity.setResult(Activity.RESULT_OK)
                                    this@HitchPaxModifyJourneyActivity.finish()
                                }
                                paymentTracker.trackPayResult(
                                    hashMapOf(
                                        "isFreePay" to "0",
                                        "version" to "0",
                                        "paySceneId" to (event.paySceneId ?: ""),
                                        "orderGuid" to vm.orderGuid(),
                                        "result" to "1",
                                    )
                                )
                            }

                            override fun onFail(code: Int, msg: String?) {
                                // A failed payment shows the message, or the fallback text when
                                // msg is null, and leaves the page open so the user can retry.
                                lifecycleScope.launchWhenResumed {

                                    this@HitchPaxModifyJourneyActivity.toast(msg ?: "支付失败")
                                }
                                // failReason is sent as "" when msg is null.
                                paymentTracker.trackPayResult(
                                    hashMapOf(
                                        "isFreePay" to "0",
                                        "version" to "0",
                                        "paySceneId" to (event.paySceneId ?: ""),
                                        "orderGuid" to vm.orderGuid(),
                                        "result" to "0",
                                        "failReason" to (msg ?: ""),
                                    )
                                )
                            }
                        })
                    }
                }

                is HitchPaxModifyJourneyEvent.HLPHPayOrderEvent -> {
                    // Handling waits until the activity is resumed, then passes this activity and
                    // the event to handlePayOrderEvent.
                    lifecycleScope.launchWhenResumed {
                        handlePayOrderEvent(this@HitchPaxModifyJourneyActivity, event)
                    }
                }

                is HitchPaxModifyJourneyEvent.ClosePageWithResult -> {
                    // RESULT_OK lets the caller tell a completed change apart from cancel or back,
                    // which finish without a result.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                is HitchPaxModifyJourneyEvent.JumpToMapSelect -> {
                    // Opens the POI picker with a custom map selection activity. circleRadius
                    // comes from configuration.distanceFromTheStartingPoint and is null when the
                    // state or configuration is null.
                    val poiParams = HLPHPOIParams()
                    poiParams.apply {
                        businessType = 1
                        sceneType = 7
                        pageType = 2
                        this.searchAddressType = 1
                        this.poiAddress = event.address?.toHLPHPOIAddress()
                        this.customMapSelectActivity = HitchModifyAddressMapSelectActivity::class.java
                        extraParams = hashMapOf("fromWhere" to "fromModify", "circleRadius" to (vm.uiState.value?.configuration?.distanceFromTheStartingPoint?.toString()))
                        ubtParams = hashMapOf("source_from" to "hitch_journey_revise")
                    }
                    // The picked address is forwarded with the flag true; the JumpToPoi branch
                    // sends false for the same action.
                    HLPHPOIServiceManager.getBusinessService().getPoiMethodService().openPoiSelect(this@HitchPaxModifyJourneyActivity, poiParams) {
                        vm.submitAction(HitchPaxModifyJourneyAction.PaxModifyValuatePriceWithAddress(it?.toHitchRouteAddress(), true))
                    }
                }

                is HitchPaxModifyJourneyEvent.JumpToPoi -> {
                    // Opens the search list without map selection or common addresses, passing
                    // both the current and the start address, with the data source from
                    // paxPoiDataSource(event).
                    val params = HLPHPOIParams()
                    params.apply {
                        businessType = 1
                        sceneType = 7
                        pageType = 1
                        this.searchAddressType = 2
                        this.poiAddress = event.address?.toHLPHPOIAddress()
                        this.startPoiAddress = event.startAddress?.toHLPHPOIAddress()
                        this.showMapSelect = false
                        this.showCommonAddress = false
                        this.dataSource = paxPoiDataSource(event)
                        ubtParams = hashMapOf("source_from" to "hitch_journey_revise")
                    }
                    // A null picker result is converted to a null address and still submitted.
                    HLPHPOIServiceManager.getBusinessService().getPoiMethodService().openPoiSelect(this@HitchPaxModifyJourneyActivity, params) {
                        vm.submitAction(HitchPaxModifyJourneyAction.PaxModifyValuatePriceWithAddress(it?.toHitchRouteAddress(), false))
                    }
                }
            }
        }
    }

    /**
     * 初始化UI状态
     */
    private fun initUIState() {
        // Null top tips and null button lists are skipped, so the views keep their previous
        // content; module list and bottom info nulls are filtered inside their binders.
        bindTo(vm, HitchPaxModifyJourneyState::topTipsState) {
            it ?: return@bindTo
            bindTopTips(it)
        }
        bindTo(vm, HitchPaxModifyJourneyState::moduleList) {
            bindModuleList(it)
        }
        bindTo(vm, HitchPaxModifyJourneyState::bottomInfoState) {
            bindBottomInfo(it)
        }
        bindTo(vm, HitchPaxModifyJourneyState::buttonList) {
            it ?: return@bindTo
            bindButtons(it)
        }
    }

    /**
     * 通过颜色列表设置渐变色
     */
    private fun applyGradientColors(view: View, colors: List<String>) {
        // An empty list does nothing. One color gives a solid fill through applyBackgroundColor.
        // Two or more replace the gradient's colors, e.g. ["#FF0000", "#00FF00"] becomes a
        // two-stop gradient. Every string must be accepted by Color.parseColor, and nothing
        // changes unless the background is a GradientDrawable.
        if (colors.isEmpty()) return
        if (colors.size == 1) { // 处理单个颜色的情况
            view.applyBackgroundColor(colors.getOrNull(0) ?: "")
            return
        }
        val gradientDrawable = view.background as? GradientDrawable
        gradientDrawable?.let { gradient ->
            val intColors = IntArray(colors.size) { index ->
                Color.parseColor(colors[index])
            }
            gradient.colors = intColors
        }
    }

    /**
     * 设置单色背景
     */
    private fun View.applyBackgroundColor(color: String) {
        // An empty string does nothing, and a background that is not a GradientDrawable is left
        // untouched.
        if (color.isEmpty()) return
        val gradientDrawable = background as? GradientDrawable
        gradientDrawable?.setColor(Color.parseColor(color))
    }

    private fun showCommonAlert(data: ErrorDialogData, confirmCallback: (dialog: DialogInterface) -> Unit) {
        // The confirm callback receives the DialogInterface, so each caller decides whether to
        // dismiss it.
        val dialog = PlatformDialogV2Helper.createDialog(this, PlatformDialog02AdapterImpl(data, {
            confirmCallback.invoke(it)
        }))
        dialog.show()
    }

    private fun showCommonDslAlert(data: HashMap<String, Any>, confirmCallback: (dialog: HLPHDynamicDialog) -> Unit) {
        // The confirm callback receives the dynamic dialog itself, and data is rendered as a
        // PH_DSL_MIDDLE_DIALOG.
        HLPHDynamicDialog(this).apply {
            setConfirmListener { _, _ ->
                confirmCallback.invoke(this@apply)
            }
            showDialog(HLPHDynamicDialogState(
                HLPHDynamicDialogType.PH_DSL_MIDDLE_DIALOG.type,
                data
            ))
        }
    }

    private fun bindBottomInfo(state: BottomInfoState?) {
        state ?: return
        binding.priceInfo?.setRichText(state.priceInfo)
        binding.changeInfo?.setRichText(state.contentText)
        // Discount exposure is tracked each time bottom info state arrives, so the count follows
        // state updates rather than page opens. A missing driver order id or segment type is sent
        // as "".
        val orderGuid = vm.orderGuid()
        val passengerCount = vm.passengerCount().toString()
        val driverOrderId = vm.uiState.value?.driverOrderId ?: ""
        val segmentType = vm.uiState.value?.promoSceneSegmentType?.toString() ?: ""
        PromoSceneUbtHelper.trackJourneyDiscountExpose(orderGuid, passengerCount, driverOrderId, segmentType)
    }

    /**
     * Index 0 styles the cancel button and index 1 the submit button; only the submit button's
     * enabled flag is bound. An empty bgColor keeps the current background, and a one-entry list
     * leaves the submit button unchanged.
     */
    private fun bindButtons(list: List<ButtonInfoState>) {
        list.getOrNull(0)?.let {
            binding.cancelButton?.text = it.text
            it.bgColor.takeIf { bgColor -> bgColor.isNotEmpty() }?.let { bgColor ->
                applyGradientColors(binding.cancelButton, bgColor)
            }
        }
        list.getOrNull(1)?.let {
            binding.submitButton?.text = it.text
            binding.submitButton?.isEnabled = it.enable
            it.bgColor.takeIf { bgColor -> bgColor.isNotEmpty() }?.let { bgColor ->
                applyGradientColors(binding.submitButton, bgColor)
            }
        }
    }

    private fun bindTopTips(state: TopTipsState) {
        // The tip row is hidden when the rich text has no detail entries. The icon is shown only
        // for a non-empty image string, and an empty background color keeps the previous one.
        if (state.tipInfo.richTextDetailList.isEmpty()) {
            binding.tvTopTipLayout?.hide()
        } else {
            binding.tvTopTipLayout?.show()
            binding.tvTopTip?.setRichText(state.tipInfo)
        }
        if (state.tipIcon.isNotEmpty()) {
            binding.tvTopTipIcon?.loadImage(state.tipIcon)
            binding.tvTopTipIcon?.show()
        } else {
            binding.tvTopTipIcon?.hide()
        }
        if (state.tipBgColor.isNotEmpty()) {
            binding.tvTopTipLayout.applyBackgroundColor(state.tipBgColor)
        }
    }

    private fun bindModuleList(list: List<ModuleItemEntity>?) {
        // A null or empty list is ignored, so the adapter keeps its old items instead of being
        // cleared.
        if (!list.isNullOrEmpty()) {
            adapter.setNewData(list)
        }
    }

    class PaxModifySpaceItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Converted from 10dp to pixels with DeviceUtil.dip2px each time an item's offsets are
            // requested.
            outRect.top = DeviceUtil.dip2px(context, 10f)
        }
    }
}
