/*
 * Drives a page listing drivers' journey orders for a passenger. It reads the route id, driver
 * order id and source from the launch Uri and requests the page data through init. After that, UI
 * actions become outgoing CTI events, UI state updates, one-off UI events and tracking calls.
 * Publishing, inviting and opening an order card first resolve and cache reverse-geocoded start
 * and end addresses, then copy them with formatted start and end times into the publish model.
 * Annotated CTI methods mostly forward one UI event each, while updateDriverOrders merges paged
 * orders and onStateChanged recomputes the empty-view flag and departure time type.
 */
package com.cytavel.hitch.business.route.passenger.detail.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.model.model.entity.HitchReGeoInfo
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxDateTimeModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxTimeConfigModel
import com.cytavel.hitch.business.route.passenger.detail.model.HitchPaxLoadMoreModel
import com.cytavel.hitch.business.route.passenger.detail.model.HitchThroughDriverPageInit
import com.cytavel.hitch.business.route.passenger.detail.model.ctievent.ThroughDriverInviteActionEvent
import com.cytavel.hitch.business.route.passenger.detail.model.ctievent.ThroughDriverLoadMoreActionEvent
import com.cytavel.hitch.business.route.passenger.detail.model.ctievent.ThroughDriverPublishActionEvent
import com.cytavel.hitch.business.route.passenger.detail.model.ctievent.ThroughDriverTimeUpdateActionEvent
import com.cytavel.hitch.business.route.passenger.detail.ui.action.HitchThroughDriverUIAction
import com.cytavel.hitch.business.route.passenger.detail.ui.event.HitchThroughDriverUISingleEvent
import com.cytavel.hitch.business.route.passenger.detail.ui.state.HitchThroughDriverOrderListState
import com.cytavel.hitch.business.route.passenger.detail.ui.state.HitchThroughDriverUIState
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.vehicle.ext.toIntOrDefault
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.pagestate.CTIViewModel
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.launch

/**
 * Registers the view model as a CTI event target under PAGE_ALIAS, so the methods annotated with
 * CTIEventMethod below can be reached by their aliases.
 */
