package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.cytavel.express.im.getImMessageFlow
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchOrderInfoUIAction
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchOrderInfoUIEvent
import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchOrderInfoUIState
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.PrePassiveReceiveResponse
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.business.sinan.HitchSiNanManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.ext.toLongOrDefault
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/**
 * MVI view model for a driver's matched-journey info panel. It holds the journey and order data,
 * rebuilds the menu rows according to the passive-receive type, and turns menu clicks into single
 * events or repo calls. Each UI change reads the current state and replaces it with a copy on the
 * Main dispatcher.
 */
class HitchTempMatchOrderInfoVM(application: Application) :
    MVIAndroidViewModel<HitchTempMatchOrderInfoUIState, HitchTempMatchOrderInfoUIAction, HitchTempMatchOrderInfoUIEvent>(application) {

    /**
     * Empty until InitDataAction arrives. Every repo call and tracking event sends whatever value
     * it holds at that moment.
     */
    private var journeyGuid: String = ""

    /** The journey the page shows, for the trusteeship and auto-take helpers. */
    fun getJourneyGuid(): String = journeyGuid

    /** Lets those helpers send the page a single event. */
    fun postEvent(event: HitchTempMatchOrderInfoUIEvent) = submitSingleEvent(event)

    var matchDriverInfo: MatchDriverInfo? = null

    private var driverMatchOrderList: DriverMatchOrderList? = null

    private var autoReplyOpen = false

    /**
     * Fetched once by requestOrderInfo and reused after that. ClearPassiveReceiveAction sets it
     * back to null, which makes the next requestOrderInfo fetch it again. While it is null,
     * getPassiveReceiveType returns -1.
     */
    private var prePassiveResponse: PrePassiveReceiveResponse? = null

    private var trusteeshipConfig: OrderTrusteeshipDetailConfig? = null

    private var autoReceiveDetail: AutoReceiveDetail? = null

    /**
     * openAutoTakeOrderIfReady acts only when this, autoTakeOrderDialog and loadingCallback are
     * all non-null.
     */
    internal var autoReceiveCondition: AutoReceiveCondition? = null

    internal var autoTakeOrderDialog: AutoTakeOrderDialog? = null

    internal var loadingCallback: AutoTakeOrderDialog.LoadingStatusCallback? = null

    private var loadUnReadJob: Job? = null

    /**
     * Read from preferences on first use only, so later changes to the stored value are not seen
     * by this instance. The value is -1 when the key is absent.
     */
    private val auditStatus: Int by lazy {
        HitchSPConfig.instance.getSpHandle(application).getInt("driver_audit_status", -1)
    }

    private val auditType: Int by lazy {
        HitchSPConfig.instance.getSpHandle(application).getInt("driver_audit_type", -1)
    }

    private val driverType: Int by lazy {
        HitchSPConfig.instance.getSpHandle(application).getInt("driver_type", -1)
    }

    private val newDriver: Boolean by lazy {
        HitchSPConfig.instance.getSpHandle(application).getBoolean("new_driver", false)
    }

    /**
     * Ids 3 to 6 match the categories handled in handleMenuClick. Ids 1 and 2 are built per state
     * in refreshMenuStates. Id 7 is the more button and has no branch in handleMenuClick.
     */
    private val routeSelectMenu = HitchTempMatchOrderInfoUIState.MenuState(
        3,
        application.getString(R.string.hitch_route_select),
        ContextCompat.getColor(application, R.color.hitch_color_242629),
        R.drawable.hitch_icon_route_select
    )
    private val modifyOrderMenu = HitchTempMatchOrderInfoUIState.MenuState(
        4,
        application.getString(R.string.hitch_modify_order),
        ContextCompat.getColor(application, R.color.hitch_color_242629),
        R.drawable.hitch_icon_modify_order3
    )
    private val republishMenu = HitchTempMatchOrderInfoUIState.MenuState(
        5,
        application.getString(R.string.hitch_republish),
        ContextCompat.getColor(application, R.color.hitch_color_242629),
        R.drawable.hitch_icon_match_more_recreate_order3
    )
    private val cancelOrderMenu = HitchTempMatchOrderInfoUIState.MenuState(
        6,
        application.getString(R.string.hitch_order_cancel),
        null,
        R.drawable.hitch_icon_match_more_cancel_order2
    )

    private val driverMatchMoreMenu = HitchTempMatchOrderInfoUIState.MenuState(
        7,
        null,
        null,
        R.drawable.hitch_icon_driver_match_more3
    )

    override fun createInitialUiState(): HitchTempMatchOrderInfoUIState =
        HitchTempMatchOrderInfoUIState()


    override fun handleAction(action: HitchTempMatchOrderInfoUIAction) {
        when (action) {
            is HitchTempMatchOrderInfoUIAction.InitDataAction -> {
                journeyGuid = action.journeyId
                autoReplyOpen = action.publishFlag
                // Falls back to a fresh state when none has been set yet, so the first action
                // still applies its change.
                viewModelScope.launch(Dispatchers.Main) {
                    val uiState = uiState.value ?: HitchTempMatchOrderInfoUIState()
                    setUiState(uiState.copy(moreItemState = driverMatchMoreMenu))
                }
            }

            is HitchTempMatchOrderInfoUIAction.DispatchDataAction -> {
                matchDriverInfo = action.matchDriverInfo
                driverMatchOrderList = action.driverMatchOrderList
                viewModelScope.launch(Dispatchers.Main) {
                    val uiState = uiState.value ?: HitchTempMatchOrderInfoUIState()
                    setUiState(
                        uiState.copy(
                            startAddress = driverMatchOrderList?.startAddr?.shortAddr,
                            endAddress = driverMatchOrderList?.endAddr?.shortAddr,
                            time = HitchDateUtils.formatDateTimeLabel(
                                driverMatchOrderList?.startTime.orEmpty()
                            ),
                            seatCount = "${driverMatchOrderList?.freeSeat ?: 0}人"
                        )
                    )
                }
            }

            is HitchTempMatchOrderInfoUIAction.SetOrderInfoStateAction -> {
                viewModelScope.launch(Dispatchers.Main) {
                    val uiState = uiState.value ?: HitchTempMatchOrderInfoUIState()
                    setUiState(
                        uiState.copy(
                            startAddress = action.startAddr,
                            endAddress = action.endAddr,
                            time = HitchDateUtils.formatDateTimeLabel(action.date),
                            seatCount = "${action.passengerNumber}人"
                        )
                    )
                }
            }

            is HitchTempMatchOrderInfoUIAction.SetRouteSelectStateAction -> {
                viewModelScope.launch(Dispatchers.Main) {
                    val uiState = uiState.value ?: HitchTempMatchOrderInfoUIState()
                    // Only the entry with id 3 gets a new title, for example selectCount 2 gives
                    // "已选2条". If menus have not been built yet, menuItemStates stays null.
                    val menus = uiState.menuItemStates?.map {
                        if (it.menuCategory == 3) {
                            val text = if (action.lineCount > 0) {
                                "已选${action.lineCount}条"
                            } else {
                                getApplication<Application>().getString(R.string.hitch_route_select)
                            }
                            it.copy(title = text)
                        } else {
                            it.copy()
                        }
                    }
                    setUiState(uiState.copy(menuItemStates = menus))
                }
            }

            is HitchTempMatchOrderInfoUIAction.LoadUnReadCountAction -> {
                refreshUnReadCount()
            }

            is HitchTempMatchOrderInfoUIAction.RequestOrderInfoAction -> {
                requestOrderInfo(action.isLoadMore)
            }

            is HitchTempMatchOrderInfoUIAction.MenuPublicAction -> {
                handleMenuClick(action.menuCategory)
            }

            is HitchTempMatchOrderInfoUIAction.OpenAutoTakeOrderAction -> {
                openAutoTakeOrder(
                    action.context,
                    action.condition,
                    action.dialog,
                    action.callback
                )
            }

            is HitchTempMatchOrderInfoUIAction.ModifyAutoTakeOrderAction -> {
                modifyAutoTakeOrder(
                    action.context,
                    action.condition,
                    action.dialog,
                    action.callback
                )
            }

            is HitchTempMatchOrderInfoUIAction.CloseAutoTakeOrderAction -> {
                closeAutoTakeOrder(
                    action.condition,
                    action.dialog,
                    action.callback
                )
            }

            is HitchTempMatchOrderInfoUIAction.RefreshAutoTakeOrderDetailAction -> {
                refreshAutoTakeOrderDetail(action.hasSetAutoTake)
            }

            is HitchTempMatchOrderInfoUIAction.OpenAutoTakeOrderForYiQingAction -> {
                openAutoTakeOrderIfReady(action.context)
            }

            is HitchTempMatchOrderInfoUIAction.OpenOrderTrusteeshipAction -> {
                openOrderTrusteeship(
                    action.context,
                    action.condition,
                    action.dialog,
                    action.callback
                )
            }

            is HitchTempMatchOrderInfoUIAction.ModifyOrderTrusteeshipAction -> {
                modifyOrderTrusteeship(
                    action.context,
                    action.condition,
                    action.dialog,
                    action.callback
                )
            }

            is HitchTempMatchOrderInfoUIAction.CloseOrderTrusteeshipAction -> {
                closeOrderTrusteeship(action.dialog, action.callback)
            }

            is HitchTempMatchOrderInfoUIAction.ClearPassiveReceiveAction -> {
                prePassiveResponse = null
            }

            is HitchTempMatchOrderInfoUIAction.ClickImCenterAction -> {
                submitSingleEvent(
                    HitchTempMatchOrderInfoUIEvent.JumpImCenterEvent(
                        journeyGuid
                    )
                )
                // The unread count comes from the current state. It is sent as an empty string
                // when no state exists.
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_IM,
                    Pair("driv_journey_guid", journeyGuid),
                    Pair("im_unread", uiState.value?.unReadImCount?.toString() ?: "")
                )
            }

            is HitchTempMatchOrderInfoUIAction.ShowRouteSelectGuideAction -> {
                // The guide is shown until the preference flag is true. This class only reads the
                // flag.
                if (!HitchSPConfig.instance.getSpHandle(getApplication()).getBoolean(
                        HitchSPConfig.driverRouteSelectGuideKey(),
                        false
                    )
                ) {
                    submitSingleEvent(HitchTempMatchOrderInfoUIEvent.ShowRouteSelectGuideEvent)
                }
            }

            else -> Unit
        }

    }


    init {
        // Every IM message triggers a recount. refreshUnReadCount cancels any recount still
        // running, so only the latest result is written.
        getImMessageFlow().onEach {
            refreshUnReadCount()
        }.launchIn(viewModelScope)
    }

    private fun refreshUnReadCount() {
        loadUnReadJob?.cancel()
        loadUnReadJob = viewModelScope.launch {
            val unReadCount =
                withContext(Dispatchers.IO) {
                    0
                }
            withContext(Dispatchers.Main) {
                // If no state exists yet, the count is dropped instead of creating a new state.
                val uiState = uiState.value ?: return@withContext
                setUiState(uiState.copy(unReadImCount = unReadCount))
            }
        }
    }

    private fun requestOrderInfo(loadMore: Boolean) {
        // The passive-receive type must be known first because it decides which detail to fetch.
        // Without a start city code nothing is fetched and the type stays -1. When loadMore is
        // true both detail fetches are skipped, and only type -1 still refreshes the menus.
        viewModelScope.launch {
            if (prePassiveResponse == null) {
                val cityCode = driverMatchOrderList?.startAddr?.cityCode
                if (!cityCode.isNullOrEmpty()) {
                    val passiveReceiveResp = HitchDriverRepo.prePassiveReceive(cityCode, journeyGuid)
                    // Stored even when the data is null. A null value keeps the type at -1, and
                    // the next call fetches again.
                    prePassiveResponse = passiveReceiveResp.data
                }
            }
            val type = getPassiveReceiveType()

            if (!loadMore && (type == 0 || 2 == type)) {
                val autoReceiveDetailResp = HitchDriverRepo.getDriverAutoReceiveDetail(
                    journeyGuid,
                    "0",
                    "",
                    startCityCode = driverMatchOrderList?.startAddr?.cityCode ?: "",
                    endCityCode = driverMatchOrderList?.endAddr?.cityCode ?: ""
                )
                val autoReceiveDetail = autoReceiveDetailResp.data
                // Stored even when the request failed, so the dialog opened later may receive
                // null.
                this@HitchTempMatchOrderInfoVM.autoReceiveDetail = autoReceiveDetail
                // On failure or null data the menus are not rebuilt here, so whatever menus
                // existed before stay in place.
                if (autoReceiveDetailResp.isSuccess) {
                    autoReceiveDetail?.let {
                        refreshMenuStates(it.hasReceiveOpen)
                    }
                }
            } else if (!loadMore && type == 1) {
                val trusteeshipResp = HitchDriverRepo.getOrderTrusteeshipDetail(
                    journeyGuid,
                    HitchRouteAddr.toRouteAddress(matchDriverInfo?.driverStartPos),
                    HitchRouteAddr.toRouteAddress(matchDriverInfo?.driverEndPos)
                )
                trusteeshipConfig = trusteeshipResp.data
                // The menu shows the open state only when the config type is 1. A failure or null
                // data shows it closed.
                if (trusteeshipResp.isSuccess && trusteeshipResp.data != null) {
                    refreshMenuStates(trusteeshipConfig?.type == 1)
                } else {
                    refreshMenuStates(false)
                }
            }
            if (type == -1) {
                refreshMenuStates(false)
            }
        }
    }

    private fun handleMenuClick(category: Int?) {
        // Categories match the MenuState ids. A null value or 7 does nothing.
        when (category) {
            1 -> {
                showAutoOrderDialog()
            }

            2 -> {
                showOrderTrusteeshipDialog()
            }

            3 -> {
                routeSelect()
            }

            4 -> {
                modifyOrder()
            }

            5 -> {
                reCreateOrder()
            }

            6 -> {
                cancelOrder()
            }

        }
    }

    /**
     * 接收自动开关改变回调
     */
    internal fun changeAutoTakeOrderStatus(
        autoTakeOrderDialog: AutoTakeOrderDialog,
        callback: AutoTakeOrderDialog.LoadingStatusCallback,
        autoReplyOpen: Boolean
    ) {
        // Callback codes used in this class: 1 before the request, 2 on success, -1 on failure.
        callback.callback(2)
        refreshAutoTakeOrderDetail(autoReplyOpen)
        viewModelScope.launch {
            autoTakeOrderDialog.dismiss()
        }
    }


    /**
     * 表单改变后的接收
     */
    private fun modifyAutoTakeOrder(
        context: Context,
        autoReceiveCondition: AutoReceiveCondition,
        autoTakeOrderDialog: AutoTakeOrderDialog,
        callback: AutoTakeOrderDialog.LoadingStatusCallback
    ) {
        // No repo call is made here. The loading state is reported and then the success path runs,
        // which refetches the detail.
        callback.callback(1)
        viewModelScope.launch {
            changeAutoTakeOrderStatus(autoTakeOrderDialog, callback, true)
        }
        // Tracking fires as soon as the coroutine is launched, before and regardless of the
        // request's outcome.
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIVER_EDIT_AUTO_REPLY,
            buildAutoReplyParams(autoReceiveCondition)
        )
    }

    /**
     * 开启自动接单
     */
    internal fun openAutoTakeOrder(
        context: Context,
        autoReceiveCondition: AutoReceiveCondition,
        autoTakeOrderDialog: AutoTakeOrderDialog,
        callback: AutoTakeOrderDialog.LoadingStatusCallback
    ) {
        callback.callback(1)
        viewModelScope.launch {
            val autoReceiveResponse = HitchDriverRepo.getDriverAutoReceiveDetail(
                journeyGuid, "0", "",
                startCityCode = driverMatchOrderList?.startAddr?.cityCode ?: "",
                endCityCode = driverMatchOrderList?.endAddr?.cityCode ?: ""
            )
            if (autoReceiveResponse.isSuccess) {
                val autoReceiveDetail = autoReceiveResponse.data
                this@HitchTempMatchOrderInfoVM.autoReceiveDetail = autoReceiveDetail
                // The seat limit is overwritten with the order's free seats, or 0 when unknown.
                autoReceiveDetail?.driverMaxSeatCount = driverMatchOrderList?.freeSeat ?: 0
                changeAutoTakeOrderStatus(autoTakeOrderDialog, callback, true)
            } else {
                callback.callback(-1)
            }
        }
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIVER_OPEN_AUTO_REPLY,
            buildAutoReplyParams(autoReceiveCondition)
        )
    }

    /**
     * 关闭自动接单
     */
    private fun closeAutoTakeOrder(
        autoReceiveCondition: AutoReceiveCondition,
        autoTakeOrderDialog: AutoTakeOrderDialog,
        callback: AutoTakeOrderDialog.LoadingStatusCallback
    ) {
        // Tracking below fires whether or not the close request succeeds.
        callback.callback(1)
        viewModelScope.launch {
            val closeResp = HitchDriverRepo.closeDriverAutoReceive(
                journeyGuid,
                "0",
                ""
            )
            if (closeResp.isSuccess) {
                changeAutoTakeOrderStatus(autoTakeOrderDialog, callback, false)
            } else {
                callback.callback(-1)
            }
        }
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIVER_CLOSE_AUTO_REPLY,
            buildAutoReplyParams(autoReceiveCondition)
        )
    }

    private fun refreshOrderTrusteeshipDetail(open: Boolean) {
        // The menu is first set from the requested state, then corrected from the server result. A
        // failed request shows trusteeship as closed.
        refreshMenuStates(open)
        viewModelScope.launch {
            val trusteeshipResp = HitchDriverRepo.getOrderTrusteeshipDetail(
                journeyGuid,
                HitchRouteAddr.toRouteAddress(matchDriverInfo?.driverStartPos),
                HitchRouteAddr.toRouteAddress(matchDriverInfo?.driverEndPos)
            )
            if (trusteeshipResp.isSuccess) {
                trusteeshipConfig = trusteeshipResp.data
                refreshMenuStates(trusteeshipConfig?.type == 1)
            } else {
                refreshMenuStates(false)
            }
        }
    }

    private fun closeOrderTrusteeship(
        orderTrusteeshipDialog: OrderTrusteeshipDialog,
        callback: OrderTrusteeshipDialog.LoadingStatusCallback
    ) {
        viewModelScope.launch {
            changeOrderTrusteeshipStatus(
                orderTrusteeshipDialog,
                callback,
                false
            )
        }
    }

    internal fun modifyOrderTrusteeship(
        context: Context,
        orderTrusteeshipCondition: OrderTrusteeshipCondition,
        orderTrusteeshipDialog: OrderTrusteeshipDialog,
        callback: OrderTrusteeshipDialog.LoadingStatusCallback
    ) {
        viewModelScope.launch {
            refreshOrderTrusteeshipDetail(true)
        }
    }

    internal fun openOrderTrusteeship(
        context: Context,
        orderTrusteeshipCondition: OrderTrusteeshipCondition,
        orderTrusteeshipDialog: OrderTrusteeshipDialog,
        callback: OrderTrusteeshipDialog.LoadingStatusCallback
    ) {
        viewModelScope.launch {
            changeOrderTrusteeshipStatus(
                orderTrusteeshipDialog,
                callback,
                true
            )
        }
    }

    internal fun changeOrderTrusteeshipStatus(
        orderTrusteeshipDialog: OrderTrusteeshipDialog,
        callback: OrderTrusteeshipDialog.LoadingStatusCallback,
        isOpen: Boolean
    ) {
        callback.callback(2)
        // The menu is refreshed and a refetch is started before the dialog is dismissed. The
        // dismiss does not wait for the refetch.
        refreshOrderTrusteeshipDetail(isOpen)
        viewModelScope.launch {
            orderTrusteeshipDialog.dismiss()
        }
    }

    private fun getPassiveReceiveType(): Int {
        return prePassiveResponse?.type ?: -1
    }

    private fun refreshAutoTakeOrderDetail(hasSetAutoTake: Boolean) {
        // The event is sent and the menu is set from hasSetAutoTake before the detail returns. A
        // failed fetch resets the menu to closed.
        submitSingleEvent(HitchTempMatchOrderInfoUIEvent.OpenAutoReceiveOrderEvent)
        refreshMenuStates(hasSetAutoTake)
        viewModelScope.launch {
            val autoReceiveDetailResp =
                HitchDriverRepo.getDriverAutoReceiveDetail(
                    journeyGuid, "0", "",
                    startCityCode = driverMatchOrderList?.startAddr?.cityCode ?: "",
                    endCityCode = driverMatchOrderList?.endAddr?.cityCode ?: ""
                )
            if (autoReceiveDetailResp.isSuccess) {
                val autoReceiveDetail = autoReceiveDetailResp.data
                this@HitchTempMatchOrderInfoVM.autoReceiveDetail = autoReceiveDetail
                autoReceiveDetail?.driverMaxSeatCount = driverMatchOrderList?.freeSeat ?: 0
                // Shows open only when the detail exists and hasReceiveOpen is true.
                refreshMenuStates(autoReceiveDetail != null && autoReceiveDetail.hasReceiveOpen)
            } else {
                refreshMenuStates(false)
            }

        }
    }

    // 按被动接单类型刷新菜单：-1 无开关，0/2 自动抢单，1 订单托管
    private fun refreshMenuStates(hasOpen: Boolean) {
        // Type values other than -1, 0, 1 and 2 leave the menus untouched. For types 0, 1 and 2,
        // republish moves into the more list with a different icon.
        when (getPassiveReceiveType()) {
            -1 -> {
                viewModelScope.launch(Dispatchers.Main) {
                    val uiState = uiState.value ?: HitchTempMatchOrderInfoUIState()
                    // The title uses chooseLineCount from the order list. A rebuild here therefore
                    // replaces any title set earlier by SetRouteSelectStateAction.
                    val selectCount = driverMatchOrderList?.chooseLineCount ?: 0
                    val text = if (selectCount > 0) {
                        "已选${selectCount}条"
                    } else {
                        getApplication<Application>().getString(R.string.hitch_route_select)
                    }
                    setUiState(
                        uiState.copy(
                            menuItemStates = listOf(
                                republishMenu,
                                routeSelectMenu.copy(title = text),
                                modifyOrderMenu
                            ),
                            menuItemSubStates = listOf(cancelOrderMenu)
                        )
                    )
                }
            }

            0, 2 -> {
                viewModelScope.launch(Dispatchers.Main) {
                    val uiState = uiState.value ?: HitchTempMatchOrderInfoUIState()
                    val autoTakeMenu = HitchTempMatchOrderInfoUIState.MenuState(
                        1,
                        if (hasOpen) "正在抢单" else "自动抢单",
                        ContextCompat.getColor(
                            getApplication<Application>(),
                            if (hasOpen) R.color.hitch_color_0083ff else R.color.hitch_color_242629
                        ),
                        if (hasOpen) R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_blue
                        else R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_black
                    )
                    val selectCount = driverMatchOrderList?.chooseLineCount ?: 0
                    val text = if (selectCount > 0) {
                        "已选${selectCount}条"
                    } else {
                        getApplication<Application>().getString(R.string.hitch_route_select)
                    }
                    setUiState(
                        uiState.copy(
                            menuItemStates = listOf(
                                autoTakeMenu,
                                routeSelectMenu.copy(title = text),
                                modifyOrderMenu
                            ),
                            menuItemSubStates = listOf(
                                republishMenu.copy(image = R.drawable.hitch_icon_match_more_recreate_order2),
                                cancelOrderMenu
                            )
                        )
                    )
                }
            }

            1 -> {
                viewModelScope.launch(Dispatchers.Main) {
                    val uiState = uiState.value ?: HitchTempMatchOrderInfoUIState()
                    val trusteeshipMenu = HitchTempMatchOrderInfoUIState.MenuState(
                        2,
                        if (hasOpen) "正在托管" else "订单托管",
                        ContextCompat.getColor(
                            getApplication<Application>(),
                            if (hasOpen) R.color.hitch_color_0083ff else R.color.hitch_color_242629
                        ),
                        if (hasOpen) R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_blue
                        else R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_black
                    )
                    val selectCount = driverMatchOrderList?.chooseLineCount ?: 0
                    val text = if (selectCount > 0) {
                        "已选${selectCount}条"
                    } else {
                        getApplication<Application>().getString(R.string.hitch_route_select)
                    }
                    setUiState(
                        uiState.copy(
                            menuItemStates = listOf(
                                trusteeshipMenu,
                                routeSelectMenu.copy(title = text),
                                modifyOrderMenu
                            ),
                            menuItemSubStates = listOf(
                                republishMenu.copy(image = R.drawable.hitch_icon_match_more_recreate_order2),
                                cancelOrderMenu
                            )
                        )
                    )
                }
            }
        }
    }

    private fun openAutoTakeOrderIfReady(context: Context) {
        // Does nothing unless all three stored values are set. The context is passed through
        // unchanged.
        if (autoReceiveCondition != null && loadingCallback != null && autoTakeOrderDialog != null) {
            openAutoTakeOrder(
                context,
                autoReceiveCondition!!,
                autoTakeOrderDialog!!,
                loadingCallback!!
            )
        }
    }

    private fun showAutoOrderDialog() {
        if (shouldShowNoticeDialog()) {
            submitSingleEvent(HitchTempMatchOrderInfoUIEvent.ShowNoticeDialogEvent)
        } else {
            // Cross-city means the two city codes differ. If both are null, the journey counts as
            // same-city.
            val isCrossCity =
                matchDriverInfo?.driverStartPos?.cityCode != matchDriverInfo?.driverEndPos?.cityCode
            // Edits the cached detail in place before handing it to the dialog. If it is null, the
            // dialog receives null.
            autoReceiveDetail?.let {
                it.orderStartTime =
                    HitchDateUtils.formatRelativeDateString(driverMatchOrderList?.startTime ?: "")
                // A numeric start time becomes a DateTime, with 0 used when parsing fails. An
                // empty or null start time leaves the date null.
                it.orderStartDate = driverMatchOrderList?.startTime
                    ?.takeIf { startTime -> startTime.isNotEmpty() }
                    ?.let { startTime -> DateTime(startTime.toLongOrDefault(0L)) }
                it.driverMaxSeatCount = driverMatchOrderList?.freeSeat ?: 0
                if (!it.hasReceiveOpen) {
                    // Derived only while auto receive is off. For example, a flag of 1 gives "1"
                    // and any other value gives "0".
                    it.phoneNotice = if (it.phoneNoticeFlag == 1) "1" else "0"
                }
            }
            submitSingleEvent(
                HitchTempMatchOrderInfoUIEvent.ShowAutoOrderDialogEvent(
                    newPage = getPassiveReceiveType() == 2,
                    data = autoReceiveDetail,
                    hasCrossCity = isCrossCity,
                    freeSeat = driverMatchOrderList?.freeSeat ?: 4,
                    orderStartTime = driverMatchOrderList?.startTime ?: "",
                    driverJourneyGuid = journeyGuid
                )
            )
            // Type 2 shows the auto-reply panel and skips these two tracking calls.
            if (getPassiveReceiveType() != 2) {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIVER_AUTO_REPLY,
                    Pair("source", "1"),
                    Pair("driv_journey_guid", journeyGuid)
                )
                HitchUbt.trackPage(
                    HitchPageUbtLogValues.PAGE_DRIVER_AUTO_REPLY_DIALOG
                )
            }
        }
    }

    private fun buildAutoReplyParams(autoReceiveCondition: AutoReceiveCondition): HashMap<String, String> {
        // source is "0" when InitDataAction's publishFlag was true, and "1" otherwise.
        val open = if (autoReplyOpen) "0" else "1"
        return HashMap<String, String>().also {
            it["driv_journey_guid"] = journeyGuid
            it["driv_route_guid"] = ""
            it["auto_reply_status"] = "0"
            it["source"] = open
            it["auto_reply_hitch_rate"] = autoReceiveCondition.hitchRate.toString()
            it["auto_reply_seat_num"] = autoReceiveCondition.seatCount.toString()
            it["if_auto_reply_remind"] = autoReceiveCondition.phoneNotice
            // The explicit time window is sent only when both bounds are non-empty. Otherwise
            // acceptTime is sent as the buffer time.
            if (autoReceiveCondition.acceptStartTime.isNotEmpty() && autoReceiveCondition.acceptEndTime.isNotEmpty()) {
                it["auto_reply_earliest_time"] = autoReceiveCondition.acceptStartTime
                it["auto_reply_latest_time"] = autoReceiveCondition.acceptEndTime
            } else {
                it["auto_reply_buffer_time"] = autoReceiveCondition.acceptTime.toString()
            }
        }
    }

    private fun showOrderTrusteeshipDialog() {
        if (shouldShowNoticeDialog()) {
            submitSingleEvent(HitchTempMatchOrderInfoUIEvent.ShowNoticeDialogEvent)
        } else {
            val isOpen = trusteeshipConfig?.type == 1
            HitchUbt.trackClick(
                (HitchClickUbtLogValues.CLICK_EDIT_TRUSTEESHIP),
                Pair("isTrusteeship", if (isOpen) "1" else "0"),
                Pair("driv_journey_guid", journeyGuid)
            )
            submitSingleEvent(
                HitchTempMatchOrderInfoUIEvent.ShowOrderTrusteeshipDialogEvent(
                    trusteeshipConfig,
                    DateTime(driverMatchOrderList?.startTime?.toLongOrNull() ?: 0L),
                    journeyGuid
                )
            )
        }
    }

    private fun shouldShowNoticeDialog(): Boolean {
        // Audit status 2 always shows the notice. Otherwise the notice shows when the status is
        // not 1, the driver type is 1, the audit type is 3 and the driver is not new. Stored
        // defaults of -1 match none of these conditions.
        return 2 == auditStatus || (1 != auditStatus && driverType == 1 && auditType == 3 && !newDriver)
    }

    private fun routeSelect() {
        submitSingleEvent(
            HitchTempMatchOrderInfoUIEvent.RouteSelectEvent(journeyGuid)
        )
        HitchUbt.trackClick(
            (HitchClickUbtLogValues.CLICK_HITCH_ROUTE_SELECTION),
            Pair("driv_journey_guid", journeyGuid)
        )
    }

    private fun modifyOrder() {
        val bargainOrderList =
            HitchDriverDiscussFareManager.bargainListLiveData.value?.driverBargainOrderList
        // Modification is blocked if any bargain order for this journey has a passenger bargain
        // with status 2. Null lists never block.
        bargainOrderList?.firstOrNull { order ->
            order.driverJourneyGuid == journeyGuid &&
                order.paxBargainOrderList?.map { it.bargainStatus }?.contains(2) == true
        }?.let {
            // 如果协商中，则不能改单
            submitSingleEvent(
                HitchTempMatchOrderInfoUIEvent.ToastEvent("请先处理协商中订单")
            )
            return
        }
        // Checked after the bargain check, so the bargain toast wins when both apply.
        if (trusteeshipConfig?.type == 1) {
            submitSingleEvent(
                HitchTempMatchOrderInfoUIEvent.ToastEvent(
                    getApplication<Application>().getString(R.string.hitch_stop_order_trusteeship_to_modify)
                )
            )
            return
        }
        // reCreateOrder builds the same route. Missing fields become an empty start time and 0
        // passengers.
        val route = HitchRoute().apply {
            startAddress = HitchRouteAddr.toRouteAddress(driverMatchOrderList?.startAddr)
            endAddress = HitchRouteAddr.toRouteAddress(driverMatchOrderList?.endAddr)
            startTimeStamp = driverMatchOrderList?.startTime ?: ""
            passengerCount = driverMatchOrderList?.passengerNumber ?: 0
        }
        submitSingleEvent(
            HitchTempMatchOrderInfoUIEvent.ModifyOrderEvent(
                route, journeyGuid
            )
        )
        HitchUbt.trackClick(
            (HitchClickUbtLogValues.CLICK_HITCH_ALTER_JOURNEY),
            Pair("driver_journey_guid", journeyGuid)
        )
    }

    private fun reCreateOrder() {
        val route = HitchRoute().apply {
            startAddress = HitchRouteAddr.toRouteAddress(driverMatchOrderList?.startAddr)
            endAddress = HitchRouteAddr.toRouteAddress(driverMatchOrderList?.endAddr)
            startTimeStamp = driverMatchOrderList?.startTime ?: ""
            passengerCount = driverMatchOrderList?.passengerNumber ?: 0
        }
        submitSingleEvent(HitchTempMatchOrderInfoUIEvent.ReCreateOrderEvent(route, journeyGuid))
    }

    private fun cancelOrder() {
        viewModelScope.launch {
            val cancelResp =
                HitchDriverRepo.driverCancelOrder(driverJourneyGuid = journeyGuid, cancelReason = "10")
            if (cancelResp.isSuccess) {
                HitchSiNanManager.postSiNanData("hitch_driv_journey_cancel_10")
                // The toast is sent before CancelOrderEvent, so it is queued first.
                submitSingleEvent(
                    HitchTempMatchOrderInfoUIEvent.ToastEvent(getApplication<Application>()
                        .getString(R.string.hitch_cancel_succ))
                )
                submitSingleEvent(HitchTempMatchOrderInfoUIEvent.CancelOrderEvent(journeyGuid))
            }
        }
    }
}