@CTIEventTarget(alias = HitchThroughDriverVM.PAGE_ALIAS)
internal class HitchThroughDriverVM(application: Application) :
    CTIViewModel<HitchThroughDriverUIState, HitchThroughDriverUIAction, HitchThroughDriverUISingleEvent>(application) {

    companion object {
        const val PAGE_ALIAS = "ThroughDriverPage"
        /**
         * Query parameter names read from the launch Uri in handleInitUri; a missing parameter
         * leaves its field null, and it is then sent as an empty string.
         */
        const val ROUTER_ID_KEY = "routerId"
        const val DRIVER_ORDER_ID_KEY = "driverOrderId"
        const val SOURCE_KEY = "source"

        /**
         * Action type codes written into the publish model. The publish and invite pairs are
         * chosen from userSource: ROLE_ONE gives the single code, ROLE_THREE the multi code, and
         * any other source gives 0. ORDER_ITEM_MODE is always used when an order card is opened.
         */
        const val PUBLISH_MODE_SINGLE = 33

        const val INVITE_MODE_SINGLE = 34

        const val PUBLISH_MODE_MULTI = 35

        const val INVITE_MODE_MULTI = 36

        const val ORDER_ITEM_MODE = 37

        /**
         * Only compared against userSource; ROLE_TWO has no branch of its own and falls to the
         * else cases.
         */
        const val ROLE_ONE = 1
        const val ROLE_TWO = 2
        const val ROLE_THREE = 3

        /**
         * Values of departureTimeType, set in onStateChanged and sent with the change-time
         * tracking event.
         */
        const val TIME_TYPE_TODAY = 1
        const val TIME_TYPE_TOMORROW = 2

        /**
         * Values of loadMoreState. LoadMore resets the state to IDLE before asking, and a
         * non-success result sets FAILED. updateDriverOrders sets LOADING while more pages exist,
         * and LOADED when none remain or no list came back.
         */
        const val LOAD_STATE_IDLE = 0
        const val LOAD_STATE_LOADING = 1
        const val LOAD_STATE_LOADED = 2
        const val LOAD_STATE_FAILED = 3
    }

    /**
     * Returned by getInitBusinessParams, so every tracking call sends the map assigned most
     * recently; the map stays in place until the next assignment.
     */
    private var trackParams: Map<String, String> = emptyMap()

    /**
     * Filled from the launch Uri in handleInitUri and sent with orEmpty, so both are null, and go
     * out as empty strings, until Init arrives with data.
     */
    private var routerId: String? = null

    private var driverOrderId: String? = null

    /**
     * Parsed from the source query parameter, 0 when absent or not an integer; it selects
     * publishMode and is sent with page view tracking.
     */
    private var userSource: Int = 0

    /**
     * Recomputed at each publish or invite click before the coroutine reads it, so the model
     * carries the mode of the latest click.
     */
    private var publishMode: Int = 0

    /**
     * Lets onStateChanged send the recommended-driver status event only for the first state
     * change.
     */
    private var statusReported = false

    private var departureTimeType: Int = 0

    /**
     * Reverse-geocoded start and end addresses cached by resolveReGeoAddresses; once both are
     * non-null, later clicks reuse them without a new lookup.
     */
    private var startGeoInfo: HitchReGeoInfo? = null
    private var endGeoInfo: HitchReGeoInfo? = null

    override fun createInitialUiState(): HitchThroughDriverUIState =
        HitchThroughDriverUIState()

    /**
     * Builds the date-time dialog model from the current publish model's start time and wait time,
     * with a default time config when none is set, and asks the UI to show it. Does nothing while
     * there is no state. Used by ClickChangeTime and the showTimeAlert event.
     */
    private fun getPageId() {
        uiState.value?.let {
            val model = HitchPaxDateTimeModel(
                earliestPlanStartTime = it.paxPublishModel.startPlanTime,
                waitMinutes = it.paxPublishModel.waitTime,
                timeConfigModel = it.pubState.timeConfig ?: HitchPaxTimeConfigModel()
            )
            submitSingleEvent(HitchThroughDriverUISingleEvent.ShowTimeDialog(model))
        }
    }

    override fun handleAction(action: HitchThroughDriverUIAction) {
        when (action) {
            is HitchThroughDriverUIAction.Init -> {
                // Init without a Uri is ignored, so the ids and source keep their defaults.
                action.data?.let { handleInitUri(it) }
            }
            // Shows the time dialog first, then reports the departure time type computed by the
            // latest onStateChanged.
            HitchThroughDriverUIAction.ClickChangeTime -> {
                getPageId()
                // trackParams is set before track so that getInitBusinessParams returns the
                // parameters for this event.
                trackParams =
                    mapOf("RecommendedDriverPageDepartureTimeType" to departureTimeType.toString())
                trackEvent("hitch_RecommendedDriverPage_departureTime", 0)
            }
            is HitchThroughDriverUIAction.TimeUpdate -> {
                // Nothing is sent before a state exists. The new wait minutes and earliest time
                // come from the action, while the ids and source come from the launch fields.
                uiState.value ?: return
                viewModelScope.launch {
                    showLoading()
                    sendEvent(
                        ThroughDriverTimeUpdateActionEvent(
                            driverOrderId = driverOrderId.orEmpty(),
                            routeId = routerId.orEmpty(),
                            source = userSource,
                            waitMinutes = action.waitMinutes,
                            earliest = action.earliest
                        )
                    )
                }
            }
            HitchThroughDriverUIAction.ClickPublish -> {
                showLoading()
                // Published with 0 when userSource is neither ROLE_ONE nor ROLE_THREE.
                publishMode = when (userSource) {
                    ROLE_ONE -> PUBLISH_MODE_SINGLE
                    ROLE_THREE -> PUBLISH_MODE_MULTI
                    else -> 0
                }
                uiState.value?.let { current ->
                    viewModelScope.launch {
                        // Addresses are resolved before the copy so the model gets the freshly
                        // cached values. The end time is the start plus waitTime minutes in
                        // milliseconds, e.g. waitTime 15 adds 15 * 60 * 1000 = 900000 ms.
                        resolveReGeoAddresses()
                        val model = current.paxPublishModel.copy(
                            startRegeoInfo = startGeoInfo,
                            endRegeoInfo = endGeoInfo,
                            startPlanStartTime = HitchDateUtils.formatMillisWithPattern(
                                current.paxPublishModel.startPlanTime
                            ),
                            endPlanStartTime = HitchDateUtils.formatMillisWithPattern(
                                current.paxPublishModel.startPlanTime + current.paxPublishModel.waitTime * 60 * 1000
                            ),
                            actionType = publishMode
                        )
                        // Loading is hidden only after the event call returns; the tracking call
                        // below runs at once without waiting for the coroutine.
                        sendEvent(ThroughDriverPublishActionEvent(model))
                        hideLoading()
                    }
                }
                trackEvent("hitch_RecommendedDriverPage_CreateJourney", 0)
            }

            is HitchThroughDriverUIAction.ClickInviteDriver -> {
                val current = uiState.value
                // An out-of-range position gives null and counts as not invited. An item already
                // marked isInvite returns here with no loading, event or tracking.
                val isClose = current?.driverOrderState?.orderList?.getOrNull(action.position)
                    ?.invitedDriverOrder?.isInvite ?: false
                if (isClose) {
                    return
                }
                showLoading()

                publishMode = when (userSource) {
                    ROLE_ONE -> INVITE_MODE_SINGLE
                    ROLE_THREE -> INVITE_MODE_MULTI
                    else -> 0
                }
                // The invite uses the driverGuid and hitchPercent of the tapped item, with the
                // same address and time handling as publishing.
                uiState.value?.let { state ->

                    state.driverOrderState.orderList.getOrNull(action.position)?.invitedDriverOrder
                        ?.let { invite ->
                            viewModelScope.launch {
                                resolveReGeoAddresses()
                                val model = state.paxPublishModel.copy(
                                    startRegeoInfo = startGeoInfo,
                                    endRegeoInfo = endGeoInfo,
                                    driverOrderId = invite.driverGuid,
                                    hitchPercent = invite.hitchPercent.toString(),
                                    startPlanStartTime = HitchDateUtils.formatMillisWithPattern(
                                        state.paxPublishModel.startPlanTime
                                    ),
                                    endPlanStartTime = HitchDateUtils.formatMillisWithPattern(
                                        state.paxPublishModel.startPlanTime + state.paxPublishModel.waitTime * 60 * 1000
                                    ),
                                    actionType = publishMode
                                )
                                sendEvent(ThroughDriverInviteActionEvent(model))
                                hideLoading()
                            }
                        }
                }
                // The list position is tracked as the rank even when no item exists at that
                // position.
                trackParams = mapOf("matchingListRank" to action.position.toString())
                trackEvent("hitch_RecommendedDriverPage_InviteDriver", 0)
            }
            is HitchThroughDriverUIAction.ClickDriverAvatar -> {
                // Opens the driver info dialog for the tapped item; out-of-range positions do
                // nothing.
                val value = uiState.value ?: return
                value.driverOrderState.orderList.getOrNull(action.position)
                    ?.invitedDriverOrder
                    ?.let {
                        submitSingleEvent(
                            HitchThroughDriverUISingleEvent.ShowDriverInfoDialog(
                                driverId = it.driverId,
                                driverGuid = it.driverGuid
                            )
                        )
                    }
            }
            is HitchThroughDriverUIAction.ClickHitchOrderItem -> {
                // Builds the same model as an invite but with ORDER_ITEM_MODE. Instead of sending
                // an event, it passes the model and the item to the order detail page. No loading
                // is shown.
                val value = uiState.value
                if (value != null) {
                    value.driverOrderState.orderList.getOrNull(action.position)
                        ?.invitedDriverOrder
                        ?.let {
                            viewModelScope.launch {
                                resolveReGeoAddresses()
                                val model = value.paxPublishModel.copy(
                                    startRegeoInfo = startGeoInfo,
                                    endRegeoInfo = endGeoInfo,
                                    hitchPercent = it.hitchPercent.toString(),
                                    driverOrderId = it.driverGuid,
                                    startPlanStartTime = HitchDateUtils.formatMillisWithPattern(
                                        value.paxPublishModel.startPlanTime
                                    ),
                                    endPlanStartTime = HitchDateUtils.formatMillisWithPattern(
                                        value.paxPublishModel.startPlanTime + value.paxPublishModel.waitTime * 60 * 1000
                                    ),
                                    actionType = ORDER_ITEM_MODE
                                )
                                submitSingleEvent(
                                    HitchThroughDriverUISingleEvent.GoToOrderDetail(
                                        it,
                                        model
                                    )
                                )
                            }
                        }
                }

                trackParams = mapOf("matchingListRank" to action.position.toString())
                trackEvent("hitch_RecommendedDriverPage_drivJourneyCard", 0)
            }
            HitchThroughDriverUIAction.PullToRefresh -> {
                viewModelScope.launch {
                    uiState.value?.let {
                        // The refresh flag is set first. The time update then resends the current
                        // start time and wait time, so it repeats the current query.
                        setUiState(
                            it.copy(
                                refreshState = true
                            )
                        )
                        sendEvent(
                            ThroughDriverTimeUpdateActionEvent(
                                driverOrderId = driverOrderId.orEmpty(),
                                routeId = routerId.orEmpty(),
                                source = userSource,
                                waitMinutes = it.paxPublishModel.waitTime,
                                earliest = it.paxPublishModel.startPlanTime
                            )
                        )
                    }

                    // State is read again rather than reusing the earlier snapshot, so clearing
                    // the flag keeps any state set while the event was handled.
                    uiState.value?.let {
                        setUiState(
                            it.copy(
                                refreshState = false
                            )
                        )
                    }
                }
            }
            HitchThroughDriverUIAction.LoadMore -> {
                viewModelScope.launch {
                    val value = uiState.value ?: return@launch
                    // The driverGuids already shown are sent with the request as
                    // currentOrderGuids.
                    val orderList = value.driverOrderState.orderList.map { it.invitedDriverOrder.driverGuid }
                    setUiState(
                        value.copy(
                            loadMoreState = LOAD_STATE_IDLE
                        )
                    )
                    val model = HitchPaxLoadMoreModel(
                        currentOrderGuids = orderList,
                        journeyLineId = routerId.orEmpty(),
                        driverOrderId = driverOrderId.orEmpty(),
                        modifiedStartTime = value.paxPublishModel.startPlanTime,
                        modifiedEndTime = value.paxPublishModel.endPlanTime
                    )
                    val result = sendEvent(ThroughDriverLoadMoreActionEvent(model))
                    // Only failure is written here; on success loadMoreState stays IDLE until
                    // updateDriverOrders sets it.
                    if (result !is Constant.Result.Success) {
                        uiState.value?.let {
                            setUiState(
                                it.copy(
                                    loadMoreState = LOAD_STATE_FAILED
                                )
                            )
                        }
                    }
                }
            }
            // Resume and pause report the page view in and out with the same userSource parameter.
            HitchThroughDriverUIAction.LifecycleResume -> {
                val params =
                    hashMapOf("RecommendedDriverPageUserSource" to userSource.toString())
                trackPageView(params)
            }
            HitchThroughDriverUIAction.LifecyclePause -> {
                val params =
                    hashMapOf("RecommendedDriverPageUserSource" to userSource.toString())
                trackPageViewOut(params)
            }
            else -> {
            }
        }
    }

    /**
     * Merges a page of driver orders into the state under the loadMoreDriverOrder alias. A null
     * list only sets LOADED. Otherwise, when listState.loadMore is true the state becomes LOADING
     * if hasNext and LOADED if not; when it is false, the current load state is kept. Incoming
     * items already in the list, by equality, are dropped and the rest are appended, e.g. [A, B]
     * plus [B, C] gives [A, B, C]. Duplicates inside the incoming list are not compared with each
     * other.
     */
    @CTIEventMethod(alias = "loadMoreDriverOrder")
    fun updateDriverOrders(
        @CTIEventParams(alias = "driverOrderState")
        listState: HitchThroughDriverOrderListState?
    ) {
        val newState: HitchThroughDriverUIState = if (listState == null) {
            (uiState.value ?: HitchThroughDriverUIState())
                .copy(
                    loadMoreState = LOAD_STATE_LOADED
                )
        } else {
            val nextLoadState: Int =
                if (listState.loadMore) if (listState.hasNext) LOAD_STATE_LOADING else LOAD_STATE_LOADED
                else uiState.value?.loadMoreState ?: LOAD_STATE_LOADED
            (uiState.value ?: HitchThroughDriverUIState())
                .copy(
                    loadMoreState = nextLoadState,
                    driverOrderState = uiState.value?.driverOrderState?.let {
                        // A new list copied from the old one, so appending leaves the current
                        // state's list object unchanged.
                        val oldList = ArrayList(it.orderList)
                        listState.orderList?.filter { model ->
                            !it.orderList.contains(model)
                        }?.let { newList ->
                            oldList.addAll(newList)
                        }

                        // hasNext and loadMore come from the incoming page. Without a current
                        // state, the default list state below is used and the incoming items are
                        // not added.
                        it.copy(
                            orderList = oldList,
                            hasNext = listState.hasNext,
                            loadMore = listState.loadMore
                        )
                    } ?: HitchThroughDriverOrderListState()
                )
        }
        setUiState(newState)
    }

    /**
     * Runs on each state change: it hides loading, then writes the empty-view flag back into the
     * state. The flag is true only when the order list is empty and the empty text has rich text
     * parts, e.g. no orders and no rich text leaves the empty view hidden.
     */
    override fun onStateChanged(newState: HitchThroughDriverUIState) {
        super.onStateChanged(newState)
        hideLoading()
        val emptyState = newState.driverOrderState.orderList.isEmpty()
                && !newState.emptyState.emptyText.richTextDetailList.isEmpty()
        setUiState(
            newState.copy(
                emptyState = newState.emptyState.copy(
                    emptyViewShow = emptyState
                )
            )
        )
        // Any plan start text containing the literal below counts as TIME_TYPE_TODAY; every other
        // text, empty included, counts as TIME_TYPE_TOMORROW.
        departureTimeType = if (newState.pubState.planStartTime.contains("今天")) {
            TIME_TYPE_TODAY
        } else {
            TIME_TYPE_TOMORROW
        }

        if (!statusReported) {
            // Status 1 when the empty view is shown and 2 otherwise, sent with the first state
            // change only.
            trackParams = mapOf(
                "RecommendedDriverStatus" to if (emptyState) {
                    "1"
                } else {
                    "2"
                }
            )
            trackEvent("hitch_RecommendedDriverPage_RecommendedDriver", 3)
            statusReported = true
        }
    }

    /**
     * Maps the notPreOrder alias to the cancel overrun dialog; a missing msg defaults to an empty
     * string.
     */
    @CTIEventMethod(alias = "notPreOrder")
    fun onNotPreOrder(
        @CTIEventParams(alias = "msg") msg: String = ""
    ) {
        submitSingleEvent(HitchThroughDriverUISingleEvent.ShowCancelOverrunDialog(msg))
    }

    /**
     * Wraps the four values into an UnpaidJourneyItem for the blamed dialog; missing values
     * default to empty strings and 0.
     */
    @CTIEventMethod(alias = "payLiquidatedDamages")
    fun payLiquidatedDamages(
        @CTIEventParams(alias = "driverJourneyGuid") driverJourneyGuid: String = "",
        @CTIEventParams(alias = "paxJourneyGuid") paxJourneyGuid: String = "",
        @CTIEventParams(alias = "blameAmount") amount: Int = 0,
        @CTIEventParams(alias = "role") role: Int = 0
    ) {
        submitSingleEvent(
            HitchThroughDriverUISingleEvent.ShowBlamedDialog(
                UnpaidJourneyItem(driverJourneyGuid, paxJourneyGuid, amount, role)
            )
        )
    }

    /**
     * Only asks the UI to close the page; no state is read or changed.
     */
    @CTIEventMethod(alias = "closePage")
    fun getUiStateData() {
        submitSingleEvent(HitchThroughDriverUISingleEvent.ClosePage)
    }

    /**
     * Passes the order id unchanged to the UI event for the page jump.
     */
    @CTIEventMethod(alias = "jumpFlutterPage")
    fun jumpFlutterPage(
        @CTIEventParams(alias = "orderId") orderId: String
    ) {
        submitSingleEvent(HitchThroughDriverUISingleEvent.GoToFlutterPage(orderId))
    }

    override fun getBizTypeName(): String {
        return BizTypeEnum.HITCH.bizType
    }

    override fun getPageNameForTrack(): String {
        return "hitch_passenger_route_RecommendedDriverPage"
    }

    /**
     * Supplies the latest trackParams as business parameters for tracking.
     */
    override fun getInitBusinessParams(): Map<String, String> {
        return trackParams
    }

    /**
     * 时间预警提示
     */
    @CTIEventMethod(alias = "showTimeAlert")
    fun getIdleObserver() {
        // Shows the same time dialog as ClickChangeTime, without the tracking event.
        getPageId()
    }

    /**
     * 存在未支付订单
     */
    @CTIEventMethod(alias = "unPayOrder")
    fun getAsyncJsonPatchObserver() {
        // Only asks the UI to run its unpaid order check; the view model keeps no state for it.
        submitSingleEvent(HitchThroughDriverUISingleEvent.CheckUnpaidOrder)
    }

    /**
     * 手机号为空
     */
    @CTIEventMethod(alias = "nullPhoneNumber")
    fun getApplication2() {
        submitSingleEvent(HitchThroughDriverUISingleEvent.LauncherConfirmPhone)
    }

    /**
     * 实名认证
     */
    @CTIEventMethod(alias = "needRealNameAuth")
    fun getComponentCallbacks() {
        // Forwards straight to the UI; the view model keeps no certification state.
        submitSingleEvent(HitchThroughDriverUISingleEvent.ShowCertifyDialog)
    }

    /**
     * Reads the ids and source inside the coroutine, shows loading, then calls init with them
     * under initRequest; onStateChanged hides the loading on the next state change.
     */
    private fun handleInitUri(uri: Uri) {
        viewModelScope.launch {
            routerId = uri.getQueryParameter(ROUTER_ID_KEY)
            driverOrderId = uri.getQueryParameter(DRIVER_ORDER_ID_KEY)
            userSource = uri.getQueryParameter(SOURCE_KEY).toIntOrDefault(0)
            showLoading()
            init(
                mapOf("initRequest" to HitchThroughDriverPageInit(routerId.orEmpty(), driverOrderId.orEmpty(), userSource)),
                false
            )
        }
    }

    /**
     * 解析起点/终点的逆地理地址。使用 null-safe 方式解析，避免经纬度不合法时抛异常
     */
    private suspend fun resolveReGeoAddresses() {
        // Returns early only when both addresses are cached; if either one is missing, both are
        // looked up again.
        if (startGeoInfo != null && endGeoInfo != null) return
        val value = uiState.value ?: return

        // Coordinates that are not numbers give null and skip the lookup for that end, so
        // convertReGeoAddress gets a null address for it.
        val startLatitude = value.paxPublishModel.startLat.toDoubleOrNull()
        val startLongitude = value.paxPublishModel.startLon.toDoubleOrNull()

        val startGeo = if (startLatitude != null && startLongitude != null) {
            HitchLbsManager.getReGeoCodeResult(
                getApplication(),
                startLatitude, startLongitude,
                200f,
                "HitchThroughDriverVM"
            )
        } else null

        val endLatitude = value.paxPublishModel.endLat.toDoubleOrNull()
        val endLongitude = value.paxPublishModel.endLon.toDoubleOrNull()

        val endGeo = if (endLatitude != null && endLongitude != null) {
            HitchLbsManager.getReGeoCodeResult(
                getApplication(),
                endLatitude, endLongitude,
                200f,
                "HitchThroughDriverVM"
            )
        } else null
        // Both caches are overwritten together, so a skipped lookup on one end replaces any
        // earlier value for that end.
        startGeoInfo = HitchReGeoInfo.convertReGeoAddress(startGeo?.reGeoAddress)
        endGeoInfo = HitchReGeoInfo.convertReGeoAddress(endGeo?.reGeoAddress)
    }
}
